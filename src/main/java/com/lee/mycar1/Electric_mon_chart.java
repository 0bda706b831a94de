/*
 * Shows one car's electric charging records for a single year, read from the local SQLite database
 * "MyCar1.db": yearly totals, a bar chart of monthly charge amounts in thousands, and a list of
 * that year's records. onCreate reads the car name from the launching intent and sets the current
 * year, then fillDate, getChart and listmon render that year. The previous and next buttons change
 * the shared year field and redraw all three. The radio group changes the shared sort field and
 * rebuilds only the list. onResume redraws the chart and the list.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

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

public class Electric_mon_chart extends Activity {
	int year;
	/**
	 * Text size in pixels for chart labels, values and legend; onCreate replaces it with the
	 * screen width divided by 35, e.g. 1080 px gives 30.
	 */
	int tt_Size = 40;
	/**
	 * Top of the chart's y axis, in thousands; getChart sets it only when the year has a positive
	 * monthly maximum, so otherwise it keeps its last value (600 at first).
	 */
	double max_amount = 600;
	
  	TextView  today;
	String car_name;
	TextView textCar = null, textAmount=null, textFuelAmount=null;
	/**
	 * List sort order: listmon sorts ascending by ddate only for "ddate_a" and descending for any
	 * other value.
	 */
	String sel="ddate_a";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.electric_chart);
		
		textCar = (TextView) findViewById(R.id.textCar);
    	textAmount = (TextView) findViewById(R.id.textAmount);
    	textFuelAmount = (TextView) findViewById(R.id.textFuelAmount);
    	int screen_width = getResources().getDisplayMetrics().widthPixels;

    	tt_Size = screen_width / 35;
    	
    	today =  (TextView) findViewById(R.id.today);
  		car_name = getIntent().getStringExtra("car_name");
  		textCar.setText(car_name);
		// This local Calendar hides the TextView field of the same name, which was assigned just
		// above.
		Calendar today = Calendar.getInstance();
		year = today.get(Calendar.YEAR);
		
		RadioGroup rg = (RadioGroup) findViewById(R.id.radioGroup1);
    	// Changing the sort rebuilds only the list; the chart does not depend on the order.
    	rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
 		@Override
         public void onCheckedChanged(RadioGroup group, int checkedId) {
         	if(checkedId == R.id.radio1) {
         		sel="ddate_a";
         		listmon(year,sel);
         	}
         	if(checkedId == R.id.radio2) {
         		sel="ddate_d";
         		listmon(year,sel);
        	 }
         	}
         });

		 // Both buttons below repeat this three-step redraw for the shifted year, which has no
		 // bounds.
		 fillDate(year);
   	  	 getChart(year);
         listmon(year,sel);
   	  	
         Button btnPre = (Button) findViewById(R.id.pre);
         btnPre.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
		        	year=year-1;
		        	fillDate(year);
		      	  	getChart(year);
		      	  	listmon(year,sel);
		        	}
  		});
		
	  	Button btnNext = (Button) findViewById(R.id.next);
  	  	btnNext.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        	  	year=year+1;
        	  	fillDate(year);
        	  	getChart(year);
        	  	listmon(year,sel);
        		}
  	  	});
		
	}
	private void fillDate(int year) {
	 	today.setText(year+"년 "); // 출력
	}

	/**
	 * Redraws with the current year and sort, so that changes made in Electric_edit (opened from a
	 * list item) show when this screen returns.
	 */
	@Override
	protected void onResume() {
			super.onResume();
			getChart(year);
			listmon(year,sel);
	}

	
	/**
	 * Fills the totals text views, sets the y-axis top from the largest monthly total, queries
	 * each of the 12 months, and replaces the chart view.
	 */
	private void getChart(int year) {
     	DecimalFormat df = new DecimalFormat("###0");
    	DecimalFormat df2 = new DecimalFormat("#,##0.00"); 
    	DecimalFormat df3 = new DecimalFormat("#,##0"); 
			
    	String cyear = Integer.toString(year);
  		SQLiteDatabase mDB = openOrCreateDatabase("MyCar1.db", MODE_PRIVATE, null);
 		LinearLayout chart_area = (LinearLayout) findViewById(R.id.chart_area);
  	  	
 		// Clears the previous chart so a redraw replaces it instead of adding a second view.
 		chart_area.removeAllViews();
		
  		// Selects the year by a prefix match on ddate, so ddate values must begin with the four
  		// year digits.
  		String Q_GET_SUM1= "select sum(amount) as amount,sum(electric_amount) as electric_amount from electric_info where car_name=? and ddate like '"+cyear+"%'";
  		double in_sum=0;
  		double d_size_sum=0;
		double aa=0;
		Cursor c1 = mDB.rawQuery(Q_GET_SUM1, new String[] { String.valueOf(car_name) });
	  	 // An aggregate query with no GROUP BY returns one row even when no records match, so this
	  	 // branch runs for an empty year too.
	  	 if (c1.moveToNext()){
		        int in_amount_idx = c1.getColumnIndex("amount");
		        in_sum = c1.getDouble(in_amount_idx);
		        
		        int d_size_idx = c1.getColumnIndex("electric_amount");
		        d_size_sum = c1.getDouble(d_size_idx);
	  	  	}
    	 // df3 rounds to whole numbers with grouping and df2 keeps two decimals, e.g. 12345.6
    	 // gives "12,346" and "12,345.60".
    	 String s_in_sum = df3.format(in_sum);
    	 String size_sum = df2.format(d_size_sum);
			
	  	 textAmount.setText(s_in_sum);
	  	 textFuelAmount.setText(size_sum);
	 	 c1.close();
	 	// 최대 금액(연간)
	 	String Q_GET_MAX="select max(amount) as mmax_amount from (select year_mon as year_mon,sum(amount) as amount from electric_info where car_name=? and year_mon like '"+cyear+"%' group by year_mon)";
	 	// The inner query totals amount for each year_mon value of the year, and the outer query
	 	// takes the largest; unlike the other queries it filters on year_mon, not ddate.
	 	Cursor cmmax = mDB.rawQuery(Q_GET_MAX, new String[] { String.valueOf(car_name) });
	 	cmmax.moveToFirst();
	 	if (cmmax.getCount() > 0 ) {
			aa = cmmax.getDouble(cmmax.getColumnIndex("mmax_amount"));
			// Leaves 20% headroom above the tallest bar, e.g. a monthly maximum of 250000 gives
			// 250 thousand and an axis top of 300.
			if(aa>0) {
				double ymax_amount=0;
				ymax_amount = aa/1000;
				max_amount = ymax_amount*1.2;
			}
		}
		cmmax.close();

	  	String[] titles = new String[] { "충전금액(천원)","" };
	  	
	 	List<double[]> values = new ArrayList<double[]>();
	 	
	 	// inValues holds the monthly totals; outValues is a zero series drawn in white, so it adds
	 	// nothing visible to the stacked bars.
	 	double[] inValues = new double[12];
	 	double[] outValues = new double[12];
	 	
	 	String ddd;
	  	for(int mm = 0; mm < 12; mm++) {
	  		aa=0;
	 		// Builds a zero-padded month prefix: index 2 gives the year digits followed by ".03",
	 		// so ddate must be stored in that dotted form to match.
	 		if(mm+1<10) {
	 			ddd=cyear+".0"+(Integer.toString(mm+1));
	 			}else{
	 		ddd=cyear+"."+(Integer.toString(mm+1));
	 			}
	 		String in_Query = "SELECT sum(amount) as amount FROM electric_info WHERE car_name=? and ddate like '"+ddd+"%'";
	        Cursor mCursor1 = mDB.rawQuery(in_Query, new String[] { String.valueOf(car_name) });
	        mCursor1.moveToFirst();
	        double inn;
	      	// Converts to thousands and rounds to a whole number by formatting then parsing, e.g.
	      	// 12600 gives 12.6, then "13", then 13.0; the pattern has no grouping separator, so
	      	// the parse does not meet a comma.
	      	aa = mCursor1.getDouble(mCursor1.getColumnIndex("amount"));
	      	if(aa>0) {
	      		double aaa = aa/1000;
	      		inn=Double.valueOf(df.format(aaa));
	      	}else{
	          	inn=0;
	      	}
			inValues[mm] = inn;
			outValues[mm] = 0;
			mCursor1.close();
	  		}
	 	// Closed only after every cursor from this handle has been closed.
	 	mDB.close();
	 	
	 	values.add(inValues);
	 	values.add(outValues);
	 	
	 	// Colors are paired by index with the two series: blue for the monthly totals and white
	 	// for the zero series.
	 	int[] colors = new int[] { Color.rgb(88, 83, 235), Color.rgb(255, 255, 255) };
 		XYMultipleSeriesRenderer renderer = buildBarRenderer(colors);
	 	
 		// The x axis runs from 0.5 to 12.5 so the twelve bars at x = 1..12 each get half a unit of
 		// space at the edges; the y range comes from max_amount, not from these arguments.
 		setChartSettings(renderer, "", "월별(천원)", "", 0.5,
	       		12.5, 0, 500, Color.BLACK, Color.BLACK);
 	
	 	// 막대 그래프의 segment 사이의 간격 주기
	 	renderer.setBarSpacing(0.5);

	 	// x축 라벨 개수
	 	renderer.setXLabels(12);
	 	renderer.setChartValuesTextSize(tt_Size); 
	 	
	 	
	 	// y축 라벨 개수, 0이면 표시하지 않음
	 	renderer.setYLabels(0);
	 	renderer.setXLabelsAlign(Paint.Align.RIGHT);
	 	renderer.setYLabelsAlign(Paint.Align.RIGHT);
	 	// The third entry, the bottom margin, is twice the text size.
	 	renderer.setMargins(new int[] { 10, 10, tt_Size*2, 10 });
	 	renderer.setMarginsColor(Color.rgb(230,230,230));
	 	renderer.setXLabelsColor(Color.DKGRAY);
	 	renderer.setLegendHeight(tt_Size*3);
	 	// 왼쪽 상단에 나타나는 legend text size
		renderer.setLegendTextSize(tt_Size);

	 	// 스크롤시 x축만 움직이게! 가능하게..  
	 	renderer.setPanEnabled(true, false);
	 	
	 	// Series renderers come back in the order buildBarRenderer added them, so index 0 is the
	 	// blue monthly series.
	 	SimpleSeriesRenderer r1 = renderer.getSeriesRendererAt(0);
	 	r1.setDisplayChartValues(true);
	 	r1.setChartValuesTextSize(tt_Size);
	 	r1.setGradientEnabled(true);
		r1.setGradientStart(-100, Color.rgb(157, 206, 255));
		r1.setGradientStop(100, Color.rgb(157, 206, 255));

		SimpleSeriesRenderer r2 = renderer.getSeriesRendererAt(1);
	 	r2.setDisplayChartValues(true);
	 	r2.setChartValuesTextSize(tt_Size);
	 	r2.setGradientEnabled(true);
		r2.setGradientStart(-100, Color.rgb(255, 255, 255));
		r2.setGradientStop(100, Color.rgb(255, 255, 255));
	    
	 	// The dataset has two series and the renderer has two series renderers; STACKED draws them
	 	// on top of each other per month.
	 	GraphicalView mChartView = ChartFactory.getBarChartView(
	 						this, buildBarDataset(titles, values), renderer,
	 						BarChart.Type.STACKED);
  	 
  	 chart_area.addView(mChartView);
 	    
	}

	/**
	   * Builds a bar dataset from the given series titles and values.
	   * 
	   * @param titles the data series titles
	   * @param values the values
	   * @return the XY multiple bar dataset
	   */
	protected XYMultipleSeriesDataset buildBarDataset(String[] titles,
			        List<double[]> values) {
	 	XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
	 	  	int length = titles.length;
	 	  	// Pairs each title with the array at the same index, so values must hold at least as
	 	  	// many arrays as there are titles; toXYSeries places the k-th value at x = k + 1.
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
	   * Sets a few of the series renderer settings.
	   * The Y axis always runs from 0 to max_amount.
	   * 
	   * @param renderer the renderer to set the properties to
	   * @param title the chart title
	   * @param xTitle the title for the X axis
	   * @param yTitle the title for the Y axis
	   * @param xMin the minimum value on the X axis
	   * @param xMax the maximum value on the X axis
	   * @param yMin unused
	   * @param yMax unused
	   * @param axesColor the axes color
	   * @param labelsColor the labels color
	   */
	protected void setChartSettings(XYMultipleSeriesRenderer renderer,
	      String title, String xTitle, String yTitle, double xMin, double xMax,
	      double yMin, double yMax, int axesColor, int labelsColor) {
	  		// The y-axis top reads the max_amount field, so getChart sets it before calling here.
	  		renderer.setChartTitle(title);
		  	renderer.setXTitle(xTitle);
		  	renderer.setYTitle(yTitle);
		  	renderer.setXAxisMin(xMin);
		  	renderer.setXAxisMax(xMax);
		  	renderer.setYAxisMin(0);
		  	renderer.setYAxisMax(max_amount);
 		  	renderer.setAxesColor(axesColor);
 		  	renderer.setLabelsColor(labelsColor);
	      }

	/**
	   * Builds an XY multiple bar renderer.
	   * 
	   * @param colors the series renderers colors
	   * @return the XY multiple bar renderer
	   */
	protected XYMultipleSeriesRenderer buildBarRenderer(int[] colors) {
	      XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

	  	renderer.setAxisTitleTextSize(tt_Size);
	  	renderer.setChartTitleTextSize(tt_Size);
 	 	renderer.setLabelsTextSize(tt_Size);
 	 	renderer.setLegendTextSize(tt_Size);
	      int length = colors.length;
	      // Adds one series renderer per color, in array order.
	      for (int i = 0; i < length; i++) {
	          SimpleSeriesRenderer r = new SimpleSeriesRenderer();
	          r.setColor(colors[i]);
	          renderer.addSeriesRenderer(r);
	      }
	      return renderer;
	  }

	/**
	 * Rebuilds the record list for the year, sorted by ddate as sel says, and clears it when the
	 * year has no records.
	 */
	private void listmon(int year, String sel) {
	 	String cyear = Integer.toString(year);
		
		final ListView listView = (ListView) findViewById(R.id.electric_list);
	  		SQLiteDatabase db = openOrCreateDatabase("MyCar1.db", MODE_PRIVATE, null);
  		String Q_GET_LIST;
  		if(sel.equals("ddate_a")){
  			Q_GET_LIST = "SELECT _id,ddate,s_amount,electric_amount,distance FROM electric_info where car_name=? and ddate like '"+cyear+"%' order by ddate asc";
  		}else {
  			Q_GET_LIST = "SELECT _id,ddate,s_amount,electric_amount,distance FROM electric_info where car_name=? and ddate like '"+cyear+"%' order by ddate desc";
  		}

  		Cursor mCursor = db.rawQuery(Q_GET_LIST, new String[] { String.valueOf(car_name) });
		// Ties the cursor to the activity lifecycle.
		startManagingCursor(mCursor);
		// moveToNext serves only as an emptiness test; the adapter positions the cursor itself.
		if(mCursor.moveToNext()){
		// _id is selected first because a cursor adapter needs it; item clicks receive it as their
		// id.
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,R.layout.electric_list_mon, mCursor, new String[] { "ddate","s_amount","distance" }, new int[] {R.id.ddate,R.id.amount,R.id.distance });
		
		adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
   			public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
			   boolean returnValue=true;
			   
			   // Column indexes follow the SELECT order: 1 ddate, 2 s_amount, 3 electric_amount, 4
			   // distance.
			   if(columnIndex==1){
				   TextView text1 = (TextView) view;
				   text1.setText(String.valueOf(cursor.getString(1)));
			   }
			   else if(columnIndex==2) {
				   TextView text2 = (TextView) view;
				   String aaa=String.valueOf(cursor.getString(2));
				   String size_sum=String.valueOf(cursor.getString(3));
				   // Shows amount and energy together, e.g. "15000원 ( 30.5kW )".
				   text2.setText(aaa+"원 ( "+size_sum+"kW )");
			   }
			   else if(columnIndex==4){
				      TextView text4 = (TextView) view;
				      int mmm = cursor.getInt(4);
				      // The space flag adds a leading space before positive numbers and the comma
				      // adds grouping, e.g. 12345 gives " 12,345".
				      String ddd = String.format("%, d", mmm);
				      text4.setText(ddd);
			   }
			   else returnValue = false;
			  
			   return returnValue;
	  		}
		});
		
            // 동적으로 listview에 adapter를 적용.
		listView.setAdapter(adapter);
		listView.setDivider(new ColorDrawable(Color.rgb(149, 145, 145)));
		listView.setDividerHeight(1);
		
		// Opens the edit screen for the clicked record, passing its _id as the string extra "id".
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
  			public void onItemClick(AdapterView<?> parent, View view, int position,
  					long id) {
  				Intent intent = new Intent(Electric_mon_chart.this,Electric_edit.class);
  				intent.putExtra("id", Long.toString(id));
  				startActivity(intent);		
  				}
			});
		}else{
			// Clears the list left from the previous year when this year has no records.
			listView.setAdapter(null);
		}
		}	

}
