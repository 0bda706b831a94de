/*
 * Loads one fuel_info row, chosen by the string "id" extra, into editable fields and a car
 * spinner. Save writes every field back with a single UPDATE, and a confirmed delete removes the
 * row. Save recomputes the formatted amount, litres and year-month key in the same way as on
 * creation. The date is picked in a dialog whose month grid is drawn by fillDate1, and picking a
 * day writes a zero-padded date into textDate. _id and car_name are set by loadUserData, car_name
 * is then replaced by the spinner's choice, and the single db handle is closed in onDestroy.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Screen for editing or deleting one fuel_info row, chosen by the "id" Intent extra.
 */
public class Fuel_edit extends Activity {
	/**
	 * Row key parsed in loadUserData; it is used in the WHERE clause of both the update and the
	 * delete.
	 */
	private int _id = 0;
	
	Button btnSave = null;
	Button btnDel = null;
	Button btnCancel = null;
	Button btnChoiceDate = null;
	Button choiceCardBtn = null;
	Button choicePlaceBtn = null;
	
	TextView textDate = null;
	EditText editAmount = null;
	EditText editPrice = null;
	TextView editCards = null;
	EditText editPlace = null;
	EditText editNote = null;
	
	/**
	 * The car value that save writes. It is set from the row in loadUserData, then replaced by the
	 * spinner's item each time a selection is made.
	 */
	String car_name = null;
	
	GridView gird1;
	/**
	 * Spinner entries: the row's own car first, followed by every car_info name in car_num order.
	 */
	ArrayList<String>data;
	ArrayList<String>data2;
	ArrayList<String>data3;
	/**
	 * Date grid cells: one blank string per weekday before the 1st, then "1" up to the month's
	 * last day.
	 */
	ArrayList<String>mItems1;
	Spinner   combo ;
	TextView    today1;
	ArrayAdapter<String> adapter;
	ArrayAdapter<String> adapter1;
	Dialog dlg1;
	/**
	 * Month shown in the date dialog, with mon from 1 to 12; reset to the current month each time
	 * the dialog opens.
	 */
	int year, mon;
	SQLiteDatabase db = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fuel_edit2);
		
		btnSave = (Button)findViewById(R.id.btnSave);
		btnDel = (Button)findViewById(R.id.btnDel);
		btnCancel = (Button)findViewById(R.id.btnCancel);
		btnChoiceDate = (Button)findViewById(R.id.choiceDateBtn);
		choiceCardBtn = (Button)findViewById(R.id.choiceCardBtn);
		choicePlaceBtn = (Button)findViewById(R.id.choicePlaceBtn);
		
		textDate = (TextView)findViewById(R.id.viewDate);
		editAmount = (EditText)findViewById(R.id.editAmount);
		editPrice = (EditText)findViewById(R.id.editPrice);
		editCards = (TextView)findViewById(R.id.editCards);
		editPlace = (EditText)findViewById(R.id.editPlace);
		editNote = (EditText)findViewById(R.id.editNote);

		data = new ArrayList <String>();
		data2 = new ArrayList<String>();
		data3 = new ArrayList<String>();
		// The adapter wraps data itself, so names added later show up once notifyDataSetChanged
		// runs.
		adapter = new ArrayAdapter <String>(this, R.layout.car_spinner, data);
		combo = (Spinner)findViewById(R.id.textCar);
		
		db = openOrCreateDatabase("MyCar1.db", Context.MODE_PRIVATE, null);

		// Order matters: loadUserData adds the row's car to data first, and getCar then appends
		// the car_info names and attaches the adapter.
		loadUserData();
		getCar();
		
		combo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> av, View v, int pos, long id) {
				car_name = (String)combo.getSelectedItem();
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> av) {}
		});
		
		btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				double d_amount;
				DecimalFormat df = new DecimalFormat("#,##0");
				
				String ddate = textDate.getText().toString();
				// Takes "yyyy.MM" from the "yyyy.MM.dd" date; the date must have at least seven
				// characters.
				String year_mon = ddate.substring(0, 7);
				String ss_amount = editAmount.getText().toString();
				// An empty amount or "." saves as 0; other non-numeric text makes Double.valueOf
				// throw.
				if (ss_amount == null || ss_amount.equals("") || ss_amount.equals(".")) {
					d_amount = 0;
				} else {
					d_amount = Double.valueOf(ss_amount);
				}
				String s_amount = df.format(d_amount);
				String ss_price = editPrice.getText().toString();
				// Without a unit price, a toast is shown and nothing is written.
				if (ss_price.equals("") || ss_price.equals(".")) {
					Toast.makeText(Fuel_edit.this, "단가를 입력하세요.", Toast.LENGTH_SHORT).show();
					return;
				}
				double d_price = Double.valueOf(ss_price);
				// Litres to two decimals; for example, 45000 / 1500 gives "30.00".
				String fuel_amount = String.format("%.2f", d_amount / d_price);
				String cards = editCards.getText().toString();
				String place = editPlace.getText().toString();
				String note = editNote.getText().toString();
				
				String query = "UPDATE fuel_info SET "+
						"car_name = ?, "+
						"ddate = ?, "+
						"amount = ?, "+
						"s_amount = ?, "+
						"price = ?, "+
						"fuel_amount = ?, "+
						"cards = ?, "+
						"place = ?, "+
						"year_mon = ?, "+
						"note = ? "+
						"WHERE _id = ?";
				// The arguments follow the placeholder order, with _id last for the WHERE clause.
				db.execSQL(query, new Object[] {car_name, ddate, d_amount, s_amount, d_price,
						fuel_amount, cards, place, year_mon, note, _id});
				finish();				
			}
		});
		
		btnDel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(Fuel_edit.this);
				builder.setMessage("삭제 하시겠습니까?");
				// The positive button only dismisses the dialog; the delete is on the negative
				// button.
				builder.setPositiveButton("취소", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				builder.setNegativeButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						String query = "DELETE FROM fuel_info WHERE _id = ?";
						db.execSQL(query, new Object[] {_id});
						finish();
					}
				});
				builder.show();
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
		btnChoiceDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DialogSelectDate();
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
	
	private void loadUserData() {
		Bundle extras = getIntent().getExtras();
	    // The extras must carry "id" as a decimal integer string, or the parse throws.
	    String id = extras.getString("id");
	    _id =  Integer.parseInt(id);
		

		String query = "SELECT * FROM fuel_info WHERE _id = ?";
		Cursor c = db.rawQuery(query, new String[] {String.valueOf(_id)});
		
		String ddate = "", amount = "", price = "", cards = "", place = "", note = "";
		car_name = "";

		// Only the first row is read. With no match every field stays empty and car_name is "".
		if(c.moveToNext()) {
			int car_name_idx = c.getColumnIndex("car_name");
			car_name = c.getString(car_name_idx);
			int ddate_idx = c.getColumnIndex("ddate");
			ddate = c.getString(ddate_idx);
			int amount_idx = c.getColumnIndex("amount");
			amount = c.getString(amount_idx);
			int price_idx = c.getColumnIndex("price");
			price = c.getString(price_idx);
			int cards_idx = c.getColumnIndex("cards");
			cards = c.getString(cards_idx);
			int place_idx = c.getColumnIndex("place");
			place = c.getString(place_idx);
			int note_idx = c.getColumnIndex("note");
			note = c.getString(note_idx);
		}
		c.close();
		
		// Added before getCar runs, so this is the spinner's first entry and its initial
		// selection.
		data.add(car_name);
		textDate.setText(ddate);
		editAmount.setText(amount);
		editPrice.setText(price);
		editCards.setText(cards);
		editPlace.setText(place);
		editNote.setText(note);
	}
	
	private void getCar () {
		String Q_GET_CAR = "SELECT * FROM car_info order by car_num asc";

		Cursor mCursor = db.rawQuery(Q_GET_CAR, null);
		mCursor.moveToFirst();

		while (!mCursor.isAfterLast()) {
			data.add(mCursor.getString(mCursor.getColumnIndex("car_name")));
			mCursor.moveToNext();
		}

		mCursor.close();
			
		// Attaching the adapter after the list is filled shows all names at once.
		adapter.notifyDataSetChanged();
		combo.setAdapter(adapter);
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
				editCards.setText(items[whichButton]);
				dialog.cancel(); 
			} 
		});
		ab.show();
	}
	
	private void DialogSelectOption3() { 						
		data3.clear();
	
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
	
	public void DialogSelectDate() {

		// A new dialog, grid and adapter are built on each call, so earlier dialogs keep no state.
		dlg1 = new Dialog(this);
		dlg1.setContentView(R.layout.diary_cal_main);
		dlg1.setTitle("날짜 선택");
		dlg1.show();
		today1 = (TextView)dlg1.findViewById(R.id.today);

		mItems1 = new ArrayList<String>();
		adapter1 = new ArrayAdapter<String>(this, R.layout.simple_list_item_1, mItems1);
		gird1 = (GridView)dlg1.findViewById(R.id.grid1);
		gird1.setAdapter(adapter1);
		
		Calendar cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		mon = cal.get(Calendar.MONTH) + 1;

		fillDate1(year, mon);

		Button btnPre = (Button)dlg1.findViewById(R.id.pre);
		btnPre.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Going back from month 1 gives month 12 of the previous year; the next button
				// wraps 12 to 1 in the same way.
				mon--;
				if(mon <= 0) {
					year--;
					mon = 12;
				}
				fillDate1(year,mon);
			}
		});
		Button btnNext = (Button)dlg1.findViewById(R.id.next);
		btnNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mon++;
				if(mon > 12) {
					mon = 1;
					year++;
				}
				fillDate1(year,mon);
			}
		});
	}
	
	public void fillDate1(int year, int mon) {
		mItems1.clear();
		today1.setText(year+"."+mon);

		// The Date constructor takes years since 1900 and a 0-based month. getDay returns the
		// weekday with Sunday as 0, so that many blank cells place the 1st under its weekday
		// column.
		Date current = new Date(year-1900, mon-1, 1);
		int prevDays = current.getDay();
		for(int i=0 ; i<prevDays ; i++) {
			mItems1.add("");
		}
		// Day 32 rolls over into the next month, and 32 minus the resulting day of month is the
		// month's length. A 31-day month lands on the 1st (31), a 30-day month on the 2nd (30),
		// and a 28-day February on the 4th (28).
		current.setDate(32);
		int monthDays = 32-current.getDate();
		for(int i=1 ; i<=monthDays ; i++) {
			mItems1.add(i+"");
		}
		
		// Fixed copies for the listener below, which is replaced on every redraw, so a tap always
		// writes the month currently shown.
		final int yyear = year;
		final int mmon = mon;
		
		adapter1.notifyDataSetChanged();
		gird1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final String sdd = mItems1.get(position);
				// Tapping a blank padding cell shows a toast and leaves the dialog open.
				if(!sdd.equals("")) {
					final int sday = Integer.parseInt(sdd);

					// The four branches pad month and day to two digits; month 3, day 7 gives the
					// year plus ".03.07", the "yyyy.MM.dd" form that save cuts to year_mon.
					if(mmon < 10 && sday < 10) {
						textDate.setText(Integer.toString(yyear) + ".0" + Integer.toString(mmon)+".0"+Integer.toString(sday));
					}
					else if(mmon < 10 && sday >= 10) {
						textDate.setText(Integer.toString(yyear) + ".0" + Integer.toString(mmon)+"."+Integer.toString(sday));
					}
					else if(mmon >= 10 && sday < 10) {
						textDate.setText(Integer.toString(yyear) + "." + Integer.toString(mmon)+".0"+Integer.toString(sday));
					}
					else if(mmon >= 10 && sday >= 10) {
						textDate.setText(Integer.toString(yyear) + "." + Integer.toString(mmon)+"."+Integer.toString(sday));
					}
										
					dlg1.dismiss();
				}else{
					Toast.makeText(Fuel_edit.this, R.string.day_no, Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	@Override
	protected void onDestroy() {
		// Closes the handle shared by the save, delete and picker handlers, so none of them can
		// run after this point.
		db.close();
		super.onDestroy();
	}
}
