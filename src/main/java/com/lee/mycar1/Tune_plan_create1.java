/*
 * Shows a month grid of day cells for picking a date to plan work for a car, and passes the chosen
 * date on to Tune_plan_create2. currentAdapter rebuilds dayList for a month offset from the shared
 * calendar field. It tags each day with a holiday title looked up in holiday2_info by Gregorian
 * and by lunar month-day, then installs a fresh ScheduleCalendarAdapter and a click listener that
 * forwards the picked day. The prev and next buttons move one month and onResume redraws the
 * current one. The database opened in onCreate is closed in onDestroy.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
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

public class Tune_plan_create1 extends Activity implements View.OnClickListener {

	private TextView currentDate;
	private GridView gridView;
	private Calendar calendar;
	private ChineseCalendar chinaCal;
	private ScheduleCalendarAdapter adapter;
	/**
	 * Ordinals match grid columns, since currentAdapter pads each month so that position % 7 is 0
	 * on Sunday and 6 on Saturday.
	 */
	private enum DayOfTheWeek { SUN, MON, TUE, WED, THU, FRI, SAT; }
	private ArrayList<DayVo> dayList;
	/**
	 * Unpadded year.month.day of the launch date (month 3, day 5 ends in ".3.5"); getView builds
	 * the same unpadded form to find today's cell.
	 */
	private String today;
	TextView textCar = null;
	String car_name;

	public Activity context;

	private final String PM_COLOR = "#FFFF6C";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tune_plan_calendar);

		// 디바이스 화면 크기를 구해서 비율로 사이즈 조절.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screen_width = dm.widthPixels;
		int screen_height = dm.heightPixels;
		// Target window is 80% of screen width and 60% of height, so a 1080-pixel-wide screen
		// gives 864.
		int new_window_width = screen_width * 80 / 100;
		int new_window_height = screen_height * 60 / 100;

		WindowManager.LayoutParams layout = getWindow().getAttributes();
		// Constants such as MATCH_PARENT and WRAP_CONTENT are negative, so Math.max lets the
		// computed pixel size replace them while keeping any larger explicit size.
		layout.width = Math.max(layout.width, new_window_width);
		layout.height = Math.max(layout.height, new_window_height);
		getWindow().setAttributes(layout);

		db = openOrCreateDatabase("MyCar1.db",
				MODE_PRIVATE, null);
		
		currentDate = (TextView) findViewById(R.id.sCal_dateTextView);
		calendar = Calendar.getInstance();
		chinaCal = new ChineseCalendar();
		gridView = (GridView) findViewById(R.id.sCal_calGrid);
		Button prevButton = (Button) findViewById(R.id.sCal_prevButton);
		Button nextButton = (Button) findViewById(R.id.sCal_nextButton);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		today = Integer.toString(calendar.get(Calendar.YEAR)) + "." + Integer.toString(calendar.get(Calendar.MONTH) + 1)  + "." + Integer.toString(calendar.get(Calendar.DATE));

		textCar = (TextView)this.findViewById(R.id.viewCar);

		Intent it = getIntent();
		car_name = it.getStringExtra("car_name");
		textCar.setText(car_name);

		// Offset 0 draws the month the calendar already holds; onResume calls this again right
		// after onCreate returns.
		currentAdapter(0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.sCal_prevButton) {
			currentAdapter(-1);
		} else if (id == R.id.sCal_nextButton) {
			currentAdapter(+1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		currentAdapter(0);
	}

	/**
	 * value is a month offset from the month the shared calendar holds: -1 previous, +1 next, 0
	 * redraw; dayList and the adapter are rebuilt from scratch on every call.
	 */
	public void currentAdapter(int value) {

		dayList = new ArrayList<DayVo>();
		// Reset to day 1 so DAY_OF_WEEK below gives the weekday the month starts on; the per-day
		// loop of the previous call left the calendar on that month's last day.
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
		calendar.add(Calendar.MONTH, value);
		String yyyy = String.valueOf(calendar.get(Calendar.YEAR));
		int mm = calendar.get(Calendar.MONTH) + 1;
		int day = 0;
		// Calendar.SUNDAY is 1, so a month starting on Wednesday (4) gets three blank leading
		// cells.
		int dayNum = calendar.get(Calendar.DAY_OF_WEEK);
		ArrayList<ScheduleVo> ssList = new ArrayList<ScheduleVo>();

		// Blank cells carry day "" so the click and merge code can tell them from real days.
		for (int i = 1; i < dayNum; i++) {
			DayVo vo = new DayVo();
			vo.setDay("");
			dayList.add(vo);
		}

		for (int i = 0; i < calendar.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {

			DayVo vo = new DayVo();
			day = i + 1;
			String ddate = null;

			// Builds zero-padded yyyy.MM.dd, so month 3, day 7 gives yyyy.03.07; the fixed
			// substring offsets below rely on this width, which holds for four-digit years.
			if(mm < 10 && day < 10)
				ddate = yyyy + ".0" + Integer.toString(mm) + ".0" + Integer.toString(day);
			else if(mm < 10 && day >= 10)
				ddate = yyyy + ".0" + Integer.toString(mm) + "." + Integer.toString(day);
			else if(mm >= 10 && day < 10)
				ddate = yyyy + "." + Integer.toString(mm) + ".0" + Integer.toString(day);
			else if(mm >= 10 && day >= 10)
				ddate = yyyy + "." + Integer.toString(mm) + "." + Integer.toString(day);

			// Moves the calendar onto this day so its millisecond time can be handed to the lunar
			// calendar.
			calendar.set(Calendar.YEAR, Integer.parseInt(ddate.substring(0, 4)));
			calendar.set(Calendar.MONTH, Integer.parseInt(ddate.substring(5, 7))-1);
			calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(ddate.substring(8, 10)));

			chinaCal.setTimeInMillis(calendar.getTimeInMillis());
			// In that example mmdd is "03.07", the key for Gregorian-dated holiday rows.
			String mmdd = ddate.substring(5, 10);
			String chinaDate = "";
			// Lunar month and day, padded into the same MM.dd form to match lunar-dated rows.
			int chinaMM = chinaCal.get(Calendar.MONTH) + 1;
			int chinaDD = chinaCal.get(Calendar.DAY_OF_MONTH);
			if(chinaMM < 10)
				chinaDate += "0" + Integer.toString(chinaMM);
			else
				chinaDate += Integer.toString(chinaMM);
			chinaDate += ".";
			if(chinaDD < 10)
				chinaDate += "0" + Integer.toString(chinaDD);
			else
				chinaDate += Integer.toString(chinaDD); 

			// A Gregorian row matches when note is null, meaning every year, or equals this year;
			// a lunar row matches on the lunar month-day alone.
			String Q_GET_LIST_HOLIDAY1 = "SELECT * FROM holiday2_info where ddate='" + mmdd + "' and cate='양력' and (note is null or note='" + yyyy + "')";		
			String Q_GET_LIST_HOLIDAY2 = "SELECT * FROM holiday2_info where ddate='" + chinaDate + "' and cate='음력'";			

			Cursor cc1 = db.rawQuery(Q_GET_LIST_HOLIDAY1, null);
			cc1.moveToFirst();
			if(cc1.getCount() > 0) {
				String hhh = cc1.getString(cc1.getColumnIndex("title"));
				vo.setHoliday(hhh);
			}
			cc1.close();

			// Runs after the Gregorian lookup, so when both queries match, the lunar title
			// replaces the Gregorian one.
			Cursor cc2 = db.rawQuery(Q_GET_LIST_HOLIDAY2, null);
			cc2.moveToFirst();
			if(cc2.getCount() > 0) {
				String hhh = cc2.getString(cc2.getColumnIndex("title"));
				vo.setHoliday(hhh);
			}
			cc2.close();
			vo.setDay(String.valueOf(day));
			dayList.add(vo);
		}

		ArrayList<DayVo> scheduleList = getSchedule();
		// Attaches schedule entries to the dayList cell with the same day number; blank leading
		// cells fail parseInt and the catch skips them.
		for (DayVo schedule : scheduleList) {

			int sDay = Integer.parseInt(schedule.getDay());

			for (DayVo vo : dayList) {

				try {
					int day2 = Integer.parseInt(vo.getDay());

					if (sDay != day2) {
						continue;
					}
				} catch (NumberFormatException e) {
					continue;
				}

				vo.setScheduleList(new ArrayList<ScheduleVo>());

				for(int i=0; i<schedule.getScheduleList().size(); i++) {

					ScheduleVo svv = schedule.getScheduleList().get(i);
					ssList.add(svv);
					vo.setScheduleList(ssList);
				}
			}
		}

		// The calendar still sits in the displayed month, on its last day, so the header shows
		// that year and month.
		currentDate.setText(String.valueOf(calendar.get(Calendar.YEAR)) + ". " + (calendar.get(Calendar.MONTH) + 1));
		adapter = new ScheduleCalendarAdapter();
		gridView.setAdapter(adapter);
		
		// The listener captures the yyyy and mm of the month built by this call, so a click maps
		// to that month even after the calendar field moves on.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DayVo vo = dayList.get(position);
				String ddd = vo.getDay();
				// A blank leading cell shows a toast instead of opening the next screen.
				if(!ddd.equals("")) {
					int dd = Integer.parseInt(ddd);
					String dday = "";
					// Same zero padding as ddate, so the next screen receives yyyy.MM.dd.
					if(mm < 10 && dd < 10)
						dday = yyyy + ".0" + Integer.toString(mm) + ".0" + Integer.toString(dd);
					else if(mm < 10 && dd >= 10)
						dday = yyyy + ".0" + Integer.toString(mm) + "." + Integer.toString(dd);
					else if(mm >= 10 && dd < 10)
						dday = yyyy + "." + Integer.toString(mm) + ".0" + Integer.toString(dd);
					else if(mm >= 10 && dd >= 10)
						dday = yyyy + "." + Integer.toString(mm) + "." + Integer.toString(dd);


					Intent intent = new Intent(Tune_plan_create1.this, Tune_plan_create2.class);
					intent.putExtra("dday", dday);
					intent.putExtra("car_name", car_name);
					startActivity(intent);
					
					// Finishing closes this picker, so pressing back on the next screen does not
					// return here.
					finish();
				}
				else
					Toast.makeText(Tune_plan_create1.this, R.string.day_no, Toast.LENGTH_SHORT).show();

			}
		});
	}

	private ArrayList<DayVo> getSchedule() {

		ArrayList<DayVo> list = new ArrayList<DayVo>();

		return list;

	}

	/**
	 * Renders dayList as grid cells, reading dayList, today and calendar directly from the
	 * enclosing activity.
	 */
	public class ScheduleCalendarAdapter extends BaseAdapter implements View.OnClickListener {

		private LayoutInflater inflater;

		public ScheduleCalendarAdapter() {
			inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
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

			if (convertView == null) {

				// Today's cell gets a different layout; the check uses the unpadded form of today
				// and runs only when a new view is inflated.
				if (today.equals(Integer.toString(calendar.get(Calendar.YEAR))+ "." + Integer.toString(calendar.get(Calendar.MONTH) + 1) + "." + vo.getDay())) {
					convertView = inflater.inflate(R.layout.schedule_layout4, viewGroup, false);
				} else {
					convertView = inflater.inflate(R.layout.schedule_layout3, viewGroup, false);
				}

				Context ctx = convertView.getContext();
				// An 80x80 scaled canvas is appended to the inflated LinearLayout, and the day
				// number takes its top strip from 0 to 25.
				ScalableLayout scalableLayout = new ScalableLayout(ctx, 80, 80);
				TextView dayTv = new TextView(ctx);
				dayTv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				scalableLayout.addView(dayTv, 0, 0, 80, 25);
				scalableLayout.setScale_TextSize(dayTv, 21);
				((LinearLayout) convertView).addView(scalableLayout);

				holder = new ViewHolder();

				holder.day = dayTv;
				holder.day.setTextColor(Color.BLACK);

				// The tag holds the ViewHolder so a recycled view reuses its day TextView.
				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();

			}

			holder.day.setText(vo.getDay());
			// The color is reset first because a recycled view may still carry a weekend or
			// holiday color.
			holder.day.setTextColor(Color.BLACK);

			if(vo.getDay().equals(""))
				convertView.setClickable(false);

			// The weekday comes from the column, because the leading blanks put Sunday at position
			// % 7 == 0.
			if (position % 7 == DayOfTheWeek.SAT.ordinal()) {
				holder.day.setTextColor(Color.parseColor("#2E64FE"));
			} else if (position % 7 == DayOfTheWeek.SUN.ordinal()) {
				holder.day.setTextColor(Color.RED);
			}

			// A holiday overrides the weekday color and appends its title, so day 5 shows as
			// "5(title)".
			if (vo.getHoliday() != null) {
				holder.day.setTextColor(Color.RED);
				holder.day.setText(vo.getDay() + "(" + vo.getHoliday() +")");
			}
			if (vo.getScheduleList() != null) {
				// Expects the ScalableLayout added at inflation to be child index 1 of the row.
				ScalableLayout scalableLayout = (ScalableLayout) ((LinearLayout) convertView).getChildAt(1);
				int scheduleCnt = vo.getScheduleList().size();
				for (int i = 0; i < scheduleCnt; i++) {
					ScheduleVo sv = vo.getScheduleList().get(i);
					TextView scheduleTv = new TextView(convertView.getContext());
					scheduleTv.setGravity(Gravity.CENTER_VERTICAL);

					// Two notes fit at y 25 and y 50. The slot at y 70 shows the count of the
					// remaining entries and the loop stops, so five entries give two notes and
					// "+3".
					if (i == 2) {
						scalableLayout.addView(scheduleTv, 0, 70, 80, 25);
						scalableLayout.setScale_TextSize(scheduleTv, 17);
						scheduleTv.setBackgroundColor(Color.parseColor(PM_COLOR));
						scheduleTv.setTextColor(Color.BLUE);
						scheduleTv.setText("+" + String.valueOf(scheduleCnt - 2));
						break;
					} else {
						scheduleTv.setTextColor(Color.RED);
						scheduleTv.setSingleLine();
						scalableLayout.addView(scheduleTv, 0, ((i * 25) + 25), 80, 25);
						scalableLayout.setScale_TextSize(scheduleTv, 17);
						scheduleTv.setBackgroundColor(Color.parseColor(PM_COLOR));
						scheduleTv.setText(sv.getNote());
					}
				}
			}
			return convertView;
		}

		/**
		 * Caches the day TextView created in getView.
		 */
		private class ViewHolder {
			public TextView day;
		}

		@Override
		public void onClick(View v) {


		}

	}

	SQLiteDatabase db;

	@Override
	protected void onDestroy() {
		// Closes the connection opened in onCreate.
		db.close();
		super.onDestroy();
	}
}
