/*
 * Shows a month calendar grid, marked with solar and lunar holidays read from the local MyCar1.db,
 * where the user picks the date of a new maintenance record for the car named in the car_name
 * extra. currentAdapter shifts the shared Calendar by the requested years and months, builds one
 * DayVo per grid cell and installs a fresh ScheduleCalendarAdapter that draws those cells. The
 * four arrow buttons call it with offsets, and onResume calls it with none. Tapping a date cell
 * passes that date as yyyy.MM.dd to Tune_do_create2 and closes this screen.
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

public class Tune_do_create1 extends Activity implements View.OnClickListener {
	TextView textCar = null;
	String car_name;
	

	public Activity context;
	/**
	 * Holds the month on display across calls; currentAdapter leaves it on the last day of that
	 * month, and getView reads its year and month to find today's cell.
	 */
	private Calendar calendar;
	private ChineseCalendar chinaCal;
	private TextView currentDate;
	private GridView gridView;
	/**
	 * Grid cells in display order: blank cells before the first of the month, then one cell per
	 * day; the adapter and the click listener both index it by grid position.
	 */
	private ArrayList<DayVo> dayList;
	/**
	 * Unpadded year.month.day, such as 2024.3.5, which matches the unpadded string getView builds,
	 * so both sides must keep the same format.
	 */
	private String today;
	private final String PM_COLOR = "#FFFF6C";
	private ScheduleCalendarAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tune_do_calendar);
		
		int screen_width = getResources().getDisplayMetrics().widthPixels;
		int screen_height = getResources().getDisplayMetrics().heightPixels;
		// The window gets at least 80% of the screen width and 60% of its height; on a 1080x2400
		// screen that is 864x1440 pixels.
		int new_window_width = screen_width * 80 / 100;
		int new_window_height = screen_height * 60 / 100;
		
		ViewGroup.LayoutParams layout = getWindow().getAttributes();
		layout.width = Math.max(layout.width, new_window_width);
		layout.height = Math.max(layout.height, new_window_height);
		getWindow().setAttributes((WindowManager.LayoutParams) layout);
		
		currentDate = (TextView) findViewById(R.id.sCal_dateTextView);
		calendar = Calendar.getInstance();
		chinaCal = new ChineseCalendar();

		gridView = (GridView) findViewById(R.id.sCal_calGrid);

		Button preMButton = (Button) findViewById(R.id.sCal_preMButton);
		Button preYButton = (Button) findViewById(R.id.sCal_preYButton);
		Button nextYButton = (Button) findViewById(R.id.sCal_nextYButton);
		Button nextMButton = (Button) findViewById(R.id.sCal_nextMButton);

		preMButton.setOnClickListener(this);
		preYButton.setOnClickListener(this);
		nextYButton.setOnClickListener(this);
		nextMButton.setOnClickListener(this);

		today = Integer.toString(calendar.get(Calendar.YEAR))
				+ "." + Integer.toString(calendar.get(Calendar.MONTH) + 1) + "."
				+ Integer.toString(calendar.get(Calendar.DATE));
		
        textCar = (TextView) findViewById(R.id.viewCar);
		car_name = getIntent().getStringExtra("car_name");
		textCar.setText(car_name);

		currentAdapter(0, 0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The year buttons shift by twelve months at once and the month buttons by one;
		// Calendar.add carries across year ends, so December plus one month becomes January of the
		// next year.
		if (id == R.id.sCal_nextYButton) {
			currentAdapter(1, 0);
		} else if (id == R.id.sCal_nextMButton) {
			currentAdapter(0, 1);
		} else if (id == R.id.sCal_preMButton) {
			currentAdapter(0, -1);
		} else if (id == R.id.sCal_preYButton) {
			currentAdapter(-1, 0);
		}
	}
	
	@Override
	   protected void onResume() {
	    	super.onResume();
	    	// Also runs right after onCreate, so the first start builds the grid twice; later it
	    	// redraws the grid when the screen returns to the front.
	    	currentAdapter(0, 0);
	   }


	public void currentAdapter(int y_value, int m_value) {
		SQLiteDatabase db;
		db = openOrCreateDatabase("MyCar1.db", MODE_PRIVATE, null);
		dayList = new ArrayList<DayVo>();

		// Moving to day 1 before shifting is needed because the previous call left the calendar on
		// the last day of a month, and the weekday of the first day below decides how many blank
		// cells lead the grid.
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),1);
		calendar.add(Calendar.YEAR, y_value);
		calendar.add(Calendar.MONTH, m_value);

		String yyyy = String.valueOf(calendar.get(Calendar.YEAR));
		int mm = calendar.get(Calendar.MONTH) + 1;
		
		// 요일정보를 불러온다.
		int dayNum = calendar.get(Calendar.DAY_OF_WEEK);

		ArrayList<ScheduleVo> ssList = new ArrayList<ScheduleVo>();

		// 1일 이전까지의 배열은 공백 텍스트를 만든다.
		for (int i = 1; i < dayNum; i++) {
			// One blank cell is added per weekday before day 1. DAY_OF_WEEK counts Sunday as 1, so
			// a month that starts on Wednesday (4) gets three blanks, and column 0 stays Sunday.
			DayVo vo = new DayVo();
			vo.setDay("");
			dayList.add(vo);
		}

		// 해당 월의 마지막 날까지 루프를 돌린다.
		for (int i = 0; i < calendar.getActualMaximum(Calendar.DATE); i++) {
			DayVo vo = new DayVo();
			int day = i + 1;

			// yyyy.MM.dd 형식의 날짜 문자열을 만든다.
			String ddate = null;
			// Zero-pads month and day into yyyy.MM.dd, so year 2024, month 3, day 5 gives
			// 2024.03.05; the fixed substring offsets below depend on this width and on a
			// four-digit year.
			if (mm < 10 && day < 10) {
				ddate = yyyy + ".0" + Integer.toString(mm) + ".0" + Integer.toString(day);
			} else if (mm < 10 && day >= 10) {
				ddate = yyyy + ".0" + Integer.toString(mm) + "." + Integer.toString(day);
			} else if (mm >= 10 && day < 10) {
				ddate = yyyy + "." + Integer.toString(mm) + ".0" + Integer.toString(day);
			} else if (mm >= 10 && day >= 10) {
				ddate = yyyy + "." + Integer.toString(mm) + "." + Integer.toString(day);
			}

			// Parses the date back into the calendar so chinaCal can convert this exact day to the
			// lunar calendar; after the loop this leaves the calendar on the month's last day.
			calendar.set(Calendar.YEAR, Integer.parseInt(ddate.substring(0, 4)));
			calendar.set(Calendar.MONTH, Integer.parseInt(ddate.substring(5, 7)) - 1);
			calendar.set(Calendar.DATE, Integer.parseInt(ddate.substring(8, 10)));
			chinaCal.setTimeInMillis(calendar.getTimeInMillis()); // 달력 날짜를 밀리 세컨드처리 해서 음력 변환올 시키도록 함

			// Month and day only, such as "03.05", for matching holidays that repeat every year.
			String mmdd = ddate.substring(5, 10);

			// 음력 날짜 체크
			int chinaMM = chinaCal.get(Calendar.MONTH) + 1;
			int chinaDD = chinaCal.get(Calendar.DATE);

			String chinaDate = "";

			// The lunar date is padded into the same MM.dd shape, so lunar month 1, day 15 becomes
			// "01.15".
			if (chinaMM < 10) {
				chinaDate += "0" + Integer.toString(chinaMM);
			} else {
				chinaDate += Integer.toString(chinaMM);
			}
			chinaDate += ".";

			if (chinaDD < 10) {
				chinaDate += "0" + Integer.toString(chinaDD);
			} else {
				chinaDate += Integer.toString(chinaDD);
			}
			
			// A solar holiday row matches on MM.dd and applies in every year when note is null, or
			// only in the year stored in note; a lunar row matches on the lunar MM.dd.
			String Q_GET_LIST_HOLIDAY1 = "SELECT * FROM holiday2_info where ddate='" + mmdd + "' and cate='양력'"
					+ " and (note is null or note='" + yyyy + "')";
			String Q_GET_LIST_HOLIDAY2 = "SELECT * FROM holiday2_info where ddate='" + chinaDate
					+ "' and cate='음력'";

			Cursor cc1 = db.rawQuery(Q_GET_LIST_HOLIDAY1, null);
			cc1.moveToFirst();
			if (cc1.getCount() > 0) {
				String hhh = cc1.getString(cc1.getColumnIndex("title"));
				vo.setHoliday(hhh);
			}
			cc1.close();

			// This lookup runs after the solar one, so when both match, the lunar title replaces
			// the solar title.
			Cursor cc2 = db.rawQuery(Q_GET_LIST_HOLIDAY2, null);
			cc2.moveToFirst();
			if (cc2.getCount() > 0) {
				String hhh = cc2.getString(cc2.getColumnIndex("title"));
				vo.setHoliday(hhh);
			}
			cc2.close();

			vo.setDay(String.valueOf(day));
			dayList.add(vo);
		}
		db.close();
		
		// 해당 월에 등록된 일정이 있다면 해당 날짜를 가져와서 표시한다.
		ArrayList<DayVo> scheduleList = getSchedule();
		for (DayVo schedule : scheduleList) {
			// Schedule days are matched against each cell's day number; blank cells throw
			// NumberFormatException when parsed, and the catch skips them.
			int sDay = Integer.parseInt(schedule.getDay());
			for (DayVo vo : dayList) {
				try {
					int day = Integer.parseInt(vo.getDay());
					if (sDay == day) {
						vo.setScheduleList(new ArrayList<ScheduleVo>());
						for (int i = 0; i < schedule.getScheduleList().size(); i++) {
							ScheduleVo svv = schedule.getScheduleList().get(i);
							ssList.add(svv);
							vo.setScheduleList(ssList);
						}
					}
				} catch (NumberFormatException e) {
					// 날짜가 정수형이 아닌 경우 그냥 무시
				}
			}
		}
		// 현재 날짜 텍스트뷰 셋팅
		currentDate.setText(calendar.get(Calendar.YEAR) + ". " + (calendar.get(Calendar.MONTH) + 1));

		// A new adapter is built on every call, and it reads dayList and calendar directly, so
		// both must be complete for the new month before this line.
		adapter = new ScheduleCalendarAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				DayVo vo = dayList.get(position); // 선택한 날짜를 가져온다.
				String ddd = vo.getDay();
				// Blank leading cells have an empty day and only show a toast; a date cell
				// rebuilds the zero-padded yyyy.MM.dd string from the yyyy and mm captured for
				// this month.
				if (!ddd.equals("")) {
					int dd = Integer.parseInt(ddd);
					String dday = "";
					if (mm < 10 && dd < 10) {
						dday = yyyy + ".0" + Integer.toString(mm) + ".0" + Integer.toString(dd);
					} else if (mm < 10 && dd >= 10) {
						dday = yyyy + ".0" + Integer.toString(mm) + "." + Integer.toString(dd);
					} else if (mm >= 10 && dd < 10) {
						dday = yyyy + "." + Integer.toString(mm) + ".0" + Integer.toString(dd);
					} else if (mm >= 10 && dd >= 10) {
						dday = yyyy + "." + Integer.toString(mm) + "." + Integer.toString(dd);
					}		
					Intent intent;
					intent = new Intent(Tune_do_create1.this,Tune_do_create2.class);
					intent.putExtra("Param1", dday);
					intent.putExtra("car_name", car_name);
					startActivity(intent);
        		        		 
					// Finishing here means that going back from Tune_do_create2 does not return to
					// the calendar.
					finish();

				} else {
					Toast.makeText(Tune_do_create1.this, R.string.day_no, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private ArrayList<DayVo> getSchedule() {
		ArrayList<DayVo> list = new ArrayList<DayVo>();

		return list;
	}



	/**
	 * Ordinals 0 for SUN and 6 for SAT line up with grid columns because the leading blanks put
	 * day 1 under its own weekday.
	 */
	private enum DayOfTheWeek {
		SUN, MON, TUE, WED, THU, FRI, SAT
	}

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

		@SuppressLint("RtlHardcoded")
		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {

			ViewHolder holder;

			DayVo vo = dayList.get(position);

			// Blank cells build a string ending in "." that never equals today, so only a real
			// date cell can take the today layout.
			boolean isToday = today.equals(Integer.toString(calendar.get(Calendar.YEAR))
				+ "." + Integer.toString(calendar.get(Calendar.MONTH) + 1) + "."
				+ vo.getDay());
			// 첫 로딩시, 또는 재사용된 뷰가 다른 종류일 때 뷰를 제작한다.
			if (convertView == null || ((ViewHolder) convertView.getTag()).today != isToday) {
				// A fresh view is built when none is recycled or when the recycled one came from
				// the other layout, which the holder's today flag records.
				if (isToday) {
					convertView = inflater.inflate(R.layout.schedule_layout4,
						viewGroup, false); // 오늘 날짜 표시 flag
				} else {
					convertView = inflater.inflate(R.layout.schedule_layout3,
							viewGroup, false);
				}

				Context ctx = convertView.getContext();
				// Children are placed in an 80x80 unit space that ScalableLayout scales to the
				// cell; the day number takes the top 25 units.
				ScalableLayout scalableLayout = new ScalableLayout(ctx, 80, 80);

				TextView dayTv = new TextView(ctx);
				dayTv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

				scalableLayout.addView(dayTv, 0, 0, 80, 25);

				scalableLayout.setScale_TextSize(dayTv, 21);
				((LinearLayout) convertView).addView(scalableLayout);

				holder = new ViewHolder();

				holder.day = dayTv;
				holder.today = isToday;
				holder.day.setTextColor(Color.BLACK);
				

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.day.setText(vo.getDay());
			// The color is reset on every bind because recycled views keep the last day's color;
			// weekend colors follow, and a holiday's red and title override them.
			holder.day.setTextColor(Color.BLACK);
			if (vo.getDay().equals(""))
				convertView.setClickable(false);

			// For example, position 13 gives 13 % 7 = 6, a Saturday shown in blue, while position
			// 7 gives 0, a Sunday shown in red.
			if (position % 7 == DayOfTheWeek.SAT.ordinal()) {
				holder.day.setTextColor(Color.parseColor("#2E64FE"));
			} else if (position % 7 == DayOfTheWeek.SUN.ordinal()) {
				holder.day.setTextColor(Color.RED);
			} 

			if (vo.getHoliday() != null) {
				holder.day.setTextColor(Color.RED);
				holder.day.setText(vo.getDay() + "(" + vo.getHoliday() + ")");
			}
			
			// Index 1 expects the ScalableLayout added when the view was built to follow one child
			// that comes from the inflated layout.
			ScalableLayout scalableLayout = (ScalableLayout) ((LinearLayout) convertView)
					.getChildAt(1); // ViewHolder 자식 요소를 가져온다.
			// The notes of the day a recycled view showed go first.
			scalableLayout.removeViews(1, scalableLayout.getChildCount() - 1);
			if (vo.getScheduleList() != null) {
				int scheduleCnt = vo.getScheduleList().size(); // 일자별 스케쥴 갯수를
																// 가져온다.
				ScheduleVo sv;
				for (int i = 0; i < scheduleCnt; i++) {
					sv = vo.getScheduleList().get(i); // 일자 클래스에서 스케쥴을
														// 가져온다.

					TextView scheduleTv;
					scheduleTv = new TextView(convertView.getContext());
					scheduleTv.setGravity(Gravity.CENTER_VERTICAL);

					// With five schedules, the cell shows the first two rows at y 25 and 50, then
					// a "+3" row at y 70 before the loop stops.
					if (i == 2) { // 2개 까지만 출력되고 이후는 +n으로 나오도록
						scalableLayout.addView(scheduleTv, 0, 70, 80,
								25);
						scalableLayout.setScale_TextSize(scheduleTv, 17);
						scheduleTv.setBackgroundColor(Color
								.parseColor(PM_COLOR));
						scheduleTv.setTextColor(Color.BLUE);
						scheduleTv.setText("+"
								+ String.valueOf(scheduleCnt - 2));

						break;
					} else {

						scheduleTv.setTextColor(Color.RED);
						scheduleTv.setSingleLine(); //1줄로만 쓰게 텍스트 제한 
						// Each row sits 25 units below the previous one, starting under the day
						// number: y 25 for i = 0 and y 50 for i = 1.
						scalableLayout.addView(scheduleTv, 0, 25 * i + 25, 80,
								25); // ScalableLayout에 넣는다.
						scalableLayout.setScale_TextSize(scheduleTv, 17);
						scheduleTv.setBackgroundColor(Color
								.parseColor(PM_COLOR));

						scheduleTv.setText(sv.getNote());
					}
				}
			}

			return convertView;
		}

		@Override
		public void onClick(View v) {

		}

		/**
		 * Per-view cache of the day TextView plus the layout flag that getView checks before
		 * reusing a view.
		 */
		private class ViewHolder {
			public TextView day;
			public boolean today;
		}
	}



}
