/*
 * Lists the maintenance records of one car, named by the intent extra car_name, from the local
 * MyCar1.db database, together with each record's photo count. onCreate wires a button to
 * Tune_do_time0 and a radio group that chooses the sort order. It then deletes photo links whose
 * images are gone from the device media store and loads the list. onResume reloads the list with
 * the order kept in sel, and tapping a row opens Tune_do_view for that record.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class Tune_all_list extends Activity {

	TextView textCar = null;
	String car_name;
	/**
	 * Sort key shared by the radio listener and onResume, so a reload after returning from another
	 * screen keeps the chosen order; the default sorts by date ascending.
	 */
	String sel="ddate_a";
	Button btnTime=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tune_all_main_list);
        AdView ad = (AdView)this.findViewById(R.id.adView);
     // 애드몹 광고 요청
        AdRequest adRequest = new AdRequest.Builder().build();
        ad.loadAd(adRequest);
        
        textCar = (TextView) findViewById(R.id.textCar);
		// textCar must be filled here before any getDbData call, because getDbData reads the car
		// name back from this view rather than from the field.
		car_name = getIntent().getStringExtra("car_name");
		textCar.setText(car_name);

        btnTime = (Button)findViewById(R.id.btnTime);
   		btnTime.setOnClickListener(new View.OnClickListener() { 
     		@Override 
     		public void onClick(View v) { 
   			Intent intent = new Intent(Tune_all_list.this, Tune_do_time0.class);
   			intent.putExtra("car_name",car_name);
   			startActivity(intent);
     		} 
     	});
        
      	 RadioGroup rg = (RadioGroup)findViewById(R.id.radioGroup1);
      	 	
         	 // Each choice stores its key in sel before reloading: radio1 and radio2 sort by date
         	 // ascending and descending, and radio3 sorts by item and then date.
         	 rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
   		  			public void onCheckedChanged(RadioGroup group, int checkedId) {
   		    
   		    			if(checkedId == R.id.radio1) {
   		        			sel = "ddate_a";
   		        			getDbData(sel);
   		   		  			
   		    			}
   		    			if(checkedId == R.id.radio2) {
   		        			sel = "ddate_d";
   		        			getDbData(sel);
   		   		  			
   		    			}
   		    			else if(checkedId == R.id.radio3 ) {
   		    				sel = "iitem";
   		        			getDbData(sel);
   		    			}
   				}
   		 	});
         	    	 
        // Stale photo rows are removed before the first load so that the counts shown already
        // leave out images deleted from the device. onResume runs right after onCreate, so on
        // first launch the list is built twice.
        cleanData();
		getDbData(sel);
    }


    @Override
   protected void onResume() {
    	super.onResume();
    	// Reloads so that records added or changed in other screens appear when this screen comes
    	// back to the front.
    	getDbData(sel);
   }
    
	/**
	 * Backing list for the adapter; getDbData clears and refills it in place, and the row click
	 * listener indexes it by position, so its order must match the rows shown.
	 */
	ArrayList<TuneListDTO> data = new ArrayList<TuneListDTO>();
	
    private void getDbData(String sel){
    	String car_name = textCar.getText().toString();
    	
       	String Q_GET_LIST = "";
       	// The three queries differ only in ORDER BY. The left join with per-record photo counts
       	// keeps records that have no photos and leaves cnt null for them.
       	if (sel.equals("ddate_a")) {
		Q_GET_LIST = "select aa._id as _id,aa.ddate as ddate,aa.item as item,bb.cnt as cnt,aa.s_mile as s_mile,aa.s_amount as s_amount,aa.note as note "+
					"from tune_do_info aa "+ 
					" LEFT OUTER JOIN (select tune_id as tune_id,count(tune_id) as cnt from photo_tune_info group by tune_id) bb on aa._id=bb.tune_id " +
					"where aa.car_name=? order by ddate asc";
       	}
       	else if (sel.equals("ddate_d")) {
       	Q_GET_LIST = "select aa._id as _id,aa.ddate as ddate,aa.item as item,bb.cnt as cnt,aa.s_mile as s_mile,aa.s_amount as s_amount,aa.note as note "+
				"from tune_do_info aa "+ 
				" LEFT OUTER JOIN (select tune_id as tune_id,count(tune_id) as cnt from photo_tune_info group by tune_id) bb on aa._id=bb.tune_id " +
				"where aa.car_name=? order by ddate desc";
       	}
       	else {
       	Q_GET_LIST = "select aa._id as _id,aa.ddate as ddate,aa.item as item,bb.cnt as cnt,aa.s_mile as s_mile,aa.s_amount as s_amount,aa.note as note "+
				"from tune_do_info aa "+ 
				" LEFT OUTER JOIN (select tune_id as tune_id,count(tune_id) as cnt from photo_tune_info group by tune_id) bb on aa._id=bb.tune_id " +
				"where aa.car_name=? order by item asc,ddate asc";
       	}				
        SQLiteDatabase db;
        db = openOrCreateDatabase("MyCar1.db", MODE_PRIVATE, null);
        // The car name is bound as a query argument, so it is matched exactly against
        // tune_do_info.car_name.
        Cursor mCursor = db.rawQuery(Q_GET_LIST,new String[]{car_name});

        mCursor.moveToFirst();
        data.clear();
        
        TuneListDTO md;
        
        while(!mCursor.isAfterLast()){
        	int idd = Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("_id")));
            String ddate = mCursor.getString(mCursor.getColumnIndex("ddate"));
        	String item = mCursor.getString(mCursor.getColumnIndex("item"));
        	String cnt = mCursor.getString(mCursor.getColumnIndex("cnt"));
        	String s_mile = mCursor.getString(mCursor.getColumnIndex("s_mile"));
        	String s_amount = mCursor.getString(mCursor.getColumnIndex("s_amount"));
        	String note = mCursor.getString(mCursor.getColumnIndex("note"));
        	
        	// A record with three linked photos shows "(3)"; a record with none gets a null cnt
        	// from the left join and shows an empty string.
        	if (cnt != null){
        	md = new TuneListDTO(idd,ddate,item,"("+cnt+")",s_mile,s_amount,note);
        	} 
        	else 
        	{
        	md = new TuneListDTO(idd,ddate,item,"",s_mile,s_amount,note);
        	}

            data.add(md);

            mCursor.moveToNext();
        }
        mCursor.close();
        db.close();

        // A new adapter and click listener are installed on every reload, and both read the
        // refreshed data list.
        TuneListAdapter adapter = new TuneListAdapter(this, R.layout.tune_do_list, data);

        ListView listView = (ListView)findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		// The record id travels as a string extra named "id", so record 12 is passed as
        		// "12".
        		TuneListDTO dd = data.get(position);
        		int iii = dd.getId();
        		String idd = Integer.toString(iii);
        		 Intent intent = new Intent(Tune_all_list.this, Tune_do_view.class);
        		 intent.putExtra("id",idd);
        		 startActivity(intent);
        	}
        });
        
    }
    /**
     * For each photo_id in photo_tune_info, queries the external MediaStore images for a row with
     * that _ID and deletes the photo_tune_info rows whose id has no match, such as a picture the
     * user removed from the gallery.
     */
    private void cleanData() {
    	
		SQLiteDatabase db;
		db = openOrCreateDatabase("MyCar1.db", MODE_PRIVATE, null);
		
		ContentResolver cr = this.getContentResolver();
		String query = "select photo_id FROM photo_tune_info";
		Cursor m_cursor = db.rawQuery(query, null);
		while (m_cursor.moveToNext()) {
			String photo_id = m_cursor.getString(m_cursor.getColumnIndex("photo_id"));

			String[] projection = new String[]{
					MediaStore.Images.Media._ID,
			        MediaStore.Images.Media.DATA,
			};
			String selection = MediaStore.Images.Media._ID + " = ?";
			String selectionArgs[] = {
					photo_id,
			};
			Cursor imageCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,  
		        selection , selectionArgs, null);
			
			if (imageCursor.getCount() < 1) {
				String query2 = "DELETE FROM photo_tune_info where photo_id=?";
				db.execSQL(query2, new Object[]{photo_id});
			}
			imageCursor.close();
		}
		m_cursor.close();
		db.close();
    	
    }
}
