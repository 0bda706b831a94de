/*
 * Form that inserts one run_info row for a car: date, integer mileage, a formatted mileage string
 * and a note. The date starts as today in yyyy-MM-dd and can be changed through a month-grid
 * dialog, which DialogSelectDate builds and fillDate1 fills using the shared fields year, mon,
 * mItems1, adapter1, today1 and gird1. Save opens MyCar1.db, inserts, closes the database and
 * finishes; cancel only finishes. fillDate1 must run after DialogSelectDate has created those
 * fields.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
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

public class Run_create extends Activity{

	Button btnSave = null;
	Button btnCancel = null;
	Button btnChoiceDate = null;

	TextView textCar = null;
	TextView textDate = null;
	TextView today1;

	EditText editMile = null;
	EditText editNote = null;
	
	ArrayList<String> mItems1;
	GridView gird1;
	ArrayAdapter<String> adapter1;
	Dialog dlg1;

	/**
	 * The month shown in the date dialog; mon runs from 1 to 12.
	 */
	int year, mon;

	String car_name;

	/**
	 * The same table that the calendar and count screens query.
	 */
	private static final String TABLE = "run_info";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.run_edit);

		btnSave = (Button) findViewById(R.id.btnSave);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnChoiceDate = (Button) findViewById(R.id.choiceDateBtn);

		textCar = (TextView) findViewById(R.id.viewCar);
		textDate = (TextView) findViewById(R.id.textDate);

		editMile = (EditText) findViewById(R.id.editMile);
		editNote = (EditText) findViewById(R.id.editNote);

		Intent intent = getIntent();
		car_name = intent.getStringExtra("car_name");
		textCar.setText(car_name);

		Date from = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String ddate = sdf.format(from);

		textDate.setText(ddate);
		
		btnChoiceDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				DialogSelectDate();
			}
		});
		
		btnSave.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {

		        SQLiteDatabase db = openOrCreateDatabase("MyCar1.db", Context.MODE_PRIVATE, null);
		        
				// Reads the car name back from the label that onCreate filled from the intent.
				String car_name = textCar.getText().toString();
				String ddate = textDate.getText().toString();
				// An empty mileage field stays 0; Integer.parseInt throws on non-numeric text.
				String ss_mile = editMile.getText().toString();
				int mile = ss_mile.equals("") ? 0 : Integer.parseInt(ss_mile);
				// "%, d" adds the default locale's grouping and a leading space for non-negative
				// numbers, e.g. 12345 becomes " 12,345"; this string is what the calendar shows
				// before ㎞.
				String s_mile = String.format("%, d", mile);
				String note = editNote.getText().toString();
				
				ContentValues values = new ContentValues();
				values.put("ddate", ddate);
				values.put("mile", mile);
				values.put("s_mile", s_mile);
				values.put("car_name", car_name);
				values.put("note", note);
				
		        // insert returns -1 on failure; that case is only logged, and the screen closes
		        // either way.
		        if(db.insert(TABLE, null, values) == -1) {
		            Log.e(getLocalClassName(), "db insert - error occurred");
		        }
		        db.close();

		        finish();
		    }
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	finish();
		    }
		});
		
	}
	public void DialogSelectDate() {

		dlg1 = new Dialog(this);

		dlg1.setContentView(R.layout.diary_cal_main);
		dlg1.setTitle("날짜 선택");
		dlg1.show();

		today1 = (TextView) dlg1.findViewById(R.id.today);
		mItems1 = new ArrayList<String>();
		adapter1 = new ArrayAdapter<String>(this, R.layout.simple_list_item_1,
				mItems1);
		gird1 = (GridView) dlg1.findViewById(R.id.grid1);
		gird1.setAdapter(adapter1);

		// The dialog always opens on the current month, whatever date textDate holds.
		Calendar cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		mon = cal.get(Calendar.MONTH) + 1;
		fillDate1(year, mon);

		Button pre = (Button) dlg1.findViewById(R.id.pre);
		pre.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Going back from January wraps to December of the previous year; next wraps
				// December to January the same way.
				mon--;
				if (mon <= 0) {
					year--;
					mon = 12;
				}
				fillDate1(year, mon);
			}
		});

		Button next = (Button) dlg1.findViewById(R.id.next);
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mon++;
				if (mon > 12) {
					mon = 1;
					year++;
				}
				fillDate1(year, mon);
			}
		});

	}

	public void fillDate1(int year, int mon) {
		int i;
		mItems1.clear();
		today1.setText(year + "." + mon);

		// The Date constructor takes the year minus 1900 and a 0-based month; getDay returns 0 for
		// Sunday, so col1 blanks precede the 1st.
		Date current = new Date(year - 1900, mon - 1, 1);
		int col1 = current.getDay();
		for (i = 0; i < col1; i++)
			mItems1.add("");
		// day 32 rolls over into the next month, which gives the month's length
		current.setDate(32);
		// Example: February 2023 plus day 32 becomes March 4, so last = 32 - 4 = 28; a 31-day
		// month rolls to the 1st and gives 31.
		int last = 32 - current.getDate();
		for (i = 1; i <= last; i++)
			mItems1.add("" + i);
		adapter1.notifyDataSetChanged();

		// The final copies fix the month this grid shows for the listener; each fillDate1 call
		// installs a new listener.
		final int yyear = year;
		final int mmon = mon;

		gird1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				String sdd = mItems1.get(position);
				// Blank leading cells hold "" and only show a toast instead of picking a date.
				if (!sdd.equals("")) {
					int sday = Integer.parseInt(sdd);
					
					// Zero-pads to yyyy-MM-dd, the same format as the default date and the
					// calendar's per-day queries.
					if ((mmon < 10) && (sday < 10)) {
						textDate.setText(Integer.toString(yyear) + "-0"
								+ Integer.toString(mmon) + "-0"
								+ Integer.toString(sday));
					} else if ((mmon < 10) && (sday >= 10)) {
						textDate.setText(Integer.toString(yyear) + "-0"
								+ Integer.toString(mmon) + "-"
								+ Integer.toString(sday));
					} else if ((mmon >= 10) && (sday < 10)) {
						textDate.setText(Integer.toString(yyear) + "-"
								+ Integer.toString(mmon) + "-0"
								+ Integer.toString(sday));
					} else if ((mmon >= 10) && (sday >= 10)) {
						textDate.setText(Integer.toString(yyear) + "-"
								+ Integer.toString(mmon) + "-"
								+ Integer.toString(sday));
					}					
					dlg1.dismiss();
				} else {
					Toast.makeText(Run_create.this, R.string.day_no,
							Toast.LENGTH_SHORT).show();					
				}
			}
		});
	}
}
