/*
 * Edits the num value of one menu_info row chosen by the int extra "idd". loadUserData fills the
 * name label and the editable field, Save writes the edited text back and closes, and Cancel just
 * closes. onCreate enlarges the window before wiring the views, and the database it opens is
 * closed in onDestroy.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class Menu_edit extends Activity {

	private int _id = 0;
	Button btnSave = null;
	Button btnCancel = null;
	EditText editNum = null;
	TextView textName = null;

	SQLiteDatabase db = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_edit);

		int screen_width = getResources().getDisplayMetrics().widthPixels;
		int screen_height = getResources().getDisplayMetrics().heightPixels;

		// Integer percentages of the screen. For example, a 1080×1920 screen gives 864 wide and
		// 768 high.
		int new_window_width = (screen_width * 80) / 100;
		int new_window_height = (screen_height * 40) / 100;

		ViewGroup.LayoutParams layout = getWindow().getAttributes();
		// Math.max keeps the larger value. The layout constants for match and wrap are negative,
		// so when one of them is set the computed pixel size wins.
		layout.width = Math.max(layout.width, new_window_width);
		layout.height = Math.max(layout.height, new_window_height);
		getWindow().setAttributes((WindowManager.LayoutParams) layout);

		btnSave = (Button) findViewById(R.id.btnSave);
		btnCancel = (Button) findViewById(R.id.btnCancel);

		editNum = (EditText) findViewById(R.id.editNum);
		textName = (TextView) findViewById(R.id.textName);

		db = openOrCreateDatabase("MyCar1.db", Context.MODE_PRIVATE, null);

		loadUserData();

		btnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String num = editNum.getText().toString();

				// num is bound as an argument and stored exactly as typed, including an empty
				// string.
				String query = "UPDATE menu_info SET num = ? WHERE _id = " + _id;
				db.execSQL(query, new Object[] { num });
				finish();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void loadUserData() { // 화면에 데이터 출력하기

		// Bundle.getInt returns 0 when "idd" is absent. No row then matches, the fields stay
		// empty, and Save updates nothing.
		_id = getIntent().getExtras().getInt("idd");

		String query = "SELECT * FROM menu_info WHERE _id = " + _id;
		Cursor c = db.rawQuery(query, null);

		String menu_name = "";
		String num = "";

		if (c.moveToNext()) {
			int menu_name_idx = c.getColumnIndex("menu_name");
			menu_name = c.getString(menu_name_idx);

			int num_idx = c.getColumnIndex("num");
			num = c.getString(num_idx);
		
		}	
		
		c.close();
		
		
		editNum.setText(num);
		textName.setText(menu_name);
		
	}

	/**
	 * Closes the handle opened in onCreate, which the listeners use until the activity ends.
	 */
	@Override
	protected void onDestroy() {
		db.close();
		super.onDestroy();
	}
}
