/*
 * Edits or deletes one existing electric_info row, chosen by the "id" extra of the launching
 * Intent. loadUserData reads that row into the form before getCar appends every car name from
 * car_info to the spinner, so the record's own car is the first item. Save rewrites all columns of
 * the row with an UPDATE, and delete asks for confirmation first. A custom calendar dialog lets
 * the user pick a new date. The year and mon fields hold the month shown in that dialog and are
 * shared by its navigation buttons and fillDate1.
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

public class Electric_edit extends Activity {
	/**
	 * Row key parsed from the Intent in loadUserData; every UPDATE and DELETE in this screen
	 * targets it.
	 */
	private int _id = 0;
	
	Button btnSave = null;
	Button btnDel = null;
	Button btnCancel = null;
	Button btnChoiceDate = null;
	
	TextView textDate = null;
	EditText editAmount = null;
	EditText editElectric = null;
	EditText editMile = null;
	EditText editNote = null;
	
	String car_name = null;
	
	GridView gird1;
	ArrayList<String>data;
	ArrayList<String>mItems1;
	Spinner   combo ;
	TextView    today1;
	ArrayAdapter<String> adapter;
	ArrayAdapter<String> adapter1;
	Dialog dlg1;
	/**
	 * Month currently shown in the date dialog, with mon ranging from 1 to 12. The previous and
	 * next buttons wrap it across years.
	 */
	int year, mon;
	SQLiteDatabase db = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electric_edit2);
		
		btnSave = (Button)findViewById(R.id.btnSave);
		btnDel = (Button)findViewById(R.id.btnDel);
		btnCancel = (Button)findViewById(R.id.btnCancel);
		btnChoiceDate = (Button)findViewById(R.id.choiceDateBtn);
		
		textDate = (TextView)findViewById(R.id.viewDate);
		editAmount = (EditText)findViewById(R.id.editAmount);
		editElectric = (EditText)findViewById(R.id.editElectric);
		editMile = (EditText)findViewById(R.id.editMile);
		editNote = (EditText)findViewById(R.id.editNote);

		data = new ArrayList <String>();//차량명 스피너
		adapter = new ArrayAdapter <String>(this, R.layout.car_spinner, data);
		combo = (Spinner)findViewById(R.id.textCar);
		
		db = openOrCreateDatabase("MyCar1.db", Context.MODE_PRIVATE, null);

		// Must run before getCar, because it adds the record's car name as the first spinner item.
		loadUserData();
		getCar();
		
		combo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> av, View v, int pos, long id) {
				// Selecting position 0 keeps the record's original car; the saved value always
				// comes from this field.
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
				String year_mon = ddate.substring(0, 7);
				String ss_amount = editAmount.getText().toString();
				// As on the create screen, an empty amount or a lone "." is saved as 0.
				if (ss_amount == null || ss_amount.equals("") || ss_amount.equals(".")) {
					d_amount = 0;
				} else {
					d_amount = Double.valueOf(ss_amount);
				}
				String s_amount = df.format(d_amount);
				String electric_amount = editElectric.getText().toString();
				String distance = editMile.getText().toString();
				String note = editNote.getText().toString();
				
				//SQL 형태임
				String query = "UPDATE electric_info SET "+
						"car_name = ?, "+
						"ddate = ?, "+
						"amount = ?, "+
						"s_amount = ?, "+
						"electric_amount = ?, "+
						"distance = ?, "+
						"year_mon = ?, "+
						"note = ? "+
						"WHERE _id = "+_id;
				// Values are bound as parameters, and amount is passed as the text form of the
				// double, for example "1500.0".
				db.execSQL(query, new Object[] {car_name, ddate, String.valueOf(d_amount), s_amount,
						electric_amount, distance, year_mon, note});
				finish();				
			}
		});
		
		btnDel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(Electric_edit.this);
				builder.setMessage("삭제 하시겠습니까?");
				builder.setPositiveButton("취소", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				// The negative button runs the delete and the positive button only closes the
				// dialog. The screen finishes only after an actual delete.
				builder.setNegativeButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						String query = "DELETE FROM electric_info WHERE _id= "+_id+"";
						db.execSQL(query);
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
	}
	
	private void loadUserData() {
		Bundle extras = getIntent().getExtras();
	    String id = extras.getString("id");
	    _id =  Integer.parseInt(id);
		

		String query = "SELECT * FROM electric_info WHERE _id = "+_id;
		Cursor c = db.rawQuery(query, null);
		
		String car_name = "", ddate = "", amount = "", electric_amount="", distance = "", note = "";

		// If no row matches, every field stays an empty string and an empty name becomes the first
		// spinner item.
		if(c.moveToNext()) {
			int car_name_idx = c.getColumnIndex("car_name");
			car_name = c.getString(car_name_idx);
			int ddate_idx = c.getColumnIndex("ddate");
			ddate = c.getString(ddate_idx);
			int amount_idx = c.getColumnIndex("amount");
			amount = c.getString(amount_idx);
			int electric_amount_idx = c.getColumnIndex("electric_amount");
			electric_amount = c.getString(electric_amount_idx);
			int distance_idx = c.getColumnIndex("distance");
			distance = c.getString(distance_idx);
			int note_idx = c.getColumnIndex("note");
			note = c.getString(note_idx);
		}
		c.close();
		
		// Added ahead of getCar's names, so the spinner starts on the stored car, which may then
		// appear twice in the list.
		data.add(car_name);
		textDate.setText(ddate);
		editAmount.setText(amount);
		editElectric.setText(electric_amount);
		editMile.setText(distance);
		editNote.setText(note);
	}
	
	private void getCar () {
		String Q_GET_CAR = "SELECT * FROM car_info order by car_num asc";

		Cursor mCursor = db.rawQuery(Q_GET_CAR, null);
		mCursor.moveToFirst();

		// An empty car_info table leaves only the record's own car in the spinner.
		while (!mCursor.isAfterLast()) {
			data.add(mCursor.getString(mCursor.getColumnIndex("car_name")));
			mCursor.moveToNext();
		}

		mCursor.close();
			
		// setAdapter after filling makes the spinner select position 0, the stored car.
		adapter.notifyDataSetChanged();
		combo.setAdapter(adapter);//스피너에 적용
	}
	
	public void DialogSelectDate() {

		// 커스텀 다이얼로그를 생성한다.
		dlg1 = new Dialog(this);
		dlg1.setContentView(R.layout.diary_cal_main);
		dlg1.setTitle("날짜 선택");
		// 커스텀 다이얼로그를 띄운다.
		dlg1.show();
		// 커스텀 다이얼로그의 각 위젯들을 정의한다.
		today1 = (TextView)dlg1.findViewById(R.id.today);

		// 그리드뷰의 아답타 객체를 생성하고 그리드뷰와 연결한다.
		mItems1 = new ArrayList<String>();
		adapter1 = new ArrayAdapter<String>(this, R.layout.simple_list_item_1, mItems1);
		gird1 = (GridView)dlg1.findViewById(R.id.grid1);
		gird1.setAdapter(adapter1);
		
		Calendar cal = Calendar.getInstance();
		// The dialog always opens on the current month, not on the record's date.
		year = cal.get(Calendar.YEAR);
		mon = cal.get(Calendar.MONTH) + 1;

		fillDate1(year, mon);

		// 이전 달로 이동하는 버튼을 정의한다.
		Button btnPre = (Button)dlg1.findViewById(R.id.pre);
		btnPre.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mon--;
				if(mon <= 0) {
					year--;
					mon = 12;
				}
				fillDate1(year,mon);
			}
		});
		// 다음 달로 이동하는 버튼을 정의한다.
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
	
	/**
	 * Rebuilds the grid for one month: blank cells up to the weekday of the 1st, then the day
	 * numbers.
	 */
	public void fillDate1(int year, int mon) {
		mItems1.clear();
		// Header shows the month without zero padding, for example "yyyy.3".
		today1.setText(year+"."+mon);

		Date current = new Date(year-1900, mon-1, 1);
		// getDay returns 0 for Sunday, so a month starting on a Wednesday gets 3 blank leading
		// cells.
		int prevDays = current.getDay();
		for(int i=0 ; i<prevDays ; i++) {
			mItems1.add("");
		}
		// Day 32 rolls over into the next month, so 32 minus the resulting day gives the month
		// length. A 30-day month rolls to the 2nd, giving 30, and a 28-day February rolls to the
		// 4th, giving 28.
		current.setDate(32);
		int monthDays = 32-current.getDate();
		for(int i=1 ; i<=monthDays ; i++) {
			mItems1.add(i+"");
		}
		
		// Copies of the shown month for the listener. The listener is replaced on each call, so a
		// click always uses the month currently displayed.
		final int yyear = year;
		final int mmon = mon;
		
		adapter1.notifyDataSetChanged();
		// 날짜 그리드에 온클릭을 설정한다.
		gird1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final String sdd = mItems1.get(position);
				// Blank leading cells are not days; tapping one shows a toast and keeps the dialog
				// open.
				if(!sdd.equals("")) {
					final int sday = Integer.parseInt(sdd);

					// Month and day are zero-padded to two digits, so month 3, day 7 becomes
					// "yyyy.03.07". This keeps the first seven characters usable as the year_mon
					// prefix on save.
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
					Toast.makeText(Electric_edit.this, R.string.day_no, Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	@Override
	protected void onDestroy() {
		// Releases the handle opened in onCreate; no listener may use db after this.
		db.close();
		super.onDestroy();
	}
}
