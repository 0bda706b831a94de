/*
 * A small dialog-sized screen asks for a car's current mileage before showing Tune_do_time.
 * onCreate enlarges the window and shows the car_name extra. setData then pre-fills the mileage
 * field with the highest mileage logged for that car in run_info. The button forwards the car name
 * and the typed mileage as extras and finishes, so going back skips this screen.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class Tune_do_time0 extends Activity {
	private TextView textCar;
	private EditText editMile;
	private Button viewBtn;
	String car_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tune_do_time0);
		
		//창의 크기 조절
		//현재 스크린의 너비와 높이
		int screen_width = getResources().getDisplayMetrics().widthPixels;
		int screen_height = getResources().getDisplayMetrics().heightPixels;

		//새롭게 설정될 창의 크기를 결정
		int new_window_width = (screen_width * 70) / 100;
		// For example, a screen 1080 pixels wide gives a window width of 756.
		int new_window_height = (screen_height * 40) / 100;

		//창의 현재 속성을 가져옵니다.
		ViewGroup.LayoutParams layout = getWindow().getAttributes();

		//너비와 높이를 새 크기 이상으로 맞춥니다.
		layout.width = Math.max(layout.width, new_window_width);
		// MATCH_PARENT and WRAP_CONTENT are negative constants, so in those cases the computed
		// size wins. A larger explicit size is kept.
		layout.height = Math.max(layout.height, new_window_height);

		//적용
		getWindow().setAttributes((WindowManager.LayoutParams) layout);

		textCar = (TextView)findViewById(R.id.car_name);
		editMile= (EditText)findViewById(R.id.cur_mile);
		viewBtn = (Button)findViewById(R.id.viewBtn);
		
		car_name = getIntent().getStringExtra("car_name");
		textCar.setText(car_name);

		setData();

		viewBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// This sends the displayed text, which is the car_name extra shown in onCreate.
				String car_name = textCar.getText().toString();
				String ccur_mile = editMile.getText().toString();

				Intent intent = new Intent(Tune_do_time0.this, Tune_do_time.class);
				intent.putExtra("car_name", car_name);
				intent.putExtra("ccur_mile", ccur_mile);
				startActivity(intent);
				finish();
			}
		});

	}
	
	
	private void setData() {
		String cc_mile = "";
		SQLiteDatabase db = openOrCreateDatabase("MyCar1.db", Context.MODE_PRIVATE, null);
		// Login_main does not make run_info; Run_list and Menu1 do, so a fresh install may lack it.
		db.execSQL("CREATE TABLE IF NOT EXISTS run_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,ddate TEXT,mile integer,s_mile TEXT,car_name TEXT,note TEXT);");
		// An aggregate without GROUP BY returns one row even when no run_info row matches. In that
		// case moveToNext succeeds and max is null, so the field shows "0".
		String Q_GET_LIST = "SELECT max(mile) as aa_mile FROM run_info where car_name=?";
		Cursor m_cursor = db.rawQuery(Q_GET_LIST, new String[] { String.valueOf(car_name) });

		if(m_cursor.moveToNext()) {
			// The integer column is read as text so it can go straight into the EditText.
			cc_mile = m_cursor.getString(m_cursor.getColumnIndex("aa_mile"));

			if(cc_mile != null) {
				editMile.setText(cc_mile);
			}
			else {
				editMile.setText("0");
			}
		}		
		m_cursor.close();
		db.close();
	}
	
}
