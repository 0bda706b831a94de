/*
 * Lists the diary entries for one car and one year, with a photo count for each, sorted by date in
 * either direction. Checked entries can be deleted together with their photos, and tapping an
 * entry opens Diary_view. The year, the sort key and the current cursor are shared state: each
 * change to them calls listmon, which re-queries and builds a new adapter. The check array is
 * shared by the adapter, which fills it from checkbox clicks, and the delete handler, which reads
 * it by cursor position.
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
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

public class Diary_all_list extends Activity {
	TextView today;
	/**
	 * Holds one flag per cursor row, with 1 meaning checked. Each new SiteAdapter reallocates it,
	 * so selections reset whenever listmon finds rows.
	 */
	int[] check;
	SiteAdapter site_adapter = null;
	Button btnDel = null;
	TextView textCar = null;
	SQLiteDatabase db = null;
	/**
	 * Holds the current query result, which listmon closes and replaces and onDestroy closes.
	 */
	Cursor m_cursor;
	String car_name;
	/**
	 * The value "ddate_a" sorts ascending, and any other value sorts descending.
	 */
	String sel="ddate_a";
	int year;
	
public void onCreate(Bundle savedInstanceState) {
 super.onCreate(savedInstanceState);
 setContentView(R.layout.diary_all_list_main);
 db = openOrCreateDatabase("MyCar1.db", MODE_PRIVATE, null);
 
 textCar = (TextView) findViewById(R.id.textCar);
 btnDel = (Button) findViewById(R.id.btnDel);
 btnDel.setOnClickListener(new View.OnClickListener() {
	 		public void onClick(View v) {
	 			final AlertDialog.Builder builder = new AlertDialog.Builder(Diary_all_list.this);
	 	        builder.setMessage("삭제 하시겠습니까?");
	 	                
	 	        builder.setPositiveButton("취소", new DialogInterface.OnClickListener() {
	 	                    @Override
	 	                    public void onClick(DialogInterface dialog, int which) {
	 	                        dialog.cancel();
	 	                    }
	 	                });

	 	        builder.setNegativeButton("확인",new DialogInterface.OnClickListener() {
	 	                    @Override
	 	                    public void onClick(DialogInterface dialog, int which) {
	 	                    	// Indexes into check match cursor positions because both were
	 	                    	// built from the same cursor in listmon.
	 	                    	for(int i=0; i < m_cursor.getCount(); i++){
									if(check[i]==1){
										m_cursor.moveToPosition(i);
										int del_item=m_cursor.getInt(m_cursor.getColumnIndex("_id"));
										String sql_del="DELETE FROM diary_info  WHERE _id= '"+del_item+"'";
										// Removes the photo rows that belong to the deleted entry,
										// keyed by the same _id.
										String sql_photo_del="DELETE FROM photo_info WHERE diary_id= "+del_item;	 
										db.execSQL(sql_del);
			      						db.execSQL(sql_photo_del);
			      						}}
	 	                       // Rebuilds the list, which also resets every check flag to 0.
	 	                       fillDate(year);
	 	                       listmon(year,sel);
	 	                       
	 	                      
	 	                    }
	 	                });
	 	        builder.show();           
	 			
	       }
	 });
 
        today = (TextView) findViewById(R.id.today);
        year = Calendar.getInstance().get(Calendar.YEAR);
 		// The car name from the launching intent filters every query.
 		car_name=getIntent().getStringExtra("car_name");
 		textCar.setText(car_name);
 		final RadioGroup rg = (RadioGroup) findViewById(R.id.radioGroup1);
 		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
 		    public void onCheckedChanged(RadioGroup group, int checkedId) {
 		        if(checkedId == R.id.radio1) {
 		        	sel="ddate_a";
 		        	listmon(year,sel);
 		        }
 		        if(checkedId == R.id.radio2) {
 		        	sel="ddate_d";
 		        	listmon(year,sel);
 		        	
 		        }
 		    }
 		});
 fillDate(year);
 listmon(year,sel);  
 
 Button btnPre = (Button) findViewById(R.id.pre);
 btnPre.setOnClickListener(new View.OnClickListener() {
		 public void onClick(View v) {
			 year--;
			 fillDate(year);
			 listmon(year,sel);  
		 }
	});

Button btnNext = (Button) findViewById(R.id.next);
btnNext.setOnClickListener(new View.OnClickListener() {
	 public void onClick(View v) {
		 year++;
		 fillDate(year);
		 listmon(year,sel);  
	 }
});
}

private void fillDate(int year) {
    // Shows the year with a Korean year suffix appended.
    today.setText(new StringBuilder().append(year).append("년"));
}

private void listmon(int year,String sel) {
	String Q_GET_LIST="";
	String TB_diary_info= "diary_info";
	String TB_photo_info="photo_info";
	if (sel.equals("ddate_a")) {
		// The LEFT OUTER JOIN against per-entry photo counts keeps entries that have no photos,
		// with cnt null. The two branches differ only in the direction of order by.
		Q_GET_LIST= "select aa._id as _id,aa.ddate as ddate,aa.note as note,bb.cnt as cnt from "
			+TB_diary_info+" aa  LEFT OUTER JOIN (select diary_id as diary_id,count(diary_id) as cnt from "+TB_photo_info+" group by diary_id) bb on aa._id=bb.diary_id where aa.car_name=?"
			+ " and aa.ddate like ? order by ddate asc";
	}else {
		Q_GET_LIST= "select aa._id as _id,aa.ddate as ddate,aa.note as note,bb.cnt as cnt from "
		+TB_diary_info+" aa  LEFT OUTER JOIN (select diary_id as diary_id,count(diary_id) as cnt from "+TB_photo_info+" group by diary_id) bb on aa._id=bb.diary_id where aa.car_name=?"
		+ " and aa.ddate like ? order by ddate desc";
	}
    ListView m_List;
    m_List = (ListView) findViewById(R.id.year_list);
    // Closes the previous result before replacing it, because every year, sort or delete change
    // lands here.
    if (m_cursor != null) m_cursor.close();
    // The second argument becomes a LIKE prefix: year Y gives "Y%", which matches ddate values
    // that start with those digits.
    m_cursor = db.rawQuery(Q_GET_LIST, new String[] { String.valueOf(car_name), year + "%" });
    if (m_cursor.getCount() > 0) {
        site_adapter = new SiteAdapter(this,m_cursor);
	    m_List.setAdapter(site_adapter);
	    m_List.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	    m_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    		// 자세히보기 클릭시 
	        	Intent intent = new Intent(Diary_all_list.this, Diary_view.class);
	            // CursorAdapter passes the row's _id column as id, which is why the query aliases
	            // _id.
	            intent.putExtra("id", Long.toString(id));
	     		startActivity(intent);
	    	}
	    });
     }else{
    	// On an empty result the old check array is kept, but the list shows no rows.
    	m_List.setAdapter(null);
		Toast.makeText(this, R.string.data_no,	Toast.LENGTH_SHORT).show();
    	}
   }

protected void onResume() {
	super.onResume();
	// Re-queries so edits made in Diary_view appear on return. Because onResume also follows
	// onCreate, the first open queries twice.
	listmon(year,sel);	
	} 

@Override
protected void onDestroy() {
	// Closes the cursor before the database it reads from.
	if (m_cursor != null) m_cursor.close();
	db.close();
	super.onDestroy();
}

class SiteAdapter extends CursorAdapter implements View.OnClickListener {
    public SiteAdapter(Context context, Cursor c)
    {
        super(context, c);
        // Sizes the array to the row count, with every flag starting at 0.
        check = new int[c.getCount()];
	    	for (int j=0;j<c.getCount();j++) 
	       	 {
	    		check[j]=0;
	       	 }  
    }
    public void bindView(View view, Context context, Cursor cursor)
    {
    	Log.d("notepad", " bindView");
    	String  ddate = cursor.getString(cursor.getColumnIndex("ddate"));
    	String  note = cursor.getString(cursor.getColumnIndex("note"));
    	// Read as a string so that the null cnt from the left join can be tested below.
    	String  cnt = cursor.getString(cursor.getColumnIndex("cnt"));
    	TextView ddate_Text = (TextView) view.findViewById(R.id.ddate);
    	TextView note_Text = (TextView) view.findViewById(R.id.note);
    	String s_note;
    	// A 20-character note shows its first 14 characters plus "...". A note of exactly 15
    	// characters is shown whole.
    	if (note.length() > 15 ) {
    		s_note =note.substring(0,14)+"...";
    		}else{
    		s_note=note;
    	}
    	TextView cnt_Text = (TextView) view.findViewById(R.id.cnt);
    	ddate_Text.setText(ddate);
    	note_Text.setText(s_note);
    	if (cnt !=null) {
        	cnt_Text.setText("("+cnt+")");
    	}else{
    		cnt_Text.setText("");
    	}
    	CheckBox check_box = (CheckBox) view.findViewById(R.id.checkstate);
		int position = cursor.getPosition();
		String m_String=String.valueOf(position);
		// The tag carries the row position so that onClick can find its flag even when list views
		// are recycled.
		check_box.setTag(m_String);
		// Restores the stored state, since a recycled view may still show another row's check.
		check_box.setChecked(check[cursor.getPosition()]!=0);
		check_box.setOnClickListener(this);
    }
    
    public View newView(Context context, Cursor cursor, ViewGroup parent) 
    {
        Log.d("notepad", " newView");
     	LayoutInflater layoutInflater = LayoutInflater.from(context);
     	View view = layoutInflater.inflate(R.layout.diary_all_list, parent, false);        
        return view;
    }
    
    /**
     * Here v is the checkbox itself, because this listener is set on each checkbox. Its position
     * tag selects the flag to set to 1 or 0.
     */
    public void onClick(View v) {
    	CheckBox ch = (CheckBox) v.findViewById(R.id.checkstate);
    	if(ch.isChecked()){
    		check[Integer.parseInt((String) v.getTag())]=1;
    	}else{
    		check[Integer.parseInt((String) v.getTag())]=0;
    	}
    	}
   }
}
