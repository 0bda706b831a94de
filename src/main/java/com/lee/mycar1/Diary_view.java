/*
 * Shows one diary_info row's car, date and note, read once when the activity starts. Edit passes
 * the same id to Diary_edit and closes this screen. Delete asks for confirmation, removes the
 * diary row and its photo_info rows, then closes.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows the diary_info row whose _id arrives as the string extra "id", with edit and delete.
 */
public class Diary_view extends Activity {

	/**
	 * Parsed from the string "id" extra in loadUserData and used by both the edit and delete
	 * handlers.
	 */
	private int _id = 0;
	TextView textCar = null;
	TextView textDate = null;
	TextView textNote = null;
	Button btnEdit = null;
	Button btnDel = null;

	SQLiteDatabase db = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diary_view);

		textCar = (TextView) findViewById(R.id.textCar);
		textDate = (TextView) findViewById(R.id.textDate);
		textNote = (TextView) findViewById(R.id.textNote);
		btnEdit = (Button) findViewById(R.id.btnEdit);
		btnDel = (Button) findViewById(R.id.btnDel);

		db = openOrCreateDatabase("MyCar1.db", MODE_PRIVATE, null);

		loadUserData();

		btnEdit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Diary_view.this, Diary_edit.class);
				intent.putExtra("id", Integer.toString(_id));
				startActivity(intent);
				// Finishing after starting the editor means going back from Diary_edit skips this
				// view, which still shows the values loaded before the edit.
				finish();
			}
		});

		btnDel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(Diary_view.this);
				builder.setMessage("삭제 하시겠습니까?");
				builder.setPositiveButton("취소", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				builder.setNegativeButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						db.execSQL("DELETE FROM diary_info WHERE _id = ?", new Object[] { _id });
						// Photos are linked by diary_id, so they are removed with the same key as
						// the diary row.
						db.execSQL("DELETE FROM photo_info WHERE diary_id = ?", new Object[] { _id });
						finish();
					}
				});
				builder.show();
			}
		});
	}

	private void loadUserData() {
		// The extras must hold "id" as a decimal integer string; a missing or non-numeric value
		// throws here.
		_id = Integer.parseInt(getIntent().getExtras().getString("id"));
		Cursor c = db.rawQuery("SELECT * FROM diary_info WHERE _id = ?", new String[] { Integer.toString(_id) });
		String car_name = "";
		String ddate = "";
		String note = "";
		// With no matching row, all three fields are shown empty.
		if (c.moveToNext()) {
			car_name = c.getString(c.getColumnIndex("car_name"));
			ddate = c.getString(c.getColumnIndex("ddate"));
			note = c.getString(c.getColumnIndex("note"));
		}
		c.close();
		textCar.setText(car_name);
		textDate.setText(ddate);
		textNote.setText(note);
	}
}
