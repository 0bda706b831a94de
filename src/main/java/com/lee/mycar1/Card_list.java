/*
 * Shows every row of the card_info table in a multi-choice list, opens the card creation screen,
 * and deletes the ticked rows after a confirmation dialog. getDbData reruns the query on create,
 * on resume and after a delete. Each run closes the previous cursor and builds a fresh
 * SiteAdapter. The adapter resets the shared check array, which holds one 0/1 flag per cursor
 * position. Its checkbox click handler writes those flags and the delete handler reads them, so
 * the ticks are lost whenever the list reloads.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class Card_list extends Activity {

	Cursor m_cursor;
	SiteAdapter site_adapter = null;
    
    private final String Q_GET_LIST = "SELECT * FROM card_info";    
	
	Button btnCreate=null;
	Button btnDel=null;
	SQLiteDatabase db = null;	
	/**
	 * One flag per cursor row, indexed by cursor position, where 1 means that row's checkbox is
	 * ticked; only the SiteAdapter constructor allocates it.
	 */
	int check[];
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_main);		
        
		btnCreate=(Button)findViewById(R.id.btnCreate);
		btnDel=(Button)findViewById(R.id.btnDel);
		

		// The check list screens open this same database file.
		db = openOrCreateDatabase("MyCar1.db",MODE_PRIVATE,null);
		
		getDbData();

		btnCreate.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {   
            	Intent intent=new Intent(Card_list.this,Card_create.class);
            	startActivity(intent);
            }
        });
		
		btnDel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) 
            {   
	    		AlertDialog.Builder builder = new AlertDialog.Builder(Card_list.this);
	    		builder.setMessage("삭제 하시겠습니까?");

	    		// The positive button only dismisses the dialog; the delete runs from the negative
	    		// button.
	    		builder.setPositiveButton("취소", new DialogInterface.OnClickListener() {
	    			@Override
	    			public void onClick(DialogInterface dialog, int which) 
	    			{
	    			 
	    				dialog.cancel();
	    			}
	    		});
	    		
	    		builder.setNegativeButton("확인", new DialogInterface.OnClickListener() 
	    		{
	    			@Override
	    			public void onClick(DialogInterface dialog, int which) 
	    			{
	    					// Walks each cursor position and deletes the row's _id where its flag
	    					// is 1; with flags {0,1,1}, the rows at positions 1 and 2 are removed.
	    					// The positions match because the adapter recorded the flags against
	    					// this same cursor.
	    					for(int i=0;i<m_cursor.getCount();i++)
	    					{
	    						if(check[i]==1)
	    						{
	    							m_cursor.moveToPosition(i);  
	    							
					    			int del_item= m_cursor.getInt(m_cursor.getColumnIndex("_id"));
					    			String query="DELETE FROM card_info  WHERE _id= '"+del_item+"'";
					    			db.execSQL(query);
	    						}	    			
	    					}	
	    					// Requeries, so the list and a new zeroed flag array reflect the
	    					// deletes.
	    					getDbData();
	    			}
	    		}); 	   
	    		builder.show();
            }
        });      
    }
    private void getDbData() {
		ListView m_List = (ListView) findViewById(R.id.listView);

		// The earlier cursor is closed before it is replaced, and the adapter built on it is
		// replaced as well.
		if (m_cursor != null) m_cursor.close();
		m_cursor = db.rawQuery(Q_GET_LIST, null);
		// An empty table leaves the list without an adapter, so no SiteAdapter and no new flag
		// array are created.
		if(m_cursor.getCount()>0){	
					
	    	site_adapter = new SiteAdapter(Card_list.this, m_cursor);
	    	m_List.setAdapter(site_adapter);
			m_List.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		}else m_List.setAdapter(null);		
    }
    
    @Override
    protected void onResume() {
    	super.onResume();	
       	getDbData( );
    }
    
    class SiteAdapter extends CursorAdapter implements View.OnClickListener {
        public SiteAdapter(Context context, Cursor c) {
            super(context, c);
            
    		// Resizes the shared flags to the new cursor's row count and clears them; Java already
    		// zeroes a new int array, so the loop only restates that.
    		check = new int[c.getCount()];
    		for(int i=0; i<c.getCount(); i++)	
    			check[i]=0;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
  	
        	  Log.d("notepad", " bindView");
        	
        	  CheckBox check_box = (CheckBox) view.findViewById(R.id.checkstate);
        	  
        	  String card_name = cursor.getString(cursor.getColumnIndex("card_name"));
	          TextView item_name_Text = (TextView)view.findViewById(R.id.item_name);    
	          item_name_Text.setText(card_name);
 
	          String note = cursor.getString(cursor.getColumnIndex("note"));
	          TextView item_note_Text = (TextView)view.findViewById(R.id.item_note);    
	          item_note_Text.setText(note);
 
	          
	          // The tag carries the row position as a string so the single click handler can find
	          // the row's flag. The checkbox is then restored from that flag because row views are
	          // recycled.
	          int position=cursor.getPosition(); 
	          String m_String=String.valueOf(position);	
		      check_box.setTag(m_String);

		      if(check[cursor.getPosition()]==0)
		      {
		    	  check_box.setChecked(false);
		      }else
		      {
		    	  check_box.setChecked(true);
		      }
     
    		  check_box.setOnClickListener(this);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
       	
    	  Log.d("notepad", " newView");
          LayoutInflater inflater = LayoutInflater.from(context);
          final View view = inflater.inflate(R.layout.item_list, parent, false);

          return view;
        }
		@Override
		public void onClick(View v) {
			// v is the clicked checkbox itself, and its tag is the position stored in bindView.
			CheckBox ch = (CheckBox)v.findViewById(R.id.checkstate);	

			if(ch.isChecked()){
				// 체크한 경우 tag의 행 번호에 체크 표시를 기록한다.
				check[Integer.parseInt((String) v.getTag())]=1;
			}else{
				// 해제한 경우 tag의 행 번호의 체크 표시를 지운다.
				check[Integer.parseInt((String) v.getTag())]=0;
			}			
		}
    }
}
