/*
 * A form for one planned work entry that shows the date and car name passed in the intent. The
 * user types an item or picks one from tune_item_info in a dialog, and saving inserts ddate, item,
 * car_name and note into tune_plan_info before closing. Cancel closes without writing, and the
 * database opened in onCreate is closed in onDestroy.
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

public class Tune_plan_create2 extends Activity {
	private final static String TABLE = "tune_plan_info"; 
	Button choiceItemBtn = null;
	Button btnSave = null;
	Button btnCancel = null;
	TextView textCar = null;
	TextView textDate = null;
	EditText editItem = null;
	EditText editNote = null;
	ArrayList<String> data1;
	SQLiteDatabase db= null;
	String today;
	String car_name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tune_plan_edit);
		choiceItemBtn = (Button)this.findViewById(R.id.choiceItemBtn);
		btnSave = (Button)this.findViewById(R.id.btnSave);
		btnCancel = (Button)this.findViewById(R.id.btnCancel);
		textCar = (TextView)this.findViewById(R.id.viewCar);
		textDate = (TextView)this.findViewById(R.id.viewDate);
		editItem = (EditText)this.findViewById(R.id.editItem);
		editNote = (EditText)this.findViewById(R.id.editNote);
		
		db = openOrCreateDatabase("MyCar1.db",
				MODE_PRIVATE, null);
		data1 = new ArrayList<String>();

		Intent it = getIntent();
		// dday arrives in yyyy.MM.dd form from the calendar screen's click handler.
		today = it.getStringExtra("dday");
		car_name = it.getStringExtra("car_name");
		textDate.setText(today);
		textCar.setText(car_name);
		
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Values are read back from the views, so the stored date and car are whatever the
				// text views show.
				String car_name = textCar.getText().toString();
				String ddate = textDate.getText().toString();
				String item = editItem.getText().toString();
				String note = editNote.getText().toString();
				
				ContentValues values = new ContentValues();				
				values.put("ddate", ddate);
				values.put("item", item);
				values.put("car_name", car_name);
				values.put("note", note);
				
				// insert returns -1 on failure; the error is only logged and the screen closes
				// either way.
				if (db.insert(TABLE, null, values) == -1)
		            Log.e(getLocalClassName(), "db insert - error occurred");
				finish();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				// 취소 클릭
				finish();
			}
		});
		
		choiceItemBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DialogSelectOption1();
			}
		});

	}

	private void DialogSelectOption1() {
		// Cleared first so reopening the dialog does not append the names a second time.
		data1.clear();
		String Q_GET_LIST1 = "SELECT * from tune_item_info";
		final Cursor mCursor1 = db.rawQuery(Q_GET_LIST1, null);
		mCursor1.moveToFirst();
		// An empty table leaves items empty and the dialog lists nothing.
		while(!mCursor1.isAfterLast()){ 
			data1.add(mCursor1.getString(mCursor1.getColumnIndex("tune_item_name")));
			mCursor1.moveToNext();
		}
		mCursor1.close();
		// Array order follows cursor order, so whichButton indexes the same name the dialog
		// showed.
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

	@Override
	protected void onDestroy() {
		// Closes the connection opened in onCreate.
		db.close();
		super.onDestroy();
	}
}
