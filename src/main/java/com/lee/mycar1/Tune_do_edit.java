/*
 * Edits one stored maintenance record. onCreate reads the tune_do_info row whose _id arrives as
 * the "id" intent extra, fills the form, and lists cars in the spinner with the record's own car
 * first. Three pick buttons load lists from tune_item_info, card_info and past places in
 * tune_do_info into AlertDialogs that copy the chosen value into the matching field, and a
 * calendar dialog writes a dotted date into textDate. Save overwrites every editable column of
 * that row from the form and closes the screen. One database handle is opened in onCreate, serves
 * all of these steps, and is closed in onDestroy.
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Tune_do_edit extends Activity {

	/**
	 * Key of the record being edited. loadUserData sets it, and the UPDATE's WHERE clause uses it,
	 * so loadUserData must run before Save can act.
	 */
	private int _id = 0;
	Button btnSave = null;
	Button btnCancel = null;
	Button btnChoiceDate = null;
	Button choiceItemBtn = null;
	Button choiceCardBtn = null;
	Button choicePlaceBtn = null;

	TextView textCar = null;
	TextView textDate = null;
	EditText editItem = null;
	EditText editMile = null;
	EditText editAmount = null;
	EditText editCards = null;
	EditText editPlace = null;
	EditText editNote = null;
	/**
	 * Only the spinner listener changes this field, and its value is the car name that Save
	 * writes.
	 */
	String car_name = null;

	SQLiteDatabase db = null;
	/**
	 * data1, data2 and data3 back the item, card and place pick dialogs. Each list is cleared and
	 * refilled every time its dialog opens.
	 */
	ArrayList<String> data1;
	ArrayList<String> data2;
	ArrayList<String> data3;

	/**
	 * Spinner contents: the edited record's car, followed by every car from car_info.
	 */
	ArrayList<String> data;
	ArrayAdapter<String> adapter;
	Spinner combo;

	/**
	 * Calendar dialog state: year and mon hold the month shown (1 to 12), the arrow buttons change
	 * them, and fillDate1 reads them.
	 */
	Dialog dlg1;
	TextView today1;
	GridView gird1;
	ArrayList<String> mItems1;
	ArrayAdapter<String> adapter1;
	int year;
	int mon;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tune_do_edit);

		btnSave = (Button) findViewById(R.id.btnSave);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnChoiceDate = (Button) findViewById(R.id.choiceDateBtn);
		choiceItemBtn = (Button) findViewById(R.id.choiceItemBtn);
		choiceCardBtn = (Button) findViewById(R.id.choiceCardBtn);
		choicePlaceBtn = (Button) findViewById(R.id.choicePlaceBtn);

		textDate = (TextView) findViewById(R.id.viewDate);
		editItem = (EditText) findViewById(R.id.editItem);
		editMile = (EditText) findViewById(R.id.editMile);
		editAmount = (EditText) findViewById(R.id.editAmount);
		editCards = (EditText) findViewById(R.id.editCards);
		editPlace = (EditText) findViewById(R.id.editPlace);
		editNote = (EditText) findViewById(R.id.editNote);

		data1 = new ArrayList<String>();
		data2 = new ArrayList<String>();
		data3 = new ArrayList<String>();

		data = new ArrayList<String>();
		adapter = new ArrayAdapter<String>(this, R.layout.car_spinner, data);
		combo = (Spinner) findViewById(R.id.textCar);

		db = openOrCreateDatabase("MyCar1.db", Context.MODE_PRIVATE, null);

		// The order matters. loadUserData adds the record's car to data before getCar appends the
		// car table, so the first, initially selected spinner entry is the record's car. That name
		// may appear again further down the list.
		loadUserData();
		getCar();

		combo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> av, View v, int pos, long id) {
				// Android also reports the initial selection here, so without user action car_name
				// becomes the first entry.
				car_name = (String) combo.getSelectedItem();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		btnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String ddate = textDate.getText().toString();
				String item = editItem.getText().toString();

				// An empty field saves as 0. A non-numeric entry makes parseInt throw
				// NumberFormatException.
				int mile = 0;
				String ss_mile = editMile.getText().toString();
				if (ss_mile != null && !ss_mile.equals(""))
					mile = Integer.parseInt(ss_mile);

				// The space and comma flags produce a grouped display copy with a leading space.
				// For example, 12345 becomes " 12,345" in a locale that groups with commas. The
				// raw number goes to mile and the formatted one to s_mile.
				String s_mile = String.format("%, d", mile);

				int amount = 0;
				String ss_amount = editAmount.getText().toString();
				if (ss_amount != null && !ss_amount.equals(""))
					amount = Integer.parseInt(ss_amount);

				String s_amount = String.format("%, d", amount);

				String cards = editCards.getText().toString();
				String place = editPlace.getText().toString();
				String note = editNote.getText().toString();
				// The ten placeholders are bound in order from the array passed to execSQL below.
				String query = "UPDATE tune_do_info SET car_name = ?"
						+ ", ddate = ?, item = ?"
						+ ", mile = ?, s_mile = ?"
						+ ", amount = ?, s_amount = ?"
						+ ", cards = ?, place = ?"
						+ ", note = ? WHERE _id = "
						+ _id;

				// Numeric values are bound as their decimal strings.
				db.execSQL(query, new Object[] { String.valueOf(car_name),
						ddate, item, String.valueOf(mile), s_mile,
						String.valueOf(amount), s_amount, cards, place, note });
				finish();
			}
		});

		btnChoiceDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				DialogSelectDate();
			}
		});

		choiceItemBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				DialogSelectOption1();
			}
		});

		choiceCardBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				DialogSelectOption2();
			}
		});
		choicePlaceBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				DialogSelectOption3();
			}
		});
	}

	private void DialogSelectOption1() {
		data1.clear();
		String Q_GET_LIST1 = "SELECT * from tune_item_info";
		Cursor mCursor1 = db.rawQuery(Q_GET_LIST1, null);
		mCursor1.moveToFirst();
		while (!mCursor1.isAfterLast()) {
			data1.add(mCursor1.getString(mCursor1
					.getColumnIndex("tune_item_name")));
			mCursor1.moveToNext();
		}
		mCursor1.close();
		// The array is final so the click handler can map the tapped index whichButton back to the
		// item name.
		final String[] items = data1.toArray(new String[data1.size()]);

		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setCancelable(true);
		ab.setTitle("선택");
		ab.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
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
		while (!mCursor2.isAfterLast()) {
			data2.add(mCursor2
					.getString(mCursor2.getColumnIndex("card_name")));
			mCursor2.moveToNext();
		}
		mCursor2.close();
		final String[] items = data2.toArray(new String[data2.size()]);

		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setCancelable(true);
		ab.setTitle("선택");
		ab.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				editCards.setText(items[whichButton]);
				dialog.cancel();
			}
		});
		ab.show();

	}

	/**
	 * If no row matches, every field stays an empty string and an empty car name becomes the first
	 * spinner entry.
	 */
	private void loadUserData() {
		Bundle extras = getIntent().getExtras();

		String id = extras.getString("id");
		_id = Integer.parseInt(id);
		String query = "SELECT * FROM tune_do_info WHERE _id = " + _id + "";
		Cursor c = db.rawQuery(query, null);
		
		String car_name = "";
		String ddate = "";
		String item = "";
		String mile = "";
		String amount = "";
		String cards = "";
		String place = "";
		String note = "";

		// _id selects a single row, so only the first match is read.
		if (c.moveToNext()) {
		
			int car_name_idx = c.getColumnIndex("car_name");
			car_name = c.getString(car_name_idx);

			int ddate_idx = c.getColumnIndex("ddate");
			ddate = c.getString(ddate_idx);

			int item_idx = c.getColumnIndex("item");
			item = c.getString(item_idx);

			int mile_idx = c.getColumnIndex("mile");
			mile = c.getString(mile_idx);

			int amount_idx = c.getColumnIndex("amount");
			amount = c.getString(amount_idx);

			int cards_idx = c.getColumnIndex("cards");
			cards = c.getString(cards_idx);

			int place_idx = c.getColumnIndex("place");
			place = c.getString(place_idx);

			int note_idx = c.getColumnIndex("note");
			note = c.getString(note_idx);

		}
		c.close();
		data.add(car_name);
		textDate.setText(ddate);
		editItem.setText(item);
		editMile.setText(mile);
		editAmount.setText(amount);
		editCards.setText(cards);
		editPlace.setText(place);
		editNote.setText(note);
	}

	/**
	 * Appends car names in ascending car_num order after whatever loadUserData has already put in
	 * data.
	 */
	private void getCar() {
		// 콤보박스에 보여주기
		String Q_GET_CAR = "SELECT * FROM car_info order by car_num asc";
		Cursor mCursor = db.rawQuery(Q_GET_CAR, null);
		mCursor.moveToFirst();
		while (!mCursor.isAfterLast()) {
			data.add(mCursor.getString(mCursor.getColumnIndex("car_name")));
			mCursor.moveToNext();
		}
		mCursor.close();
		adapter.notifyDataSetChanged();
		combo.setAdapter(adapter);
	}

	private void DialogSelectOption3() {
		data3.clear();
		// GROUP BY place gives one entry per distinct place used in any record, for any car.
		String Q_GET_LIST3 = "SELECT place as place,count(*) as cnt from tune_do_info group by place";
		Cursor mCursor3 = db.rawQuery(Q_GET_LIST3, null);
		mCursor3.moveToFirst();
		while (!mCursor3.isAfterLast()) {
			data3.add(mCursor3.getString(mCursor3.getColumnIndex("place")));
			mCursor3.moveToNext();
		}
		mCursor3.close();
		final String[] items = data3.toArray(new String[data3.size()]);

		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setCancelable(true);
		ab.setTitle("선택");
		ab.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				editPlace.setText(items[whichButton]);
				dialog.cancel();
			}
		});
		ab.show();

	}

	public void DialogSelectDate() {
		// Each call builds a new dialog with a fresh item list. dlg1 is kept in a field so the
		// date click handler can dismiss it.
		dlg1 = new Dialog(this);
		dlg1.setContentView(R.layout.diary_cal_main);
		dlg1.setTitle("날짜 선택");
		dlg1.show();

		today1 = (TextView) dlg1.findViewById(R.id.today);
		mItems1 = new ArrayList<String>();
		adapter1 = new ArrayAdapter<String>(this, R.layout.simple_list_item_1, mItems1);

		gird1 = (GridView) dlg1.findViewById(R.id.grid1);
		gird1.setAdapter(adapter1);

		// 왼쪽버튼
		Button btnPre = (Button) dlg1.findViewById(R.id.pre);

		Calendar cal = Calendar.getInstance();

		year = cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so one is added to store months as 1 to 12.
		mon = cal.get(Calendar.MONTH) + 1;
		fillDate1(year, mon);

		// 이전 달력
		btnPre.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mon--;
				// Stepping back from month 1 wraps to month 12 of the previous year, and the next
				// button mirrors this forward.
				if (mon <= 0) {
					year--;
					mon = 12;
				}
				fillDate1(year, mon);
			}
		}); 
		// 오른쪽버튼
		Button btnNext = (Button) dlg1.findViewById(R.id.next);
		// 다음 달력
		btnNext.setOnClickListener(new View.OnClickListener() {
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
		mItems1.clear();

		today1.setText(new StringBuilder().append(year).append(".")
				.append(mon).toString());

		// The Date constructor takes the year minus 1900 and a zero-based month. getDay returns
		// the weekday with Sunday as 0, so that many blank cells come before day 1 in the grid.
		Date current = new Date(year - 1900, mon - 1, 1);
		int day = current.getDay();
		for (int i = 0; i < day; i++) {
			mItems1.add("");
		}
		// Setting day 32 rolls over into the next month, and the overflow reveals the month
		// length. A 31-day month gives the 1st, so last is 31. A 30-day month gives the 2nd, so
		// last is 30. A 28-day February gives the 4th, so last is 28.
		current.setDate(32);
		int last = 32 - current.getDate();
		for (int i = 1; i <= last; i++) {
			mItems1.add(new StringBuilder().append(i).append("").toString());
		}
		adapter1.notifyDataSetChanged();

		// These final copies let the listener use the month that was displayed when the grid was
		// filled. Every call to fillDate1 registers a new listener.
		final int yyear = year;
		final int mmon = mon;
		gird1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String sdd = mItems1.get(position);
				// Tapping a blank padding cell shows a toast and leaves the dialog open.
				if (!sdd.equals("")) {
					int sday = Integer.parseInt(sdd);
					// The month and day are zero-padded so the text reads yyyy.MM.dd. For example,
					// month 3 and day 5 give ".03.05", which matches the pattern that Tune_do_time
					// parses.
					if (mmon < 10 && sday < 10) {
						textDate.setText(Integer.toString(yyear)
								+ ".0" + Integer.toString(mmon)
								+ ".0" + Integer.toString(sday));
					} else if (mmon < 10 && sday >= 10) {
						textDate.setText(Integer.toString(yyear)
								+ ".0" + Integer.toString(mmon)
								+ "." + Integer.toString(sday));
					} else if (mmon >= 10 && sday < 10) {
						textDate.setText(Integer.toString(yyear)
								+ "." + Integer.toString(mmon)
								+ ".0" + Integer.toString(sday));
					} else if (mmon >= 10 && sday >= 10) {
						textDate.setText(Integer.toString(yyear)
								+ "." + Integer.toString(mmon)
								+ "." + Integer.toString(sday));
					}
					dlg1.dismiss();
					
				} else {
					Toast.makeText(Tune_do_edit.this, R.string.day_no, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Closes the handle that every method of this screen shares.
		db.close();
		super.onDestroy();
	}
}
