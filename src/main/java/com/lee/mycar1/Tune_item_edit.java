/*
 * Edit screen for one maintenance item: it loads the item from tune_item_info joined with its plan
 * from tune_item_plan_info, matched by item name, and saves both back. onCreate opens the
 * database, wires a toggle that chooses between a time interval (cate "ttime") and a distance
 * interval (cate "distance"), then calls loadUserData, which reads the "id" extra into _id and
 * fills the fields. Save updates the item row by _id, then updates or inserts the plan row by
 * name, using whichever cate the toggle or loader last set.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

public class Tune_item_edit extends Activity{

	/**
	 * Plan rows are looked up and updated by item_name, not by the item's _id.
	 */
	private static final String TABLE = "tune_item_plan_info";
	
	private int _id = 0;
	Button btnSave = null;
	Button btnCancel = null;
	TextView textTune_item_name = null;
	EditText editTime = null;
	TextView textUnit = null;
	EditText editNote = null;
	/**
	 * Interval kind written to the plan row; stays "ttime" unless the toggle or loadUserData
	 * switches it to "distance".
	 */
	String cate = "ttime";
	String unit = "년 마다";
		
	SQLiteDatabase db = null;			
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tune_item_edit);

		btnSave = (Button)findViewById(R.id.btnSave);
		btnCancel = (Button)findViewById(R.id.btnCancel);
		textTune_item_name = (TextView)findViewById(R.id.textItem);
		editTime = (EditText)findViewById(R.id.editTime);
		textUnit = (TextView)findViewById(R.id.textUnit);
		editNote = (EditText)findViewById(R.id.editNote);	
			 		
        db = openOrCreateDatabase("MyCar1.db", MODE_PRIVATE, null);     
        
        final ToggleButton tb = (ToggleButton) findViewById(R.id.toggleButton1);
        
		tb.setOnClickListener(new View.OnClickListener(){
		            @Override
		            public void onClick(View v) {
		                // isChecked already reflects the new state when the click listener runs,
		                // so checked means a distance interval.
		                if(tb.isChecked()){
		                    cate = "distance";
		                    unit = "㎞  마다";
		                    textUnit.setText(unit);
		                } else {
		                    cate = "ttime";
		                    unit = "년 마다";
		                    textUnit.setText(unit);
		                }
		            }
		        });		
		        
		        // Runs after the toggle listener is set; it sets the toggle and cate directly.
		        loadUserData();
		        
		btnSave.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {		
				
			
				String  item_name = textTune_item_name.getText().toString();
				// Stored as the raw typed text, e.g. "2", with no numeric check here.
				String  ttime = editTime.getText().toString();
				String  note = editNote.getText().toString();
				
				// Name and note go through bind arguments; the id is appended as the int parsed at
				// load.
				String query = "UPDATE tune_item_info SET tune_item_name = ?, note = ? WHERE _id = " + _id;
		        db.execSQL(query, new Object[] {item_name, note});
		        
		        
				// Update if a plan row exists for this name, otherwise insert one.
				String YESNO = "SELECT * FROM tune_item_plan_info WHERE item_name=?";
		        Cursor cccc = db.rawQuery(YESNO, new String[] {item_name});	        
		        if(cccc.getCount() > 0){
					
					String query2 = "UPDATE " + TABLE + " SET ttime = ?, cate = ? WHERE item_name=?";
			        db.execSQL(query2, new Object[] {ttime, cate, item_name});

					
		        } else {
					ContentValues values = new ContentValues();
					values.put("item_name", item_name);
					values.put("ttime", ttime);
					values.put("cate", cate);
					long ret = db.insert(TABLE, null, values);
									
					if(ret == -1){
						Log.e(getLocalClassName(), "db insert - error occurred");
					}
					
		        }
		        cccc.close();

			
						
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

    
    //user load
    private void loadUserData() {

			String id = getIntent().getExtras().getString("id");
			_id = Integer.parseInt(id);		
	        final ToggleButton tb = (ToggleButton) findViewById(R.id.toggleButton1);
			// The LEFT OUTER JOIN keeps an item that has no plan row yet; its ttime and cate then
			// come back null.
			String query = "SELECT aa._id as _id,aa.tune_item_name as item_name,aa.note as note,bb.ttime as ttime,bb.cate as cate from tune_item_info aa LEFT OUTER JOIN tune_item_plan_info bb on aa.tune_item_name=bb.item_name WHERE aa._id = " + _id;
	        Cursor c = db.rawQuery(query, null);	        
			String  item_name = ""; 
			// Shown as the interval when no item row matches the id.
			String ttime = "0"; 
			String  cate = ""; 
			String  note = "";			

			if(c.moveToNext()) {
				int tune_item_name_idx = c.getColumnIndex("item_name");
				item_name = c.getString(tune_item_name_idx);
				int note_idx = c.getColumnIndex("note");
				note = c.getString(note_idx);
				int ttime_idx = c.getColumnIndex("ttime");
				ttime = c.getString(ttime_idx);
				int cate_idx = c.getColumnIndex("cate");
				String ccate = c.getString(cate_idx);
				// Any stored kind other than "distance", including null, becomes "nn", which the
				// code below treats like the time kind.
				if(ccate == null){
					cate = "nn";
				} else	if(ccate.equals("distance")){
					cate = "distance";
				} else {
					cate = "nn";
				}
			}
			c.close();
			
			textTune_item_name.setText(item_name);
			editTime.setText(ttime);
			editNote.setText(note);	 
			// The field cate follows the stored kind, so saving without touching the toggle keeps it.
			if(cate.equals("distance")){
				this.cate = "distance";
				tb.setChecked(true);
				textUnit.setText("㎞  마다");
			} else{
				// The field cate keeps its default "ttime" here, and setChecked does not fire the
				// click listener, so saving from this state writes a time interval.
				tb.setChecked(false);
				textUnit.setText("년  마다");
			}
			
	}

    
}
