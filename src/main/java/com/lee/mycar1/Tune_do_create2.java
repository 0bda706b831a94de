/*
 * An Android screen for recording one maintenance entry for a car. The car name and date arrive as
 * intent extras, and the rest is typed in or picked from list dialogs that read the same database.
 * Save writes the entry to tune_do_info. If the item has a rule in tune_item_plan_info, Save also
 * adds a follow-up row to tune_plan_info and then closes the screen. The database handle is opened
 * in onCreate, shared by every handler, and closed in onDestroy.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

public class Tune_do_create2 extends Activity {
	Button btnSave = null;
	Button btnCancel = null;
	Button choiceItemBtn = null;
	Button choiceCardBtn = null;
	Button choicePlaceBtn = null;
	TextView textCar = null;
	TextView textDate = null;
	
	EditText editItem = null;
	EditText editMile = null;
	EditText editAmount = null;
	TextView editCards = null;
	EditText editPlace = null;	
	EditText editNote = null;
	
	/**
	 * The single connection used by the save handler and all three pickers; it is valid only
	 * between onCreate and onDestroy.
	 */
	SQLiteDatabase db = null;
	private static final String TABLE = "tune_do_info";
	private static final String TABLE2 = "tune_plan_info";
	
	/**
	 * Buffers for the three picker dialogs; each is cleared and refilled from its table every time
	 * its dialog opens.
	 */
	ArrayList<String> data1;
	ArrayList<String> data2;
	ArrayList<String> data3;
	String today;
	String car_name;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tune_do_create);
		
		btnSave = (Button) findViewById(R.id.btnSave);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		choiceItemBtn = (Button) findViewById(R.id.choiceItemBtn);
		choiceCardBtn = (Button) findViewById(R.id.choiceCardBtn);
		choicePlaceBtn = (Button) findViewById(R.id.choicePlaceBtn);
		
		textCar = (TextView) findViewById(R.id.viewCar);
		textDate = (TextView) findViewById(R.id.viewDate);
		editItem = (EditText) findViewById(R.id.editItem);
		editMile = (EditText) findViewById(R.id.editMile);
		editAmount = (EditText) findViewById(R.id.editAmount);
		editCards = (TextView) findViewById(R.id.editCards);
		editPlace = (EditText) findViewById(R.id.editPlace);		
		editNote = (EditText) findViewById(R.id.editNote);		
		
		db = openOrCreateDatabase("MyCar1.db", MODE_PRIVATE, null);
		
		data1 = new ArrayList<String>(); 
		data2 = new ArrayList<String>();
		data3 = new ArrayList<String>();
		
		Intent it = getIntent();
		// The date text shown here is later cut by position: its first four characters must be a
		// numeric year for the plan step to work.
		today = it.getStringExtra("Param1");
		car_name = it.getStringExtra("car_name");
		textDate.setText(today);
		textCar.setText(car_name); 
						
		btnSave.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View v){
				
				String car_name = textCar.getText().toString();
				String ddate = textDate.getText().toString();
				String item = editItem.getText().toString();
				String ss_mile = editMile.getText().toString();
				int mile = 0;
				// An empty field is stored as 0, but any non-numeric text makes parseInt throw.
				if (ss_mile != null && !ss_mile.equals("")) {
					mile = Integer.parseInt(ss_mile);
				}
				// The comma flag adds grouping separators and the space flag adds a leading space
				// for non-negative values, so 12345 becomes " 12,345" in a locale that groups with
				// commas; the raw int and this display string are stored side by side.
				String s_mile = String.format("%, d", mile);
				String ss_amount = editAmount.getText().toString();
				int amount = 0;
				if (ss_amount != null && !ss_amount.equals("")) {
					amount = Integer.parseInt(ss_amount);
				}
				String s_amount = String.format("%, d", amount);
				String cards = editCards.getText().toString();
				String place = editPlace.getText().toString();				
				String note = editNote.getText().toString();
				
				// 일단 데이터 삽입
				ContentValues values = new ContentValues();
				values.put("ddate", ddate);
				values.put("item", item);
				values.put("mile", mile);
				values.put("s_mile", s_mile);
				values.put("amount", amount);
				values.put("s_amount", s_amount);
				values.put("cards", cards);
				values.put("place", place);
				values.put("car_name", car_name);
				values.put("note", note);
				
				// Insert returns -1 on failure, which is only logged; the plan step below still
				// runs.
				long r = db.insert(TABLE, null, values);
				if(r == -1){
					Log.e(getLocalClassName(), "db insert - error occurred");
				}			
				
				// 항목의 교환 기준에 따라 다음 정비 계획 추가 (기간: 날짜, 그 외: 주행거리)
				String query2 = "SELECT * FROM tune_item_plan_info WHERE item_name=?";
				ContentValues values2 = new ContentValues();
					
				// Only the first matching row of tune_item_plan_info is used; with no match, no
				// plan row is written.
				Cursor ccc = db.rawQuery(query2, new String[] { item });					
				if(ccc.moveToNext()) {									
					int cate_idx = ccc.getColumnIndex("cate");
					String cate = ccc.getString(cate_idx);
					int ttime_idx = ccc.getColumnIndex("ttime");
					int ttime = ccc.getInt(ttime_idx);
						
					// A "ttime" category treats ttime as years added to the year prefix, with the
					// rest of the date kept as is: a date starting "2020" with ttime 2 gives a
					// plan date starting "2022".
					if (cate.equals("ttime")) {
						int yy = Integer.parseInt(ddate.substring(0, 4)) + ttime;
						String dd = ddate.substring(4, ddate.length());
						String ddd = Integer.toString(yy) + dd;								
						
						values2.put("car_name", car_name);
						values2.put("ddate", ddd);
						values2.put("item", item);
						long rr = db.insert(TABLE2, null, values2);
						if(rr == -1){
							Log.e(getLocalClassName(), "db insert - error occurred");
						}

					} else { 						
						// Any other category treats ttime as a distance: an entry at mile 12000
						// with ttime 5000 yields 17000, formatted as " 17,000" into the note. The
						// date column gets a fixed text instead of a real date.
						int aa = mile + ttime;
						String mmm = String.format("%, d", aa);
						values2.put("car_name", car_name);
						values2.put("ddate", "미정");
						values2.put("item", item);
						values2.put("note", "주행거리 " + mmm + "㎞시 교환");
							
						long rr = db.insert(TABLE2, null, values2);
						if(rr == -1){
							Log.e(getLocalClassName(), "db insert - error occurred");
						}
							
					}
				} 
				// The cursor is closed whether or not a rule matched, and finish returns to the
				// calling screen in both cases.
				ccc.close();
				finish();
			}
		});				
		
		
		btnCancel.setOnClickListener(new View.OnClickListener(){			
			public void onClick(View v){
				finish();
			}
		});
				
		choiceItemBtn.setOnClickListener(new View.OnClickListener() { 
			public void onClick( View view ) { 
				DialogSelectOption1();
			} 
		});		
		choiceCardBtn.setOnClickListener(new View.OnClickListener() { 
			public void onClick( View view ) { 
				DialogSelectOption2();
			} 
		});	
		choicePlaceBtn.setOnClickListener(new View.OnClickListener() { 
			public void onClick( View view ) { 
				DialogSelectOption3();
			} 
		});
		
	}

	private void DialogSelectOption1() { 
		// Clearing first keeps rows from an earlier opening of the dialog from being listed twice.
		data1.clear();
			
		String Q_GET_LIST1 = "SELECT * from tune_item_info";
		
		Cursor mCursor1 = db.rawQuery(Q_GET_LIST1, null);		
		// On an empty table moveToFirst leaves the cursor after the last row, so the loop adds
		// nothing and the dialog shows an empty list.
		mCursor1.moveToFirst();	
		
		while(!mCursor1.isAfterLast()){
			data1.add(mCursor1.getString(mCursor1.getColumnIndex( "tune_item_name" )));			
			mCursor1.moveToNext();
		}
		mCursor1.close();

		// The array is final so the click listener can capture it; whichButton is an index into
		// this same array.
		final String items[] = data1.toArray(new String[data1.size()]);
		  
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setCancelable(true);
		ab.setTitle("선택");
		ab.setItems( items, new DialogInterface.OnClickListener() { 
			public void onClick( DialogInterface dialog, int whichButton ) { 
				editItem.setText(items[whichButton]);
				dialog.cancel(); 
			} 
		});
		ab.show();
	} 

	private void DialogSelectOption2() { 
		data2.clear();
			
		String Q_GET_LIST2 = "SELECT * from card_info";
		
		Cursor mCursor2 = db.rawQuery(Q_GET_LIST2, null);
		mCursor2.moveToFirst();			
		while(!mCursor2.isAfterLast()){
			data2.add(mCursor2.getString(mCursor2.getColumnIndex( "card_name" )));			
			mCursor2.moveToNext();
		}
		mCursor2.close();
 
		final String items[] = data2.toArray(new String[data2.size()]);
		  
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setCancelable(true);
		ab.setTitle("선택");
		ab.setItems( items, new DialogInterface.OnClickListener() { 
			public void onClick( DialogInterface dialog, int whichButton ) { 
				// editCards is a plain TextView, so this picker is the way the card value gets
				// set.
				editCards.setText(items[whichButton]);
				dialog.cancel(); 
			} 
		});
		ab.show();
	}
	
	private void DialogSelectOption3() { 						
		data3.clear();
	
		// Grouping by place lists each distinct place from earlier entries once, so past places
		// can be reused; the count column is not read.
		String Q_GET_LIST3 = "SELECT place as place,count(*) as cnt from tune_do_info group by place";					
		Cursor mCursor3 = db.rawQuery(Q_GET_LIST3, null);		
		mCursor3.moveToFirst();
		
		while(!mCursor3.isAfterLast()){
			data3.add(mCursor3.getString(mCursor3.getColumnIndex( "place" )));			
			mCursor3.moveToNext();
		}
		mCursor3.close();  

		final String items[] = data3.toArray(new String[data3.size()]);

		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setCancelable(true);
		ab.setTitle("선택");
		ab.setItems( items, new DialogInterface.OnClickListener() { 
			public void onClick( DialogInterface dialog, int whichButton ) { 
				editPlace.setText(items[whichButton]);
				dialog.cancel(); 
			} 
		});
		ab.show();
	}
		
			
	public void onClick(View v) {	
	}

	@Override
	protected void onDestroy() {
		// The shared connection is closed here, so no handler may use it after this point.
		db.close();
		super.onDestroy();
	}
}
