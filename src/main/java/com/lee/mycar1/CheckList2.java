/*
 * Sub-item screen for one inspection entry, which reads the entry's id and name from the launching
 * Intent and lists its check2_info rows with checkboxes. Ticking a row grays it and strikes it
 * through at once, but nothing is stored until Save writes each row's state back as yesno 0 or 1
 * and closes the screen. A tap on a row opens Check_edit2 with that row's _id, and the add button
 * opens Check_create2 with the current check_id. getDbData runs in onCreate and onResume and
 * rebuilds the list from the database each time, so stored values replace unsaved ticks on return.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class CheckList2 extends Activity 
{
	
    TextView textTitle=null;
	Button btnCreate=null;
	Button btnSave=null;
	
	SQLiteDatabase db = null;
	/**
	 * Parsed from the "check_id" extra in getDbData, which runs before the add button can be
	 * pressed.
	 */
	int check_id;
	
    private ListView listView;

    private ListAdapter adapter;
    public ArrayList<CheckListItem> listViewItemList = new ArrayList<CheckListItem>();
    /**
     * This is the same list object as listViewItemList, so the adapter reads what getDbData fills
     * through addItem.
     */
    private ArrayList<CheckListItem> filteredItemList = listViewItemList;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_list_main2);
		
		textTitle=(TextView)findViewById(R.id.textTitle);
		
		btnCreate=(Button)findViewById(R.id.btnCreate);
		btnSave=(Button)findViewById(R.id.btnSave);
		
		db = openOrCreateDatabase("MyCar1.db",MODE_PRIVATE,null);

        listView = (ListView) findViewById(R.id.check_list);
        // The adapter's constructor ignores its arguments and reads the activity's lists directly.
        adapter = new ListAdapter(this, android.R.layout.simple_list_item_multiple_choice, listViewItemList) ;
        listView.setAdapter(adapter) ;
        // Lets focusable children such as the row checkbox receive focus.
        listView.setItemsCanFocus(true);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
	       public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	       { 
	               	Intent intent=new Intent(CheckList2.this,Check_edit2.class);
	               	// The extra is an int here, unlike the string check_id passed to
	               	// Check_create2.
	               	CheckListItem dd=listViewItemList.get(position);
	               	
	            	int idd=dd.getId();
	                intent.putExtra("idd",idd);
	                startActivity(intent);           	                
	       }
		});
		
        getDbData();
        
		btnCreate.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {   
            	Intent intent=new Intent(CheckList2.this,Check_create2.class);
            	// check_id is sent as a decimal string, so 1 becomes "1".
            	intent.putExtra("check_id", Long.toString(check_id));
            	startActivity(intent);
            	  
    	    }});
		
		btnSave.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) 
            {    
            	// Every row is written, changed or not: a checked row gets yesno=1 and an
            	// unchecked row gets yesno=0, matched by _id.
            	for(int i=0;i<listViewItemList.size();i++)
            	{
        		   int idd=listViewItemList.get(i).getId();
            		String query;
            		if(listViewItemList.get(i).getCheckState())
            		{
                    	String tag_check="check2_info";
            			query="UPDATE "+tag_check+" SET yesno=1 WHERE _id = "+idd;		   
            		}else
            		{
                    	String tag_check="check2_info";
            			query="UPDATE "+tag_check+" SET yesno=0 WHERE _id = "+idd;		   
            		}
            		db.execSQL(query);		        	        		
            	}
	            adapter.notifyDataSetChanged();
	            // Returning to CheckList runs its onResume, which recounts the sub-items using the
	            // new yesno values.
	            finish();
    	    }});
    }
   
    public class ListAdapter extends BaseAdapter
    {
        public ListAdapter(  CheckList2 mainActivity,
				int simpleListItemMultipleChoice,
				ArrayList<CheckListItem> listViewItemList) {
		}

		@Override
        public int getCount() {
            return filteredItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return filteredItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
        	// The holder is final so the click and text listeners created below can reach it.
        	final CheckViewHolder holder;
        	
        	Context context = parent.getContext();
        	
            // The first use of a row view inflates it and caches its child views in a
            // CheckViewHolder tag; recycled views reuse that holder.
            if (convertView == null) 
            {
                // 레이아웃이 inflate되어온 것이 없으면 inflate한다.
                holder = new CheckViewHolder();
	            
	            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            convertView = inflater.inflate(R.layout.check_list2, parent, false);
	            holder.checkstate= (CheckBox) convertView.findViewById(R.id.checkstate);
	            holder.check_name = (TextView) convertView.findViewById(R.id.check_name);
            	convertView.setTag(holder);	        	
            }else
            {
        	   holder  = (CheckViewHolder) convertView.getTag();
            }
 
        	// Updated on each bind so the text listener below writes to whichever item the view
        	// now shows.
        	holder.ref=position;

            final CheckListItem listViewItem = filteredItemList.get(position);
            
            // The checkbox shows the in-memory check state, which can differ from the stored yesno
            // until Save runs.
            holder.checkstate.setChecked(listViewItem.getCheckState());

            holder.check_name.setText(listViewItem.getName());
            
           // This styling follows the stored yesno, while the click handler below restyles the row
           // from the checkbox at once.
           if(listViewItem.getYes()==1){
	        	 holder.check_name.setTextColor(Color.rgb(166, 166, 166));
	        	 holder.check_name.setPaintFlags(holder.check_name.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
           }else{
        	   holder.check_name.setTextColor(Color.rgb(93, 93, 93));
        	   holder.check_name.setPaintFlags(holder.check_name.getPaintFlags()&(~Paint.STRIKE_THRU_TEXT_FLAG));
           }  
             
            // setOnClickListener replaces any earlier listener on this view, and the new one
            // captures this call's item.
            holder.checkstate.setOnClickListener(new View.OnClickListener() {
					
				@Override
				public void onClick(View v) 
				{
					  if(holder.checkstate.isChecked())
		        	  {
		        		 listViewItem.setCheckState(true);
			        	 holder.check_name.setTextColor(Color.rgb(166, 166, 166));
			        	 holder.check_name.setPaintFlags(holder.check_name.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
		              }else
		              {
		        		 listViewItem.setCheckState(false);
		        		 holder.check_name.setTextColor(Color.rgb(93, 93, 93));
		        		 holder.check_name.setPaintFlags(holder.check_name.getPaintFlags()&(~Paint.STRIKE_THRU_TEXT_FLAG));
		              }
				}
			});
            
            // Copies any change to the name view's text back into the item at holder.ref.
            holder.check_name.addTextChangedListener(new TextWatcher() 
            {
            	@Override
            	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            	@Override
            	public void onTextChanged(CharSequence s, int start, int before, int count) {}

            	@Override
            	public void afterTextChanged(Editable s) {
            		filteredItemList.get(holder.ref).setName(s.toString());
            	}
            });       	        	
            return convertView;
        }

        /**
         * Appends to listViewItemList, the list the adapter shows, so callers must call
         * notifyDataSetChanged afterwards.
         */
        public void addItem(boolean mCheckState, String check_name, int yesno,int idd) 
        {
            CheckListItem item = new CheckListItem();
            item.setCheckState(mCheckState);
            item.setName(check_name);
            item.setYes(yesno);
            item.setId(idd);
            listViewItemList.add(item);
        }
    }
    
	@Override
    protected void onResume() {
    	super.onResume();	
    	getDbData( );
    }
	
    private void getDbData() 
    {
		Intent intent=getIntent();		
		// Both extras come from CheckBaseAdapter's row click, and parseInt needs ch_id to be a
		// numeric string.
		String ch_id=intent.getStringExtra("check_id");
		String ch_name=intent.getStringExtra("check_name");
		
		textTitle.setText(ch_name);
		
		check_id = Integer.parseInt(ch_id);		
		// Cleared before the reload so a resumed screen does not duplicate rows.
		listViewItemList.clear();
		
    	String tag_check="check2_info";
    	String Q_GET_LIST = "SELECT * FROM "+tag_check+" WHERE check_id = "+check_id; 
    
        Cursor c = db.rawQuery(Q_GET_LIST, null);
    	c.moveToFirst();
    
    	while ( !c.isAfterLast() ) 
      	{
    		 
  	    	String check_name = c.getString(c.getColumnIndex("check_name"));	 
  			int yesno = c.getInt(c.getColumnIndex("yesno"));	
  			int idd = c.getInt(c.getColumnIndex("_id"));	
  			// The initial check state mirrors the stored flag, so a row with yesno 1 starts
  			// checked.
  			if(yesno==1)
  			{
				 adapter.addItem(true, check_name, yesno,idd);
  			}else
  			{
  	    			adapter.addItem(false, check_name, yesno,idd); 				
  			} 			 			 				
  			c.moveToNext();
    	}
    	c.close();
    	// A single notify after all rows are added.
    	adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the openOrCreateDatabase call in onCreate.
        db.close();
        super.onDestroy();
    }
}
