/*
 * Shows a pop-up editor for one check_info row, whose _id arrives as the string extra "idd". It
 * loads the current name into the text field and lets the user rename the row, delete it together
 * with its check2_info children after a confirmation, or close. One database handle is opened in
 * onCreate, shared by loadUserData and the click handlers, and closed in onDestroy.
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

public class Check_edit extends Activity {
	
	/**
	 * This holds the row being edited; loadUserData sets it during onCreate, before any button can
	 * be clicked, and both the update and the delete use it.
	 */
	private int _id = 0;
	SQLiteDatabase db;
	Button btnSave=null;
	Button btnCancel=null;
	Button btnDel=null;
	EditText editTitle=null;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_edit);
        
//      현재화면 가로 세로 크기 구하기
        int screen_width = this.getResources().getDisplayMetrics().widthPixels;
        int screen_height = this.getResources().getDisplayMetrics().heightPixels;
//      새창의 가로 세로 크기를 구한다.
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
		
		// The database has to be opened before loadUserData, which queries through this handle.
		db = openOrCreateDatabase("MyCar1.db", Activity.MODE_PRIVATE, null);
		loadUserData();
		
		btnSave.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
			// get all user inputs
			String check_name=editTitle.getText().toString();
			
			// The name is bound as a parameter, so quotes in it need no escaping, while the
			// integer _id is concatenated; an _id that matches no row updates nothing.
			String query = "UPDATE check_info SET check_name = ? WHERE _id = " + _id;
			db.execSQL(query, new Object[]{check_name});			
			finish();
			}
		});
		
		btnDel.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				AlertDialog.Builder builder = new AlertDialog.Builder(Check_edit.this);
				builder.setMessage("삭제 하시겠습니까?");
		        // The labels are swapped against the button roles: the positive button, labelled
		        // 취소, only dismisses, and the negative button, labelled 확인, performs the delete.
		        builder.setPositiveButton("취소", new DialogInterface.OnClickListener() 
		        { 
		            public void onClick(final DialogInterface dialog, int id) {
		                dialog.cancel(); 		                         
		            }
		        });
		        builder.setNegativeButton("확인", new DialogInterface.OnClickListener() 
		        { 
		            public void onClick(final DialogInterface dialog, int id) {
		
		            String query = "DELETE FROM check_info WHERE _id= "+ _id;
					// Sub-items in check2_info refer to this row through check_id, so they are
					// removed as well; the two statements run one after the other, with no
					// transaction around them.
					String query2 = "DELETE FROM check2_info WHERE check_id= "+ _id;
					db.execSQL(query);
					db.execSQL(query2);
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
			
			// data from the previous activity
			String idd = getIntent().getExtras().getString("idd");
			// A missing extras bundle or a non-numeric value throws here, before the field is
			// filled.
			_id = Integer.parseInt(idd); 
	
			String query = "SELECT * FROM check_info WHERE _id = "+ _id;
			Cursor c = db.rawQuery(query, null);
			
			String check_name="";
			// If no row has this _id, the text field is left empty.
			if(c.moveToNext()){
			int check_name_idx = c.getColumnIndex("check_name");
			check_name = c.getString(check_name_idx);
			}
			c.close();
			
				editTitle.setText(check_name);

		}

	@Override
	protected void onDestroy() {
		// This closes the handle shared with the click handlers, after the last of them has been
		// able to run.
		db.close();
		super.onDestroy();
	}
}
