/*
 * Edits or deletes one tune_plan_info row whose _id arrives as the string extra "id". onCreate
 * opens MyCar1.db once into db, which every handler shares until onDestroy closes it, then
 * loadUserData fills the form from that row. The item button lists every tune_item_name from
 * tune_item_info, and the date button opens a month-grid calendar that writes yyyy.MM.dd into
 * textDate. Save updates date, item and note by _id; delete asks for confirmation first; both
 * finish the activity.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Tune_plan_edit extends Activity {

	/**
	 * Set from the Intent in loadUserData and used in the WHERE clause of the load, update and
	 * delete; it is 0 until then.
	 */
	private int _id = 0;
	
	Button btnChoiceDate = null;
	Button choiceItemBtn  = null;
	Button btnCancel = null;
	Button btnSave = null;
	Button btnDel = null;
	TextView textCar = null;
	TextView textDate = null;
	EditText editItem = null;
	EditText editNote = null;
	
	/**
	 * Opened in onCreate, used by loading, the item list, save and delete, and closed in
	 * onDestroy.
	 */
	SQLiteDatabase db = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tune_plan_edit2);

        btnChoiceDate = (Button) findViewById(R.id.choiceDateBtn);
        choiceItemBtn = (Button)findViewById(R.id.choiceItemBtn);
        btnCancel = (Button) findViewById(R.id.btnCancel);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnDel = (Button) findViewById(R.id.btnDel);
		
		textCar = (TextView) findViewById(R.id.viewCar);
		textCar = (TextView) findViewById(R.id.viewCar);
		textDate = (TextView) findViewById(R.id.viewDate);
		editItem = (EditText) findViewById(R.id.editItem);
		editNote = (EditText) findViewById(R.id.editNote);
		
		// Must exist before DialogSelectOption1 runs, since that method clears it rather than
		// creating it.
		data1 = new ArrayList<String>();
        
		//db
        db = openOrCreateDatabase("MyCar1.db",SQLiteDatabase.OPEN_READWRITE,null);
		// Called after db is opened because it queries through it.
		loadUserData();
	    
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        
        btnChoiceDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            	DialogSelectDate();
            }
        });
        
        choiceItemBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				DialogSelectOption1();
				
			}
		});
        
        btnDel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Tune_plan_edit.this);
                builder.setMessage("삭제 하시겠습니까?");
                // Only the negative-button listener deletes; the positive one just cancels the
                // dialog.
                builder.setPositiveButton("취소", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
                
                builder.setNegativeButton("확인", new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        
                        // Removes the row matching the loaded _id, then finishes without reloading
                        // anything.
                        String query = "DELETE FROM tune_plan_info WHERE _id= "+_id;
                        
                        db.execSQL(query);
                        
                        finish();
                    }
                });
                builder.show();
            }
        });
	    
        btnSave.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {

                String ddate = textDate.getText().toString();
                String item = editItem.getText().toString();
                String note = editNote.getText().toString();
                
                // The three ? placeholders bind in order to ddate, item and note; car_name is not
                // updated.
                String query = "UPDATE tune_plan_info SET ddate = ?, item = ?, note = ? WHERE _id = "+_id;
                
                db.execSQL(query, new Object[] { ddate, item, note });
                
                finish();
            }
        });
	}

	private void loadUserData() {

		// Expects the extra to be present and numeric; Integer.parseInt throws
		// NumberFormatException on anything else.
		String id = getIntent().getExtras().getString("id");
		
		_id = Integer.parseInt(id);

		
		String query = "SELECT * FROM tune_plan_info WHERE _id = "+_id;
		// execute the query
		Cursor c = db.rawQuery(query, null);

		// Defaults left on screen when no row matches _id.
		String car_name="";
		String ddate="";
		String item="";
		String note="";
		
		// read the record
		if(c.moveToNext()) {
			// Columns are looked up by name, so their order in the table does not matter.
			int car_name_idx = c.getColumnIndex("car_name");
			car_name = c.getString(car_name_idx);
			
			int ddate_idx = c.getColumnIndex("ddate");
			ddate = c.getString(ddate_idx);
			
			int item_idx = c.getColumnIndex("item");
			item = c.getString(item_idx);
			
			int note_idx = c.getColumnIndex("note");
			note = c.getString(note_idx);
			
		}
		c.close();

		textCar.setText(car_name);
		textDate.setText(ddate);
		editItem.setText(item);
		editNote.setText(note);

	}
	
	/**
	 * Reused across calls; cleared and refilled each time the item dialog opens.
	 */
	ArrayList<String> data1 ;
	private void DialogSelectOption1() {
		// Final so the click listener can index it; whichButton is a position in this same array.
		final String items[];
		data1.clear();
		AlertDialog.Builder ab=new AlertDialog.Builder(this);
		ab.setCancelable(true);
		ab.setTitle("선택");

		String Q_GET_LIST1 = "SELECT * from tune_item_info";

		Cursor mCursor1 = db.rawQuery(Q_GET_LIST1, null);
		// moveToFirst then a loop until isAfterLast reads every row; an empty table gives a dialog
		// with no items.
		mCursor1.moveToFirst();

		while (mCursor1.isAfterLast() == false) {
			data1.add(mCursor1.getString(mCursor1.getColumnIndex("tune_item_name")));
			mCursor1.moveToNext();
		}
		mCursor1.close();

		items = data1.toArray(new String[data1.size()]);

		ab.setItems(items,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Only the item text field changes; nothing is saved until the save button.
				editItem.setText(items[whichButton]);
				dialog.cancel();
			}
		});
		ab.show();

	}
	
	
	

	
	/**
	 * Calendar state shared by DialogSelectDate, fillDate1 and the prev/next listeners: year and
	 * mon (1 to 12) currently shown.
	 */
	int year;;
	int mon;
	ArrayList<String> mItems1;
	ArrayAdapter<String> adapter1;
	TextView today1;
	GridView grid1;
	Dialog dlg1 ;
	
	/**
	 * Creates a new dialog on each call and opens it at the current month.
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
		// Calendar.MONTH is 0-based; adding 1 gives the 1 to 12 value fillDate1 expects.
		mon = cal.get(Calendar.MONTH)+1;
		
		fillDate1(	year,mon);
		
		Button btnPre = (Button)dlg1.findViewById(R.id.pre);
		btnPre.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Going back from January reaches 0 and wraps to December of the previous year.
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

				// Going past December reaches 13 and wraps to January of the next year.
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
	 * Refills mItems1 with weekday padding and day numbers, then replaces the grid listener so
	 * taps map to this month.
	 */
	public void fillDate1(int year,int mon)
	{

		mItems1.clear();

		today1.setText(year+"."+mon);

		// First day of the month
		Date curDate = new Date(year-1900,mon-1,1);     
		// Years since 1900 and a 0-based month; getDay returns 0 for Sunday, so that many empty
		// cells align day 1 with its weekday column.
		int preBlank = curDate.getDay();//시작날짜 이전의 공백을 채운다.

		for (int i = 0; i < preBlank ;i++) 
		{
			mItems1.add("");   
		}
		// Overflow to day 32 to get the number of days in this month
		curDate.setDate(32);
		// Day 32 overflows into the next month: a 31-day month lands on day 1 (32 - 1 = 31), a
		// 28-day February on day 4 (28).
		int last = 32 - curDate.getDate();

		// Add List of days
		for (int i = 1; i <= last; i++) {
			mItems1.add( i+"" );     
		}


		adapter1.notifyDataSetChanged();


		// Final copies give the listener the month it was built for.
		final int yyear = year;
		final int mmon= mon;

		grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				String sdd = mItems1.get(position);

				// Empty strings are padding cells; they show a toast and leave the dialog open.
				if( !sdd.equals("") )
				{
					int sday = Integer.parseInt(sdd);
					// Single-digit month and day are padded with 0, e.g. month 11 day 5 gives year
					// + ".11.05".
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
					Toast.makeText(Tune_plan_edit.this, R.string.day_no, Toast.LENGTH_SHORT).show();	
				}
			}
		});

	}

	
	
	

	/**
	 * Closes the shared database after all of this activity's handlers are done.
	 */
	@Override
	protected void onDestroy() {
		db.close();
		super.onDestroy();
	}
}
