/*
 * Loads one check2_info row's check_name into an edit box when the activity starts. The user can
 * then save the edited name back to that row, delete the row after a confirmation dialog, or close
 * without changes. loadUserData reads the row key once and keeps it in _id, which every later save
 * or delete uses. Each action that writes to the database then calls finish().
 */
package com.lee.mycar1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

/**
 * Popup-style screen that renames or deletes one check2_info item, chosen by the int extra "idd".
 */
public class Check_edit2 extends Activity {

	/**
	 * Set from the "idd" extra in loadUserData; it stays 0 when the extra is missing, so a save or
	 * delete then targets _id 0.
	 */
	private int _id = 0;
	SQLiteDatabase db;
	Button btnSave=null;
	Button btnCancel=null;
	Button btnDel=null;
	EditText editTitle=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_edit2);

        // Sizes the popup to at least 80% of the screen width and 30% of its height; for example,
        // a 1080 px wide screen gives 864 px. Math.max keeps a larger pixel size that is already
        // set. MATCH_PARENT and WRAP_CONTENT are negative constants, so in those cases the
        // computed size wins.
        int screen_width = this.getResources().getDisplayMetrics().widthPixels;
        int screen_height = this.getResources().getDisplayMetrics().heightPixels;
        int new_window_width = screen_width*80/100 ;
        int new_window_height = screen_height*30/100 ;

        ViewGroup.LayoutParams layout = getWindow().getAttributes(); 
        layout.width = Math.max(layout.width, new_window_width); 
        layout.height = Math.max(layout.height , new_window_height); 
        getWindow().setAttributes((WindowManager.LayoutParams) layout); 

		btnSave=(Button)findViewById(R.id.btnSave);
		btnCancel=(Button)findViewById(R.id.btnCancel);
		btnDel=(Button)findViewById(R.id.btnDel);
		editTitle=(EditText)findViewById(R.id.editTitle);

		db = openOrCreateDatabase("MyCar1.db", Activity.MODE_PRIVATE, null);
		// Must come after editTitle is found and db is opened, because it reads the row and fills
		// the text box.
		loadUserData();

		btnSave.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
			String check_name=editTitle.getText().toString();
			db.execSQL("UPDATE check2_info SET check_name = ? WHERE _id = ?", new Object[]{check_name, _id});
			finish();
			}
		});

		btnDel.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				AlertDialog.Builder builder = new AlertDialog.Builder(Check_edit2.this);
				builder.setMessage("삭제 하시겠습니까?");
		        // The positive button only dismisses the dialog; the delete runs from the negative
		        // button.
		        builder.setPositiveButton("취소", new DialogInterface.OnClickListener() 
		        { 
		            public void onClick(final DialogInterface dialog, int id) {
		                dialog.cancel(); 
		            }
		        });
		        builder.setNegativeButton("확인", new DialogInterface.OnClickListener() 
		        { 
		            public void onClick(final DialogInterface dialog, int id) {
		            db.execSQL("DELETE FROM check2_info WHERE _id = ?", new Object[]{_id});
		            finish();
		            } 
		        });
		        builder.show(); 
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
			finish();
			}
		});
	}

	private void loadUserData(){
		_id = getIntent().getIntExtra("idd", 0);

		Cursor c = db.rawQuery("SELECT check_name FROM check2_info WHERE _id = ?", new String[]{Integer.toString(_id)});
		String check_name="";
		// Only the first matching row is read, and with no match the box is left empty.
		if(c.moveToNext()){
			check_name = c.getString(0);
		}
		c.close();
		editTitle.setText(check_name);
	}
}
