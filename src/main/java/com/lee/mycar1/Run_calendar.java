/*
 * Shows one car's driving records on a month grid, with each day cell listing the s_mile values
 * stored in run_info for that car and date. onCreate reads car_name from the intent and opens
 * MyCar1.db. The previous and next buttons and onResume call currentAdapter, which moves the
 * shared calendar field, rebuilds dayList and installs a new ScheduleCalendarAdapter that renders
 * dayList by grid position. currentAdapter relies on db, the views and car_name that onCreate sets
 * up, and the database stays open until onDestroy.
 */
package com.lee.mycar1;

import android.annotation.SuppressLint;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import com.ssomai.android.scalablelayout.ScalableLayout;

public class Run_calendar extends Activity implements android.view.View.OnClickListener {

	public Activity context;
	/**
	 * Background colour given to every entry row drawn inside a day cell.
	 */
	private final String PM_COLOR = "#FFEAEA";
	private GridView gridView;
	private ScheduleCalendarAdapter adapter;

	/**
	 * One entry per grid cell: blank placeholders for the columns before the 1st, then one per day
	 * of the month. currentAdapter replaces it on every call, and the adapter indexes it by grid
	 * position.
	 */
	private ArrayList<DayVo> dayList;
	/**
	 * Holds the month on display; currentAdapter shifts it relative to its own current value, so
	 * the month carries over from call to call.
	 */
	private Calendar calendar;
	private TextView currentDate;

	/**
	 * Declaration order matters: SUN has ordinal 0 and SAT has ordinal 6, which match grid columns
	 * when compared with position % 7.
	 */
	private enum DayOfTheWeek {
		SUN, MON, TUE, WED, THU, FRI, SAT
	}

	TextView textName = null;
	SQLiteDatabase db = null;
	String car_name = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.run_calendar);

		int windowWidth = getResources().getDisplayMetrics().widthPixels;
		int windowHeight = getResources().getDisplayMetrics().heightPixels;
		// Sizes the window to 90% of the screen width and 70% of the height, e.g. 1080 px wide
		// gives 972.
		int new_windowWidth = (windowWidth * 90) / 100;
		int new_windowHeight = (windowHeight * 70) / 100;

		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// Math.max keeps any larger pixel size already set; MATCH_PARENT (-1) and WRAP_CONTENT
		// (-2) are negative, so they are replaced by the computed size.
		layoutParams.width = Math.max(layoutParams.width, new_windowWidth);
		layoutParams.height = Math.max(layoutParams.height, new_windowHeight);
		getWindow().setAttributes(layoutParams);
		
		textName = (TextView) findViewById(R.id.textName);
		currentDate = (TextView) findViewById(R.id.sCal_dateTextView);
		calendar = Calendar.getInstance();
		gridView = (GridView) findViewById(R.id.sCal_calGrid);

		Button btnPreM = (Button) findViewById(R.id.sCal_preMButton);
		Button btnNextM = (Button) findViewById(R.id.sCal_nextMButton);

		btnPreM.setOnClickListener(this);
		btnNextM.setOnClickListener(this);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Every run_info query filters on this car_name, so the starting intent has to carry it as
		// an extra.
		car_name = extras.getString("car_name");
		textName.setText(car_name);

		db = openOrCreateDatabase("MyCar1.db", Context.MODE_PRIVATE, null);

		// Offset 0 builds the month the calendar already holds, which is the current month right
		// after Calendar.getInstance().
		currentAdapter(0);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Next moves forward one month and previous moves back one; both rebuild the whole grid.
		if (id == R.id.sCal_nextMButton) {
			currentAdapter(1);
		} else if (id == R.id.sCal_preMButton) {
			currentAdapter(-1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding with offset 0 keeps the shown month and picks up rows inserted while this
		// screen was paused.
		currentAdapter(0);
	}

	@Override
	protected void onDestroy() {
		// Closes the connection opened in onCreate; no further queries can run after this.
		db.close();
		super.onDestroy();
	}

	 /**
	  * Moves calendar by m_value months, then fills dayList with placeholders and per-day query
	  * results and attaches a fresh adapter. Example: m_value -1 while March is shown yields
	  * February.
	  */
	 public void currentAdapter(int m_value) {
		 int i;
		 
		dayList = new ArrayList<DayVo>();
		// Day 1 is set before adding months so that DAY_OF_WEEK below describes the first of the
		// month, and so a late day such as the 31st cannot be clamped into a different month.
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				1);
		calendar.add(Calendar.MONTH, m_value);
		String yyyy = String.valueOf(calendar.get(Calendar.YEAR));
        int mm = calendar.get(Calendar.MONTH)+1;
        // Calendar numbers SUNDAY as 1 through SATURDAY as 7, so dayNum - 1 blank cells come
        // first. Example: a month starting on Wednesday (4) gets 3 blanks.
        int dayNum = calendar.get(Calendar.DAY_OF_WEEK);
        
        String ddate = null;
        ArrayList<ScheduleVo> ssList = new ArrayList<ScheduleVo>();
        
        int day = 0;
        for (i = 1; i < dayNum; i++) {
            DayVo dayVo = new DayVo();
            dayVo.setDay("");
            dayList.add(dayVo);
        }
        // getActualMaximum yields 28 to 31 for the month now in calendar.
        for (i = 0; i < calendar.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
            DayVo dayVo = new DayVo();
            day = i+1;
            // Builds a zero-padded yyyy-MM-dd string, the format Run_create stores in ddate.
            // Example: 2024, mm 3, day 7 gives "2024-03-07".
            if ((mm < 10) && (day < 10)) {
            	ddate = yyyy+"-0"+Integer.toString(mm)+"-0"+Integer.toString(day);
            }
            else if ((mm < 10) && (day >= 10)) {
            	ddate = yyyy+"-0"+Integer.toString(mm)+"-"+Integer.toString(day);
            }
            else if ((mm >= 10) && (day < 10)) {
            	ddate = yyyy+"-"+Integer.toString(mm)+"-0"+Integer.toString(day);
            }
            else if ((mm >= 10) && (day >= 10)) {
            	ddate = yyyy+"-"+Integer.toString(mm)+"-"+Integer.toString(day);
            }

    		String Q_GET_LIST = "SELECT * FROM run_info"
    				+ " where car_name=?" + " and ddate=?";

    		// Runs one query per day. car_name and ddate are bound as arguments rather than pasted
    		// into the SQL.
    		Cursor c = db.rawQuery(Q_GET_LIST, new String[] { String.valueOf(car_name), ddate });
    		c.moveToFirst();
            
        	ArrayList<ScheduleVo> sList = new ArrayList<ScheduleVo>();
    		// Each matching row becomes one entry showing s_mile with a ㎞ suffix; a day with no
    		// rows gets an empty list.
    		while (!c.isAfterLast()) {
    			String note = c.getString(c.getColumnIndex("s_mile"));
    			
    			ScheduleVo sss = new ScheduleVo();
    			sss.setNote(note+"㎞");
    			sList.add(sss);
    			c.moveToNext();    			
    		}
            dayVo.setScheduleList(sList);
    		c.close();    		
    		
            dayVo.setDay(String.valueOf(day));
            dayList.add(dayVo);
        }

        ArrayList<DayVo> scheduleList = getSchedule();
        for (DayVo schedule : scheduleList) {
            int sDay = Integer.parseInt(schedule.getDay());
            for (DayVo dc : dayList) {
                try {
                    int day1 = Integer.parseInt(dc.getDay());
                    if (sDay == day1) {
                        dc.setScheduleList(new ArrayList<ScheduleVo>());
                        for (i = 0; i < schedule.getScheduleList().size(); i++) {
                            ScheduleVo svv = schedule.getScheduleList().get(i);
                            ssList.add(svv);
                            dc.setScheduleList(ssList);
                        }
                    }

                } catch (NumberFormatException exception) {

                }
            }
        }

        // Header text reads "<year>년 <month>월"; the month is shifted to 1-based.
        currentDate.setText(calendar.get(Calendar.YEAR) + "년 " + (calendar.get(Calendar.MONTH) + 1) + "월");

        // A new adapter is made on every call, so the GridView re-reads the dayList that was just
        // rebuilt.
        adapter = new ScheduleCalendarAdapter();
        gridView.setAdapter(adapter);

    }

    /**
     * Inner adapter that reads the enclosing activity's dayList directly, so it always reflects
     * the latest currentAdapter call.
     */
    public class ScheduleCalendarAdapter extends BaseAdapter implements View.OnClickListener {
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

        @SuppressLint("RtlHardcoded")
		@Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            final DayVo curDay = dayList.get(position);
            ViewHolder holder = null;
            View v = convertView;

            // A fresh cell gets a 100x100-unit ScalableLayout whose first child is the day label,
            // occupying the top 30 units. The holder caches that label so recycled cells skip this
            // setup.
            if (v == null) {
                v = inflater.inflate(R.layout.schedule_layout3, viewGroup, false);
                Context context = v.getContext();

            	final ScalableLayout layout = new ScalableLayout(context, 100, 100);
                TextView dayTextView = new TextView(context);
                dayTextView.setGravity(Gravity.LEFT | Gravity.CENTER);
                layout.addView(dayTextView, 0, 0, 100, 30);
                layout.setScale_TextSize(dayTextView, 22);
            	
            	((LinearLayout)v).addView(layout);
            	
            	holder = new ViewHolder();
                holder.day = dayTextView;
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            holder.day.setText(curDay.getDay());
            // The colour is reset to black first so a recycled cell does not keep a weekend
            // colour.
            holder.day.setTextColor(Color.BLACK);

            // Blank placeholder cells before the 1st are made non-clickable.
            if (curDay.getDay().equals("")) {
                v.setClickable(false);
            }
            // The grid starts with a Sunday column, so position % 7 selects the weekday. Example:
            // position 6 turns blue as Saturday and position 7 turns red as Sunday.
            if (position % 7 == DayOfTheWeek.SAT.ordinal()) {
                holder.day.setTextColor(Color.parseColor("#2E64FE"));
            } else if (position % 7 == DayOfTheWeek.SUN.ordinal()) {
                holder.day.setTextColor(Color.RED);
            }

            // Gets the ScalableLayout added when the cell was created, so recycled cells reuse
            // it without the entries of the day they showed before.
            final ScalableLayout layout = (ScalableLayout)((LinearLayout)v).getChildAt(1);
            // Child 0 is the day label, so removing from index 1 onward clears only the previous
            // day's entries.
            layout.removeViews(1, layout.getChildCount() - 1);
            if (curDay.getScheduleList() != null) {

                int scheduleCnt = curDay.getScheduleList().size();
                for (int i = 0; i < scheduleCnt; i++) {
                    final ScheduleVo schedule = curDay.getScheduleList().get(i);
                    final TextView scheduleTextView = new TextView(v.getContext());
                    scheduleTextView.setGravity(Gravity.CENTER_VERTICAL);
                    scheduleTextView.setTextColor(Color.BLACK);
                    scheduleTextView.setSingleLine();
                    // Entries stack in 30-unit rows below the label at y = 30 + 30·i. Example: the
                    // third entry (i = 2) starts at 90.
                    layout.addView(scheduleTextView, 0, 30+(i*30), 100, 30);
                    layout.setScale_TextSize(scheduleTextView, 22);
                    scheduleTextView.setBackgroundColor(Color.parseColor(PM_COLOR));
                    scheduleTextView.setText(schedule.getNote());
                }
            }
            return v;
        }
        /**
         * Caches the day label of an inflated cell through the view's tag.
         */
        private class ViewHolder {
        	public TextView day;
        }

        @Override
        public void onClick(View v) {

        }
    }

    private ArrayList<DayVo> getSchedule() {
        ArrayList<DayVo> schedule_list = new ArrayList<DayVo>();
        return schedule_list;
    }
}
