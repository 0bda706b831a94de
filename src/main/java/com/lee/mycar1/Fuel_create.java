/*
 * Collects one fuel purchase for the car and date given in the "car_name" and "Param1" extras,
 * which are shown read-only, and inserts it into fuel_info on save. Save derives a formatted
 * amount, the litres bought (amount divided by unit price) and the year-month key from the entered
 * values. Two pick buttons fill the card and place fields from names read from card_info and from
 * places already in fuel_info. One database handle is opened in onCreate, shared by every handler
 * and closed in onDestroy.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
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
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Screen for adding one fuel_info row for the car and date passed in the Intent extras "car_name" and "Param1".
 */
public class Fuel_create extends Activity {
	Button btnSave = null;
	Button btnCancel = null;
	Button choiceCardBtn = null;
	Button choicePlaceBtn = null;
	TextView textCar = null;
	TextView textDate = null;
	EditText editAmount = null;
	EditText editPrice = null;
	TextView editCards = null;
	EditText editPlace = null;
	EditText editNote = null;

	String car_name;
	/**
	 * Card names for the card picker; cleared and reloaded each time that dialog opens.
	 */
	ArrayList<String> data2;
	/**
	 * Places for the place picker; cleared and reloaded each time that dialog opens.
	 */
	ArrayList<String> data3;
	
	private static final String TABLE = "fuel_info";
	SQLiteDatabase db = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fuel_edit);
		
		btnSave = (Button)findViewById(R.id.btnSave);
		btnCancel = (Button)findViewById(R.id.btnCancel);
		choiceCardBtn = (Button)findViewById(R.id.choiceCardBtn);
		choicePlaceBtn = (Button)findViewById(R.id.choicePlaceBtn);
		textCar = (TextView)findViewById(R.id.viewCar);
		textDate = (TextView)findViewById(R.id.viewDate);
		editAmount = (EditText)findViewById(R.id.editAmount);
		editPrice = (EditText)findViewById(R.id.editPrice);
		editCards = (TextView)findViewById(R.id.editCards);
		editPlace = (EditText)findViewById(R.id.editPlace);
		editNote = (EditText)findViewById(R.id.editNote);
		
		db = openOrCreateDatabase("MyCar1.db", Context.MODE_PRIVATE, null);

		data2 = new ArrayList<String>();
		data3 = new ArrayList<String>();

		Intent it = getIntent();
		String xdate = it.getStringExtra("Param1");
		car_name = it.getStringExtra("car_name");
		textCar.setText(car_name);
		textDate.setText(xdate);

		btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				double d_amount;
				DecimalFormat df = new DecimalFormat("#,##0");
				
				String car_name = textCar.getText().toString();
				String ddate = textDate.getText().toString();
				// The first seven characters of a "yyyy.MM.dd" date give "yyyy.MM". A date shorter
				// than seven characters makes substring throw.
				String year_mon = ddate.substring(0, 7);
				String ss_amount = editAmount.getText().toString();
				// An empty amount or a lone "." saves as 0; any other non-numeric text makes
				// Double.valueOf throw.
				if (ss_amount == null || ss_amount.equals("") || ss_amount.equals(".")) {
					d_amount = 0;
				} else {
					d_amount = Double.valueOf(ss_amount);
				}
				// The display copy has grouping and no decimals, so 50000 becomes "50,000".
				String s_amount = df.format(d_amount);
				String ss_price = editPrice.getText().toString();
				// A unit price is required. An empty value or "." shows a toast and returns
				// without saving or closing.
				if (ss_price.equals("") || ss_price.equals(".")) {
					Toast.makeText(Fuel_create.this, "단가를 입력하세요.", Toast.LENGTH_SHORT).show();
					return;
				}
				double d_price = Double.valueOf(ss_price);
				// Litres to two decimals; for example, 50000 / 1650 = 30.303… gives "30.30".
				String fuel_amount = String.format("%.2f", d_amount / d_price);
				String cards = editCards.getText().toString();
				String place = editPlace.getText().toString();
				String note = editNote.getText().toString();
				
				ContentValues values = new ContentValues();
				values.put("ddate", ddate);
				values.put("amount", d_amount);
				values.put("s_amount", s_amount);
				values.put("price", d_price);
				values.put("fuel_amount", fuel_amount);
				values.put("cards", cards);
				values.put("place", place);
				values.put("year_mon", year_mon);
				values.put("car_name", car_name);
				values.put("note", note);
				
				// insert returns -1 on failure; that case is logged, and the screen closes either
				// way.
				long rowId = db.insert(TABLE, null, values);
				if (rowId == -1) {
					Log.e(getLocalClassName(), "db insert - error occurred");
				}
				
				finish();				
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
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
 
		// items is final so the click listener can index it by whichButton, the tapped position.
		final String items[] = data2.toArray(new String[data2.size()]);
		  
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setCancelable(true);
		ab.setTitle("선택");
		ab.setItems( items, new DialogInterface.OnClickListener() { 
			public void onClick( DialogInterface dialog, int whichButton ) { 
				editCards.setText(items[whichButton]);
				dialog.cancel(); 
			} 
		});
		ab.show();
	}
	
	private void DialogSelectOption3() { 						
		data3.clear();
	
		// GROUP BY place gives one entry per distinct place recorded for any car.
		String Q_GET_LIST3 = "SELECT place as place,count(*) as cnt from fuel_info group by place";					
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

	@Override
	protected void onDestroy() {
		db.close();
		super.onDestroy();
	}
}
