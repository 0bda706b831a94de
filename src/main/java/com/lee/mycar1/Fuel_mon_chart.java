/*
 * Shows one car's fuel spending for a selected year: a stacked bar chart of monthly totals in
 * thousands, the year's total amount and litres, and a date-sorted list of that year's fill-ups.
 * The year starts at the current one and changes with the previous and next buttons, each of which
 * redraws the heading, chart and list. The radio group switches the list between ascending and
 * descending order. The fields year, sel, max_amount and tt_Size carry state between these calls,
 * and onResume redraws so edits made in Fuel_edit from a tapped row appear on return.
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

/**
 * Yearly screen for one car's fuel records: a bar chart of monthly amounts in thousands, the year's totals and that year's entries.
 */
public class Fuel_mon_chart extends Activity {
	int year;
	/**
	 * Text size in pixels for the chart, recomputed in onCreate as screen width / 35; for example,
	 * 1080 px gives 30.
	 */
	int tt_Size = 40;
	/**
	 * Top of the y axis in thousands. getChart overwrites it only when some month has a positive
	 * total, so otherwise it keeps 600 or the scale of the last year drawn.
	 */
	double max_amount = 600;
	
  	TextView  today;
	String car_name;
	TextView textCar = null, textAmount=null, textFuelAmount=null;
	/**
	 * "ddate_a" lists in ascending date order; any other value lists in descending order.
	 */
	String sel="ddate_a";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.fuel_chart);
		
		textCar = (TextView) findViewById(R.id.textCar);
    	textAmount = (TextView) findViewById(R.id.textAmount);
    	textFuelAmount = (TextView) findViewById(R.id.textFuelAmount);
    	int screen_width = getResources().getDisplayMetrics().widthPixels;

    	tt_Size = screen_width / 35;
    	
    	today =  (TextView) findViewById(R.id.today);
  		car_name = getIntent().getStringExtra("car_name");
  		textCar.setText(car_name);
		Calendar today = Calendar.getInstance();
		year = today.get(Calendar.YEAR);
		
		RadioGroup rg = (RadioGroup) findViewById(R.id.radioGroup1);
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

		 // onResume runs getChart and listmon again right after onCreate, so the first display
		 // queries twice.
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
	 	today.setText(year+"년 ");
	}

	@Override
	protected void onResume() {
			super.onResume();
			getChart(year);
			listmon(year,sel);
	}

	
	private void getChart(int year) {
     	DecimalFormat df = new DecimalFormat("###0");
    	DecimalFormat df2 = new DecimalFormat("#,##0.00"); 
    	DecimalFormat df3 = new DecimalFormat("#,##0"); 
			
    	String cyear = Integer.toString(year);
  		SQLiteDatabase mDB = openOrCreateDatabase("MyCar1.db", MODE_PRIVATE, null);
 		LinearLayout chart_area = (LinearLayout) findViewById(R.id.chart_area);
  	  	
 		// Removes the previous chart view so redraws replace it instead of adding another one.
 		chart_area.removeAllViews();
		
  		String Q_GET_SUM1= "select sum(amount) as amount,sum(fuel_amount) as fuel_amount from fuel_info where car_name=? and ddate like ?";
  		double in_sum=0;
  		double d_size_sum=0;
		double aa=0;
		// LIKE "year%" matches every "yyyy.MM.dd" date that begins with the year.
		Cursor c1 = mDB.rawQuery(Q_GET_SUM1, new String[] { String.valueOf(car_name), cyear+"%" });
	  	 if (c1.moveToNext()){
		        int in_amount_idx = c1.getColumnIndex("amount");
		        in_sum = c1.getDouble(in_amount_idx);
		        
		        int d_size_idx = c1.getColumnIndex("fuel_amount");
		        d_size_sum = c1.getDouble(d_size_idx);
	  	  	}
    	 String s_in_sum = df3.format(in_sum);
    	 String size_sum = df2.format(d_size_sum);
			
	  	 textAmount.setText(s_in_sum);
	  	 textFuelAmount.setText(size_sum);
	 	 c1.close();
	 	// The inner query sums amount per year_mon, and the outer query takes the largest of those
	 	// monthly totals.
	 	String Q_GET_MAX="select max(amount) as mmax_amount from (select year_mon as year_mon,sum(amount) as amount from fuel_info where car_name=? and year_mon like ? group by year_mon)";
	 	Cursor cmmax = mDB.rawQuery(Q_GET_MAX, new String[] { String.valueOf(car_name), cyear+"%" });
	 	cmmax.moveToFirst();
	 	if (cmmax.getCount() > 0 ) {
			aa = cmmax.getDouble(cmmax.getColumnIndex("mmax_amount"));
			if(aa>0) {
				double ymax_amount=0;
				// A top month of 250000 becomes 250 thousand and a y maximum of 300, leaving 20%
				// room above the tallest bar.
				ymax_amount = aa/1000;
				max_amount = ymax_amount*1.2;
			}
		}
		cmmax.close();

	  	// The second series has an empty title, white color and all-zero values, and is stacked on
	  	// the first series.
	  	String[] titles = new String[] { "주유금액(천원)","" };
	  	
	 	List<double[]> values = new ArrayList<double[]>();
	 	
	 	double[] inValues = new double[12];
	 	double[] outValues = new double[12];
	 	
	 	String ddd;
	  	// Runs one query per month: index 0 gives cyear + ".01" and index 11 gives cyear + ".12",
	  	// and the "%" matches any day.
	  	for(int mm = 0; mm < 12; mm++) {
	  		aa=0;
	 		if(mm+1<10) {
	 			ddd=cyear+".0"+(Integer.toString(mm+1));
	 			}else{
	 		ddd=cyear+"."+(Integer.toString(mm+1));
	 			}
	 		String in_Query = "SELECT sum(amount) as amount FROM fuel_info WHERE car_name=? and ddate like ?";
	        Cursor mCursor1 = mDB.rawQuery(in_Query, new String[] { String.valueOf(car_name), ddd+"%" });
	        mCursor1.moveToFirst();
	        double inn;
	      	aa = mCursor1.getDouble(mCursor1.getColumnIndex("amount"));
	      	// Converted to thousands and rounded to a whole number by the "###0" format, which
	      	// rounds half-even: 45600 gives 46, and 12500 gives 12.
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
	 	// Closed only after all twelve monthly queries, because they share this handle.
	 	mDB.close();
	 	
	 	values.add(inValues);
	 	values.add(outValues);
	 	
	 	int[] colors = new int[] { Color.rgb(88, 83, 235), Color.rgb(255, 255, 255) };
 		XYMultipleSeriesRenderer renderer = buildBarRenderer(colors);
	 	
 		// An x range of 0.5 to 12.5 centers bars 1 to 12. setChartSettings takes the y range from
 		// max_amount, not from the 0 and 500 passed here.
 		setChartSettings(renderer, "", "월별(천원)", "", 0.5,
	       		12.5, 0, 500, Color.BLACK, Color.BLACK);
 	
	 	renderer.setBarSpacing(0.5);

	 	renderer.setXLabels(12);
	 	renderer.setChartValuesTextSize(tt_Size); 
	 	
	 	
	 	renderer.setYLabels(0);
	 	renderer.setXLabelsAlign(Paint.Align.RIGHT);
	 	renderer.setYLabelsAlign(Paint.Align.RIGHT);
	 	// The bottom margin is twice the text size, to leave room for the month labels.
	 	renderer.setMargins(new int[] { 10, 10, tt_Size*2, 10 });
	 	renderer.setMarginsColor(Color.rgb(230,230,230));
	 	renderer.setXLabelsColor(Color.DKGRAY);
	 	renderer.setLegendHeight(tt_Size*3);
		renderer.setLegendTextSize(tt_Size);

	 	renderer.setPanEnabled(true, false);
	 	
	 	// Series renderer 0 exists because buildBarRenderer added one renderer per color, and two
	 	// colors were passed.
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
	    
	 	GraphicalView mChartView = ChartFactory.getBarChartView(
	 						this, buildBarDataset(titles, values), renderer,
	 						BarChart.Type.STACKED);
  	 
  	 chart_area.addView(mChartView);
 	    
	}

	/**
	 * Builds one category series per title from the same index of values, so values needs at least
	 * titles.length arrays.
	 */
	protected XYMultipleSeriesDataset buildBarDataset(String[] titles,
			        List<double[]> values) {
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
	 * The y axis always runs from 0 to the max_amount field, whatever yMin and yMax are given.
	 */
	protected void setChartSettings(XYMultipleSeriesRenderer renderer,
	      String title, String xTitle, String yTitle, double xMin, double xMax,
	      double yMin, double yMax, int axesColor, int labelsColor) {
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
	 * Adds one series renderer per color in order, so colors[i] paints series i.
	 */
	protected XYMultipleSeriesRenderer buildBarRenderer(int[] colors) {
	      XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

	  	renderer.setAxisTitleTextSize(tt_Size);
	  	renderer.setChartTitleTextSize(tt_Size);
 	 	renderer.setLabelsTextSize(tt_Size);
 	 	renderer.setLegendTextSize(tt_Size);
	      int length = colors.length;
	      for (int i = 0; i < length; i++) {
	          SimpleSeriesRenderer r = new SimpleSeriesRenderer();
	          r.setColor(colors[i]);
	          renderer.addSeriesRenderer(r);
	      }
	      return renderer;
	  }

	private void listmon(int year, String sel) {
	 	String cyear = Integer.toString(year);
		
		final ListView listView = (ListView) findViewById(R.id.fuel_list);
	  		SQLiteDatabase db = openOrCreateDatabase("MyCar1.db", MODE_PRIVATE, null);
  		String Q_GET_LIST;
  		// Only the sort direction differs between the two queries; both select _id, which
  		// SimpleCursorAdapter requires.
  		if(sel.equals("ddate_a")){
  			Q_GET_LIST = "SELECT _id,ddate,s_amount,price,fuel_amount FROM fuel_info where car_name=? and ddate like ? order by ddate asc";
  		}else {
  			Q_GET_LIST = "SELECT _id,ddate,s_amount,price,fuel_amount FROM fuel_info where car_name=? and ddate like ? order by ddate desc";
  		}

  		Cursor mCursor = db.rawQuery(Q_GET_LIST, new String[] { String.valueOf(car_name), cyear+"%" });
		// The activity manages the cursor's lifecycle, so it is not closed here.
		startManagingCursor(mCursor);
		// moveToNext checks for at least one row. An empty year clears the list through
		// setAdapter(null).
		if(mCursor.moveToNext()){
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,R.layout.fuel_list_mon, mCursor, new String[] { "ddate","s_amount","price" }, new int[] {R.id.ddate,R.id.amount,R.id.price });
		
		adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
   			public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
			   boolean returnValue=true;
			   
			   // Column indexes follow the SELECT order: 1 ddate, 2 s_amount, 3 price, 4
			   // fuel_amount.
			   if(columnIndex==1){
				   TextView text1 = (TextView) view;
				   text1.setText(String.valueOf(cursor.getString(1)));
			   }
			   else if(columnIndex==2) {
				   TextView text2 = (TextView) view;
				   String aaa=String.valueOf(cursor.getString(2));
				   String size_sum=String.format("%.2f", cursor.getDouble(4));
				   // The amount cell combines the formatted amount with the litres, as in "50,000원
				   // ( 30.30ℓ )".
				   text2.setText(aaa+"원 ( "+size_sum+"ℓ )");
			   }
			   else if(columnIndex==3){
				      TextView text3 = (TextView) view;
				      int ppp = cursor.getInt(3);
				      // "%, d" adds grouping and a leading space for positive values, so 1650
				      // becomes " 1,650".
				      String ddd = String.format("%, d", ppp);
				      text3.setText(ddd);
			   }
			   else returnValue = false;
			  
			   // Returning false for any other column lets the adapter apply its default binding.
			   return returnValue;
	  		}
		});
		
		listView.setAdapter(adapter);
		listView.setDivider(new ColorDrawable(Color.rgb(149, 145, 145)));
		listView.setDividerHeight(1);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
  			public void onItemClick(AdapterView<?> parent, View view, int position,
  					long id) {
  				Intent intent = new Intent(Fuel_mon_chart.this,Fuel_edit.class);
  				// The id is the row's _id; it is sent as a string because Fuel_edit parses a
  				// string extra.
  				intent.putExtra("id", Long.toString(id));
  				startActivity(intent);		
  				}
			});
		}else{
			listView.setAdapter(null);
		}
		}	

}
