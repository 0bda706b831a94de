/*
 * Shows one saved urea-solution entry, chosen by the integer in the "id" extra, so it can be
 * edited or deleted. onCreate opens MyCar1.db, and loadUserData fills the form from that row and
 * sets _id for the later update and delete statements. Save recomputes the formatted amount and
 * the quantity from the form and rewrites the row; delete asks for confirmation first. The
 * date-picker dialog and its month grid work through the shared year, mon and grid fields, and the
 * database closes in onDestroy.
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Ureasolution_edit extends Activity {
	/**
	 * Primary key of the entry being edited. loadUserData sets it, and it is joined as a plain
	 * integer into the UPDATE and DELETE strings.
	 */
	private int _id = 0;
	Button btnSave = null;
	Button btnCancel = null;
	Button btnDel = null;
	Button btnChoiceDate = null;
	TextView textCar = null;
	TextView textDate = null;
	EditText editAmount = null;
	EditText editPrice  = null;
	EditText editMile = null;
	EditText editNote = null;
	SQLiteDatabase db = null;
	Dialog dlg1;
	TextView today1;
	GridView gird1;
	ArrayAdapter<String> adapter1;
	ArrayList<String> mItems1;
	int year;
	int mon;
	String car_name;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ureasolution_edit);

        btnSave = (Button) findViewById(R.id.btnSave);
        btnDel = (Button) findViewById(R.id.btnDel);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnChoiceDate = (Button) findViewById(R.id.choiceDateBtn);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnCancel = (Button) findViewById(R.id.btnCancel);
		textCar = (TextView) findViewById(R.id.viewCar);
		textDate = (TextView) findViewById(R.id.viewDate);
		editAmount = (EditText) findViewById(R.id.editAmount);
		editPrice = (EditText) findViewById(R.id.editPrice);
		editMile = (EditText) findViewById(R.id.editMile);
		editNote = (EditText) findViewById(R.id.editNote);
		
		db = openOrCreateDatabase("MyCar1.db", SQLiteDatabase.OPEN_READWRITE, null);
		// Must follow the view lookups and the database open, since it reads from the database and
		// writes into the views.
		loadUserData();
		
		
		// 저장
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				String ddate = textDate.getText().toString();
				// year_mon is recomputed from the date, so changing the date moves the row into
				// the new month.
				String year_mon = ddate.substring(0, 7);
				
				String ss_amount = editAmount.getText().toString();
				double d_amount;
				if(ss_amount == null ||ss_amount.equals("")) {
					d_amount = 0;
				} else {
					// A blank amount saves as 0; text that is not a number makes Double.valueOf
					// throw.
					d_amount = Double.valueOf(ss_amount);
				}
				
				// 금액 세자리 콤마
				DecimalFormat df2 = new DecimalFormat( "#,##0" ); 
				// Display copy with thousands separators, rounded to whole units; for example,
				// 1234567.8 becomes "1,234,568".
				String s_amount = df2.format(d_amount);
				
				// An empty price waits for one; 0 gives an Infinity or NaN quantity.
				String ss_price = editPrice.getText().toString();
				if (ss_price.equals("")) {
					Toast.makeText(Ureasolution_edit.this, "단가를 입력하세요.", Toast.LENGTH_SHORT).show();
					return;
				}
				// The quantity is amount / price, shown to two decimals: 30000 / 1500 gives
				// "20.00". An empty price stops the save with a toast before this point.
				double d_price = Double.valueOf(ss_price);
				// 요소수양 = 금액 / 단가
				double d_fuel_amount = d_amount / d_price;
				// 소수이점 2자리 표시
				String ureasolution_amount =  String.format("%.2f", d_fuel_amount) ;
				
				String distance = editMile.getText().toString();
				String note = editNote.getText().toString();
				
				// Every column except car_name is rewritten. The values are bound as text, so
				// amount and price go in as, for example, "12500.0", while _id is joined into the
				// SQL as an integer.
				String query = "UPDATE ureasolution_info" + " SET ddate = ?," + 
						" amount = ?," + " s_amount = ?," + " price = ?,"+
						" ureasolution_amount = ?," +
						" distance = ?," + " year_mon = ?," + 
						" note = ?" +
						" WHERE _id = " + _id;
				db.execSQL(query, new Object[] { ddate, String.valueOf(d_amount), s_amount, String.valueOf(d_price),
						ureasolution_amount, distance, year_mon, note });
				
	        	finish();
			}
			
		});
		
		// 삭제
		btnDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
            	AlertDialog.Builder builder = new AlertDialog.Builder(Ureasolution_edit.this);
				builder.setMessage("삭제 하시겠습니까?");
				
				// The positive button only cancels the dialog. The negative button runs the DELETE
				// and closes the activity, so that is the only path that removes the row.
				builder.setPositiveButton("취소",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
			                        dialog.cancel();
			                }
			             });
				
				builder.setNegativeButton("확인",
			                new DialogInterface.OnClickListener() {
			                	@Override
			                	public void onClick(DialogInterface dialog, int which) {
			                        String query = "DELETE FROM ureasolution_info" +" WHERE _id= " + _id;
			        	            db.execSQL(query);
			            			finish();
			                	}
			             });
				
				builder.show();
			}
		});
		
		// 취소
		btnCancel.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btnChoiceDate.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DialogSelectDate();
			}
		});
		
	}
	
	private void loadUserData()
	{
		// Requires an "id" extra holding an integer string, or parseInt throws. If no row has that
		// id, every field is left as an empty string.
		Bundle extras = getIntent().getExtras();
		String id = extras.getString("id");
		_id = Integer.parseInt(id);
		String query = "SELECT * FROM ureasolution_info" +" WHERE _id = " + _id;
		
        Cursor c = db.rawQuery(query, null);
        String car_name = "";
    	String ddate = "";
		String amount = "";
		String price = "";
		String distance = "";
		String note = "";
        if (c.moveToNext()) {
        	int car_name_idx = c.getColumnIndex("car_name");
        	// This car name goes into a local variable, so only textCar shows it, and the save
        	// never writes it back.
        	car_name = c.getString(car_name_idx) ;
        	
        	int ddate_idx = c.getColumnIndex("ddate");
        	ddate = c.getString(ddate_idx) ;
        	
        	int amount_idx = c.getColumnIndex("amount");
        	// getString returns the stored numbers as text, so the form shows amount and price in
        	// the form they were saved.
        	amount = c.getString(amount_idx) ;
        	
        	int price_idx = c.getColumnIndex("price");
        	price = c.getString(price_idx) ;
        	
        	int distance_idx = c.getColumnIndex("distance");
        	distance = c.getString(distance_idx) ;
        	
        	int note_idx = c.getColumnIndex("note");
        	note = c.getString(note_idx) ;
        }
        c.close();

    	textCar.setText(car_name);
    	textDate.setText(ddate);
		editAmount.setText(amount);
		editPrice.setText(price);
		editMile.setText(distance);
		editNote.setText(note);
	}

	
	public void DialogSelectDate(){
		// Each opening starts at the current month, not at the entry's date. The buttons move year
		// and mon by one month, wrapping across year ends, and then redraw through fillDate1.
		dlg1 = new Dialog(this);
		dlg1.setContentView(R.layout.diary_cal_main);
		dlg1.setTitle("날짜 선택");
		dlg1.show();

		today1=(TextView) dlg1.findViewById(R.id.today);
		mItems1 = new ArrayList<String>();

		adapter1 = new ArrayAdapter<String>(this,R.layout.simple_list_item_1,mItems1);

		gird1=(GridView) dlg1.findViewById(R.id.grid1);
		gird1.setAdapter(adapter1);
		
		// 현재 년/월 표시
		final Calendar cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		mon = cal.get(Calendar.MONTH)+1;
		fillDate1(year, mon);
		

		//이전달 버튼 클릭한 경우
		Button btnPre =(Button) dlg1.findViewById(R.id.pre);
		btnPre.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				mon--;
				if(mon<=0) {
					year--;
					mon = 12;
				}
				fillDate1(year,mon);
			}	}	); 
		
		//다음달 버튼 클릭한 경우
		Button btnNext =(Button) dlg1.findViewById(R.id.next);
		btnNext.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				mon++;
				if(mon>12) {
					mon = 1;
					year++;
				}
				fillDate1(year,mon);
			}	}	); 
	}

	public void fillDate1(int year, int mon){
		mItems1.clear();

		// 표시 중인 년.월
		today1.setText(year + "." + mon);
		
	     // The Date fields count years from 1900 and months from 0. The weekday of the first, with
	     // Sunday as 0, sets how many blank cells come before day 1.
	     Date current = new Date(year-1900, mon-1, 1);
	        int day = current.getDay();
	        int i, last;

	        
			for (i=0;i<day;i++)
			{
				mItems1.add("");
			}

			// Day 32 overflows into the next month, and 32 minus the day reached is the month
			// length; for example, April reaches May 2, which gives 30.
			current.setDate(32);
			last = 32 - current.getDate();
			for (i=1;i<=last;i++)
			{
				mItems1.add(i+ "");
			}
			adapter1.notifyDataSetChanged();
			
			final int yyear = year;
			final int mmon = mon;
			
			// A new listener on each redraw holds the shown year and month. A tapped number
			// becomes a zero-padded yyyy.MM.dd date, so month 11 and day 7 give yyyy.11.07, and
			// the dialog closes; a blank cell only shows a toast.
			gird1.setOnItemClickListener(new AdapterView.OnItemClickListener() {       
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id){
						
					String sdd = mItems1.get(position);
					
					if(!sdd.equals("")) {
						int sday = Integer.parseInt(sdd);
						if(mmon<10 && sday<10)
							textDate.setText(Integer.toString(yyear)+ ".0"+ Integer.toString(mmon) + ".0"+Integer.toString(sday));
						else if(mmon<10 && sday>=10)
							textDate.setText(Integer.toString(yyear)+ ".0"+ Integer.toString(mmon) + "."+Integer.toString(sday));	
						else if(mmon>=10 && sday<10)
							textDate.setText(Integer.toString(yyear)+ "."+ Integer.toString(mmon) + ".0"+Integer.toString(sday));
						else if(mmon>=10 && sday>=10)
							textDate.setText(Integer.toString(yyear)+ "."+ Integer.toString(mmon) + "."+Integer.toString(sday));
						dlg1.dismiss();
						
					} else  {
						Toast.makeText(Ureasolution_edit.this, R.string.day_no, Toast.LENGTH_SHORT).show();
					}
	
			    } });
			
	}

	@Override
	protected void onDestroy() {
		// Releases the connection opened in onCreate.
		db.close();
		super.onDestroy();
	}
}
