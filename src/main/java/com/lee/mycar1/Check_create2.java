/*
 * Shows a pop-up window that adds a sub-item under an existing check entry. The parent's id
 * arrives as the string extra "check_id". Save writes the typed name, that id and a yesno of 0
 * into check2_info of MyCar1.db, then closes; Cancel closes without writing.
 */
package com.lee.mycar1;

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

public class Check_create2 extends Activity {
	private static final String TABLE = "check2_info";
	Button btnSave=null;
	Button btnCancel=null;
	EditText editTitle=null;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_create2);
      
//      현재화면 가로 세로 크기 구하기
        int screen_width = this.getResources().getDisplayMetrics().widthPixels;
        int screen_height = this.getResources().getDisplayMetrics().heightPixels;
//      새창의 가로 세로 크기를 구한다.
        int new_window_width = screen_width*80/100 ;
        int new_window_height = screen_height*30/100 ;

        ViewGroup.LayoutParams layout = getWindow().getAttributes(); 
        layout.width = Math.max(layout.width, new_window_width); 
        layout.height = Math.max(layout.height , new_window_height); 
        // This uses the same sizing as the other pop-ups: at least 80% of the screen's width and
        // 30% of its height.
        getWindow().setAttributes((WindowManager.LayoutParams) layout); 
  		
		btnSave=(Button)findViewById(R.id.btnSave);
		btnCancel=(Button)findViewById(R.id.btnCancel);
		editTitle=(EditText)findViewById(R.id.editTitle);
		
		btnSave.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				SQLiteDatabase db = openOrCreateDatabase("MyCar1.db", Activity.MODE_PRIVATE, null);
				
				//data from previous activity
				String idd = getIntent().getExtras().getString("check_id");
				int check_id = Integer.parseInt(idd);
				
				// get all user inputs
				String check_name=editTitle.getText().toString();
				
				// 테이블에 들어갈 값 만들기
				// table의 컬럼이름, 삽입할 값
				ContentValues values2 = new ContentValues();
				values2.put("check_name", check_name);
				// Every new sub-item starts with yesno set to 0.
				values2.put("yesno", 0);
				// check_id ties this row to its check_info parent; Check_edit deletes the
				// check2_info rows by this column when the parent is deleted.
				values2.put("check_id", check_id);
			
				if (db.insert(TABLE, null, values2) == -1) {
				  Log.e(getLocalClassName(), "db insert - error occurred");
				} 
				// As in Check_create, a failed insert is only logged, and the window closes either
				// way.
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
