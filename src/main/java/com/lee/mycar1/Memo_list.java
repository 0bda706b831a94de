/*
 * Lists the memos for one car, or for the common group, together with a banner ad. On create it
 * makes sure memo_info and memo_photo_info exist, adds the car_name column to an older memo_info,
 * drops photo rows whose image is gone from the media store, and fills the car spinner from
 * car_info. Picking a car reloads the list through getDbData, as does every resume, and the chosen
 * name is passed to Memo_create. The database handle opened in onCreate is shared by every method
 * and closed in onDestroy.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class Memo_list extends Activity {
	private static final String Q_CREATE_TABLE
	= "CREATE TABLE memo_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,item TEXT,contents TEXT,note TEXT,car_name TEXT);";//db related
	
	private static final String Q_CREATE_PHOTO
	= "CREATE TABLE memo_photo_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,photo_id TEXT,memo_id INTEGER,note TEXT,note2 TEXT);";//db related
	
	Button btnCreate=null;
	SQLiteDatabase db = null;
	ArrayList<MemoListDTO> data = new ArrayList<MemoListDTO>();
	
	Spinner combo1;
	ArrayAdapter<String> adapter1;
	ArrayList<String> data1;
	
	/**
	 * Current filter. '*공통' is the spinner's first entry and the default, and getDbData treats it
	 * as the common group.
	 */
	String car_name="*공통";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.memo_list_main);
		
		AdView ad=(AdView)findViewById(R.id.adView); 
		AdRequest adRequest=new AdRequest.Builder().build(); 
		ad.loadAd(adRequest); 
		
		db = openOrCreateDatabase("MyCar1.db", MODE_PRIVATE, null);
		// Both tables must exist before the column check and the photo cleanup below query them.
		checkTableIsCreated(db);
		checkTableIsCreated_p(db);
		String CHECK_COLUMN_IF_EXIST = "SELECT * FROM memo_info";
		Cursor cursor = db.rawQuery(CHECK_COLUMN_IF_EXIST, null);
		// A table created with an older schema lacks car_name; the column is added once, with NULL
		// for existing rows.
		int car_name_idx = cursor.getColumnIndex("car_name");
		cursor.close();
		if(car_name_idx < 0) {
		   db.execSQL("ALTER TABLE memo_info ADD COLUMN car_name TEXT null;");
		}
		
		data1=new ArrayList<String>();
		adapter1=new ArrayAdapter<String>(this,R.layout.item_spinner,data1);
		
		combo1=(Spinner)findViewById(R.id.searchCar);
		combo1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> av,View v,int pos, long id){
				car_name=(String)combo1.getSelectedItem();
				// Each selection reloads the list filtered by the newly chosen name.
				getDbData(car_name);
			}
			@Override
			public void onNothingSelected(AdapterView<?> av){
			}
		});
		getCar();
		cleanData();
		
		btnCreate=(Button)findViewById(R.id.btnCreate);
		btnCreate.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				Intent intent = new Intent(Memo_list.this, Memo_create.class);
				intent.putExtra("car_name",car_name);
				startActivity(intent);
			}
		});
	}
	
	protected void onResume() {
		super.onResume();
		// Reloads with the last chosen filter, so memos added or edited on other screens appear on
		// return.
		getDbData(car_name);
	}	
	
	private void getDbData(String car_name) {
		int idd;
		String item;
		String contents;
		String cnt;
		String Q_GET_LIST="";
		String[] args=null;
		
		// The common filter also matches a NULL car_name, which rows get when the column is added
		// to an older table. Any other name is matched exactly through a bound argument.
		if(car_name.equals("*공통")){
			// Both queries join each memo to its photo count from memo_photo_info; a memo without
			// photos gets a NULL cnt from the outer join.
			Q_GET_LIST = "select aa._id as _id,aa.item as item"
			+",aa.contents as contents,bb.cnt as cnt from memo_info aa " 
			+" LEFT OUTER JOIN (select memo_id as memo_id,count(*) as cnt"
			+" from memo_photo_info group by memo_id) bb" 
			+" on aa._id=bb.memo_id"
			+" WHERE aa.car_name='*공통' or aa.car_name is NULL";
		}else{
			Q_GET_LIST = "select aa._id as _id,aa.item as item"
			+",aa.contents as contents,bb.cnt as cnt from memo_info aa " 
			+" LEFT OUTER JOIN (select memo_id as memo_id,count(*) as cnt"
			+" from memo_photo_info group by memo_id) bb" 
			+" on aa._id=bb.memo_id"
			+" WHERE aa.car_name=?";
			args=new String[]{car_name};
		}
		
		Cursor mCursor = db.rawQuery(Q_GET_LIST,args);
		mCursor.moveToFirst();
		data.clear();
		
		while(!mCursor.isAfterLast()){
			idd=Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("_id")));
			item=mCursor.getString(mCursor.getColumnIndex("item"));
			contents=mCursor.getString(mCursor.getColumnIndex("contents"));
			cnt=mCursor.getString(mCursor.getColumnIndex("cnt"));
			
			MemoListDTO md;
			// A memo with 3 photos shows "(3)" next to its item, and a memo with none shows an
			// empty string.
			if(cnt!=null){
				md = new MemoListDTO(idd, item,"("+cnt+")", contents);
			}else{
				md = new MemoListDTO(idd, item,"", contents);
			}			
			data.add(md);
			mCursor.moveToNext();
        }
		mCursor.close();
			
		MemoListAdapter adapter = new MemoListAdapter(this,R.layout.memo_list,data);
		ListView listView=(ListView)findViewById(R.id.listView);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	MemoListDTO dd = data.get(position);
                int iii = dd.getId();
                // The row id is sent as the string extra "id", for example "12".
                String idd=Integer.toString(iii);
                
            	Intent intent = new Intent(Memo_list.this,Memo_view.class);
            	intent.putExtra("id",idd);
                startActivity(intent);
            }
        });
	}
	/**
	 * Counts the sqlite_master entries named memo_info. The query returns one row, so the loop
	 * leaves cnt at that count, and 0 means the table is created with the full schema, including
	 * car_name.
	 */
	private void checkTableIsCreated(SQLiteDatabase db) {
	    // check if the table exists
	    Cursor c = db.query("sqlite_master",
	            new String[]{"count(*)"},
	            "name=?",
	            new String[]{"memo_info"}, null, null,null);
	    int cnt = 0;

	    c.moveToFirst();
	    while( !c.isAfterLast() ) {
	        cnt = c.getInt(0);
	        c.moveToNext();
	    }
	    c.close();
	    // if the table does not exist, create the table
	    if( cnt == 0 ) {
	        db.execSQL(Q_CREATE_TABLE);
	    }
	}
	/**
	 * Same existence check as for memo_info, applied to memo_photo_info.
	 */
	private void checkTableIsCreated_p(SQLiteDatabase db) {
	    // check if the table exists
		Cursor kc = db.query("sqlite_master",
	            new String[]{"count(*)"},
	            "name=?",
	            new String[]{"memo_photo_info"}, null, null, null);
	    int cnt=0;
	    
	    kc.moveToFirst();
	    while( !kc.isAfterLast() ) {
	        cnt = kc.getInt(0);
	        kc.moveToNext();
	    }
	    kc.close();
	    // if the table does not exist, create the table
	    if( cnt == 0 ) {
	    	db.execSQL(Q_CREATE_PHOTO);
	    }
	}
	/**
	 * For each stored photo_id, asks the media store for an external image with that _ID. When
	 * none comes back, every photo row pointing at it is deleted, so the photo counts shown in the
	 * list match images that still exist.
	 */
	private void cleanData(){
		ContentResolver cr=getContentResolver(); 
		
		String query = "select photo_id FROM memo_photo_info";
		Cursor m_cursor=db.rawQuery(query, null); 
		while(m_cursor.moveToNext()){
			String photo_id = m_cursor.getString(m_cursor.getColumnIndex("photo_id"));
			String []projection={MediaStore.Images.Media._ID,MediaStore.Images.Media.DATA}; 
			String selection=MediaStore.Images.Media._ID+" = ?"; 
			String []selectionArgs={photo_id};
			
			Cursor imageCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
					 projection, selection, selectionArgs, null); 
			if(imageCursor.getCount()<1){
				String query2="DELETE FROM memo_photo_info where photo_id=?";
				db.execSQL(query2, new Object[]{photo_id});
			}
			imageCursor.close();
		}
		m_cursor.close();
	}
	/**
	 * '*공통' is added first, so it sits at index 0 and is the spinner's default. Car names follow
	 * in car_num order.
	 */
	private void getCar(){
		data1.clear();
		data1.add("*공통");
		final String Q_GET_CAR = "SELECT * FROM car_info order by car_num asc";
		
		Cursor mCursor = db.rawQuery(Q_GET_CAR,null);
		mCursor.moveToFirst();		
		while(!mCursor.isAfterLast()){
			data1.add(mCursor.getString(mCursor.getColumnIndex("car_name")));
			mCursor.moveToNext();
        }
		mCursor.close();
		adapter1.notifyDataSetChanged();
		
		combo1.setAdapter(adapter1);
	}

	@Override
	protected void onDestroy() {
		db.close();
		super.onDestroy();
	}
}
