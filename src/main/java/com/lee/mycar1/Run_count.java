/*
 * Calculates the distance a car was driven between two chosen odometer records, along with per-day
 * and 30-day averages. The start and end buttons each query the car's run_info rows by date and
 * show a pick list of "date→(㎞)mile" strings, and the chosen one is copied into textStart or
 * textEnd. The count button parses those label texts back into a date and a mileage, so the labels
 * are the only link between selection and calculation. db is opened in onCreate and closed in
 * onDestroy.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Run_count extends Activity {

	String sdate = null;
	String edate = null;
	Button startBTN = null;
	Button endBTN = null;
	Button countBTN = null;
	Button btnClose = null;
	
	TextView textStart = null;
	TextView textEnd = null;
	TextView textResult = null;
	TextView textAvg = null;
	TextView textAvgMon = null;
	
	SQLiteDatabase db = null;
	String car_name;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.run_count);

		int windowWidth = getResources().getDisplayMetrics().widthPixels;
		int windowHeight = getResources().getDisplayMetrics().heightPixels;
		int new_windowWidth = (windowWidth * 90) / 100;
		// The window takes 90% of the screen width and 60% of its height.
		int new_windowHeight = (windowHeight * 60) / 100;

		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.width = Math.max(layoutParams.width, new_windowWidth);
		layoutParams.height = Math.max(layoutParams.height, new_windowHeight);
		getWindow().setAttributes(layoutParams);

		
		startBTN = (Button)findViewById(R.id.startBTN);
		endBTN = (Button)findViewById(R.id.endBTN);
		countBTN = (Button)findViewById(R.id.countBTN);
		btnClose = (Button)findViewById(R.id.btn_close);
		
		textStart = (TextView)findViewById(R.id.textStart);
		textEnd = (TextView)findViewById(R.id.textEnd);
		textResult = (TextView)findViewById(R.id.textResult);
		textAvg = (TextView)findViewById(R.id.textAvg);
		textAvgMon = (TextView)findViewById(R.id.textAvgMon);
		
		db = openOrCreateDatabase("MyCar1.db", Context.MODE_PRIVATE, null);
		
	    Intent intent = getIntent();
	    car_name = intent.getStringExtra("car_name");

		data1 = new ArrayList<String>();
		data2 = new ArrayList<String>();
	    
		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					finish();		
			}
		});

		countBTN.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				sdate = textStart.getText().toString();
				edate = textEnd.getText().toString();
				
				SimpleDateFormat sdf=new SimpleDateFormat ( "yyyy-MM-dd" ) ;
				DecimalFormat df = new DecimalFormat("#,##0");
				DecimalFormat df2 = new DecimalFormat("#,##0.0");
				
				int ss = sdate.length();
				int ee = edate.length();
				
				// Empty labels mean a record has not yet been picked for one of the ends.
				if ( ss == 0 || ee == 0){
					textResult.setText("시작일,종료일 설정 필요!");
				}
				else{
					try {
						// The first 10 characters of a label are its yyyy-MM-dd date.
						String start_time = sdate.substring(0, 10);
						String end_time = edate.substring(0, 10);
						
						Date ssdate = sdf.parse(start_time);
						Date ddate = sdf.parse(end_time);
						// Whole days between the two dates. Example: 2024-03-01 to 2024-03-10
						// gives 9, and d_days adds 1 so both end days count, giving 10.
						long day = (ddate.getTime() - ssdate.getTime()) / (24*60*60*1000);
						
						Integer d_day = Integer.valueOf(Long.toString(day));
						double d_days = d_day + 1;

						String start_mile;
						String end_mile;

						// Index 14 skips the 10 date characters plus the 4 characters "→(㎞)",
						// leaving only the mileage digits.
						start_mile = sdate.substring(14);
						end_mile = edate.substring(14);
						
						long ss_mile = Long.parseLong(start_mile);
						long ee_mile = Long.parseLong(end_mile);
						
						// Example: 12000 to 12450 over 10 days gives 450, an average of 45.0 per
						// day and 1,350.0 per 30-day month.
						long cnt_mile = ee_mile - ss_mile;
						
						String s_cnt_mile = df.format(cnt_mile);
						double d_avg = cnt_mile/d_days;
						String s_avg = df2.format(d_avg);
						// Treats a month as 30 days.
						double avgmon = d_avg*30d;
						String s_avgmon = df2.format(avgmon);

						textResult.setText(s_cnt_mile);
						textAvg.setText(s_avg);
						textAvgMon.setText(s_avgmon);
						
					} catch (ParseException e) {

						// A date that fails to parse only logs a stack trace and leaves the result
						// labels unchanged.
						e.printStackTrace();
					}
				}
			}		
		});
		
		startBTN.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				DialogSelectOption1();				
			}
			});		

		endBTN.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				DialogSelectOption2();				
			}
			});		

	}
		
	/**
	 * Display strings for the start and end pick lists; each is cleared when its dialog opens so
	 * reopening does not duplicate entries.
	 */
	ArrayList<String> data1;
	ArrayList<String> data2;
	
	private void DialogSelectOption1() {
		data1.clear();
		String Q_GET_LIST1 = "SELECT * from run_info"
				+" where car_name=?"
				+" order by ddate";
		
		// Lists every run_info row for the car, oldest date first, using the same string format
		// that the count step parses.
		Cursor mCursor1 = db.rawQuery(Q_GET_LIST1, new String[] { String.valueOf(car_name) });
		mCursor1.moveToFirst();
		
		while ( !mCursor1.isAfterLast() )  {
			String target1=
			mCursor1.getString(mCursor1.getColumnIndex("ddate"))+"→(㎞)"+
			mCursor1.getString(mCursor1.getColumnIndex("mile"));
			data1.add(target1);
			mCursor1.moveToNext();
		}
			mCursor1.close();
				
				// The array is final so the click listener can look up the chosen row with
				// whichButton.
				final String[] items = data1.toArray(new String[data1.size()]);

				final AlertDialog.Builder ab = new AlertDialog.Builder(this);
				ab.setCancelable(true).setTitle("선택"); 

				ab.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					textStart.setText(items[whichButton]);
						dialog.cancel();
				}
				});
				ab.show();
			}
	
	/**
	 * Same as DialogSelectOption1, except the chosen string goes into textEnd.
	 */
	private void DialogSelectOption2() {
		data2.clear();
		String Q_GET_LIST2 = "SELECT * from run_info"
				+" where car_name=?"
				+" order by ddate";
		
		Cursor mCursor2 = db.rawQuery(Q_GET_LIST2, new String[] { String.valueOf(car_name) });
		mCursor2.moveToFirst();
		
		while ( !mCursor2.isAfterLast() )  {
			String target2=
			mCursor2.getString(mCursor2.getColumnIndex("ddate"))+"→(㎞)"+
			mCursor2.getString(mCursor2.getColumnIndex("mile"));
			data2.add(target2);
			mCursor2.moveToNext();
		}
			mCursor2.close(); // 다씀. 닫고
			
				final String[] items = data2.toArray(new String[data2.size()]);

				final AlertDialog.Builder ab = new AlertDialog.Builder(this);
				ab.setCancelable(true).setTitle("선택"); 

				ab.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					textEnd.setText(items[whichButton]);

						dialog.cancel();
				}
				});
				ab.show();
			}

	@Override
	protected void onDestroy() {
		// Closes the connection opened in onCreate.
		db.close();
		super.onDestroy();
	}
}
