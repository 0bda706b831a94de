/*
 * Lists one car's diary entries for one date in a popup-sized window, with a photo icon and photo
 * count on each row. The car name and date arrive as Intent extras. The date is shown in textDate,
 * then read back from it both for the query and for the create screen. getDbData rebuilds the
 * shared data list on every onResume, so entries added or changed in Diary_create or Diary_edit
 * appear on return. The row click handler reads the same list by position.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Popup list of one car's diary entries on one day; a row opens Diary_edit, create opens Diary_create.
 */
public class Diary_list extends Activity {

	TextView textDate = null;
	Button btnCreate = null;
	Button btnClose = null;
	ListView listView = null;

	String car_name;
	/**
	 * Shared by getDbData, the adapter and the row click handler, so list positions and row
	 * positions match.
	 */
	ArrayList<CalListDTO> data = new ArrayList<CalListDTO>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diary_list_main);

		// Sizes the window to at least 70% of the screen width and 50% of its height; Math.max
		// keeps a larger pixel size, while the negative MATCH_PARENT or WRAP_CONTENT values give
		// way to the computed size.
		int screen_width = getResources().getDisplayMetrics().widthPixels;
		int screen_height = getResources().getDisplayMetrics().heightPixels;
		int new_window_width = (screen_width * 70) / 100;
		int new_window_height = (screen_height * 50) / 100;

		ViewGroup.LayoutParams layout = getWindow().getAttributes();
		layout.width = Math.max(layout.width, new_window_width);
		layout.height = Math.max(layout.height, new_window_height);
		getWindow().setAttributes((WindowManager.LayoutParams) layout);

		textDate = (TextView) findViewById(R.id.textDate);
		btnCreate = (Button) findViewById(R.id.btnCreate);
		btnClose = (Button) findViewById(R.id.btnClose);
		listView = (ListView) findViewById(R.id.listView);

		Intent intent = getIntent();
		car_name = intent.getStringExtra("car_name");
		textDate.setText(intent.getStringExtra("dday"));

		btnCreate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Diary_list.this, Diary_create.class);
				// The create screen receives the date under the key "ddate", not "dday".
				intent.putExtra("ddate", textDate.getText().toString());
				intent.putExtra("car_name", car_name);
				startActivity(intent);
			}
		});

		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Diary_list.this, Diary_edit.class);
				// Diary_edit receives the diary _id as a decimal string rather than an int.
				intent.putExtra("id", Integer.toString(data.get(position).getId()));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		getDbData();
	}

	private void getDbData() {
		String ddate = textDate.getText().toString();
		// The subquery counts photo_info rows per diary_id. The LEFT OUTER JOIN keeps diaries that
		// have no photos, and for those cnt is NULL.
		String Q_GET_LIST = "select aa._id as _id,aa.note as note,bb.cnt as cnt from diary_info aa"
				+ " LEFT OUTER JOIN (select diary_id as diary_id,count(photo_id) as cnt from photo_info group by diary_id) bb"
				+ " on aa._id=bb.diary_id where aa.car_name=? and aa.ddate=?";

		SQLiteDatabase db = openOrCreateDatabase("MyCar1.db", MODE_PRIVATE, null);
		// String.valueOf turns a missing car_name extra into the text "null", which is then
		// matched as a car name.
		Cursor c = db.rawQuery(Q_GET_LIST, new String[] { String.valueOf(car_name), ddate });

		// Clearing before refilling stops repeated onResume calls from adding the same entries
		// again.
		data.clear();
		while (c.moveToNext()) {
			int idd = c.getInt(c.getColumnIndex("_id"));
			String note = c.getString(c.getColumnIndex("note"));
			String cnt = c.getString(c.getColumnIndex("cnt"));
			// A diary with 3 photos shows the photo icon and "(3)"; a NULL count shows the
			// no-photo icon and an empty count.
			if (cnt != null) {
				data.add(new CalListDTO(R.drawable.photoo_image, idd, note, "(" + cnt + ")"));
			} else {
				data.add(new CalListDTO(R.drawable.photoo_no_image, idd, note, ""));
			}
		}
		c.close();

		// A new adapter is attached on each reload, and the empty-list toast follows it.
		listView.setAdapter(new CalListAdapter(this, data));
		if (data.size() == 0) {
			Toast.makeText(this, R.string.data_no, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Row adapter over the CalListDTO list; getItemId returns the diary's database id.
	 */
	class CalListAdapter extends BaseAdapter {
		private ArrayList<CalListDTO> data;
		private LayoutInflater inflater;

		public CalListAdapter(Context context, ArrayList<CalListDTO> data) {
			this.data = data;
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return data.get(position).getId();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when no recycled view is passed in; otherwise it rebinds the
			// recycled one.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.diary_list, parent, false);
			}
			CalListDTO dto = data.get(position);
			((ImageView) convertView.findViewById(R.id.imageView1)).setImageResource(dto.getPicture());
			((TextView) convertView.findViewById(R.id.note)).setText(dto.getNote());
			((TextView) convertView.findViewById(R.id.cnt)).setText(dto.getCnt());
			return convertView;
		}
	}
}
