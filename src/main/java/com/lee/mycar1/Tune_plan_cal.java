/*
 * Shows a month grid of one car's tune plan entries in an Android activity sized to most of the
 * screen. currentAdapter rebuilds dayList for the shown month: blank leading cells, then one DayVo
 * per date holding the items from tune_plan_info for car_name and a zero-padded "yyyy.MM.dd" key,
 * plus a holiday title from holiday2_info matched by solar or lunar "MM.dd".
 * ScheduleCalendarAdapter draws dayList into the GridView, and tapping a date starts
 * Tune_plan_cal_list with car_name and that date key. The calendar field is both the month cursor
 * and the per-day scratch date, so currentAdapter resets it to day 1 before each use.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ibm.icu.util.ChineseCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import com.ssomai.android.scalablelayout.ScalableLayout;

public class Tune_plan_cal extends Activity implements View.OnClickListener {
	SQLiteDatabase db;
	private TextView currentDate;
	private GridView gridView;
	private ScheduleCalendarAdapter adapter;
	private Calendar calendar;
	private ChineseCalendar chinaCal;
	 public Activity context; 
	
	private ArrayList<DayVo> dayList;
	private String today;
	String car_name = null;
	TextView textCar = null;
	private final String AM_COLOR = "#DF4D4D";
	private final String PM_COLOR = "#FFFF90";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tune_plan_cal);
		
		int  screen_width = getResources().getDisplayMetrics().widthPixels; 
        int  screen_height = getResources().getDisplayMetrics().heightPixels; 
        // The window is widened to 90% of the screen width and 80% of its height, e.g. 1080 px
        // wide gives 972; Math.max keeps a larger existing pixel size, and the negative
        // MATCH_PARENT or WRAP_CONTENT constants always lose to these values.
        int  new_window_width = (screen_width * 90) / 100; 
        int  new_window_height = (screen_height * 80) / 100; 
      
       ViewGroup.LayoutParams layout = getWindow().getAttributes(); 

       layout.width = Math.max(layout.width, new_window_width);
       layout.height = Math.max(layout.height, new_window_height);  
      
       getWindow().setAttributes((WindowManager.LayoutParams) layout);

		db = openOrCreateDatabase("MyCar1.db", Context.MODE_PRIVATE, null);
	  
		currentDate = (TextView) findViewById(R.id.sCal_dateTextView);

		calendar = Calendar.getInstance();
		chinaCal = new ChineseCalendar();
		gridView = (GridView) findViewById(R.id.sCal_calGrid);

		Button prevButton = (Button) findViewById(R.id.sCal_prevButton);
		Button nextButton = (Button) findViewById(R.id.sCal_nextButton);

		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		
		// Month and day are not zero-padded here, e.g. "2024.3.5", which matches the unpadded
		// string the adapter builds from vo.getDay() when it picks the today layout.
		today = Integer.toString(calendar.get(Calendar.YEAR))+"."+
    			Integer.toString(calendar.get(Calendar.MONTH)+1)+"."+
    			Integer.toString(calendar.get(Calendar.DATE));

		textCar = (TextView) findViewById(R.id.viewCar);
		
		car_name = getIntent().getStringExtra("car_name");
		textCar.setText(car_name);
		
		currentAdapter(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sCal_prevButton:
			currentAdapter(-1);
			break;
		case R.id.sCal_nextButton:
			currentAdapter(1);
			break;
		}
	}

	protected void onResume() {
		super.onResume();
		// An offset of 0 rebuilds the month currently shown, so returning to this activity queries
		// the database again for every date.
		currentAdapter(0);
	}

	/**
	 * value is a month offset from the shown month: -1 for the previous button, 1 for the next, 0
	 * to reload.
	 */
	public void currentAdapter(int value) {

		dayList = new ArrayList<DayVo>();

		// Moving to day 1 first undoes the last-day position left by the previous rebuild and
		// keeps add() from clamping, e.g. Jan 31 plus one month would land on Feb 28 or 29 instead
		// of the 1st.
		calendar.set(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), 1);

		calendar.add(Calendar.MONTH, value);

		String yyyy = String.valueOf(calendar.get(Calendar.YEAR));
        int mm = calendar.get(Calendar.MONTH) + 1;
        
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a month starting on Wednesday
		// (4) gets three blank cells and position % 7 gives the column with Sunday at 0.
		int dayNum = calendar.get(Calendar.DAY_OF_WEEK);
		
		ArrayList<ScheduleVo> sList     = null;
		ArrayList<ScheduleVo> ssList     = new ArrayList<ScheduleVo>();
		
		// blank cells before the first day of the month
		for (int i = 1; i < dayNum; i++) {
			DayVo vo = new DayVo();
			vo.setDay("");
			dayList.add(vo);
		}

		for (int i = 0; i < calendar.getActualMaximum(Calendar.DATE); i++) {
			DayVo vo = new DayVo();
			int ii=i+1;
			String ddate = null;
			// Builds the zero-padded key, e.g. year 2024, month 3, day 5 gives "2024.03.05"; the
			// substring offsets below rely on this fixed length and a four-digit year.
			if (mm<10 && ii<10 ) {
				ddate = yyyy+".0"+Integer.toString(mm)+".0"+Integer.toString(ii); 	
			} else if (mm<10 && ii>=10 ) {
				ddate = yyyy+".0"+Integer.toString(mm)+"."+Integer.toString(ii); 	
			} else if (mm>=10 && ii<10 ) {
				ddate = yyyy+"."+Integer.toString(mm)+".0"+Integer.toString(ii); 	
			} else if (mm>=10 && ii>=10 ) {
				ddate = yyyy+"."+Integer.toString(mm)+"."+Integer.toString(ii); 	
			}
			
        	// Setting the calendar to each date only changes the day within the shown month, so
        	// getActualMaximum in the loop condition stays the same.
        	calendar.set(Calendar.YEAR, Integer.parseInt(ddate.substring(0, 4)));
        	calendar.set(Calendar.MONTH, Integer.parseInt(ddate.substring(5, 7)) - 1);
        	calendar.set(Calendar.DATE, Integer.parseInt(ddate.substring(8, 10)));

            chinaCal.setTimeInMillis(calendar.getTimeInMillis());
            
            String mmdd = ddate.substring(5, 10);
            // ChineseCalendar months are zero-based like java.util.Calendar, hence the +1.
            int chinaMM = chinaCal.get(ChineseCalendar.MONTH) + 1;
            int chinaDD = chinaCal.get(ChineseCalendar.DAY_OF_MONTH);
            
            // lunar date as "MM.dd" for the lunar holiday lookup
            String chinaDate = "";
            if (chinaMM<10) { 
            	chinaDate = chinaDate + "0" + Integer.toString(chinaMM);
            } else {
            	chinaDate = chinaDate + Integer.toString(chinaMM);
            }
            
            chinaDate = chinaDate + ".";
            
            if (chinaDD<10) { 
            	chinaDate = chinaDate + "0" + Integer.toString(chinaDD);
            } else {
            	chinaDate = chinaDate + Integer.toString(chinaDD);
            }

			String Q_GET_LIST = "SELECT * FROM tune_plan_info where car_name=? and ddate=?";
			// Solar holidays match on "MM.dd" and apply every year when note is null, or only in
			// the year stored in note; lunar holidays match the converted lunar date.
			String Q_GET_LIST_HOLIDAY1 = "SELECT * FROM holiday2_info where ddate='"+mmdd+"' and cate='양력' and (note is null or note='"+yyyy+"')";
			String Q_GET_LIST_HOLIDAY2 = "SELECT * FROM holiday2_info where ddate='"+chinaDate+"' and cate='음력'";
			
			// String.valueOf turns a missing car_name extra into the text "null", which then
			// simply matches no rows.
			Cursor c = db.rawQuery(Q_GET_LIST, new String[] { String.valueOf(car_name), ddate });
			// On an empty cursor isAfterLast is already true, so the day keeps an empty entry
			// list.
			c.moveToFirst();
			
			sList     = new ArrayList<ScheduleVo>();
			while (!c.isAfterLast()) {
			String note = c.getString(c.getColumnIndex("item"));
			ScheduleVo sss = new ScheduleVo();
			sss.setNote(note);
			sList.add(sss);
			c.moveToNext();
			}
			
			vo.setScheduleList(sList);
			
			c.close();
			
			Cursor cc1 = db.rawQuery(Q_GET_LIST_HOLIDAY1, null);
			cc1.moveToFirst();
			if (cc1.getCount()>0) {
				String hhh = cc1.getString(cc1.getColumnIndex("title"));
				vo.setHoliday(hhh);
			}
			cc1.close();
			
			// The lunar lookup runs after the solar one, so when both match, the lunar title
			// replaces the solar title; only the first row of each query is used.
			Cursor cc2 = db.rawQuery(Q_GET_LIST_HOLIDAY2, null);
			cc2.moveToFirst();
			if (cc2.getCount()>0) {
				String hhh = cc2.getString(cc2.getColumnIndex("title"));
				vo.setHoliday(hhh);
			}
			cc2.close();
			
			vo.setDay(String.valueOf(ii));
			dayList.add(vo);
		}

		// For each DayVo returned by getSchedule, every cell whose day number matches has its
		// entries replaced; blank cells fail parseInt and are skipped.
		ArrayList<DayVo> scheduleList = getSchedule();

		for (DayVo schedule : scheduleList) {

			int sDay = Integer.parseInt(schedule.getDay());
			
			for (DayVo vo : dayList) {
				try {
					int day = Integer.parseInt(vo.getDay());
					if (sDay != day) {
						continue;
					}
				} catch (NumberFormatException e) {
					continue;
				}
				vo.setScheduleList(new ArrayList<ScheduleVo>());

				for (int i = 0; i < schedule.getScheduleList().size(); i++) {
					
					ScheduleVo svv = schedule.getScheduleList().get(i);
					
					ssList.add(svv);
					 
					vo.setScheduleList(ssList);
				}
				
			}
		}
		
		// After the day loop the calendar still holds the shown year and month, giving a header
		// such as "2024년 3월".
		currentDate.setText(calendar.get(Calendar.YEAR) + "년 "
				+ (calendar.get(Calendar.MONTH) + 1) + "월");

		adapter = new ScheduleCalendarAdapter();
		gridView.setAdapter(adapter);
		// The listener keeps yyyy and mm of the month built here; blank cells only show a toast.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DayVo vo = dayList.get(position);
				String ddd = vo.getDay();
				if (!ddd.equals("")) {
				 
				int dd = Integer.parseInt(ddd);
				
				String dday = "";

				// Same padding as the loop above, so the date passed on has the same format as the
				// ddate keys in tune_plan_info.
				if (mm<10 && dd<10 ) {
					dday = yyyy+".0"+Integer.toString(mm)+".0"+Integer.toString(dd); 	
				} else if (mm<10 && dd>=10 ) {
					dday = yyyy+".0"+Integer.toString(mm)+"."+Integer.toString(dd); 	
				} else if (mm>=10 && dd<10 ) {
					dday = yyyy+"."+Integer.toString(mm)+".0"+Integer.toString(dd); 	
				} else if (mm>=10 && dd>=10 ) {
					dday = yyyy+"."+Integer.toString(mm)+"."+Integer.toString(dd); 	
				}
					Intent i = new Intent(Tune_plan_cal.this, Tune_plan_cal_list.class);
					i.putExtra("car_name", car_name);
					i.putExtra("dday", dday);
					
					startActivity(i);
				} else {
					Toast.makeText(Tune_plan_cal.this, R.string.day_no, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	

	
	/**
	 * Returns a new empty list each call.
	 */
	private ArrayList<DayVo> getSchedule() {
		ArrayList<DayVo> list = new ArrayList<DayVo>();
		return list;
	}
	

	/**
	 * Ordinals 0 to 6 start at Sunday to match the grid columns derived from DAY_OF_WEEK.
	 */
	private enum DayOfTheWeek {
		SUN, MON, TUE, WED, THU, FRI, SAT
	}

	/**
	 * Reads the outer activity's dayList, calendar and today directly; a new instance is created
	 * on every rebuild.
	 */
	public class ScheduleCalendarAdapter extends BaseAdapter implements
			View.OnClickListener {

		private LayoutInflater inflater;

		public ScheduleCalendarAdapter() {
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return dayList.size();
		}

		@Override
		public Object getItem(int i) {
			return dayList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			DayVo vo = dayList.get(position);
			ViewHolder holder;
			// The today layout is chosen when a view is inflated; a recycled convertView of the
			// other kind is inflated anew.
			boolean isToday = today.equals(Integer.toString(calendar.get(Calendar.YEAR))+
									"."+
									Integer.toString(calendar.get(Calendar.MONTH)+1)+"."+vo.getDay());
			if (convertView == null || ((ViewHolder) convertView.getTag()).today != isToday) {
				if (isToday) {
				convertView = inflater.inflate(R.layout.schedule_layout2, viewGroup, false);
				} else {
					convertView = inflater.inflate(R.layout.schedule_layout, viewGroup, false);	
				}
				
				Context ctx = convertView.getContext();
				// The cell is 80 by 100 scale units split into four 25-unit rows: the day number
				// at 0, up to two entries at 25 and 50, and the overflow count at 75.
				ScalableLayout scalableLayout = new ScalableLayout(ctx, 80, 100);

				TextView dayTv = new TextView(ctx);
				dayTv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				scalableLayout.addView(dayTv, 0, 0, 80, 25);
				scalableLayout.setScale_TextSize(dayTv, 18);

				((LinearLayout) convertView).addView(scalableLayout);

				holder = new ViewHolder();
				holder.day = dayTv;
				holder.today = isToday;

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.day.setText(vo.getDay());
			holder.day.setTextColor(Color.BLACK);

			if (vo.getDay().equals("")) {
				convertView.setClickable(false);
			}
			
			// Saturday is blue and Sunday red; a holiday then overrides the colour to red and
			// appends its title, e.g. "1(title)".
			if (position % 7 == DayOfTheWeek.SAT.ordinal()) {
				holder.day.setTextColor(Color.parseColor("#2E64FE"));
			} else if (position % 7 == DayOfTheWeek.SUN.ordinal()) {
				holder.day.setTextColor(Color.RED);
			}

			if (vo.getHoliday() != null) {
				holder.day.setTextColor(Color.RED);
				holder.day.setText(vo.getDay()+"("+vo.getHoliday()+")");
			}


			
			// Child 1 is the ScalableLayout added on inflate. This assumes the inflated layout
			// has exactly one child before it. The entries of the day a recycled view showed go.
			ScalableLayout scalableLayout = (ScalableLayout) ((LinearLayout) convertView).getChildAt(1);
			// Index 0 is the day TextView added on inflate, so everything after it is removed
			// before the entries are added again.
			scalableLayout.removeViews(1, scalableLayout.getChildCount() - 1);
			if (vo.getScheduleList() != null) {
				int scheduleCnt = vo.getScheduleList().size();
				
				// show at most two entries, the third row shows how many more there are
				for (int i = 0; i < scheduleCnt; i++) {

					ScheduleVo sv = vo.getScheduleList().get(i);
					TextView scheduleTv = new TextView(convertView.getContext());
					scheduleTv.setGravity(Gravity.CENTER_VERTICAL);

					// With five entries, rows 25 and 50 show the first two and the third row shows
					// "+3", then the loop stops.
					if (i == 2) {
						scalableLayout.addView(scheduleTv, 0, 75, 80, 25);
						scalableLayout.setScale_TextSize(scheduleTv, 17);
						scheduleTv.setBackgroundColor(Color.parseColor(PM_COLOR));
						scheduleTv.setTextColor(Color.RED);
						scheduleTv.setText("+" + String.valueOf(scheduleCnt - 2));
						break;
					} else {
						scheduleTv.setTextColor(Color.WHITE);
						scheduleTv.setSingleLine();
						scalableLayout.addView(scheduleTv, 0, i * 25 + 25, 80, 25);
						scalableLayout.setScale_TextSize(scheduleTv, 17);
						scheduleTv.setBackgroundColor(Color.parseColor(AM_COLOR));
						scheduleTv.setText(sv.getNote());
					}
				}
			}
 			
			return convertView;
		}

		@Override
		public void onClick(View view) {
		}

		/**
		 * today records which layout the view was inflated from so getView can refuse to reuse it
		 * for the other kind.
		 */
		private class ViewHolder {
			public TextView day;
			public boolean today;
		}
	}

	

}
