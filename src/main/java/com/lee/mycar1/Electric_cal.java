/*
 * Shows a month grid of charging records for one car chosen from a spinner, with monthly totals
 * and solar and lunar holidays marked on each day. onCreate opens the local SQLite database, makes
 * sure electric_info exists, loads car names and wires the buttons. Navigation, car selection and
 * resume all go through currentAdapter, which moves the shared calendar field, queries totals and
 * per-day entries, rebuilds dayList and attaches a fresh ScheduleCalendarAdapter. The adapter
 * reads dayList and the calendar's year and month while drawing, so both must stay on the
 * displayed month. Tapping a day opens Electric_cal_list for that date.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ssomai.android.scalablelayout.ScalableLayout;
import com.ibm.icu.util.ChineseCalendar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Electric_cal  extends Activity implements View.OnClickListener{

	/**
	 * Background of the "+N" overflow cell drawn in getView.
	 */
	private final String PM_COLOR = "#FFFFff";

	private Calendar calendar;
	
	/**
	 * Set to the same instant as calendar for each day so the lunar month and day can be read
	 * back.
	 */
	private ChineseCalendar chinaCal;
	private TextView currentDate;
	private GridView gridView;
	/**
	 * Leading blank cells for the weekdays before the 1st, then one cell per day; rebuilt by each
	 * currentAdapter call and read by the adapter and the grid click handler.
	 */
	private ArrayList<DayVo> dayList;

	private ScheduleCalendarAdapter adapter;
	public Activity context;
	/**
	 * Unpadded year.month.day; getView builds an equally unpadded string to compare, so day 5 of
	 * month 3 gives "…3.5" on both sides.
	 */
	private String today;
	String car_name = null;
	Button monBtn  =null;

	SQLiteDatabase db =  null;
	
	ArrayAdapter<String> adapter1;
	ArrayList<String> data1;
	Spinner combo1;
	TextView textCar = null;
	TextView  text_amount_sum;
	TextView  text_size_sum;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electric_calendar);
		//광고
    	AdView ad = (AdView)findViewById(R.id.adView);
    	
    	AdRequest adRequest = new AdRequest.Builder()
    	.build();
    	ad.loadAd(adRequest);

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
		//DB
		db = openOrCreateDatabase("MyCar1.db",Context.MODE_PRIVATE,null);
		// Must run before currentAdapter, whose queries read electric_info.
		checkTableIsCreated_electric(db);
		//오늘날짜
    	today = (Integer.toString(calendar.get(Calendar.YEAR)) + "." +  
		        				Integer.toString(calendar.get(Calendar.MONTH)+1) + "." + 
		        				Integer.toString(calendar.get(Calendar.DATE)));	
    	//월별 통계 
    	monBtn = (Button) findViewById(R.id.monBtn);
    	//합계
	    text_amount_sum = (TextView)findViewById(R.id.viewSumAmount); 
	    text_size_sum = (TextView)findViewById(R.id.viewSumSize); 
	    
	    textCar = (TextView) findViewById(R.id.viewCar);
		data1= new ArrayList<String>();
        adapter1 = new ArrayAdapter<String>(this,R.layout.car_spinner,data1);
		combo1 = (Spinner) findViewById(R.id.searchCar);
		
        //월별 통계 클릭
		monBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Electric_cal.this,Electric_mon_chart.class);
				intent.putExtra("car_name", car_name);
				startActivity(intent);
			}
		});
		//차량등록데이타
		getCar();
		//차량 선택후 
        combo1.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView,View v, int position , long id) {
				// The selected car is also written to textCar, which the grid click handler reads
				// back; the same month is redrawn with zero offsets.
				car_name = (String)combo1.getSelectedItem();	//차량명
				textCar.setText(car_name);
				currentAdapter(0, 0,car_name);
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});	
	}
	@Override
	public void onClick(View v) {
		//사용자가 클릭한 버튼 아이디 읽기
		int id = v.getId();
		// Offsets are relative to the displayed month; a year button moves twelve months.
		if(id == R.id.sCal_nextYButton) {
			//다음 년
			currentAdapter(1, 0,car_name);
		}else if(id == R.id.sCal_nextMButton) {
			//다음 월
			currentAdapter(0, 1,car_name);
		}else if(id == R.id.sCal_preMButton) {
			//이전 월
			currentAdapter(0, -1,car_name);
		}else if(id == R.id.sCal_preYButton) {
			//이전 년
			currentAdapter(-1, 0,car_name);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Redraws on return so entries added or edited in other screens appear.
		currentAdapter(0, 0,car_name);
	}

	//양력 달력 생성
	public void currentAdapter(int y_value, int m_value,String car_name) {

		DecimalFormat df = new DecimalFormat("#,##0");
		DecimalFormat df2 = new DecimalFormat("#,##0.00");

		//현재 년월 셋팅
		dayList = new ArrayList<DayVo>();
		
		// Going to day 1 first makes DAY_OF_WEEK below the weekday of the 1st; the previous call
		// leaves calendar on the month's last day.
		calendar.set(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), 1);
		
		//이전, 다음 달력 구현
		calendar.add(Calendar.YEAR, y_value);
		calendar.add(Calendar.MONTH, m_value);
		
		String yyyy = String.valueOf(calendar.get(Calendar.YEAR));
		int mm = calendar.get(Calendar.MONTH) + 1;
		// Calendar.SUNDAY is 1, so a month starting on Wednesday (4) gets three blank cells and
		// Sunday lands in column 0, as getView's DayOfTheWeek ordinals expect.
		int dayNum = calendar.get(Calendar.DAY_OF_WEEK);
		ArrayList<ScheduleVo> ssList = new ArrayList<ScheduleVo>();
        //매달 1일의 요일 만큼 빈 칸 채우기
		for(int i =1; i < dayNum; i++) {
			DayVo vo = new DayVo();
			vo.setDay("");
			dayList.add(vo);
		}

		//월별 합계 ****************
		String dmon = null;
		
		// Zero-padded yyyy.MM prefix, e.g. month 3 gives yyyy.03, so LIKE 'yyyy.03%' matches every
		// ddate stored as yyyy.MM.dd in that month.
		if (mm < 10) {
			dmon = yyyy + ".0" + Integer.toString(mm);
		} else if (mm >= 10) {
			dmon = yyyy + "." + Integer.toString(mm);
		}
		String monsum_Query= "select sum(amount) as monsum,sum(electric_amount) as electric_sum  from electric_info" +
								" WHERE car_name=?"+
								" and ddate like ?";

		// While car_name is still null, String.valueOf turns it into the text "null" for the
		// query.
		Cursor cm = db.rawQuery(monsum_Query, new String[]{String.valueOf(car_name), dmon + "%"});
	    
		// An aggregate without GROUP BY returns one row even when nothing matches, so this branch
		// runs for every month.
		if (cm.moveToNext()){
	    int monsum_idx = cm.getColumnIndex("monsum");
		double d_monsum =   cm.getDouble(monsum_idx); 
		int electric_idx = cm.getColumnIndex("electric_sum");
		double d_electric =   cm.getDouble(electric_idx); 
		String amount_sum = df.format(d_monsum);
		String electric_sum = df2.format(d_electric);
		text_amount_sum.setText(amount_sum);
		text_size_sum.setText(electric_sum);
		}
		cm.close();
		
		// The loop bound is the month length (28 to 31); the per-day set calls below keep the
		// month unchanged, so it stays fixed.
		for(int i =0; i < calendar.getActualMaximum(Calendar.DATE); i++) {
			DayVo vo = new DayVo();
			
			int day = i + 1; 
			String ddate = null ;
			// Pads month and day to two digits, e.g. month 11 day 4 gives yyyy.11.04, the stored
			// ddate format that the substring offsets below rely on.
			if (mm < 10 && day < 10) {
				ddate = yyyy + ".0" + Integer.toString(mm) + ".0"
						+ Integer.toString(day);
			} else if (mm < 10 && day >= 10) {
				ddate = yyyy + ".0" + Integer.toString(mm) + "."
						+ Integer.toString(day);
			} else if (mm >= 10 && day < 10) {
				ddate = yyyy + "." + Integer.toString(mm) + ".0"
						+ Integer.toString(day);
			} else if (mm >= 10 && day >= 10) {
				ddate = yyyy + "." + Integer.toString(mm) + "."
						+ Integer.toString(day);
			}
			
			//음력 데이트 구하는 부분 1
			calendar.set(calendar.YEAR, Integer.parseInt(ddate.substring(0,  4)));
			calendar.set(calendar.MONTH, Integer.parseInt(ddate.substring(5, 7))-1);
			calendar.set(calendar.DAY_OF_MONTH, Integer.parseInt(ddate.substring(8, 10)));
			chinaCal.setTimeInMillis(calendar.getTimeInMillis());
			//음력 공휴일 구하는 부분 2
			String mmdd = ddate.substring(5, 10);
			// The lunar month is zero-based too, hence +1; a padded lunar MM.dd key is built next
			// for the lunar lookup.
			int chinaMM = chinaCal.get(chinaCal.MONTH)+1;
			int chinaDD = chinaCal.get(chinaCal.DAY_OF_MONTH);
			String chinaDate = "";
			
			if(chinaMM < 10){
				chinaDate = chinaDate + "0" + Integer.toString(chinaMM);
			} else {
				chinaDate = chinaDate + Integer.toString(chinaMM);
			}
			chinaDate = chinaDate + ".";
			if(chinaDD < 10){
				chinaDate = chinaDate + "0" + Integer.toString(chinaDD);
			} else {
				chinaDate = chinaDate + Integer.toString(chinaDD);
			}
			//-------- DB 
			String Q_GET_LIST = "SELECT s_amount FROM electric_info where car_name=?" +
					          " and ddate=?"; 
		    // A solar holiday applies when note is null (every year) or equals the displayed year;
		    // lunar holidays match on the lunar date alone.
		    String Q_GET_LIST_HOLIDAY1 = "SELECT * FROM holiday2_info where ddate='"+ mmdd +"'" + 
		 								  " and cate='양력'" +
		 								  " and (note is null or note='"+ yyyy +"')";
		    String Q_GET_LIST_HOLIDAY2 = "SELECT * FROM holiday2_info where ddate='"+ chinaDate +"'" + 
		 								  " and cate='음력'";
			Cursor c;
			Cursor cc1;
			Cursor cc2;
			// Each s_amount row for this car and day becomes one ScheduleVo listed under the day
			// number.
			c=db.rawQuery(Q_GET_LIST, new String[]{String.valueOf(car_name), ddate});
			c.moveToFirst();  
			ArrayList<ScheduleVo> sList = new ArrayList<ScheduleVo>();
			
			while(!c.isAfterLast()){
				  String nnote = c.getString(c.getColumnIndex("s_amount"));
				  String note = nnote;
				  ScheduleVo sss = new ScheduleVo();
				  sss.setNote(note);
				  sList.add(sss);
				  c.moveToNext();
				}
			vo.setScheduleList(sList);
			c.close();

			//양력공휴일  select--------
			cc1 = db.rawQuery(Q_GET_LIST_HOLIDAY1, null);
			cc1.moveToFirst();
			
			// Only the first matching row's title is used.
			if (cc1.getCount()>0){
				String hhh = cc1.getString(cc1.getColumnIndex("title"));
				vo.setHoliday(hhh);
				}
			cc1.close();
			//음력공휴일  select--------
			cc2= db.rawQuery(Q_GET_LIST_HOLIDAY2, null);
			cc2.moveToFirst();
			// Checked after the solar lookup, so a lunar title replaces a solar one on the same
			// day.
			if (cc2.getCount()>0){
				String hhh = cc2.getString(cc2.getColumnIndex("title"));
				vo.setHoliday(hhh);
				}
			cc2.close();
			
			vo.setDay(String.valueOf(day));
			dayList.add(vo);
		}

		//현재 일별 일정 등록
		for (DayVo schedule : getSchedule()) {
			int sDay = Integer.parseInt(schedule.getDay());

			for (DayVo vo : dayList) {
				// Blank leading cells hold "", so parseInt throws and the catch skips them.
				try {
					//하루 일정이 포함될 경우 표시 하기 위해
					int day = Integer.parseInt(vo.getDay());

					if (sDay == day) {
						vo.setScheduleList(new ArrayList<ScheduleVo>());
						for (int i=0; i<schedule.getScheduleList().size(); i++) {
							ScheduleVo svv = schedule.getScheduleList().get(i);
							ssList.add(svv);
							vo.setScheduleList(ssList);
						}
					}
				} catch (NumberFormatException e) {
				}
			}
		}
		//년, 월 출력
		currentDate.setText(calendar.get(Calendar.YEAR) + "년  "
				+ (calendar.get(Calendar.MONTH) + 1) + "월");

		//gridView 에 연결
		adapter = new ScheduleCalendarAdapter();
		// A new adapter per call makes the grid draw from the freshly built dayList.
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new GridView.OnItemClickListener() { 
            @Override 
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
          	// Position indexes dayList directly; blank leading cells have day "" and get the toast
          	// instead.
          	DayVo vo = dayList.get(position);
          	String ddd = vo.getDay();
          	String car_name ="";
          	car_name =textCar.getText().toString();
          	
  		  if(!ddd.equals("")){
  				int dd =  Integer.parseInt(ddd);
  				String dday = "";
  				// Rebuilds the stored yyyy.MM.dd form so Electric_cal_list finds that day's rows;
  				// yyyy and mm come from the call that set this listener.
  				if(mm < 10 && dd < 10){
  					dday =  yyyy+ ".0" + Integer.toString(mm) + ".0" + Integer.toString(dd);
  				} else if  (mm < 10 && dd >= 10) {
  					dday =  yyyy+ ".0" + Integer.toString(mm) + "." + Integer.toString(dd);
  				} else if  (mm >= 10 && dd < 10) {
  					dday =  yyyy+ "." + Integer.toString(mm) + ".0" + Integer.toString(dd);
  				} else if  (mm >= 10 && dd >= 10) {
  					dday =  yyyy+ "." + Integer.toString(mm) + "." + Integer.toString(dd);
  				} 
          	Intent intent = new Intent(Electric_cal.this,Electric_cal_list.class);
			intent.putExtra("dday", dday);
			intent.putExtra("car_name", car_name);
			startActivity(intent);
  		  	} else {
  		 	Toast.makeText(Electric_cal.this,
					R.string.day_no,
					Toast.LENGTH_SHORT)
					.show();
  		  	}
          	
            } 
        });
	}

	//해당 날짜 일정 목록 (현재 비어 있음)
	private ArrayList<DayVo> getSchedule() {
		// Returns an empty list; the merge pass in currentAdapter iterates over it.
		ArrayList<DayVo> list = new ArrayList<DayVo>();
		return list;
	}
	private void getCar() {
		
		// Spinner items follow car_num order; one car_name per row.
		String Q_GET_CAR = "SELECT * FROM car_info order by car_num asc";
		Cursor mCursor = db.rawQuery(Q_GET_CAR, null);
		mCursor.moveToFirst();
		
		while (!mCursor.isAfterLast()) {
			data1.add(mCursor.getString(mCursor.getColumnIndex("car_name")));	
			mCursor.moveToNext();
		}
		mCursor.close();
		
		adapter1.notifyDataSetChanged();
		combo1.setAdapter(adapter1);
	}
	@SuppressLint("RtlHardcoded")
	public class ScheduleCalendarAdapter extends BaseAdapter implements View.OnClickListener {
		private LayoutInflater inflater;
		
		public ScheduleCalendarAdapter() {
			inflater = (LayoutInflater)getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// Counts whatever the latest currentAdapter call built.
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
			
			ViewHolder holder = null;
			//오늘 날짜면 선택자 표시; a recycled view of the other kind is inflated anew
			boolean isToday = today.equals(calendar.get(Calendar.YEAR) +"." 
							 +(calendar.get(Calendar.MONTH) +1 ) +"." + vo.getDay());
			// Today and other days use different layouts, so a recycled view whose holder flag
			// disagrees is inflated anew rather than reused.
			if (convertView == null || ((ViewHolder) convertView.getTag()).today != isToday) {
				if (isToday) {
					convertView = inflater.inflate(R.layout.schedule_layout2, viewGroup, false);
				}
				else {
					convertView = inflater.inflate(R.layout.schedule_layout, viewGroup, false);
				}
				
				//해당 리소스 읽기
				Context ctx = convertView.getContext();
				// Positions are in a 100 by 120 design grid; the day label fills the top 30 units.
				ScalableLayout scalableLayout = new ScalableLayout(ctx, 100, 120);

				//일(day) text
				TextView dayTv = new TextView(ctx);
				dayTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				scalableLayout.addView(dayTv, 0, 0 , 100, 30);
				scalableLayout.setScale_TextSize(dayTv, 20);
				
				((LinearLayout)convertView).addView(scalableLayout);

				holder = new ViewHolder();
				holder.day = dayTv;
				holder.today = isToday;

				holder.day.setTextColor(Color.BLACK);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			//날짜 text로 설정
			holder.day.setText(vo.getDay());
			holder.day.setTextColor(Color.BLACK);
			
			// Blank cells before the 1st are made non-clickable.
			if (vo.getDay().equals("")) {
				convertView.setClickable(false);
			}
			
			/*토요일 일때  파란색으로 표시*/
			if (position % 7 == DayOfTheWeek.SAT.ordinal()) {
				holder.day.setTextColor(Color.parseColor("#2E64FE"));
			} else {
				/*일요일 7로 나누어 떨어질 때 */
				if (position % 7 == DayOfTheWeek.SUN.ordinal()) {
					holder.day.setTextColor(Color.RED);
				}
			}
			//공휴일일 경우 빨간색 표기
			if (vo.getHoliday()!=null)
			{
				// A holiday overrides the weekend colour and appends its title to the day number.
				holder.day.setTextColor(Color.RED);
				holder.day.setText(vo.getDay() + "("+vo.getHoliday()+")");
			}

			// The rows of the day a recycled view showed go first.
			ScalableLayout scalableLayout = 
				(ScalableLayout)((LinearLayout)convertView).getChildAt(1);
			// Relies on the ScalableLayout being the second child of the row; index 0 inside it is
			// the day label, so everything after it (old schedule rows) is removed.
			scalableLayout.removeViews(1, scalableLayout.getChildCount() - 1);
			if (vo.getScheduleList() != null) {

				//달력 밑에 일정 아이템 표시 
				int scheduleCnt = vo.getScheduleList().size();
				
				// At most two rows, at y 30 and 60; the third slot at 90 shows "+N" with N = count
				// minus 2, e.g. five entries give two rows and "+3", and break skips setting a
				// note there.
				for (int i=0; i<scheduleCnt; i++) {
					ScheduleVo sv = vo.getScheduleList().get(i);
					
					TextView scheduleTv = new TextView(convertView.getContext());
					
					scheduleTv.setGravity(Gravity.CENTER_VERTICAL);
					//3번째부터는 남은 개수만 표시 
					if (i==2) {
						scalableLayout.addView(scheduleTv, 0, 90, 100, 25);
						scalableLayout.setScale_TextSize(scheduleTv, 20);
						scheduleTv.setBackgroundColor(Color.parseColor(PM_COLOR));
						scheduleTv.setTextColor(Color.RED);
						scheduleTv.setText("+" + String.valueOf(scheduleCnt-2));
						break;
					}
					else {
						//순서에 따라 일정의 색이 다름
						//스케쥴 텍스트 컬러 
						scheduleTv.setTextColor(Color.DKGRAY);
						scheduleTv.setSingleLine();
						scalableLayout.addView(scheduleTv, 0, i*30+30, 100, 30);
						scalableLayout.setScale_TextSize(scheduleTv, 23);
						// Row colour shifts by index: i=0 gives (240,255,200), i=1 gives
						// (245,225,230).
						scheduleTv.setBackgroundColor(Color.rgb(240+5*i, 255-30*i, 200+30*i));
					}
					scheduleTv.setText(sv.getNote());
				}
			}
			return convertView;
		}
		
		private class ViewHolder {
			public TextView day;
			public boolean today;
		}

		@Override
		public void onClick(View v) {
			
		}
	}

	/**
	 * Ordinals 0 to 6 equal grid columns because each row starts on Sunday.
	 */
	private enum DayOfTheWeek {
	    SUN, MON, TUE, WED, THU, FRI, SAT
	}
	private void checkTableIsCreated_electric(SQLiteDatabase  db) {
		// sqlite_master holds one row per table, so the count is 0 or 1.
		Cursor c = db.query("sqlite_master", new String[]{"count(*)"}, "name=?", 
							new String[]{"electric_info"}, null, null, null);
		
		c.moveToFirst();
		int cnt = 0;
		while (!c.isAfterLast()) {
			cnt  = c.getInt(0);
			c.moveToNext();
		}
		c.close();
		
		// Creates the table only when absent, leaving stored rows intact.
		if(cnt == 0  ){
	        String Q_CREATE_TABLE = "CREATE TABLE electric_info (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
	        		"ddate TEXT," +
			        "amount integer," +
			        "s_amount TEXT," +
					"price real," +
					"electric_amount real," +
					"distance real," +
					"year_mon TEXT," +
					"car_name TEXT," +
					"note1 real," +
					"note TEXT" +
					");";
	        db.execSQL(Q_CREATE_TABLE);
		}
	}

	@Override
	protected void onDestroy() {
		// Closes the database opened in onCreate.
		db.close();
		super.onDestroy();
	}
}
