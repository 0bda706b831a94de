/*
 * Shows a pop-up window where the user types a name; Save stores that name with today's date as a
 * new check_info row in MyCar1.db and closes the window, and Cancel closes it without writing. The
 * database is opened and closed inside the Save handler, so no handle stays open between clicks.
 */
package com.lee.mycar1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Check_create extends Activity {
	private static final String TABLE = "check_info";
	Button btnSave=null;
	Button btnCancel=null;
	EditText editTitle=null;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_create);
        
//      현재화면 가로 세로 크기 구하기
        int screen_width = this.getResources().getDisplayMetrics().widthPixels;
        int screen_height = this.getResources().getDisplayMetrics().heightPixels;
//      새창의 가로 세로 크기를 구한다.
        int new_window_width = screen_width*80/100 ;
        int new_window_height = screen_height*30/100 ;

        ViewGroup.LayoutParams layout = getWindow().getAttributes(); 
        // Math.max keeps the window at least the computed size; MATCH_PARENT (-1) and WRAP_CONTENT
        // (-2) are negative, so the positive pixel size wins over them.
        layout.width = Math.max(layout.width, new_window_width); 
        layout.height = Math.max(layout.height , new_window_height); 
        // getAttributes returns WindowManager.LayoutParams, so the cast restores that type, and
        // setAttributes applies the new size.
        getWindow().setAttributes((WindowManager.LayoutParams) layout); 
  		
		btnSave=(Button)findViewById(R.id.btnSave);
		btnCancel=(Button)findViewById(R.id.btnCancel);
		editTitle=(EditText)findViewById(R.id.editTitle);
		
		btnSave.setOnClickListener(new View.OnClickListener(){
			@SuppressLint("SimpleDateFormat") public void onClick(View v){
				SQLiteDatabase db = openOrCreateDatabase("MyCar1.db", Activity.MODE_PRIVATE, null);
				
				//system data
				long now = System.currentTimeMillis();
				Date from = new Date(now);
				// The pattern gives zero-padded year.month.day text, so stored dates compare
				// correctly as strings.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
				String ddate = sdf.format(from);  
				
				// get all user inputs
				String check_name=editTitle.getText().toString();
				
				// 테이블에 들어갈 값 만들기
				// table의 컬럼이름, 삽입할 값
				ContentValues values2 = new ContentValues();
				values2.put("check_name", check_name);
				values2.put("ddate", ddate);
			
				// insert returns -1 on failure, but the failure is only logged and the window
				// still closes, so the user sees no error.
				if (db.insert(TABLE, null, values2) == -1) {
				  Log.e(getLocalClassName(), "db insert - error occurred");
				}
				db.close();
				finish();

			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
			finish();
			}
		});
	}
}
