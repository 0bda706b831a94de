/*
 * Form screen that adds one row to tune_item_info from a typed item name and note. Save opens
 * MyCar1.db, inserts both values, logs when insert returns -1, closes the database and then the
 * screen; Cancel closes the screen without writing.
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

public class Tune_item_create extends Activity{


	private static final String TABLE = "tune_item_info";

	Button btnSave = null;
	Button btnCancel = null;
	EditText editItem_name = null;
	EditText editNote = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tune_item_create);

		btnSave = (Button)findViewById(R.id.btnSave);
		btnCancel = (Button)findViewById(R.id.btnCancel);
		editItem_name = (EditText)findViewById(R.id.editItem);
		editNote = (EditText)findViewById(R.id.editNote);	
		
		btnSave.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {		
				
		       // Opened on each save and closed before the screen closes.
		       SQLiteDatabase db = openOrCreateDatabase("MyCar1.db", MODE_PRIVATE, null);		       
				
				String  tune_item_name = editItem_name.getText().toString();
				String  note = editNote.getText().toString();
				
				ContentValues values = new ContentValues();
				values.put("tune_item_name", tune_item_name);
				values.put("note", note);
				// Empty fields are saved as empty strings; insert returns -1 on failure instead of
				// throwing.
				long ret = db.insert(TABLE, null, values);
								
				if(ret == -1){
					Log.e(getLocalClassName(), "db insert - error occurred");
				}
				db.close();
				// The screen closes even when the insert failed; the failure shows only in the
				// log.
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

 

    
}
