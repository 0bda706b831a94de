/*
 * Shows, in a sized popup window, the tune_plan_info plans for one car on one day. The car name
 * and the day come from the launching intent, and the day is shown in the header. The query runs
 * in onResume, so changes made in Tune_plan_edit show on return. The filter day is read back from
 * the header, which onCreate fills before the first resume.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Popup list of the tune_plan_info plans for one car on one day; each row opens Tune_plan_edit.
 */
public class Tune_plan_cal_list extends Activity {

	TextView textDate = null;
	Button btnClose = null;

	String car_name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tune_plan_cal_list);

		int screen_width = getResources().getDisplayMetrics().widthPixels;
		int screen_height = getResources().getDisplayMetrics().heightPixels;
		// Integer math on a 1080 by 1920 screen gives 756 by 960 pixels.
		int new_window_width = (screen_width * 70) / 100;
		int new_window_height = (screen_height * 50) / 100;

		ViewGroup.LayoutParams layout = getWindow().getAttributes();
		// Math.max keeps any larger size already set; MATCH_PARENT (-1) and WRAP_CONTENT (-2) are
		// negative, so either one is replaced by the computed size.
		layout.width = Math.max(layout.width, new_window_width);
		layout.height = Math.max(layout.height, new_window_height);
		// getAttributes returns WindowManager.LayoutParams, so the cast back cannot fail, and
		// setAttributes applies the new size.
		getWindow().setAttributes((WindowManager.LayoutParams) layout);

		textDate = (TextView) findViewById(R.id.textDate);

		Intent intent = getIntent();
		car_name = intent.getStringExtra("car_name");
		textDate.setText(intent.getStringExtra("dday"));

		btnClose = (Button) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		getDbData();
	}

	private void getDbData() {
		// The day filter is the header text set from "dday", so it matches only rows whose ddate
		// is stored in that same text form.
		String ddate = textDate.getText().toString();
		String Q_GET_LIST = "SELECT _id,item,note FROM tune_plan_info where car_name=? and ddate=?";

		SQLiteDatabase db = openOrCreateDatabase("MyCar1.db", MODE_PRIVATE, null);
		// String.valueOf turns a missing car_name into the text "null", which then matches only a
		// car stored under that name.
		Cursor mCursor = db.rawQuery(Q_GET_LIST, new String[] { String.valueOf(car_name), ddate });
		// The activity then manages the cursor and closes it when the activity is destroyed.
		startManagingCursor(mCursor);

		ListView listView = (ListView) findViewById(R.id.listView);
		// On a fresh cursor moveToNext lands on the first row, so this tests for at least one
		// match; the adapter repositions the cursor itself.
		if (mCursor.moveToNext()) {
			// SimpleCursorAdapter needs a column named _id, which is why the query selects it;
			// that _id becomes the id given to onItemClick.
			SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.simple_list_item_2, mCursor,
					new String[] { "item", "note" }, new int[] { android.R.id.text1, android.R.id.text2 });
			listView.setAdapter(adapter);

			listView.setDivider(new ColorDrawable(Color.rgb(149, 145, 145)));
			listView.setDividerHeight(1);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(Tune_plan_cal_list.this, Tune_plan_edit.class);
					// The plan's _id is passed as a string in the "id" extra.
					intent.putExtra("id", Long.toString(id));
					startActivity(intent);
				}
			});
		} else {
			// Removing the adapter clears rows left from an earlier resume once no plans match.
			listView.setAdapter(null);
			Toast.makeText(this, R.string.data_no, Toast.LENGTH_SHORT).show();
		}
	}
}
