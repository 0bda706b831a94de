/*
 * Lists, for one car, the latest maintenance of each item together with the time and distance
 * since then. getDbData reads car_name and ccur_mile from the launching intent and groups
 * tune_do_info rows by item. It turns each group into a TimeListDTO with a summary line and an
 * elapsed line, then binds these to the list through TimeListAdapter. Tapping a row opens
 * Tune_plan_create3 for that car and item.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Tune_do_time extends Activity {

	private TextView textCar;
	/**
	 * Both getDbData and the click listener use this list, and a list position indexes it
	 * directly.
	 */
	ArrayList<TimeListDTO> data = new ArrayList<TimeListDTO>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tune_do_time_main);

		textCar = (TextView) findViewById(R.id.car_name);

		getDbData();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// getDbData runs on the first start from both onCreate and onResume. Its data.clear()
		// keeps the rows from doubling.
		getDbData();
	}

	private void getDbData() {

		Intent intent = getIntent();
		String car_name = intent.getStringExtra("car_name");
		String cc_mile = intent.getStringExtra("ccur_mile");
		// The mileage comes from the text typed in Tune_do_time0. An empty value counts as 0.
		int cur_mile = cc_mile.equals("") ? 0 : Integer.parseInt(cc_mile);

		textCar.setText(car_name);
		// max(ddate) and max(mile) are computed separately for each item, so they can come from
		// different rows. Text max works on ddate because stored dates are zero-padded yyyy.MM.dd.
		String Q_GET_LIST = "SELECT item as _id,item as tune_item_name,max(ddate) as ddate,max(mile) as mile FROM tune_do_info where car_name=?"
				+ " group by item";
		SQLiteDatabase db = openOrCreateDatabase("MyCar1.db",
				Context.MODE_PRIVATE, null);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");

		Cursor c = db.rawQuery(Q_GET_LIST, new String[] { String.valueOf(car_name) });
		c.moveToFirst();
		data.clear();
		c.moveToFirst();
		while (!c.isAfterLast()) {

			String item_name = c.getString(c.getColumnIndex("tune_item_name"));
			String ddate = c.getString(c.getColumnIndex("ddate"));

			// Midnight is appended so the stored date fits the yyyy.MM.dd HH:mm pattern.
			String stime = ddate + " 00:00";
			String ttime = null;
			try {
				Date sdate = sdf.parse(stime);
				// 현재시간 구하기.
				Date nowDate = new Date();
				// 두 날짜간의 차이 구하기...
				long ddd = (nowDate.getTime() - sdate.getTime()) / 60000
						/ 1440;

				// This uses approximate 365-day years and 30-day months. For example, 400 days
				// gives 1 year, 35 / 30 = 1 month, and 5 days.
				String yyyy = Integer.toString((int) ddd / 365);
				String mmmm = Long.toString((ddd % 365) / 30);
				String dddd = Long.toString((ddd % 365) % 30);

				ttime = yyyy + "년 " + mmmm + "개월 " + dddd + "일";
			} catch (ParseException e) {
				e.printStackTrace();
			}

			int a_mile = Integer.parseInt(c.getString(c.getColumnIndex("mile")));
			String mile = String.format("%, d", a_mile);
			// The distance driven is the entered mileage minus the highest mileage recorded for
			// the item. It is negative when the entered value is lower.
			int aa_mile = cur_mile - a_mile;
			String run_mile = String.format("%, d", aa_mile);
			String last_item = item_name + " 최근정비 : " + ddate + "(" + mile
					+ "㎞)";
			String tttime = " → 지금까지 " + ttime + " 경과(" + run_mile + "㎞ 주행)";			

			TimeListDTO md = new TimeListDTO(car_name, item_name, last_item,
					tttime);
			data.add(md);
			c.moveToNext();
		}

		c.close();
		db.close();
		TimeListAdapter adapter = new TimeListAdapter(this,
				R.layout.tune_do_time_list_a, data);
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				TimeListDTO dd = data.get(position);

				String car_name = dd.getCar();
				String item_name = dd.getItem_name();

				Intent intent = new Intent(Tune_do_time.this,
						Tune_plan_create3.class);
				intent.putExtra("car_name", car_name);
				intent.putExtra("item_name", item_name);
				startActivity(intent);

			}
		});
	}

}
