/*
 * Edits one existing memo_info row chosen by the string extra id. loadUserData must run before
 * getCar: it fills the text fields and puts the memo's current car name first in the spinner list,
 * so that entry is the default. getCar then appends every car from car_info and '*공통'. The
 * spinner's selection is kept in car_name, and Save writes all four columns back to the same row
 * before closing.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;

public class Memo_edit extends Activity {
	/**
	 * Row key parsed from the id extra in loadUserData and reused in the WHERE clause of the
	 * UPDATE.
	 */
	private int _id = 0;
	Button btnSave=null;
	Button btnCancel=null;
	EditText editItem=null;
	EditText editContents=null;
	EditText editNote=null;
	Spinner combo;
	ArrayAdapter<String> adapter;
	ArrayList<String> data;
	String car_name=null;
	
	SQLiteDatabase db = null;
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memo_edit);
		
		btnSave=(Button)findViewById(R.id.btnSave);
		btnCancel=(Button)findViewById(R.id.btnCancel);
		editItem=(EditText)findViewById(R.id.editItem);
		editContents=(EditText)findViewById(R.id.editContents);
		editNote=(EditText)findViewById(R.id.editNote);
		
		data=new ArrayList<String>();
		adapter=new ArrayAdapter<String>(this,R.layout.item_spinner,data);
		
		combo=(Spinner)findViewById(R.id.editCar);
		combo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> av,View v,int pos, long id){
				car_name=(String)combo.getSelectedItem();
			}
			@Override
			public void onNothingSelected(AdapterView<?> av){
			}
		});
		
		db = openOrCreateDatabase("MyCar1.db", MODE_PRIVATE, null);
	
		loadUserData();
		getCar();
		
		btnSave.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				String item=editItem.getText().toString();
				String contents=editContents.getText().toString();
				String note=editNote.getText().toString();
				// The edited values go through bound parameters; only _id, an int, is concatenated
				// into the SQL.
				String query= "UPDATE memo_info SET item = ?"+
				        ", contents = ?"+
				        ", note = ?"+
				        ", car_name = ?"+
				        " WHERE _id = "+ _id;	        	            
	            db.execSQL(query, new Object[]{item, contents, note, car_name});
	            finish();
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				finish();
			}
		});
		
	}
	private void loadUserData() {
		data.clear();
		
		String id = getIntent().getExtras().getString("id");
		// The id arrives as a string, for example "12", and parseInt turns it into 12. A
		// non-numeric value throws NumberFormatException.
		_id = Integer.parseInt(id);
		String query = "SELECT * FROM memo_info WHERE _id = " + _id;
		Cursor c = db.rawQuery(query, null);
		
		int item_idx;
		int contents_idx;
		int note_idx;
		int cccar_name_idx;
		
		String item = "";
		String contents = "";
		String note = "";
		String ccar_name="";
		
		// If no row has this _id, the fields stay empty and the spinner's first entry is an empty
		// string.
		if(c.moveToNext()){
			item_idx = c.getColumnIndex("item");
			item = c.getString(item_idx);
			contents_idx = c.getColumnIndex("contents");
			contents = c.getString(contents_idx);
			note_idx = c.getColumnIndex("note");
			note = c.getString(note_idx);
			cccar_name_idx = c.getColumnIndex("car_name");
			String cccar_name=c.getString(cccar_name_idx);
			// Rows created before the car_name column was added hold NULL. They are shown as
			// '*공통', matching how the memo list groups them.
			if(cccar_name==null){
				ccar_name="*공통";
			}else{
				ccar_name=cccar_name;
			}
		}
		c.close();
		
		editItem.setText(item);
		editContents.setText(contents);
		editNote.setText(note);
		// Added before getCar fills the list, so the memo's current car is position 0 and
		// preselected.
		data.add(ccar_name);
	}
	private void getCar(){
		final String Q_GET_CAR = "SELECT * FROM car_info order by car_num";
		
		Cursor mCursor = db.rawQuery(Q_GET_CAR,null);
		mCursor.moveToFirst();		
		while(!mCursor.isAfterLast()){
			data.add(mCursor.getString(mCursor.getColumnIndex("car_name")));
			mCursor.moveToNext();
        }
		mCursor.close();
		adapter.notifyDataSetChanged();
		
		combo.setAdapter(adapter);
		data.add("*공통");
	}

	@Override
	protected void onDestroy() {
		db.close();
		super.onDestroy();
	}
}
