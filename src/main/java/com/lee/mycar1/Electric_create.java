/*
 * Records a new electric-charging entry for one car. The launching Intent supplies the date and
 * car name, which are shown read-only. On save, the amount, electric amount, distance and note
 * fields are read and one row is inserted into electric_info in the app-private MyCar1.db, then
 * the screen closes. The database handle is opened in onCreate and closed in onDestroy, so both
 * buttons rely on it staying open while the activity lives.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.text.DecimalFormat;

public class Electric_create extends Activity {
	Button btnSave = null;
	Button btnCancel = null;
	TextView textCar = null;
	TextView textDate = null;
	EditText editAmount = null;
	EditText editElectric = null;
	EditText editMile = null;
	EditText editNote = null;

	String car_name;
	
	private static final String TABLE = "electric_info";
	/**
	 * Opened in onCreate and shared by the save listener; closed in onDestroy.
	 */
	SQLiteDatabase db = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electric_edit);
		
		btnSave = (Button)findViewById(R.id.btnSave);
		btnCancel = (Button)findViewById(R.id.btnCancel);
		textCar = (TextView)findViewById(R.id.viewCar);
		textDate = (TextView)findViewById(R.id.viewDate);
		editAmount = (EditText)findViewById(R.id.editAmount);
		editElectric = (EditText)findViewById(R.id.editElectric);
		editMile = (EditText)findViewById(R.id.editMile);
		editNote = (EditText)findViewById(R.id.editNote);
		
		db = openOrCreateDatabase("MyCar1.db", Context.MODE_PRIVATE, null);

		Intent it = getIntent();
		String xdate = it.getStringExtra("ddate");
		car_name = it.getStringExtra("car_name");
		textCar.setText(car_name);
		textDate.setText(xdate);

		btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				double d_amount;
				// The pattern rounds to whole units with grouping, so 12345.6 is stored in
				// s_amount as "12,346" while amount keeps the full double.
				DecimalFormat df = new DecimalFormat("#,##0");
				
				// Reads the car name back from the label, which holds the Intent value set in
				// onCreate.
				String car_name = textCar.getText().toString();
				String ddate = textDate.getText().toString();
				// Expects the date to start with a seven-character year-month prefix such as
				// "yyyy.MM"; that prefix lets rows be grouped by month.
				String year_mon = ddate.substring(0, 7);
				String ss_amount = editAmount.getText().toString();
				// An empty amount field, or a lone decimal point, is stored as 0 rather than
				// rejected.
				if (ss_amount == null || ss_amount.equals("") || ss_amount.equals(".")) {
					d_amount = 0;
				} else {
					d_amount = Double.valueOf(ss_amount);
				}
				String s_amount = df.format(d_amount);
				String electric_amount = editElectric.getText().toString();
				String distance = editMile.getText().toString();
				String note = editNote.getText().toString();
				
				ContentValues values = new ContentValues();
				values.put("ddate", ddate);
				values.put("amount", d_amount);
				values.put("s_amount", s_amount);
				values.put("electric_amount", electric_amount);
				values.put("distance", distance);
				values.put("year_mon", year_mon);
				values.put("car_name", car_name);
				values.put("note", note);
				
				// insert returns -1 on failure; the error is only logged and the screen still
				// finishes.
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
	}

	@Override
	protected void onDestroy() {
		// Closed before super.onDestroy so the handle opened in onCreate does not outlive the
		// activity.
		db.close();
		super.onDestroy();
	}
}
