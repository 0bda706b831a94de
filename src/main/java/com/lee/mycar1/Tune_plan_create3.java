/*
 * Creates one new row in tune_plan_info from a form. onCreate fills the car and item from the
 * launching Intent and pre-fills the date 180 days ahead. The date button opens a calendar dialog:
 * DialogSelectDate builds it, fillDate1 redraws the grid for the month held in the shared year/mon
 * fields, and a tapped day is written back into textDate in the same yyyy.MM.dd form. Save inserts
 * car, date, item and note into MyCar1.db and closes the screen; cancel closes it without writing.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Tune_plan_create3 extends Activity {

	/**
	 * Table that the save handler inserts into.
	 */
	private static final String TABLE = "tune_plan_info";


	Button btnSave = null;
	Button btnCancel = null;
	TextView textCar = null;
	TextView textDate = null;
	TextView textItem = null;
	EditText editNote = null;
	
	
	/**
	 * Copied from the Intent extras and shown on screen; the save handler reads the text views
	 * instead, not these fields.
	 */
	String car_name;
	String item_name;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tune_plan_edit3);
		
		btnChoiceDate = (Button) findViewById(R.id.choiceDateBtn);
		btnSave = (Button) findViewById(R.id.btnSave);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        
        textCar = (TextView) findViewById(R.id.textCar);
        textDate = (TextView) findViewById(R.id.textDate);
        textItem = (TextView) findViewById(R.id.textItem);
        editNote = (EditText)findViewById(R.id.editNote);
        
        Intent it = getIntent();
        car_name = it.getStringExtra("car_name");
        item_name = it.getStringExtra("item_name");
        
        textCar.setText(car_name);
        textItem.setText(item_name);
	    
        // Default plan date is today plus 180 days; Calendar.add rolls month and year over as
        // needed, and the pattern matches the zero-padded form the calendar dialog writes.
        Calendar cal2 = Calendar.getInstance();
        cal2.add(Calendar.DATE, 180);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        String strStartDate = sdf.format(cal2.getTime());
        
        textDate.setText(strStartDate);
		
        
	    
		btnChoiceDate.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
            	DialogSelectDate();
            }
        });
		
		
        btnSave.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
            	// The database is opened inside the click and closed after the insert, so no
            	// handle outlives the save.
            	SQLiteDatabase db = openOrCreateDatabase("MyCar1.db",SQLiteDatabase.OPEN_READWRITE,null);
				
				// Every value is read from the visible widgets, so the date saved is whichever the
				// default or the picker wrote last.
				String car_name = textCar.getText().toString();

				String ddate = textDate.getText().toString();
				
				String item = textItem.getText().toString();
				String note = editNote.getText().toString();
				ContentValues values = new ContentValues();
				values.put("ddate", ddate);
				values.put("item", item);
				values.put("car_name", car_name);
				values.put("note", note);
				
				// insert returns -1 on failure; the failure is only logged, and the activity still
				// finishes.
				if(db.insert(TABLE, null, values) == -1) {
					Log.e(getLocalClassName(), "db insert - error occurred");
				}
				db.close();
				
                finish();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finish();
            }
        });
	}
	
	/**
	 * Calendar dialog state shared by DialogSelectDate, fillDate1 and the prev/next listeners:
	 * year and mon (1 to 12) of the month on display.
	 */
	int year;;
	int mon;
	ArrayList<String> mItems1;
	ArrayAdapter<String> adapter1;
	TextView today1;
	GridView grid1;
	Dialog dlg1 ;
	Button btnChoiceDate = null;

	/**
	 * Builds a fresh dialog on each call, binds an empty list to the grid through adapter1, and
	 * opens on the current month.
	 */
	public void DialogSelectDate()
	{
		dlg1 = new Dialog( this);
		//다이얼로그의 내용을 설정합니다. - 화면의 내용만 설정합니다.
		dlg1.setContentView(R.layout.diary_cal_main);
		//다이얼로그의 타이틀을 설정합니다. - 화면에 보이는 제목입니다.
		dlg1.setTitle("날짜 선택");
		//화면에 표시합니다.
		dlg1.show();

		today1 = (TextView)dlg1.findViewById(R.id.today);
		mItems1 = new ArrayList<String>();
		adapter1 = new ArrayAdapter<String>(this,//context
				R.layout.simple_list_item_1,
				mItems1);//data

		grid1 = (GridView)dlg1.findViewById(R.id.grid1);

		grid1.setAdapter(adapter1);

		Calendar cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so adding 1 gives the 1 to 12 range that fillDate1 and the
		// prev/next wrap checks expect.
		mon = cal.get(Calendar.MONTH)+1;
	
		fillDate1(	year,mon);
		

		Button btnPre = (Button)dlg1.findViewById(R.id.pre);
		btnPre.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Stepping back from January (mon 1) gives 0, which wraps to December of the
				// previous year.
				mon--;

				if( mon<=0)
				{
					year--;
					mon = 12;
				}
				fillDate1(	year,mon);
			}
		});
		
		Button btnNext = (Button)dlg1.findViewById(R.id.next);
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Stepping past December gives 13, which wraps to January of the next year.
				mon++;
				if( mon>12)
				{
					mon =1;
					year++;
				}
				
				fillDate1(	year,mon);
			}
		});

	}

	/**
	 * Rebuilds the grid list for one month: leading blanks, then the numbers 1 to the month's
	 * length; it also replaces the grid's click listener so taps resolve against this month.
	 */
	public void fillDate1(int year,int mon)
	{

		mItems1.clear();

		today1.setText(year+"."+mon);

		// First day of the month
		Date curDate = new Date(year-1900,mon-1,1);     
		// The Date constructor takes years since 1900 and a 0-based month; getDay gives the
		// weekday with Sunday as 0, so a month starting on Wednesday gets 3 blank cells and day 1
		// lands in the fourth column.
		int preBlank = curDate.getDay();//시작날짜 이전의 공백을 채운다.

		for (int i = 0; i < preBlank ;i++) 
		{
			mItems1.add("");   
		}
		// Overflow to day 32 to get the number of days in this month
		curDate.setDate(32);
		// Day 32 rolls into the next month: a 30-day month becomes day 2 (32 - 2 = 30), a 31-day
		// month day 1 (31), a 29-day February day 3 (29).
		int last = 32 - curDate.getDate();

		// Add List of days
		for (int i = 1; i <= last; i++) {
			mItems1.add( i+"" );     
		}


		adapter1.notifyDataSetChanged();


		// Final copies fix the month the listener formats; the next fillDate1 call installs a new
		// listener with new values.
		final int yyear = year;
		final int mmon= mon;

		grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
     
				String sdd = mItems1.get(position);

				// Blank padding cells hold "", so tapping one shows a toast and keeps the dialog
				// open.
				if( !sdd.equals("") )
				{
					int sday = Integer.parseInt(sdd);
					// Month and day below 10 get a leading 0, so month 3 day 7 becomes year +
					// ".03.07", matching the yyyy.MM.dd default.
					if( mmon< 10 && sday< 10)
						textDate.setText(Integer.toString(yyear) + ".0" + Integer.toString(mmon) + ".0" + Integer.toString(sday) );
					else if(mmon< 10 && sday >= 10)
						textDate.setText(Integer.toString(yyear) + ".0" + Integer.toString(mmon) + "." + Integer.toString(sday) );
					else if(mmon >= 10 && sday<10)
						textDate.setText(Integer.toString(yyear) + "." + Integer.toString(mmon) + ".0" + Integer.toString(sday) );
					else if(mmon >= 10 && sday >= 10)
						textDate.setText(Integer.toString(yyear) + "." + Integer.toString(mmon) + "." + Integer.toString(sday) );

					dlg1.dismiss();
				}
				else
				{
					Toast.makeText(Tune_plan_create3.this, R.string.day_no, Toast.LENGTH_SHORT).show();	
				}
			}
		});

	}



}
