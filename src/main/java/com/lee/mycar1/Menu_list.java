/*
 * Keeps one handle to MyCar1.db for the screen and reloads every menu_info row into
 * listViewItemList on each onResume. The inner ListAdapter draws from that list. Ticking a row
 * writes 0 or 1 to that row's yesno at once and mirrors it in the item. Tapping the row opens
 * Menu_edit with the row's _id as the int extra "idd". Because the reload runs on resume, edits
 * made there show on return.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists the menu_info entries; a tick sets yesno (shown on the home screen) and a row tap opens Menu_edit.
 */
public class Menu_list extends Activity 
{
	SQLiteDatabase db = null;
	
	private ListView listView;
	
	private ListAdapter adapter;
	/**
	 * Read by the adapter and by the row click listener; a list position indexes straight into it,
	 * so it changes only in getDbData, followed by notifyDataSetChanged.
	 */
	public ArrayList<MenuListItem> listViewItemList = new ArrayList<MenuListItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_list_main);
		
		db = openOrCreateDatabase("MyCar1.db",MODE_PRIVATE,null);
		
		listView = (ListView) findViewById(R.id.listView);
		adapter = new ListAdapter();
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{ 
				Intent intent=new Intent(Menu_list.this,Menu_edit.class);
				// position matches the list because getDbData fills it in the same order the
				// adapter draws.
				MenuListItem dd=listViewItemList.get(position);
				
				int idd=dd.getId();
				intent.putExtra("idd",idd);
				startActivity(intent);
			}
		});
	}
	
	public class ListAdapter extends BaseAdapter
	{
		@Override
		public int getCount() {
			return listViewItemList.size();
		}
		
		@Override
		public Object getItem(int position) {
			return listViewItemList.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// The holder caches the row's three child views in its tag, so findViewById runs only
			// once per inflated row.
			final MenuViewHolder holder;
			
			Context context = parent.getContext();
			
			if (convertView == null) 
			{
				holder = new MenuViewHolder();
				
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.menu_list, parent, false);
				holder.checkstate = (CheckBox) convertView.findViewById(R.id.checkstate);
				holder.menu_name = (TextView) convertView.findViewById(R.id.menu_name);
				holder.num = (TextView) convertView.findViewById(R.id.num);
				convertView.setTag(holder);
			}else
			{
				holder = (MenuViewHolder) convertView.getTag();
			}
			
			holder.ref=position;
			
			final MenuListItem listViewItem = listViewItemList.get(position);
			
			holder.checkstate.setChecked(listViewItem.getCheckState());
			holder.menu_name.setText(listViewItem.getName());
			holder.num.setText(listViewItem.getNum());
			
			// A fresh listener replaces the old one on each bind, so a reused row's checkbox
			// writes to the item it shows now, not the one it showed before.
			holder.checkstate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					int yesno;
					// The CheckBox has already toggled when onClick runs, so isChecked is the new
					// state: ticking an unticked box gives yesno 1.
					if(holder.checkstate.isChecked())
					{
						yesno=1;
					}else
					{
						yesno=0;
					}
					listViewItem.setCheckState(yesno==1);
					listViewItem.setYes(yesno);
					// The new value and the row's _id go in as bind arguments, so only that row
					// changes.
					db.execSQL("UPDATE menu_info SET yesno = ? WHERE _id = ?", new Object[]{yesno, listViewItem.getId()});
				}
			});
			return convertView;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getDbData();
	}
	
	private void getDbData() 
	{
		// Clearing first keeps rows from doubling each time the screen resumes.
		listViewItemList.clear();
		
		String Q_GET_LIST = "SELECT * FROM menu_info order by num";
		
		Cursor c = db.rawQuery(Q_GET_LIST, null);
		// With no rows moveToFirst fails and isAfterLast is true, so the loop adds nothing and the
		// list is empty.
		c.moveToFirst();
		
		while ( !c.isAfterLast() ) 
		{
			MenuListItem item = new MenuListItem();
			item.setId(c.getInt(c.getColumnIndex("_id")));
			item.setName(c.getString(c.getColumnIndex("menu_name")));
			item.setNum(c.getString(c.getColumnIndex("num")));
			int yesno = c.getInt(c.getColumnIndex("yesno"));
			item.setYes(yesno);
			item.setCheckState(yesno==1);
			listViewItemList.add(item);
			c.moveToNext();
		}
		c.close();
		// Tells the ListView the list was refilled so it draws the new rows instead of stale ones.
		adapter.notifyDataSetChanged();
	}
}
