/*
 * Lists tuning items from tune_item_info, joined with their plan's note, interval and category, in
 * a multi-choice list, and lets the user add an item, open one for editing, or delete the ticked
 * ones. getDbData reruns the query, closes the old cursor and builds a new SiteAdapter, whose
 * constructor resets the shared check array to one zero slot per row. Checkbox clicks set a slot
 * to 1 or 0 using the row position stored in the box's tag. Deletion walks m_cursor in step with
 * check, then calls getDbData again; onResume also refreshes the list.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class Tune_item_list extends Activity{
	SiteAdapter site_adapter = null;
	Cursor m_cursor;
	Button btnCreate = null;
	Button btnDel = null;
	SQLiteDatabase db = null;
	/**
	 * One slot per cursor row, 1 while that row's box is ticked; allocated by SiteAdapter and
	 * indexed by cursor position.
	 */
	int check[];
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_main);
		btnCreate = (Button) findViewById(R.id.btnCreate);	
		btnDel = (Button) findViewById(R.id.btnDel);		
		db = openOrCreateDatabase("MyCar1.db",MODE_PRIVATE,null);
		
		getDbData();
		
		btnCreate.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Tune_item_list.this,Tune_item_create.class);
				startActivity(intent);
				
			}});
		
		btnDel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder= new AlertDialog.Builder(Tune_item_list.this);
				builder.setMessage("삭제 하시겠습니까?");
				builder.setPositiveButton("취소", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}); 
				
				// The delete work is attached to the negative button, which carries the confirm
				// label, while the positive button only cancels.
				builder.setNegativeButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Indices line up because check and the rows both come from m_cursor; e.g.
						// check {0,1,0,0,1} runs one DELETE each for the _id at positions 1 and 4.
						for(int i=0; i <m_cursor.getCount(); i++){
							
							if(check[i] == 1){
								m_cursor.moveToPosition(i);
								int del_item = m_cursor.getInt(m_cursor.getColumnIndex("_id"));
								
								//데이터베이스에서 삭제하기 --> 쿼리문을 만들어서 삭제하기
								String query = "DELETE FROM tune_item_info "+
										" WHERE _id= '"+del_item+"'";
								db.execSQL(query);
							}
						}
						// Requerying builds a new adapter, so check is reallocated to the new row
						// count with every box clear.
						getDbData();
					}
				});
				builder.show();
			}});	
	}
	
	private void getDbData() {
		// 보여줄 데이터(리스트뷰 데이터) 정보 가져오기
		String Q_GET_LIST = "SELECT aa._id as _id,aa.tune_item_name as tune_item_name,bb.note as note,bb.ttime as ttime,bb.cate as cate from tune_item_info aa"+
				         " LEFT OUTER JOIN tune_item_plan_info bb on aa.tune_item_name=bb.item_name";
		if (m_cursor != null) m_cursor.close();
		m_cursor = db.rawQuery(Q_GET_LIST, null);
		
		//listView에 보여주기
		ListView m_List = (ListView) findViewById(R.id.listView);
		// With no rows the adapter is removed so the list is blank, and no item click listener is
		// set.
		if (m_cursor.getCount() > 0) {
            site_adapter = new SiteAdapter(this, m_cursor);
            m_List.setAdapter(site_adapter);
            m_List.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE); 
            //각 아이템 클릭시
            m_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            	@Override
            	public void onItemClick(AdapterView<?> parent, View view,
            			int position, long id) {
            		// The adapter is backed by m_cursor, so the clicked position is the cursor
            		// row; its _id goes to the editor as the string extra "id".
            		m_cursor.moveToPosition(position);
            		String iid = m_cursor.getString(m_cursor.getColumnIndex("_id"));
            		
            		Intent intent = new Intent(Tune_item_list.this,Tune_item_edit.class);
            		intent.putExtra("id",iid);
            		startActivity(intent);
            		
            	}
            });
            
        } else {
            m_List.setAdapter(null);
        }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rereading on every resume picks up changes made in the create and edit screens, and also
		// clears all checks.
		getDbData();
	}
	
	/**
	 * Serves as both the row binder and the single click listener for every row's checkbox.
	 */
	class SiteAdapter extends CursorAdapter implements View.OnClickListener{
		
		public SiteAdapter(Context context, Cursor c) {
			super(context, c);
			check = new int[c.getCount()];
			for (int i = 0; i < c.getCount(); i++) {
				check[i] = 0;
			}
		}
		
		//테이블 컬럼 정보 넘겨주기 (아이템하나 그리기)
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			Log.d("notepad", " bindView");
			// Cursor 이동 필요없음
			
			// 데이터 표시
			String item_note= null;
			
			String tune_item_name= cursor.getString(cursor.getColumnIndex("tune_item_name"));
			TextView item_name_Text = (TextView) view.findViewById(R.id.item_name);
			item_name_Text.setText(tune_item_name);
			
			String ttime = cursor.getString(cursor.getColumnIndex("ttime"));
			String cate = cursor.getString(cursor.getColumnIndex("cate"));
			// For example, ttime "5000" with cate "distance" gives "5000 ㎞  마다". A null field or
			// empty ttime gives "", and any other cate leaves item_note null.
			if(ttime!=null&&cate!=null&& !ttime.equals("")){
				if(cate.equals("distance")){
					item_note= ttime+" ㎞  마다";
				}else if(cate.equals("ttime")){
					item_note= ttime+" 년  마다";
				}
			}else{
				item_note= "";
			}
			
			TextView item_note_Text = (TextView) view.findViewById(R.id.item_note);
			item_note_Text.setText(item_note);
			
			CheckBox check_box = (CheckBox) view.findViewById(R.id.checkstate);	
			// Rows are recycled, so the position tag and checked state are rewritten on every
			// bind, restoring the state that check holds.
			int position = cursor.getPosition();
			String m_String = String.valueOf(position);
			check_box.setTag(m_String);
			
			if (check[cursor.getPosition()]==0) {
				check_box.setChecked(false);
			} else {
				check_box.setChecked(true);
			}
			check_box.setOnClickListener(this);
		}
		
		// 뷰 인플레이션(그리기)

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {

			Log.d("notepad", " newView");
			// LayoutInflater를 이용해서 inflate 시킨다 리스트의 아이템 레이아웃
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.item_list, parent, false);
			return view; // 이후 뷰 출력 및 bindview() 호출;
		}

		public void onClick(View v) {
			
			// The listener sits on the checkbox itself, so findViewById returns v; its new state
			// is copied into check at the tagged position.
			CheckBox ch = (CheckBox) v.findViewById(R.id.checkstate);
			
			if(ch.isChecked()){
				check[Integer.parseInt((String)v.getTag())]=1; 
			}else{
				check[Integer.parseInt((String)v.getTag())]=0;
			}			
		}
	}

}
