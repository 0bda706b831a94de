/*
 * Form screen that adds one memo row to memo_info in MyCar1.db. The car name arrives as the
 * car_name extra from the memo list and is shown read-only in textCar. It is saved with the item,
 * contents and note when Save is pressed, and Cancel leaves without writing.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class Memo_create extends Activity {
	private static final String TABLE = "memo_info";//db 테이블명  
	Button btnCancel=null;
	Button btnSave=null;
	EditText editItem=null;
	EditText editContents=null;
	EditText editNote=null;
	TextView textCar=null;
	
	SQLiteDatabase db = null;
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memo_create); 
		
		btnSave=(Button)findViewById(R.id.btnSave);
		btnCancel=(Button)findViewById(R.id.btnCancel);
		editItem=(EditText)findViewById(R.id.editItem);
		editContents=(EditText)findViewById(R.id.editContents);
		editNote=(EditText)findViewById(R.id.editNote);
		textCar=(TextView)findViewById(R.id.textCar);
		
		db = openOrCreateDatabase("MyCar1.db", MODE_PRIVATE, null); //db 오픈/생성 	
		
		// Carries the memo list's current car filter, so a new memo is filed under the car being
		// viewed. '*공통' is that list's common group.
		String car_name=getIntent().getStringExtra("car_name");
		
		textCar.setText(car_name);
		
		btnCancel.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				finish();
			}
		});
		
		btnSave.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				String item=editItem.getText().toString();
				String contents=editContents.getText().toString();
				String note=editNote.getText().toString();
				String car_name=textCar.getText().toString();
				
				ContentValues values = new ContentValues();
	            values.put("item", item);
	            values.put("contents", contents);
	            values.put("note", note);
	            values.put("car_name", car_name);
	            // insert returns -1 on failure. The error is only logged and the screen closes
	            // either way, so the user sees no message.
	            if( db.insert(TABLE, null, values) == -1) {
	                Log.e(getLocalClassName(), "db insert - error occurred");
	            }
	            finish();
			}
		});
		
	}
}
