/*
 * Shows one car's maintenance for one calendar year: a spinner of cars from car_info, a year label
 * with previous and next buttons, the year's maintenance records with photo counts, the year's
 * plans, and the year's total spent. Choosing a car, changing the year and onResume each call
 * fillDate, listdo, listplan and calcuout in that order, using the shared year and car_name
 * fields. On creation the screen also loads a banner ad, fills the spinner, and raises an alert
 * for each plan due within ten days. Four buttons open other screens, passing car_name as an
 * extra.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Tune_list extends Activity {

	/**
	 * Starts at the device's current year and moves by one per previous or next click, with no
	 * bounds.
	 */
	int year;
	/**
	 * Set from the spinner selection; used as the query parameter and as the extra passed to the
	 * other screens.
	 */
	String car_name;
	Spinner combo1;
	TextView textout;
	ArrayAdapter<String> adapter1;
	ArrayList<String> data1;	
	/**
	 * Backs TuneListAdapter; listdo refills this same list, so the click listener always reads the
	 * current rows by position.
	 */
	ArrayList<TuneListDTO> data = new ArrayList<TuneListDTO>();
	Button btnDo = null;
	Button btnPlan = null;
	TextView btnDay = null;
	Button btnAll = null;
	TextView today;
	SQLiteDatabase db = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.tune_main);
		
		
		AdView ad = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        ad.loadAd(adRequest);
		
		//화면전체 객체
		textout = (TextView) findViewById(R.id.viewAmount);
		today = (TextView) findViewById(R.id.today);
		btnDo = (Button) findViewById(R.id.btnDo);
		btnPlan = (Button) findViewById(R.id.btnPlan);
		btnDay = (TextView) findViewById(R.id.btnDay);
		btnAll = (Button) findViewById(R.id.btnAll);
		db = openOrCreateDatabase("MyCar1.db",MODE_PRIVATE,null);
			
		data1 = new ArrayList<String>();
		adapter1 = new ArrayAdapter<String>(this, R.layout.car_spinner,data1);
		combo1 = (Spinner) findViewById(R.id.searchCar);
		year = Calendar.getInstance().get(Calendar.YEAR);	
		
		//초기화면 세팅
		getCar();
		// Runs only in onCreate, not onResume, so the due-plan alerts appear when the screen is
		// created.
		checkDay();
		
		//콤보박스
   		combo1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){        		
   			@Override
   			public void onItemSelected(AdapterView<?> av, View v, int pos,
   					long id) {   				
   				// adapter1 holds plain car names, so the selected item is the name itself.
   				car_name = (String) combo1.getSelectedItem();
   				fillDate(year,car_name);
   				listdo(year,car_name);
   				listplan(year,car_name);
   				calcuout(year,car_name); 				
   			}
			@Override
			public void onNothingSelected(AdapterView<?> av) {
				
			}
   		});	
		
		//정비추가			
		btnDo.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Tune_list.this,Tune_do_create1.class);
				intent.putExtra("car_name",car_name);
				startActivity(intent);		
			}});
		
		//정비계획추가	
		btnPlan.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Tune_list.this,Tune_plan_create1.class);
				intent.putExtra("car_name",car_name);
				startActivity(intent);	
			}});
		
		//날짜별보기	
		btnDay.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Tune_list.this,Tune_plan_cal.class);
				intent.putExtra("car_name",car_name);
				startActivity(intent);
			}});
				
		//전체항목보기	
		btnAll.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Tune_list.this,Tune_all_list.class);
				intent.putExtra("car_name",car_name);
				startActivity(intent);
			}});
				
		//이전년도 표시
		Button btnPre = (Button) findViewById(R.id.pre);
		btnPre.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				year=year-1;				
				fillDate(year,car_name);
				listdo(year,car_name);
				listplan(year,car_name);
				calcuout(year,car_name);				
			}
		});	
		
		//다음년도 표시
		Button btnNext = (Button) findViewById(R.id.next);
		btnNext.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				year=year+1;				
				fillDate(year,car_name);
				listdo(year,car_name);
				listplan(year,car_name);
				calcuout(year,car_name);				
			}
		});	
		
		
		
	}
	
	
	//화면에 날짜 세팅 
	private void fillDate(int year, String car_name) {
		today.setText(year+"년");
	}
	
	
private void calcuout(int year, String car_name) {
	// The year filter is a text prefix match, so any ddate that begins with the four year digits
	// counts toward the total.
	String out_Query = "select sum(amount) as out from tune_do_info WHERE car_name=? and ddate like '"+year+"%'";
	Cursor cc = db.rawQuery(out_Query, new String[]{String.valueOf(car_name)});
	String out;
	// A SUM query returns one row even when nothing matches; its value is then null and the label
	// shows "0".
	if(cc.moveToNext()){
		int out_idx = cc.getColumnIndex("out"); //인덱스값을 가져옴				
		String s_out = cc.getString(out_idx);
		if(s_out!=null){
			// The sum is truncated to an int before formatting; e.g. "12345.6" becomes 12345, and
			// "%, d" renders it as " 12,345" with grouping and a leading space.
			double iii = Double.valueOf(s_out);
			int i_out = (int) iii;
			out = String.format("%, d",i_out);
		}else{
			out = "0";
		}							
	cc.close();
	textout.setText(out);
	}
}	


private void listdo(int year, String car_name) {
	String dolist_Query = "select aa._id as _id,aa.ddate as ddate,aa.item as item,bb.cnt as cnt,aa.s_mile as s_mile,aa.s_amount as s_amount,aa.note as note from tune_do_info aa "+
			" LEFT OUTER JOIN (select tune_id as tune_id,count(tune_id) as cnt from photo_tune_info group by tune_id) bb on aa._id=bb.tune_id"+
			" where aa.car_name=? and aa.ddate like '"+year+"%' order by ddate asc";
	Cursor mCursor2 = db.rawQuery(dolist_Query, new String[]{String.valueOf(car_name)});
	// On an empty result isAfterLast is already true, so the loop is skipped and the list ends up
	// empty.
	mCursor2.moveToFirst();		
	
	
	data.clear();	
	while (!mCursor2.isAfterLast()) { // while loop 시작 mCursor 끝까지 읽어 들이기 위해서 
		int idd = Integer.parseInt(mCursor2.getString(mCursor2.getColumnIndex("_id")));
	    String ddate = mCursor2.getString(mCursor2.getColumnIndex("ddate")); 
	    String item = mCursor2.getString(mCursor2.getColumnIndex("item"));
	    String cnt = mCursor2.getString(mCursor2.getColumnIndex("cnt"));
	    String s_mile =mCursor2.getString(mCursor2.getColumnIndex("s_mile"));
	    String s_amount=mCursor2.getString(mCursor2.getColumnIndex("s_amount"));
	    String note=mCursor2.getString(mCursor2.getColumnIndex("note"));
	    
	    // 사진 개수가 있으면 괄호로 표시
	    TuneListDTO md;
	    // A count of "3" becomes the label "(3)"; records without photos get an empty label.
	    if(cnt!=null){
	    	md = new TuneListDTO(idd,ddate,item,"("+cnt+")",s_mile,s_amount,note);
	    }else{
	    	md = new TuneListDTO(idd,ddate,item,"",s_mile,s_amount,note);
	    }	    
	    data.add(md);	
	    mCursor2.moveToNext();
	}	
	mCursor2.close();
	TuneListAdapter adapter = new TuneListAdapter(this,R.layout.tune_do_list,data);		
	ListView listView = (ListView) findViewById(R.id.listView); 
	listView.setAdapter(adapter);
	//각 아이템 클릭시
	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// data holds the rows in the query's ddate order, so the position gives the clicked
			// record and its _id.
			TuneListDTO dd=data.get(position);
			int iii =dd.getId();
			String idd= Integer.toString(iii);
			
			Intent intent = new Intent(Tune_list.this,Tune_do_view.class);
			intent.putExtra("id",idd);
			startActivity(intent);	
		}
	});	
}


private void listplan(int year, String car_name) {
	// Plans dated "미정" have no year and appear in every year's list; rows are sorted by ddate
	// text.
	String monlist_Query = "select * from tune_plan_info WHERE car_name=? and (ddate like '"+year+"%' or ddate='미정') order by ddate asc";
	Cursor mCursor3 = db.rawQuery(monlist_Query, new String[]{String.valueOf(car_name)});
	//SimpleCursorAdapter를 이용하여 각 아이템에 데이터 적용
	//listview에 표시하는 두번째 방법
	mCursor3.moveToFirst();	
	
	String[] from = { "ddate", "item","note" };
	ListView listView3 = (ListView) findViewById(R.id.tune_plan_list); 
	// SimpleCursorAdapter keeps mCursor3 open while the list uses it, so it is not closed here;
	// the previous list's cursor is closed when its adapter is replaced.
	SimpleCursorAdapter adapter3 = new SimpleCursorAdapter(listView3.getContext(), R.layout.tune_plan_list,
			mCursor3, from, new int[] { R.id.ddate , R.id.item, R.id.note});
	// On the first call the list has no adapter yet, so no cursor is closed.
	if (listView3.getAdapter() != null) {
		((SimpleCursorAdapter) listView3.getAdapter()).getCursor().close();
	}
	listView3.setAdapter(adapter3);
	//각 아이템 클릭시
	listView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		Intent intent = new Intent(Tune_list.this,Tune_plan_edit.class);
		// For a SimpleCursorAdapter the id argument is the row's _id column, which the select *
		// must supply.
		intent.putExtra("id",Long.toString(id));
		startActivity(intent);	
		}
	});	
}
	
	@Override
	protected void onResume() {
		// 액티비티가 보여질 때
		super.onResume();
		fillDate(year,car_name);
		listdo(year,car_name);
		listplan(year,car_name);
		calcuout(year,car_name);
	}

	/**
	 * data1 is only appended to, so this relies on being called once, from onCreate.
	 */
	private void getCar() {
		// 보여줄 데이터(차량 목록) 정보 가져오기
		String Q_GET_CAR = "SELECT * FROM car_info order by car_num asc";		
		Cursor mCursor = db.rawQuery(Q_GET_CAR, null);
		while (mCursor.moveToNext()) {			
			data1.add(mCursor.getString(mCursor.getColumnIndex("car_name")));		
		}
		mCursor.close();
		adapter1.notifyDataSetChanged(); //어댑터 갱신
		combo1.setAdapter(adapter1);
	}
	
	private void checkDay() {
		// Plan dates are parsed with " 00:00" appended, so they must be stored as yyyy.MM.dd; a
		// value such as "미정" throws ParseException and that row is skipped.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		String Q_GET_DAY = "SELECT * FROM tune_plan_info order by ddate asc";
		Cursor mCursor3 = db.rawQuery(Q_GET_DAY, null);
		mCursor3.moveToFirst();	
		while (!mCursor3.isAfterLast()) {
			String ddate = mCursor3.getString(mCursor3.getColumnIndex("ddate"));
			String ftime = ddate+" 00:00";
			String car_name = mCursor3.getString(mCursor3.getColumnIndex("car_name"));
			String item = mCursor3.getString(mCursor3.getColumnIndex("item"));
			try {
				Date fdate = sdf.parse(ftime); 
				Date cdate = new Date();
				// Milliseconds divided by 60000 and then by 1440 give whole days, truncated toward
				// zero; e.g. a plan dated today, checked at 09:00, gives -0.375, which truncates
				// to 0 and still raises an alert.
				int dd = (int) ((fdate.getTime() - cdate.getTime()) / 60000 / 1440);
				
				// Covers plans from 0 to just under 10 days ahead, e.g. 9.9 days gives 9; plans
				// for every car are checked, not just the selected one.
				if(dd>=0 && dd<10){
					AlertDialog.Builder builder= new AlertDialog.Builder(Tune_list.this);
					View view = getLayoutInflater().inflate(R.layout.dlg_view, null);
					builder.setView(view);
					
					String message_txt = ddate+"("+car_name+"_"+item+")";
					TextView txtTitle = (TextView) view.findViewById(R.id.title);
					txtTitle.setTextSize(16);
					txtTitle.setTextColor(Color.RED);
					txtTitle.setText("다가오는 정비계획이 있어요!");
					TextView message = (TextView) view.findViewById(R.id.message);
					message.setTextSize(14);
					message.setTextColor(Color.BLACK);
					message.setText(message_txt);
					
					builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}); 
	  			
					
					// One dialog is shown per matching plan, so several due plans produce several
					// stacked dialogs.
					builder.show();
				}
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
			mCursor3.moveToNext();
		}
		 mCursor3.close();
	}

}
