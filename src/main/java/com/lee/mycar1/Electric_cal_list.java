/*
 * Lists the charging entries stored for one car on one date in a window of at least 70% of screen
 * width and 50% of its height. Date and car arrive as extras from the calendar grid; getDbData
 * queries electric_info by both and fills the list, or shows a toast when nothing matches, and it
 * runs again in onResume so entries added or edited elsewhere appear on return. The create button
 * passes the same date and car to Electric_create, and tapping a row passes that row's id to
 * Electric_edit.
 */
package com.lee.mycar1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

public class Electric_cal_list extends Activity {
	String car_name ;
	TextView textDate = null;
	Button btnCreate = null;
	Button btnClose = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electric_cal_list);
		int screen_width  = getResources().getDisplayMetrics().widthPixels;
		int screen_height = getResources().getDisplayMetrics().heightPixels;
		// E.g. a 1080 by 1920 screen gives 756 by 960; if the window size is a negative constant
		// such as MATCH_PARENT (-1) or WRAP_CONTENT (-2), max picks these computed values.
		int new_window_width  = (screen_width  * 70)/100;
		int new_window_height = (screen_height * 50)/100;
		
		ViewGroup.LayoutParams layout = getWindow().getAttributes();
		layout.width =  Math.max(layout.width,  new_window_width);
	    layout.height = Math.max(layout.height, new_window_height);
	  
	    getWindow().setAttributes((WindowManager.LayoutParams) layout);
	    
		textDate = (TextView)findViewById(R.id.textDate);
		Intent intent = getIntent();
		String dday = intent.getStringExtra("dday");
		car_name = intent.getStringExtra("car_name");
		
		// getDbData reads the date back from this label, so it must be set first.
		textDate.setText(dday);
		getDbData();
		
		btnCreate =	 (Button)findViewById(R.id.btnCreate);
		 //등록  클릭
		btnCreate.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				//선택 날짜 읽기
				String ddate =  textDate.getText().toString();
				//새로운 액티비티 실행
				Intent intent = new Intent(Electric_cal_list.this,Electric_create.class);
				intent.putExtra("ddate", ddate);
				intent.putExtra("car_name", car_name);
				startActivity(intent);
			}
		});
		btnClose = (Button)findViewById(R.id.btnClose);
		//닫기 클릭
		btnClose.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				//이 액티비티 파괴하기
				finish();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		getDbData();
	}
	private void getDbData(){
		
		String ddate = textDate.getText().toString();
		  
		// _id is selected because SimpleCursorAdapter needs it and hands it to clicks as id; the
		// column order fixes indices 0 to 3 used in the binder.
		String Q_GET_LIST = "SELECT _id,s_amount,electric_amount,note FROM electric_info where car_name=? and ddate=?"; 
		SQLiteDatabase db = openOrCreateDatabase("MyCar1.db",Context.MODE_PRIVATE,null);
		Cursor mCursor = db.rawQuery(Q_GET_LIST, new String[]{String.valueOf(car_name), ddate});
		// Ties the cursor's lifecycle to this activity.
		startManagingCursor(mCursor);
		
		// True exactly when at least one row matched.
		if (mCursor.moveToNext()) {
			 ListView listView = (ListView) findViewById(R.id.listView);
			 SimpleCursorAdapter adapter =
	        new SimpleCursorAdapter(this, R.layout.simple_list_item_2,mCursor,
	        		new String[]{"s_amount","note"}, new int[]{android.R.id.text1, android.R.id.text2});
				adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
					@SuppressLint("DefaultLocale")
					@Override
					public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
						boolean r = false;
						// Index 1 (s_amount) fills text1 with the amount in won and, from index 2,
						// the kW charged; index 3 (note) fills text2; returning true marks the
						// view as bound here.
						if (columnIndex == 1) {
							TextView text1 = (TextView) view;
							text1.setText(String.valueOf(cursor.getString(1))+"원" + "\u0020" + "( "+String.valueOf(cursor.getString(2))+"kW )");
							r = true;
						} else if (columnIndex == 3) {
							TextView text2 = (TextView) view;
							text2.setText(String.valueOf(cursor.getString(3)));
							r = true;
						}
						return r;
					}
				});
				listView.setAdapter(adapter);
			
				//구분선 색 지정
				listView.setDivider(new ColorDrawable(Color.rgb(149, 145,145)));
				//구분선 높이 지정
				listView.setDividerHeight(1);
				//리스트뷰 클릭
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
			
							Intent intent
							= new Intent(Electric_cal_list.this,Electric_edit.class);
							// id is the row's _id, sent as a string.
							intent.putExtra("id", Long.toString(id));
							startActivity(intent);
						}
					});
			 }else{
			 	Toast.makeText(this,
							R.string.data_no,
							Toast.LENGTH_SHORT)
							.show();
			 }
	}
}
