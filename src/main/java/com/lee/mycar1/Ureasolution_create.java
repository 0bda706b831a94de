/*
 * Records a new urea-solution purchase for one car as a row in the ureasolution_info table of
 * MyCar1.db. onCreate opens the database, shows the car from the "car_name" extra and today's
 * date, and prefills the unit price through setPrice. The date can be replaced through a
 * month-grid dialog built by DialogSelectDate and redrawn by fillDate1, which share the year, mon
 * and grid fields. Saving derives a formatted amount and a quantity from the form, inserts one row
 * and closes the screen; the database stays open until onDestroy.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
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

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Ureasolution_create  extends Activity {
	Button btnSave = null;
	Button btnCancel = null;
	Button btnChoiceDate = null;
	TextView textCar = null;
	TextView textDate = null;
	EditText editAmount = null;
	EditText editPrice  = null;
	EditText editMile = null;
	EditText editNote = null;
	SQLiteDatabase db = null;
	private static final String TABLE = "ureasolution_info";
	String car_name;
	Dialog dlg1;
	TextView today1;
	GridView gird1;
	ArrayAdapter<String> adapter1;
	ArrayList<String> mItems1;
	int year;
	int mon;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ureasolution_edit);

        btnSave = (Button) findViewById(R.id.btnSave);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnChoiceDate = (Button) findViewById(R.id.choiceDateBtn);
		textCar = (TextView) findViewById(R.id.viewCar);
		textDate = (TextView) findViewById(R.id.viewDate);
		editAmount = (EditText) findViewById(R.id.editAmount);
		editPrice = (EditText) findViewById(R.id.editPrice);
		editMile = (EditText) findViewById(R.id.editMile);
		editNote = (EditText) findViewById(R.id.editNote);
		
		// Opened once here and shared by setPrice and the save handler.
		db = openOrCreateDatabase("MyCar1.db", SQLiteDatabase.OPEN_READWRITE, null);
		
		car_name = getIntent().getStringExtra("car_name");
		textCar.setText(car_name);
		
		// 오늘 날짜
		Date from = new Date();
		// yyyy.MM.dd with zero padding is the only date format this class writes, both here and in
		// the picker. That is why year_mon can be cut by position and why max(ddate) in setPrice,
		// which compares text, picks the latest date.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		String ddate = sdf.format(from) ;
		textDate.setText(ddate) ;
		
		// 단가 가져오기
		setPrice();
		
		
		btnChoiceDate.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DialogSelectDate();
			}
		});

		// 저장
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				String car_name = textCar.getText().toString();
				String ddate = textDate.getText().toString();
				// The first seven characters, yyyy.MM, give the month the row is grouped under.
				String year_mon = ddate.substring(0, 7);
				String ss_amount = editAmount.getText().toString();
				double d_amount;
				// An empty amount is stored as 0 rather than rejected; text that is not a number
				// makes Double.valueOf throw.
				if(ss_amount == null ||ss_amount.equals("")) {
					d_amount = 0;
				} else {
					d_amount = Double.valueOf(ss_amount);
				}
				
				// 금액 세자리 콤마
				DecimalFormat df2 = new DecimalFormat( "#,##0" ); 
				// For example 12500 becomes "12,500". Only this display copy is rounded; the
				// amount column keeps the double.
				String s_amount = df2.format(d_amount);
				// Unlike the amount, an empty price is not defaulted: the save waits for one. A
				// price of 0 makes the quotient Infinity or NaN.
				String ss_price = editPrice.getText().toString();
				if (ss_price.equals("")) {
					Toast.makeText(Ureasolution_create.this, "단가를 입력하세요.", Toast.LENGTH_SHORT).show();
					return;
				}
				// The quantity is the amount divided by this price: 12500 / 1500 = 8.333…, kept as
				// the text "8.33".
				double d_price = Double.valueOf(ss_price);
				
				// 요소수양 = 금액 / 단가
				double d_fuel_amount = d_amount / d_price;
				// 소수이점 2자리 표시
				String ureasolution_amount =  String.format("%.2f", d_fuel_amount) ;
				
				String distance = editMile.getText().toString();
				String note = editNote.getText().toString();
				
				ContentValues values = new ContentValues();
				values.put("ddate",ddate);
				values.put("amount",d_amount);
				values.put("s_amount",s_amount);
				values.put("price",d_price);
				values.put("ureasolution_amount",ureasolution_amount);
				values.put("distance",distance);
				values.put("year_mon",year_mon);
				values.put("car_name",car_name);
				values.put("note",note);

	            // insert returns -1 on failure, but the activity closes either way, so a failed
	            // save shows up only in the log.
	            long id = db.insert(TABLE, null, values);
                if( id == -1) {
                    Log.e(getLocalClassName(),"db insert - error occurred");
                } 
	        	finish();
			}
			
		});
		
		// 취소
		btnCancel.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	} 
	
	/**
	 * 단가 가져오기
	 */
	private void setPrice() {
		// An aggregate query returns one row even when nothing matches, so mdate is null exactly
		// when the car has no entries yet, and the price then defaults to 1500. Otherwise the
		// price of the row on the latest date is copied as text; if several rows share that date,
		// the first row the second query returns wins.
		String Q_GET_MAX_DATE = "SELECT max(ddate) as mdate FROM ureasolution_info where car_name=?" ;
		Cursor c1 = db.rawQuery(Q_GET_MAX_DATE, new String[] { String.valueOf(car_name) });
		if (c1.moveToNext()) {
			String mdate = c1.getString(c1.getColumnIndex("mdate"));
			if(mdate != null) {
				String Q_GET_PRICE = "SELECT price FROM ureasolution_info where ddate=? and car_name=?" ;
				Cursor c2 = db.rawQuery(Q_GET_PRICE, new String[] { mdate, String.valueOf(car_name) });
				if (c2.moveToNext()) {
					String pprice = c2.getString(c2.getColumnIndex("price"));
					editPrice.setText(pprice);
				}
				c2.close();
			} else {
				editPrice.setText("1500");
			}
		}
		c1.close();
	}


	/**
	 * Each call builds a fresh dialog, list and adapter and resets year and mon to the current
	 * month. The previous and next buttons step these fields, wrapping between December and
	 * January, and then redraw through fillDate1.
	 */
	public void DialogSelectDate(){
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
		
	     // Date counts years from 1900 and months from 0. getDay gives the weekday of the first,
	     // with Sunday as 0, and that many blank cells come first, so a month that starts on a
	     // Wednesday gets three.
	     Date current = new Date(year-1900, mon-1, 1);
	        int day = current.getDay();
	        int i, last;

	        
			for (i=0;i<day;i++)
			{
				mItems1.add("");
			}

			// Day 32 rolls over into the next month, so 32 minus the day reached is the month
			// length: a 31-day month lands on day 1 (31), and a 28-day February lands on day 4
			// (28).
			current.setDate(32);
			last = 32 - current.getDate();
			for (i=1;i<=last;i++)
			{
				mItems1.add(i+ "");
			}
			adapter1.notifyDataSetChanged();
			
			final int yyear = year;
			final int mmon = mon;
			
			// The listener is replaced on every redraw and captures the year and month on screen,
			// so a tap always produces a date in the shown month. Blank padding cells only show a
			// toast.
			gird1.setOnItemClickListener(new AdapterView.OnItemClickListener() {       
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id){
						
					String sdd = mItems1.get(position);
					
					if(!sdd.equals("")) {
						int sday = Integer.parseInt(sdd);
						// Month and day are padded to two digits to match yyyy.MM.dd; for example,
						// month 3 and day 5 give yyyy.03.05.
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
						Toast.makeText(Ureasolution_create.this, R.string.day_no, Toast.LENGTH_SHORT).show();
					}
	
			    } });
			
	}

	@Override
	protected void onDestroy() {
		// Closes the connection opened in onCreate.
		db.close();
		super.onDestroy();
	}
}
