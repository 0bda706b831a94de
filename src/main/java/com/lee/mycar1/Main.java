/*
 * Shows the main menu as a grid built from the enabled rows of the menu_info table in MyCar1.db,
 * with each row given an icon by its menu_id. The grid is rebuilt from the database on create and
 * again on every resume, so changes to menu_info made on other screens appear on return. Tapping a
 * tile sends its menu_id to Main2, which opens the matching screen, and the top button opens
 * Menu1. Pressing back twice within two seconds closes the app.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;

public class Main extends Activity {
	GridView gridView=null;
	/**
	 * Backing list for the grid adapter, cleared and refilled on each load. The click handler
	 * reads it by position, so it must keep the same order as the adapter.
	 */
	ArrayList<MenuDTO> data = new ArrayList<MenuDTO>();
	MenuDTO moneyList_dto;
	MenuAdapter adapter;
	Button menuBtn=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		menuBtn=(Button)findViewById(R.id.menuBtn);
		menuBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0){
				Intent intent = new Intent(Main.this,Menu1.class);
				startActivity(intent);
			}
		});
		
		getDbData();
		
	} 
	
	@Override
    protected void onResume(){
    	super.onResume(); 
    	// Reloads so the grid reflects menu_info after returning from another screen. On first
    	// launch this runs right after onCreate, so the table is read twice.
    	getDbData();
	}
	
	private void getDbData(){
		int menu_id;
		String menu_name;
		
		// Only rows with yesno=1 are shown, ordered by num. A menu_id of 1 to 8 picks a feature
		// icon and 99 picks the exit icon.
		String Q_GET_LIST = "SELECT * FROM menu_info where yesno=1 order by num";
		
		String DB_NAME="MyCar1.db";
		SQLiteDatabase db = openOrCreateDatabase(DB_NAME, MODE_PRIVATE, null);
		
		Cursor mCursor = db.rawQuery(Q_GET_LIST,null);
		mCursor.moveToFirst();
		MenuDTO md=null;
		data.clear();
		
		while(!mCursor.isAfterLast()){
			menu_id=mCursor.getInt(mCursor.getColumnIndex("menu_id"));
			menu_name=mCursor.getString(mCursor.getColumnIndex("menu_name"));
			
			if(menu_id==1){
				md = new MenuDTO(R.drawable.tune_icon,menu_id,menu_name);
			}else if(menu_id==2){
				md = new MenuDTO(R.drawable.refuel_icon,menu_id,menu_name);
			}else if(menu_id==3){
				md = new MenuDTO(R.drawable.run_icon,menu_id,menu_name);
			}else if(menu_id==4){
				md = new MenuDTO(R.drawable.diary_icon,menu_id,menu_name);
			}else if(menu_id==5){
				md = new MenuDTO(R.drawable.memo_icon,menu_id,menu_name);
			}else if(menu_id==6){
				md = new MenuDTO(R.drawable.check_icon,menu_id,menu_name);
			}else if(menu_id==7){
				md = new MenuDTO(R.drawable.ureasolution_icon,menu_id,menu_name);
			}else if(menu_id==8){
				md = new MenuDTO(R.drawable.electric_icon,menu_id,menu_name);
			}else if(menu_id==99){
				md = new MenuDTO(R.drawable.end_icon,menu_id,menu_name);
			}
			
			data.add(md);
			mCursor.moveToNext();
        }
		mCursor.close();
		db.close();
		
		adapter = new MenuAdapter(this,R.layout.main_menu_list,data);
		
		
		gridView = (GridView)findViewById(R.id.menu_list);
		gridView.setAdapter(adapter);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// position indexes data directly, which works because the adapter was built over
            	// this same list.
            	MenuDTO dd = data.get(position);
                int menu_id = dd.getId();
                
            	Intent intent = new Intent(Main.this,Main2.class);
            	intent.putExtra("menu_id",menu_id);
                startActivity(intent);
            }
        });
	}
	

	long m_startTime;// 첫번째 키가 눌려졌을때의 시간 변수 
	boolean m_isPressedBackButton;// '뒤로가기' 버튼이 한번 눌렸는지 신호를 저장 
	long m_endTime;// 두번째 키가 눌려졌을때의 시간 변수 
 
	public void onBackPressed() {
		m_endTime = System.currentTimeMillis();
		// Worked example: a first press at 10000 ms, with m_startTime at 0, gives a gap over 2000,
		// so the flag resets, the toast shows and the start time becomes 10000. A press at 11500
		// (gap 1500) exits, while a press at 13000 (gap 3000) shows the toast again.
		if ((m_endTime - m_startTime) > 2000) {
			m_isPressedBackButton = false;
		}
		if (!m_isPressedBackButton) {
			m_isPressedBackButton = true;
			m_startTime = System.currentTimeMillis();
			Toast.makeText(this, R.string.toast_exit, Toast.LENGTH_SHORT).show();
		} else {
			moveTaskToBack(true);
			finish();
			System.exit(0);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	
}
