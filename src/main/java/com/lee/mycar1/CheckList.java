/*
 * Main inspection screen that loads check_info entries sorted by date and shows them through
 * CheckBaseAdapter under a banner ad. For each entry it counts the check2_info sub-items to mark
 * the entry complete or not. Both tables are created and seeded with sample rows the first time
 * getDbData finds them missing. getDbData runs in onCreate and again in onResume, so the list
 * refreshes after returning from the create or edit screens. Tapping a row opens Check_edit with
 * the entry's _id, and the database opened in onCreate is closed in onDestroy.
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
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class CheckList extends Activity {
	
	ArrayList<CheckDTO> data = new ArrayList<CheckDTO>();
    
	Button btnCreate=null;
	
	SQLiteDatabase db = null;

    //////////////////////////////
    // SQLite 관련 및 기타 상수    //
    /////////////////////////////
 
    private static final String Q_CREATE_CHECK = 
    	    "CREATE TABLE check_info (" +
    	    	    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
    	    	    "check_name TEXT," +
    	    	    "ddate TEXT," +
    	    	    "note1 TEXT,"+
    	    	    "note2 TEXT"+
    	    	    ");";
  
    /**
     * This seed row is inserted only when check_info is first created. In a fresh table it gets
     * _id 1, which matches the check_id of the two seed sub-items below.
     */
    private final String Q_INSERT_b11="insert into check_info(check_name,ddate) values('엔진룸 점검','2022.07.01')";
   
    private static final String Q_CREATE_CHECK2 = 
    	    "CREATE TABLE check2_info (" +
    	    	    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
    	    	    "check_name TEXT," +
    	    	    "yesno INTEGER," +
    	    	    "check_id INTEGER," +
    	    	    "note1 TEXT,"+
    	    	    "note2 TEXT"+
    	    	    ");";
    
    private final String Q_INSERT_b21="insert into check2_info(check_name,yesno,check_id) values('브레이크오일',0,1)";
    private final String Q_INSERT_b22="insert into check2_info(check_name,yesno,check_id) values('부동액',0,1)";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_list_main);

		// 배너 광고를 받아와서 표시합니다.
	  	AdView ad = (AdView)findViewById(R.id.adView);
	  	AdRequest adRequest = new AdRequest.Builder().build();
	  	ad.loadAd(adRequest);		
		db = openOrCreateDatabase("MyCar1.db",MODE_PRIVATE,null);

		btnCreate=(Button)findViewById(R.id.btnCreate);
		btnCreate.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) { 
            	Intent intent=new Intent(CheckList.this,Check_create.class);
            	startActivity(intent);
            	  
    	    }});
		getDbData(); 
    }   
  
	@Override
    protected void onResume() {
    	
    	super.onResume();	

    	// 기존의 데이터 리스트를 view객체안의 ListView에 반영하기 위해 getDbData() 메소드 호출
    	getDbData( );
    }
	
	
    private void getDbData() {
    	// ddate is TEXT, so rows are ordered by string comparison, which is chronological only for
    	// fixed-width, year-first dates like the seed row's.
    	String Q_GET_LIST = "SELECT * FROM check_info order by ddate asc"; 
    	   
    	// The tables are checked before the query, so the first run creates and seeds them.
    	checkTableIsCreated_check(db);
    	checkTableIsCreated_check2(db);

        Cursor mCursor = db.rawQuery(Q_GET_LIST, null);

    	mCursor.moveToFirst();
    	// Cleared first because the same list object is refilled on every resume.
    	data.clear();
    	while ( !mCursor.isAfterLast() )
    	{
    		String aaa = null;
    		String yyy = null;
        	String idd=mCursor.getString(mCursor.getColumnIndex("_id"));

			String check_name = mCursor.getString(mCursor.getColumnIndex("check_name"));	 		
			String ddate = mCursor.getString(mCursor.getColumnIndex("ddate"));

   	      	// 항목별 전체 개수와 체크된 개수를 조회해 완료 상태를 정한다
   	    	String tag_check ="check2_info";
        	// count(*) always yields one row, so both cursors below hold a value even for an entry
        	// with no sub-items.
        	String query1 = "SELECT count(*) as all_cnt FROM "+tag_check+" WHERE check_id = "+idd;
        	String query2 = "SELECT count(*) as yes_cnt FROM "+tag_check+" WHERE yesno=1 and check_id = "+idd;
        
        	Cursor mCursor1 = db.rawQuery(query1, null);
        	Cursor mCursor2 = db.rawQuery(query2, null);

      	   if (mCursor1.moveToNext()) aaa = mCursor1.getString(mCursor1.getColumnIndex("all_cnt"));
      	   if (mCursor2.moveToNext()) yyy = mCursor2.getString(mCursor2.getColumnIndex("yes_cnt"));
     	 
      	   mCursor1.close();
      	   mCursor2.close();

      	   // For example, 1 of 2 sub-items done gives "1/2".
      	   String yesno = yyy+"/"+aaa;
        
           CheckDTO md;
      	   // An entry is complete only when done equals total and total is not 0: "2/2" gives 1,
      	   // while "1/2" and "0/0" give 0.
      	   if(yyy.equals(aaa) && (!aaa.equals("0")))
           {
          	  md = new CheckDTO(R.drawable.complete,idd,check_name,ddate,yesno,1);
           }else
           {
          	  md = new CheckDTO(R.drawable.complete_no,idd,check_name,ddate,yesno,0);
           }
   		   data.add(md);           
           
        
       	   mCursor.moveToNext();
    	}
   		mCursor.close();
   		
		// A new adapter is made on each load over the same data list.
		CheckBaseAdapter adapter = new CheckBaseAdapter(CheckList.this, R.layout.check_list, data);
		ListView listView=(ListView)findViewById(R.id.check_list);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
	          public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	          { 
	        	  // position indexes data directly, which matches what the adapter shows because
	        	  // both use the same list.
	        	  CheckDTO dd=data.get(position);
	        	  String idd=dd.getId();
	        	  
	            	Intent intent=new Intent(CheckList.this,Check_edit.class);
	                intent.putExtra("idd",idd);
	                startActivity(intent);           	                
	          }
		});
    }
	  //////////////////////////////////////////////////////////////////////////
	  // 테이블 생성되어 있는 확인하는 함수    
	 //////////////////////////////////////////////////////////////////////////

	
	  private void checkTableIsCreated_check(SQLiteDatabase db) {
		  	String table = "check_info";
		  	
		  	// sqlite_master has one row per schema object, so count(*) is 1 when the table exists
		  	// and 0 otherwise.
		  	Cursor mc = db.query("sqlite_master", new String[] {"count(*)"}, "name=?", new String[] {table}, null, null, null);
			mc.moveToFirst();
			int cnt =0;
			while ( !mc.isAfterLast() ) 
		  	{
			 cnt = mc.getInt(0);
		  	 mc.moveToNext();
		  	}
			mc.close();
			// Seeding happens only here, so a table that is emptied later is not refilled.
			if(cnt==0){
			    db.execSQL(Q_CREATE_CHECK);
			    
			    db.execSQL(Q_INSERT_b11);
			 }
	  }
	  
	  private void checkTableIsCreated_check2(SQLiteDatabase db) {
		  	String table = "check2_info";
		  	
		  	Cursor mc = db.query("sqlite_master", new String[] {"count(*)"}, "name=?", new String[] {table}, null, null, null);
			mc.moveToFirst();
			int cnt =0;
			while ( !mc.isAfterLast() ) 
		  	{
			 cnt = mc.getInt(0);
		  	 mc.moveToNext();
		  	}
			mc.close();
			// Same test for the sub-item table; both seed rows point at check_id 1.
			if(cnt==0){
			   db.execSQL(Q_CREATE_CHECK2);

			   db.execSQL(Q_INSERT_b21);
			   db.execSQL(Q_INSERT_b22);
			 }
		  	
	  }

	@Override
	protected void onDestroy() {
		// Pairs with the openOrCreateDatabase call in onCreate.
		db.close();
		super.onDestroy();
	}
}
