/*
 * Shows a yearly summary of urea-solution (요소수) refills for one car: a stacked monthly bar chart,
 * yearly totals and a clickable list of entries. The data comes from the ureasolution_info table
 * in MyCar1.db, which is created here if missing, and is filtered by the car picked in the spinner
 * and by the year on screen. Picking a car, changing the sort radio button, stepping the year or
 * resuming the activity re-runs getChart and listmon with the shared fields year, sel and
 * car_name. getChart also updates max_amount before building the renderer, because
 * setChartSettings reads it as the Y axis top. Rows open Ureasolution_edit by id, and the create
 * button opens Ureasolution_create for the current car.
 */
package com.lee.mycar1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class Ureasolution_list extends Activity {

	/**
	 * Stays null until the spinner reports a selection, and is passed as an extra to the create
	 * screen.
	 */
	String car_name=null;
	SQLiteDatabase db;
	TextView today;
	Spinner combo1;
	ArrayAdapter<String> adapter1;
	ArrayList<String> data1;
	Button btnCreate=null;
	/**
	 * Text size in pixels for chart labels, legend and values; onCreate recomputes it from the
	 * screen width.
	 */
	int tt_Size=40;
	/**
	 * Y axis maximum in thousands of won. It is 600 until getChart finds a year with a positive
	 * monthly amount, and it keeps the last such value after that.
	 */
	double max_amount=600;
	TextView textAmount=null;
	TextView textFuelAmount=null;
	/**
	 * listmon sorts ascending by ddate only for "ddate_a"; any other value sorts descending.
	 */
	String sel="ddate_a";
	/**
	 * Year shown on screen; the previous and next buttons shift it by one.
	 */
	int year;
	/**
	 * Runs only when checkTableIsCreated_ureasolution finds no such table. amount is summed for
	 * totals and bars, s_amount is the text shown in the list, and year_mon drives the monthly
	 * maximum query.
	 */
	private static final String Q_CREATE_TABLE = 
    		"CREATE TABLE ureasolution_info ("
    		+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
    		+ "ddate TEXT," //날짜
    		+ "amount integer," //입력액
    		+ "s_amount TEXT," //입력액(콤마포함)
    		+ "price integer," //입력액(원)
    		+ "ureasolution_amount real," //요소수리터
    		+ "distance real," //거리
    		+ "year_mon TEXT," //년월
    		+ "car_name TEXT," //차량명
    		+ "note1 real,"
    		+ "note TEXT);" //비고
    ;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.ureasolution_list_main);
	    AdView ad = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		ad.loadAd(adRequest);

		textAmount=(TextView)findViewById(R.id.textAmount);
		textFuelAmount=(TextView)findViewById(R.id.textFuelAmount);
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
	    int screen_width = dm.widthPixels;
	    // For example, a screen 1080 pixels wide gives 1080/35 = 30.
	    tt_Size=screen_width/35;
	    
		today = (TextView) findViewById(R.id.today);
		//DB 열기
	    db = openOrCreateDatabase("MyCar1.db", Activity.MODE_PRIVATE, null);
	    //테이블이 없을 때 생성함
		checkTableIsCreated_ureasolution(db);
		Calendar calendar = Calendar.getInstance();
		year=calendar.get(Calendar.YEAR);
		
		data1 = new ArrayList<String>();
		adapter1 = new ArrayAdapter<String>(this, R.layout.car_spinner, data1);
		combo1=(Spinner)findViewById(R.id.searchCar);

	    btnCreate=(Button)findViewById(R.id.btnCreate);
	    btnCreate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Ureasolution_list.this, Ureasolution_create.class);
				intent.putExtra("car_name", car_name);
				startActivity(intent);
			}
		});
	    
	    // Fills the spinner from car_info. car_name is set only later, when the spinner reports a
	    // selection through the listener below.
	    getCar();
			    
		combo1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {      //스피너 동작 설정
			 
	        @Override
	        public void onItemSelected(AdapterView<?> av, View v, int pos, long id) {
	        	// Takes the selected item itself rather than pos, then redraws both the chart and
	        	// the list for that car.
	        	car_name=(String)combo1.getSelectedItem(); 
				getChart(year,car_name);
				listmon(year,sel,car_name);
	        }

	        @Override
	        public void onNothingSelected(AdapterView<?> arg0) {
	 
	        }
	    });
		
	    RadioGroup rg=(RadioGroup) findViewById(R.id.radioGroup1);
	    rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
	            if(checkedId == R.id.radio1){
	                 sel="ddate_a";
	                 listmon(year,sel,car_name);
	            }
	            if(checkedId == R.id.radio2){
	                 sel="ddate_d";
	                 listmon(year,sel,car_name);
	            }
				
			}
		});
	   
	    // These first calls run before any car is chosen, so car_name is null and String.valueOf
	    // passes the text "null" as the car filter.
	    fillDate(year);
		getChart(year,car_name);
		listmon(year,sel,car_name);
		
	    Button btnPre=(Button)findViewById(R.id.pre);
	    btnPre.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the year changes; the car and sort order carry over to the redraw.
				year--;
			    fillDate(year);
	   		    getChart(year,car_name);
			    listmon(year,sel,car_name);
			}
		});
	   
	    Button btnNext=(Button)findViewById(R.id.next);
	    btnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				year++;
				fillDate(year);
	   		    getChart(year,car_name);
			    listmon(year,sel,car_name);
			}
		});
	}
	
    private void fillDate(int year) {
		today.setText(year+"년 ");
	} 
    
	/**
	 * Also runs right after onCreate and on return from the create and edit screens, so new or
	 * changed rows show up.
	 */
	protected void onResume() {
	    super.onResume();
		getChart(year,car_name);
		listmon(year,sel,car_name);
	}
    
	//그래프 
	private void getChart(int year,String car_name) {
		// Rounds bar values to whole numbers; df2 keeps two decimals for liters and df3 adds digit
		// grouping for won.
		DecimalFormat df = new DecimalFormat("###0");
		DecimalFormat df2 = new DecimalFormat("#,##0.00");
		DecimalFormat df3 = new DecimalFormat("#,##0");
		String cyear=Integer.toString(year);
		LinearLayout chart_area = (LinearLayout) findViewById(R.id.chart_area);
		// Clears the previous chart so repeated calls replace the view instead of adding another.
		chart_area.removeAllViews();
		
		String Q_GET_SUM1 = "select sum(amount) as amount,sum(ureasolution_amount) as ureasolution_amount from ureasolution_info where car_name=? and ddate like ?";
		double in_sum=0;
		double d_size_sum=0;
		//DB에 결과값을 가져와 문자열로 만듦
		Cursor c1 = db.rawQuery(Q_GET_SUM1,new String[] {String.valueOf(car_name), cyear+"%"});
		//Cursor 에서 값빼오기
		while (c1.moveToNext()) {
	    // The loop body runs once, because an aggregate with no GROUP BY yields a single row.
	    int in_amount_idx=c1.getColumnIndex("amount");
	    in_sum = c1.getDouble(in_amount_idx);
	    int d_size_idx=c1.getColumnIndex("ureasolution_amount");
	    d_size_sum = c1.getDouble(d_size_idx);
		}
		
		// For example, 123456 won shows as "123,456" and 12.5 liters shows as "12.50".
		String s_in_sum=df3.format(in_sum);
		String size_sum=df2.format(d_size_sum);
		
		textAmount.setText(s_in_sum);
		textFuelAmount.setText(size_sum);
		
		c1.close();
		
		//월별 최대 주입금액
		String Q_GET_MAX = "select max(amount) as mmax_amount from ("
			    + "select year_mon as year_mon,sum(amount) as amount from ureasolution_info where car_name=? and year_mon like ? group by year_mon)";
		
		// The inner query sums each year_mon and the outer query takes the largest. A peak month
		// of 50,000 won gives 50, so the axis top becomes 50 × 1.2 = 60, leaving 20% headroom.
		Cursor cmmax = db.rawQuery(Q_GET_MAX, new String[] {String.valueOf(car_name), cyear+"%"});
     	cmmax.moveToFirst();
     	if(cmmax.getCount() > 0) {
     		double aa=cmmax.getDouble(cmmax.getColumnIndex("mmax_amount"));
     		// Only a positive peak changes max_amount.
     		if(aa>0){
     			double ymax_amount=aa/1000;
     			max_amount=ymax_amount*1.2;
     		}
	    }
	    cmmax.close();
		
		String[] titles = new String[]{"주입금액(천원)", "주입량(ℓ)"};
   	    double[] inValues = new double[12];
		double[] outValues = new double[12];
		
		List<double[]> values = new ArrayList<double[]>();
		
		// Issues one query per month. With year 2023 and mm=2, ddd is "2023.03", which matches
		// ddate values that start with it.
		for(int mm=0;mm<12;mm++){
			 //월별 합계
			 double inn=0;
			 double oot=0;
			 String ddd;
			 if((mm+1)<10){
				 ddd=cyear+".0"+Integer.toString(mm+1);
			 }else{
				 ddd=cyear+"."+Integer.toString(mm+1);
			 }
			 String in_Query="SELECT sum(amount) as amount,sum(ureasolution_amount) as ureasolution_sum FROM ureasolution_info WHERE car_name=? and ddate like ?";
			 Cursor mCursor1=db.rawQuery(in_Query, new String[] {String.valueOf(car_name), ddd+"%"});
		     mCursor1.moveToFirst();
		     double aa=mCursor1.getDouble(mCursor1.getColumnIndex("amount"));
		     double ff=mCursor1.getDouble(mCursor1.getColumnIndex("ureasolution_sum"));
		     
		     // When a month's amount is not positive, both bars stay 0 even if liters were
		     // recorded.
		     if(aa>0){
				 double aaa=aa/1000;
		     	 // Formatting and then parsing rounds to a whole number: 45,600 won gives 45.6 and
		     	 // then 46, and 12.7 liters gives 13.
		     	 inn=Double.valueOf(df.format(aaa));
		     	 oot=Double.valueOf(df.format(ff));
			 }
			 
			 inValues[mm]=inn;
			 outValues[mm]=oot;
		     
		     mCursor1.close();
		 }
		
		values.add(inValues);
		values.add(outValues);

		// Colors are in the same order as titles and values: amount first, liters second.
		int[] colors = new int[] { Color.rgb(88, 83, 235), Color.rgb(255, 90, 90) };
		XYMultipleSeriesRenderer renderer = buildBarRenderer(colors);
		
		// The last two numbers are ignored, and the Y axis runs from 0 to max_amount. The X range
		// from 0.5 to 12.5 centres the twelve month bars.
		setChartSettings(renderer, "", "월별(천원)", "", 0.5, 12.5, 0, 500, Color.BLACK, Color.BLACK);
		
		renderer.setBarSpacing(0.5);
		renderer.setXLabels(12);
		renderer.setChartValuesTextSize(tt_Size);
		renderer.setYLabels(0);
		renderer.setXLabelsAlign(Paint.Align.RIGHT);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		// Margins are top, left, bottom, right; the bottom margin of twice the text size leaves
		// room for the month labels.
		renderer.setMargins(new int[] { 10, 10, tt_Size*2, 10 });
		renderer.setMarginsColor(Color.rgb(230, 230, 230));
		renderer.setXLabelsColor(Color.DKGRAY);
		renderer.setLegendHeight(tt_Size*3);
		renderer.setLegendTextSize(tt_Size);
		// Allows horizontal panning only; the Y axis stays fixed.
		renderer.setPanEnabled(true, false);
		
		// Series renderer indices follow the order of the colors array from buildBarRenderer.
		SimpleSeriesRenderer r1 = renderer.getSeriesRendererAt(0);
		r1.setDisplayChartValues(true);
		r1.setChartValuesTextSize(tt_Size);
		r1.setGradientEnabled(true);
		r1.setGradientStart(-100, Color.rgb(157, 206, 255)); //그래프 그라디언션 설정
		r1.setGradientStop(100, Color.rgb(157, 206, 255));
		
		SimpleSeriesRenderer r2 = renderer.getSeriesRendererAt(1);
		r2.setDisplayChartValues(true);
		r2.setChartValuesTextSize(tt_Size);
		r2.setGradientEnabled(true);
		r2.setGradientStart(-100, Color.rgb(255, 193, 158)); //그래프 그라디언션 설정
		r2.setGradientStop(100, Color.rgb(255, 193, 158));
		
		//차트가 그려지는 부분.
		GraphicalView mChartView =ChartFactory.getBarChartView(this, buildBarDataset(titles, values), renderer, BarChart.Type.STACKED);
		chart_area.addView(mChartView);
		

	}
	
	/**
	 * Pairs each title with the values array at the same index, one category per month, so values
	 * needs at least as many entries as titles.
	 */
	protected XYMultipleSeriesDataset buildBarDataset(String[] titles,List<double[]> values) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		int length = titles.length;
		for (int i = 0; i < length; i++) {
			CategorySeries series = new CategorySeries(titles[i]);
			double[] v = values.get(i);
			int seriesLength = v.length;
			for (int k = 0; k < seriesLength; k++) {
				series.add(v[k]);
			}
			dataset.addSeries(series.toXYSeries());
		}
		return dataset;
	}
	
	/**
	 * Builds a bar renderer to use the provided colors.
	 * 
	 * @param colors
	 *            the colors
	 * @return the bar renderer
	 */
	protected XYMultipleSeriesRenderer buildBarRenderer(int[] colors) {
		// Adds one SimpleSeriesRenderer per color, in order, so the colors array decides how many
		// series the chart can draw.
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setAxisTitleTextSize(tt_Size);
		renderer.setChartTitleTextSize(tt_Size);
		renderer.setLabelsTextSize(tt_Size);
		renderer.setLegendTextSize(tt_Size);
		SimpleSeriesRenderer r;
		int length = colors.length;
		for (int i = 0; i < length; i++) {
			r = new SimpleSeriesRenderer();
			r.setColor(colors[i]);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	/**
	 * Sets a few of the series renderer settings.
	 * 
	 * @param renderer
	 *            the renderer to set the properties to
	 * @param title
	 *            the chart title
	 * @param xTitle
	 *            the title for the X axis
	 * @param yTitle
	 *            the title for the Y axis
	 * @param xMin
	 *            the minimum value on the X axis
	 * @param xMax
	 *            the maximum value on the X axis
	 * @param yMin
	 *            unused; the Y axis always starts at 0
	 * @param yMax
	 *            unused; max_amount is used as the Y axis maximum
	 * @param axesColor
	 *            the axes color
	 * @param labelsColor
	 *            the labels color
	 */
	protected void setChartSettings(XYMultipleSeriesRenderer renderer,
			String title, String xTitle, String yTitle, double xMin,
			double xMax, double yMin, double yMax, int axesColor,
			int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(0);
		// Reads the field rather than a parameter, so getChart must update max_amount before
		// calling this.
		renderer.setYAxisMax(max_amount);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	}
		
	//요소수 내역 표시
	private void listmon(int year,String sel,String car_name) {
		String cyear=Integer.toString(year);
		ListView listView = (ListView) findViewById(R.id.ureasolution_list);
		String Q_GET_LIST;
		if (sel.equals("ddate_a")) {
			Q_GET_LIST = "SELECT _id,ddate,s_amount,price,ureasolution_amount,distance FROM ureasolution_info where car_name=? and ddate like ? order by ddate asc";
		} else {
			Q_GET_LIST = "SELECT _id,ddate,s_amount,price,ureasolution_amount,distance FROM ureasolution_info where car_name=? and ddate like ? order by ddate desc";
		}
		// The pattern cyear+"%" matches every ddate in the year.
		Cursor mCursor = db.rawQuery(Q_GET_LIST, new String[] {String.valueOf(car_name), cyear+"%"});
		// The activity manages this cursor's lifecycle, so it is not closed here even though each
		// call opens a new one.
		startManagingCursor(mCursor);
	
		//ListView에서 반환되는 값을 처리할 수 있도록 adapter 설정
		//SimpleCursorAdapter 를 생성해 어뎁터와 클릭 이벤트를 등록
		if(mCursor.moveToNext()) {
			// The query selects _id because the cursor adapter uses it as the item id handed to
			// the click listener.
			SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,
				R.layout.ureasolution_list,//리스트 항목의 레이아웃 설정
				mCursor, //Cursor
				new String[] {"ddate","s_amount","price","distance"}, //Cursor 의 필드명 설정
				new int[] {R.id.ddate,R.id.amount,R.id.price,R.id.distance} //필드명이랑 매핑될 View ID 설정
				);
			// columnIndex is the position in the SELECT: 1 ddate, 2 s_amount, 3 price and 5
			// distance. Column 4 (liters) has no view of its own and is read inside case 2.
			// Returning false leaves any other column to default binding.
			adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
				@SuppressLint("DefaultLocale") @Override
		        public boolean setViewValue(View view, Cursor cursor, int columnIndex)
		        {
		              boolean result = false;
		 
		              if(columnIndex == 1){
		                    String aaa;
		                    aaa=String.valueOf(cursor.getString(1));
		                    TextView text1 = (TextView)view;
		                    text1.setText(aaa);
		                    result = true;
		              }else if(columnIndex == 2){
		                    String aaa,iir;
		                    aaa=String.valueOf(cursor.getString(2));
		                    iir=String.valueOf(cursor.getString(4)); //요소수 주입량
		                    TextView text2 = (TextView)view;
		                    text2.setText(aaa+ "원"+" ( "+iir+"ℓ )");
		                    result = true;
		              }else if(columnIndex == 3){
		                   TextView text3 = (TextView)view;
		                   int uuu=cursor.getInt(3);
		                   // The "%, d" pattern groups digits and puts a space before positive
		                   // numbers, so 12345 becomes " 12,345".
		                   String uu=String.format("%, d",uuu);
		                   text3.setText(uu);
		                   result = true;
		              }else if(columnIndex == 5){
		                   TextView text5 = (TextView)view;
		                   int mmm=cursor.getInt(5);
		                   String ddd=String.format("%, d",mmm);
		                   text5.setText(ddd);
		                   result = true;
		              }
		              return result;
		        }
		    });
		   
			listView.setAdapter(adapter);
			listView.setDivider(new ColorDrawable(Color.rgb(149, 145, 145)));
			listView.setDividerHeight(1);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					//수정화면인 Ureasolution_edit로 이동
					//putExtra 를 이용해 id를 전달
					Intent intent = new Intent(Ureasolution_list.this, Ureasolution_edit.class);
					// Sends the row's _id as a string.
					intent.putExtra("id", Long.toString(id));
					startActivity(intent);
				}
			});
		} else {
			// Clears the old list when this car and year have no entries.
			listView.setAdapter(null);
		}		
	}

	private void getCar() {
	    // Fetches cars in car_num order and appends each name to data1, which backs adapter1.
	    String Q_GET_CAR = "SELECT * FROM car_info order by car_num asc";
		Cursor mCursor = db.rawQuery(Q_GET_CAR, null);
	    String aa;
		mCursor.moveToFirst();
		while (!mCursor.isAfterLast()) {
			aa=mCursor.getString(mCursor.getColumnIndex("car_name"));
			data1.add(aa);
		    mCursor.moveToNext();
			}
		mCursor.close();
		adapter1.notifyDataSetChanged();
        combo1.setAdapter(adapter1);
	}
	
	  //테이블이 없을 때 생성함
    private void checkTableIsCreated_ureasolution(SQLiteDatabase db) {
        // Counts the sqlite_master entries named ureasolution_info; count(*) always gives exactly
        // one row.
        Cursor c = db.query("sqlite_master",
                new String[] { "count(*)" }, "name=?",
                new String[] { "ureasolution_info"},
                null, null, null);

        int cnt = 0;
        c.moveToFirst();
        while (!c.isAfterLast()) {
            cnt = c.getInt(0);
            c.moveToNext();
        }
        c.close();

        // Creates the table only when it does not exist yet, so existing rows are kept.
        if (cnt == 0) {
            db.execSQL(Q_CREATE_TABLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the connection opened in onCreate, which every query in this activity shares.
        db.close();
        super.onDestroy();
    }
}
