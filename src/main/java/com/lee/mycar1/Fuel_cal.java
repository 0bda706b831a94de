/*
 * Shows one month of fuel purchases for a chosen car as a calendar grid. The car spinner, the
 * year/month buttons and onResume all call currentAdapter. It moves the shared calendar field,
 * queries fuel_info and holiday2_info in MyCar1.db, and fills dayList with leading blank cells and
 * then one DayVo per date. It also writes the month's money and litre totals and installs a fresh
 * ScheduleCalendarAdapter over dayList. Tapping a date opens Fuel_cal_list for that zero-padded
 * date and car, and the month button opens Fuel_mon_chart. The adapter reads calendar and today
 * directly, so it relies on calendar being left in the displayed month.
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

public class Fuel_cal extends Activity implements View.OnClickListener {

	private GridView gridView;
	private Calendar calendar;
	/**
	 * Takes each displayed date's instant so that its month and day can be read as a lunar date
	 * for the lunar holiday lookup.
	 */
	private ChineseCalendar chinaCal;
	private TextView currentDate;
	private ScheduleCalendarAdapter adapter;
	/**
	 * Grid cells in display order: blank entries with day "" pad the first week, then one entry
	 * per date. The list is rebuilt on each currentAdapter call and read by both the adapter and
	 * the grid click listener.
	 */
	private ArrayList<DayVo> dayList;
	
	ArrayAdapter<String> adapter1;
	public Activity context;	
	Spinner combo1;
	ArrayList<String> data1;
	/**
	 * Null until the spinner reports a selection. String.valueOf then sends the text "null" as the
	 * car bind argument, so a draw before any selection matches only rows stored under that name.
	 */
	String car_name = null;
	
	Button monBtn = null;
	
	TextView text_amount_sum;
	TextView text_size_sum;
	
	/**
	 * Unpadded "yyyy.M.d", e.g. 2024.3.5. getView builds its comparison string the same unpadded
	 * way, unlike the zero-padded dates used in queries.
	 */
	private String today;
	
	SQLiteDatabase db = null;
	
	private final String PM_COLOR = "#FFFFff";
	
	/**
	 * Ordinals 0 to 6 match the grid columns because currentAdapter pads the first week so that
	 * column 0 is Sunday.
	 */
	private enum DayOfTheWeek {
		SUN, MON, TUE, WED, THU, FRI, SAT
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fuel_calendar);
		
		AdView ad = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
		ad.loadAd(adRequest);
		    
		
		currentDate = (TextView) findViewById(R.id.sCal_dateTextView);
		
		// 현재 날짜, 캘린더 얻기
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
		
		
		// Opened once here and shared by getCar and every currentAdapter call.
		db = openOrCreateDatabase("MyCar1.db", MODE_PRIVATE, null);
		
		today = Integer.toString(calendar.get(Calendar.YEAR)) + "." + Integer.toString(calendar.get(Calendar.MONTH)+1) + "." + Integer.toString(calendar.get(Calendar.DATE));
		
        monBtn = (Button)findViewById(R.id.monBtn);
		
        text_amount_sum = (TextView)findViewById(R.id.viewSumAmount);
        text_size_sum = (TextView)findViewById(R.id.viewSumSize);
        
		
		data1 = new ArrayList<String>();
		adapter1 = new ArrayAdapter<String>(this,R.layout.car_spinner,data1);	
		combo1 = (Spinner)findViewById(R.id.searchCar);
		
		monBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Fuel_cal.this, Fuel_mon_chart.class);
				intent.putExtra("car_name", car_name);
				startActivity(intent);
			}
		});
		
		getCar();
		
		combo1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			   public void onItemSelected(AdapterView<?> av, View v, int pos, long id) {
			            
			    	car_name = (String) combo1.getSelectedItem();
			    	
			    	// Offsets 0,0 redraw the month the calendar already points to, now for the
			    	// newly selected car.
			    	currentAdapter(0,0,car_name);

			   }
			   public void onNothingSelected(AdapterView<?> av) {
			   
			   }
		});		
		
	}
	
	// 버튼에 따른 처리
	public void onClick(View v) {
		
		int id = v.getId();
		
		// Offsets are relative: currentAdapter moves the shared calendar from the month currently
		// shown, so each tap steps one month or one year from there.
		if (id == R.id.sCal_nextYButton) {
			currentAdapter(+1,0,car_name);
		} else if (id == R.id.sCal_nextMButton) {
			currentAdapter(0,+1,car_name);
		} else if (id == R.id.sCal_preMButton) {
			currentAdapter(0,-1,car_name);
		} else if (id == R.id.sCal_preYButton) {
			currentAdapter(-1,0,car_name);
		}
		
		
	}
	
	protected void onResume() {
		super.onResume();
		// Redraws after returning from the list or edit screens so totals and labels reflect
		// changed rows. It also runs on first start, possibly before the spinner has selected a
		// car.
		currentAdapter(0,0,car_name);
	}
	

	
	// 바뀐 월에 따른 처리
	public void currentAdapter(int y_value, int m_value,String car_name) {
		 
		String Q_GET_LIST;
		String Q_GET_LIST_HOLIDAY1;
		String Q_GET_LIST_HOLIDAY2;
		
		Double d_monsum;
		String amount_sum;
		
		Double d_size_sum = 0.00;
		String size_sum;
		
		DecimalFormat df = new DecimalFormat("#,##0");
		
		dayList = new ArrayList<DayVo>();
		
		// 1일로 세팅
		calendar.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),1);
		// The day is forced to 1 before adding, so adding a month never clamps (Jan 31 plus one
		// month would otherwise land on Feb 28/29). The previous call leaves calendar on the
		// month's last day.
		calendar.add(Calendar.YEAR, y_value);
		calendar.add(Calendar.MONTH, m_value);
		
		int yy = calendar.get(Calendar.YEAR);
		String yyyy = String.valueOf(yy);
		
		int mm = calendar.get(Calendar.MONTH) + 1;
		
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and dayNum-1 blanks are added: a
		// month starting on a Wednesday (4) gets 3 blank cells.
		int dayNum = calendar.get(Calendar.DAY_OF_WEEK);
				
		ArrayList<ScheduleVo> ssList = new ArrayList<ScheduleVo>();

		int i;
		
		// 1일 전까지 빈값 세팅
		for (i = 1; i < dayNum; i++) {
			DayVo vo = new DayVo();
			vo.setDay("");
			dayList.add(vo);
		}		
		
		String dmon = null;
		
        // Zero-pads the month so the LIKE prefix matches stored dates, e.g. March 2024 gives
        // "2024.03" and the pattern "2024.03%".
        if (mm<10) {
        	dmon = yyyy+".0"+Integer.toString(mm);
        } else if (mm>=10) {
        	dmon = yyyy+"."+Integer.toString(mm);
        }
        
        // 월별 합계
        String monsum_Query = "select sum(amount) as monsum  from fuel_info WHERE car_name=? and ddate like ?";
        // 월별 경유량
        String fuelsum_Query = "select * from fuel_info WHERE car_name=? and ddate like ?";
        
        // An aggregate query returns one row even when no fuel rows match, so the amount total is
        // written on every call.
        Cursor cm = db.rawQuery(monsum_Query, new String[] {String.valueOf(car_name), dmon + "%"});		
        if (cm.moveToNext()){
        	int monsum_idx = cm.getColumnIndex("monsum");					
        	d_monsum = cm.getDouble(monsum_idx);
        	amount_sum = df.format(d_monsum);
        	text_amount_sum.setText(amount_sum);
        }
        cm.close();
        

		// Litres are estimated per row as amount divided by price and summed, e.g. 50000 at 1650
		// adds 30.30. A price of 0 gives an infinite quotient (NaN if amount is also 0), and that
		// carries into the total.
		Cursor cf = db.rawQuery(fuelsum_Query, new String[] {String.valueOf(car_name), dmon + "%"});
		
		for (cf.moveToFirst(); !cf.isAfterLast(); cf.moveToNext())
		{
			// 경유량확인
			double d_amount = cf.getDouble(cf.getColumnIndex("amount"));
			double d_price =  cf.getDouble(cf.getColumnIndex("price"));
			
			double df_amount = d_amount/d_price;
			
			d_size_sum = d_size_sum + df_amount;
 
		}
		// Two decimals, e.g. a total of 30.303 shows as "30.30".
		size_sum = String.format("%.2f", d_size_sum);
		cf.close();
		
		text_size_sum.setText(size_sum);
		
		
		
		// 해당월의 마지막 일자 세팅
		for (i = 0; i < calendar.getActualMaximum(Calendar.DATE); i++) {
			
			// getActualMaximum is re-read on each pass while calendar is moved within the same
			// month below, so the bound stays the month's length, e.g. 29 for February 2024.
			DayVo vo = new DayVo();
			String ddate = null;
			
			int day = i+1;
			
			// Builds the zero-padded "yyyy.MM.dd" form used as ddate in fuel_info, e.g.
			// 2024.03.05.
			if (mm<10 && day<10) {
				ddate = yyyy+".0"+Integer.toString(mm)+".0"+Integer.toString(day);
			} else if (mm<10 && day>=10) {
				ddate = yyyy+".0"+Integer.toString(mm)+"."+Integer.toString(day);
			} else if (mm>=10 && day<10) {
				ddate = yyyy+"."+Integer.toString(mm)+".0"+Integer.toString(day);
			} else if (mm>=10 && day>=10) {
				ddate = yyyy+"."+Integer.toString(mm)+"."+Integer.toString(day);
			}
			
			
			// 음력계산을 위헤 양력ddate를 넣어 세팅
			
			
			int yy1 = Integer.parseInt(ddate.substring(0, 4));
			// These fixed offsets assume a four-digit year. Setting the parsed parts moves
			// calendar to this date, so after the loop calendar sits on the month's last day.
			int mm1 = Integer.parseInt(ddate.substring(5, 7));
			int dd1 = Integer.parseInt(ddate.substring(8, 10));
			
			calendar.set(Calendar.YEAR, yy1);
			calendar.set(Calendar.MONTH, mm1-1);
			calendar.set(Calendar.DAY_OF_MONTH, dd1);
			
			// 양력 -> 음력변환
			chinaCal.setTimeInMillis(calendar.getTimeInMillis());
			
			// Solar "MM.dd" slice, e.g. "03.05", matched against the solar holiday rows.
			String amdd = ddate.substring(5, 10);
			
			String chinaDate = "";
			
			// chinaDate becomes the zero-padded lunar "MM.dd" string compared with the lunar
			// holiday rows.
			int chinaMM = chinaCal.get(Calendar.MONTH)+1;
			int chinaDD = chinaCal.get(Calendar.DAY_OF_MONTH);
			
			if (chinaMM < 10) {
				chinaDate += "0"+Integer.toString(chinaMM);
			} else {
				chinaDate += Integer.toString(chinaMM);
			}
			chinaDate += "."; 
			if (chinaDD < 10) {
				chinaDate += "0"+Integer.toString(chinaDD);
			} else {
				chinaDate += Integer.toString(chinaDD);
			}

			
			// 해당일 주유내역 가져오기
			Q_GET_LIST = "SELECT s_amount FROM fuel_info where car_name=? and ddate=?";	
			// Solar holiday rows match when note is null (any year) or equals the displayed year
			// (that year only).
			Q_GET_LIST_HOLIDAY1 = "SELECT * FROM holiday2_info where ddate='"+amdd+"' and cate='양력' and (note is null or note='"+yyyy+"')";			
			Q_GET_LIST_HOLIDAY2 = "SELECT * FROM holiday2_info where ddate='"+chinaDate+"' and cate='음력'";
			
			// Each s_amount row for this car and this exact date becomes one ScheduleVo note,
			// drawn as a label in the cell.
			Cursor c = db.rawQuery(Q_GET_LIST, new String[] {String.valueOf(car_name), ddate});
			
			c.moveToFirst();
			
			ArrayList<ScheduleVo> sList = new ArrayList<ScheduleVo>();
			while (!c.isAfterLast()) {
				String nnote=null;
				String note=null;
				
				nnote = c.getString(c.getColumnIndex("s_amount"));
				note = nnote;
				
				// 일정 세팅
				ScheduleVo sss = new ScheduleVo();
				sss.setNote(note);
				sList.add(sss);
				c.moveToNext();
			}
			vo.setScheduleList(sList);
			c.close();
			
			
			
			// Only the first matching row's title is used. When both a solar and a lunar holiday
			// match, the lunar title, set second, wins.
			Cursor cc1 = db.rawQuery(Q_GET_LIST_HOLIDAY1, null);
			cc1.moveToFirst();
			if (cc1.getCount() > 0) {
				String hhh = cc1.getString(cc1.getColumnIndex("title"));
				vo.setHoliday(hhh);
			}
			cc1.close();
			
			Cursor cc2 = db.rawQuery(Q_GET_LIST_HOLIDAY2, null);
			cc2.moveToFirst();
			if (cc2.getCount() > 0) {
				String hhh = cc2.getString(cc2.getColumnIndex("title"));
				vo.setHoliday(hhh);
			}
			cc2.close();
			
			
			
			// 오늘일정 세팅
			vo.setDay(String.valueOf(day));
			// Appending after the blanks keeps position = blanks + day - 1, which getView relies
			// on for its weekday colours.
			dayList.add(vo);
		}

		for (DayVo schedule : getSchedule()) {

			int sDay = Integer.parseInt(schedule.getDay());

			for (DayVo vo : dayList) {
				
				try {
					int day = Integer.parseInt(vo.getDay());

					if (sDay != day) {
						continue;
					}
					
				}catch(NumberFormatException e) {
					continue;
				}
				
				
				// null exception 처리
				vo.setScheduleList(new ArrayList<ScheduleVo>());

				for (i = 0; i < schedule.getScheduleList().size(); i++) {
					ScheduleVo svv = schedule.getScheduleList().get(i);
					ssList.add(svv);
					vo.setScheduleList(ssList);
				}
				
			}

		}

		// Reads calendar after the day loop left it inside the displayed month.
		currentDate.setText(calendar.get(Calendar.YEAR) + "년  " + (calendar.get(Calendar.MONTH)+1) + "월");
		adapter = new ScheduleCalendarAdapter();
		gridView.setAdapter(adapter);
		
		// 그리드뷰 항목 선택
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The listener captures this call's yyyy, mm and car_name parameter and is replaced on
			// every redraw, so taps open the month and car last drawn.
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				String dday;
				String ddd;
				
				DayVo vo = dayList.get(position);
				
				ddd = vo.getDay();
				
				// Blank padding cells have day "" and show a toast instead of opening a list.
				if (!ddd.equals("")) {
				
					int dd = Integer.parseInt(ddd);
					
					dday = "";		
			        // Same zero-padded form as the stored ddate, so Fuel_cal_list can query by
			        // exact match.
			        if (mm<10 && dd<10) {
			        	dday = yyyy+".0"+Integer.toString(mm)+".0"+Integer.toString(dd);
			        } else if (mm<10 && dd>=10) {
			        	dday = yyyy+".0"+Integer.toString(mm)+"."+Integer.toString(dd);
			        } else if (mm>=10 && dd<10) {
			        	dday = yyyy+"."+Integer.toString(mm)+".0"+Integer.toString(dd);
			        } else if (mm>=10 && dd>=10) {
			        	dday = yyyy+"."+Integer.toString(mm)+"."+Integer.toString(dd);
			        }
						
					//액티비티 띄우기
					Intent intent = new Intent(Fuel_cal.this, Fuel_cal_list.class);
					intent.putExtra("dday", dday);
					intent.putExtra("car_name", car_name);
					startActivity(intent);
					
				} else {
					Toast.makeText(Fuel_cal.this, R.string.day_no, Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}
	
	
	private ArrayList<DayVo> getSchedule() {
		ArrayList<DayVo> list = new ArrayList<DayVo>();
		
		return list;
	}
	
	
	/**
	 * Renders each dayList entry as a cell: a day label, an optional holiday name, and up to two
	 * purchase labels plus a "+N" overflow label.
	 */
	public class ScheduleCalendarAdapter extends BaseAdapter implements View.OnClickListener {

		private LayoutInflater inflater;
		
		public ScheduleCalendarAdapter() {
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return dayList.size();
		}

		public Object getItem(int i) {
			return dayList.get(i);
		}

		public long getItemId(int i) {
			return i;
		}

		public View getView(final int position, View convertView, ViewGroup viewGroup) {

			DayVo vo = dayList.get(position);
			ViewHolder holder;

			String scheduleDate;

			// Compared with today's unpadded string; a recycled view of the other kind is
			// inflated anew.
			scheduleDate = Integer.toString(calendar.get(Calendar.YEAR)) + "." + Integer.toString(calendar.get(Calendar.MONTH)+1) + "." + vo.getDay();

			boolean isToday = today.equals(scheduleDate);
			// The holder's today flag records which layout the view was inflated from. A mismatch
			// forces a new inflate instead of reuse.
			if (convertView == null || ((ViewHolder) convertView.getTag()).today != isToday) {
				
				// 오늘 날짜는 별도 레이아웃 사용
				if (isToday) {
					
					convertView = inflater.inflate(R.layout.schedule_layout2, viewGroup, false);
					
				} else {
					
					convertView = inflater.inflate(R.layout.schedule_layout, viewGroup, false);
					
				}
				
				Context ctx = convertView.getContext();
				// 100x120 design units. The day label takes the top 30, and purchase labels stack
				// below it in 30-unit rows.
				ScalableLayout scalableLayout = new ScalableLayout(ctx, 100, 120);

				// day
				TextView dayTv = new TextView(ctx);
				dayTv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				scalableLayout.addView(dayTv, 0, 0, 100, 30);
				scalableLayout.setScale_TextSize(dayTv, 20);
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
			
			// The colour is reset before the weekday and holiday rules so that a recycled view
			// does not keep the previous cell's colour.
			holder.day.setTextColor(Color.BLACK);
			
			// 날짜가 없는 경우 viewer 선택 막음
			if (vo.getDay().equals("")) {
				convertView.setClickable(false);
			}
				
			// 토요일
			if (position % 7 == DayOfTheWeek.SAT.ordinal()) {
				holder.day.setTextColor(Color.parseColor("#2E64FE"));
				
			}
			// 일요일
			else if (position % 7 == DayOfTheWeek.SUN.ordinal()) {
				holder.day.setTextColor(Color.RED);
			}

			
			
			// 공휴일
			if (vo.getHoliday() != null) {
				// The holiday colour overrides the weekday colour, and the title is appended, e.g.
				// day 1 with title T shows "1(T)".
				holder.day.setTextColor(Color.RED);
				holder.day.setText(vo.getDay() + "(" + vo.getHoliday()+")");
				
			}
			
			// schedule: the labels of the day a recycled view showed go first
			ScalableLayout scalableLayout = (ScalableLayout) ((LinearLayout) convertView).getChildAt(1);
			// Index 0 is the day label, so only labels from an earlier bind are dropped.
			// getChildAt(1) finds the ScalableLayout only when the inflated layout has exactly one
			// child before it.
			scalableLayout.removeViews(1, scalableLayout.getChildCount() - 1);
			if (vo.getScheduleList() != null) {

				int scheduleCnt = vo.getScheduleList().size();
				for (int i = 0; i < scheduleCnt; i++) {
					ScheduleVo sv = vo.getScheduleList().get(i);

					TextView scheduleTv = new TextView(convertView.getContext());
					scheduleTv.setGravity(Gravity.CENTER_VERTICAL);

					// At the third entry a "+N" label takes the last row and the method returns,
					// e.g. five entries show two labels and "+3".
					if (i == 2) {
						scalableLayout.addView(scheduleTv, 0, 90, 100, 25);
						scalableLayout.setScale_TextSize(scheduleTv, 20);

						scheduleTv.setBackgroundColor(Color.parseColor(PM_COLOR));
						scheduleTv.setTextColor(Color.RED);
						scheduleTv.setText("+" + String.valueOf(scheduleCnt - 2));
						return convertView;
					}

					scheduleTv.setTextColor(Color.DKGRAY);
					scheduleTv.setSingleLine();

					scalableLayout.addView(scheduleTv, 0, i * 30 + 30 , 100, 30);		

					scalableLayout.setScale_TextSize(scheduleTv, 23);
					
					// Only i = 0 and i = 1 reach here, giving rgb(240,255,200) and then
					// rgb(245,225,230).
					scheduleTv.setBackgroundColor(Color.rgb(240 + (i * 5) ,255 + (i * -30) ,200+(i * 30)));
					scheduleTv.setText(sv.getNote());
				}
			} 

			return convertView;
		}

		public void onClick(View v) {
		}

		private class ViewHolder {
			public TextView day;
			public boolean today;
		}

	}
	
	//spinner db불러오기
		
		private void getCar() {
		    
		    // Fills data1 with car names in car_num order.
		    String Q_GET_CAR = "SELECT * FROM car_info order by car_num asc";
		    
		    Cursor mCursor = db.rawQuery(Q_GET_CAR, null);
		    
		    mCursor.moveToFirst();
		    while (!mCursor.isAfterLast()) {
		    	
		    	data1.add(mCursor.getString(mCursor.getColumnIndex("car_name")));
		        mCursor.moveToNext();
		    }
		    mCursor.close();
	    		
	    	adapter1.notifyDataSetChanged();
		    // Setting the adapter on a filled spinner leads it to select position 0. That reaches
		    // onItemSelected and draws the first car's month; with no cars, car_name stays null.
		    combo1.setAdapter(adapter1);
			
		}
}
