/*
 * Opens MyCar1.db on create, runs one query for every holiday2_info row and hands the open cursor
 * to the inner CursorAdapter, which builds one holiday_list row per record. The adapter copies
 * four columns into text views, looking each up by name, so the table must have cate, ddate, title
 * and note columns or getColumnIndex returns -1 and reading fails.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Read-only list of the holiday2_info rows: solar/lunar kind, month.day, name and note.
 */
public class Holiday_list extends Activity {

	Cursor m_cursor;
	SiteAdapter site_adapter = null;
	
	/**
	 * Rows are grouped by cate first and, within one kind, sorted by ddate as stored, so one solar
	 * or lunar kind stays together.
	 */
	private final String Q_GET_LIST = "SELECT * FROM holiday2_info order by cate, ddate";
	
	SQLiteDatabase db = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.holiday_main);
		
		db = openOrCreateDatabase("MyCar1.db",MODE_PRIVATE,null);
		
		ListView m_List = (ListView) findViewById(R.id.listView);
		
		// The query runs only once, in onCreate, so rows added while this screen is open do not
		// show until it is created again.
		m_cursor = db.rawQuery(Q_GET_LIST, null);
		site_adapter = new SiteAdapter(Holiday_list.this, m_cursor);
		m_List.setAdapter(site_adapter);
	}
	
	class SiteAdapter extends CursorAdapter {
		public SiteAdapter(Context context, Cursor c) {
			super(context, c);
		}
		
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			TextView cate_Text = (TextView)view.findViewById(R.id.cate);
			// getString returns the column as text whatever type it was stored with.
			cate_Text.setText(cursor.getString(cursor.getColumnIndex("cate")));
			
			TextView ddate_Text = (TextView)view.findViewById(R.id.ddate);
			ddate_Text.setText(cursor.getString(cursor.getColumnIndex("ddate")));
			
			TextView title_Text = (TextView)view.findViewById(R.id.title);
			title_Text.setText(cursor.getString(cursor.getColumnIndex("title")));
			
			TextView note_Text = (TextView)view.findViewById(R.id.note);
			note_Text.setText(cursor.getString(cursor.getColumnIndex("note")));
		}
		
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// attachToRoot is false because the ListView adds the returned row to itself.
			final View view = inflater.inflate(R.layout.holiday_list, parent, false);
			
			return view;
		}
	}
}
