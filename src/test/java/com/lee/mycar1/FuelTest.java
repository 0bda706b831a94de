/*
 * Tests the fuel screens under Robolectric and holds the shared helpers that ElectricTest imports.
 * NOW, Y and M are fixed once when the class loads, and pos and key turn a day of that month into
 * a grid position and a stored date key, so they fit only while a calendar shows that month.
 * openCal walks from the home menu through Main2 to a calendar, follow builds whatever activity
 * another one last started, and add chains tap, list, create and save. q reads fuel_info and other
 * tables straight from MyCar1.db, so tests compare stored columns with the texts the screens
 * render.
 */
package com.lee.mycar1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FuelTest {
	static final Calendar NOW = Calendar.getInstance();
	/**
	 * M is 1-based to match the month labels, while Calendar.MONTH counts from 0.
	 */
	static final int Y = NOW.get(Calendar.YEAR), M = NOW.get(Calendar.MONTH) + 1;

	/** Home -> the entry at menuPos (주유관리 1, 충전관리 7) -> Main2 -> its calendar on this month. */
	static <T extends Activity> ActivityController<T> openCal(int menuPos, Class<T> cls) {
		Main main = HomeTest.startApp();
		((GridView) main.findViewById(R.id.menu_list)).performItemClick(null, menuPos, menuPos);
		// Main2 is only created, yet must already have started the calendar, since its next intent
		// is read at once; the calendar goes through setup() and the looper is idled so its grid
		// is filled.
		Main2 main2 = Robolectric.buildActivity(Main2.class, shadowOf(main).getNextStartedActivity()).create().get();
		Intent next = shadowOf(main2).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(cls, next).setup();
		idle();
		return c;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Grid cell of day d of this month: blank cells fill the weekdays before the 1st. */
	static int pos(int d) {
		Calendar c = (Calendar) NOW.clone();
		c.set(Calendar.DAY_OF_MONTH, 1);
		// Calendar counts Sunday as 1, so a month whose 1st falls on weekday w has w - 1 blanks
		// and day d sits at w - 1 + d - 1. With the 1st on a Wednesday (4), day 15 is at 4 - 2 +
		// 15 = 17.
		return c.get(Calendar.DAY_OF_WEEK) - 2 + d;
	}

	static String key(int d) {
		// Year, then month and day padded to two digits, joined by dots; day 5 of month 3 ends in
		// .03.05. Its first seven characters give the year_mon the screens store.
		return String.format("%d.%02d.%02d", Y, M, d);
	}

	static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Fails unless the activity last started is of class cls; setup() then takes the new one
		// from create through resume.
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup();
	}

	static void set(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Every text a view shows, joined by '|'. */
	static String texts(View v) {
		// Unlike DiaryTest.texts, every TextView adds its text and a '|', empty ones too, so a
		// cell with only its day reads 15|.
		if (v instanceof TextView) return ((TextView) v).getText() + "|";
		String s = "";
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}

	static String cell(Activity cal, int pos) {
		GridView g = (GridView) cal.findViewById(R.id.sCal_calGrid);
		// Asks the adapter for a fresh view, not the one the grid drew.
		return texts(g.getAdapter().getView(pos, null, g));
	}

	static String row(ListView list, int pos) {
		return texts(list.getAdapter().getView(pos, null, list));
	}

	static void tapDay(Activity cal, int pos) {
		((GridView) cal.findViewById(R.id.sCal_calGrid)).performItemClick(null, pos, pos);
	}

	/** A day on the calendar -> Fuel_cal_list -> 등록 -> Fuel_create, filled and saved; returns the day list. */
	static ActivityController<Fuel_cal_list> add(Activity cal, int day, String amount, String price, String place) {
		// Uses pos(day), so it only fits while the calendar shows this month; the note is left
		// empty.
		tapDay(cal, pos(day));
		ActivityController<Fuel_cal_list> list = follow(cal, Fuel_cal_list.class);
		list.get().findViewById(R.id.btnCreate).performClick();
		Fuel_create create = follow(list.get(), Fuel_create.class).get();
		set(create, R.id.editAmount, amount);
		set(create, R.id.editPrice, price);
		set(create, R.id.editPlace, place);
		// Saving must finish the create screen; the list is then paused and resumed before it is
		// returned.
		create.findViewById(R.id.btnSave).performClick();
		assertTrue(create.isFinishing());
		list.pause().resume();
		return list;
	}

	static String q(Activity a, String sql) {
		Cursor c = a.openOrCreateDatabase("MyCar1.db", Context.MODE_PRIVATE, null).rawQuery(sql, null);
		String s = "";
		while (c.moveToNext())
			for (int i = 0; i < c.getColumnCount(); i++) s += c.getString(i) + (i + 1 < c.getColumnCount() ? "," : ";");
		c.close();
		return s;
	}

	@Test
	public void calendarShowsTheCarsMonthWithTotalsAndMoves() {
		ActivityController<Fuel_cal> cc = openCal(1, Fuel_cal.class);
		Fuel_cal cal = cc.get();
		assertEquals(Y + "년  " + M + "월", text(cal, R.id.sCal_dateTextView));
		add(cal, 15, "50000", "1650", "A");
		add(cal, 15, "30000", "1500", "B");
		// Three rows on day 15 with litres 50000/1650 ≈ 30.30, 30000/1500 = 20 and 20000/2000 =
		// 10.
		add(cal, 15, "20000", "2000", "C");
		// a row of the next month stays out of this month's totals
		cal.findViewById(R.id.sCal_nextMButton).performClick();
		// pos does not fit the next month, so raw position 6 is used: the last cell of the first
		// week, which always holds a day.
		tapDay(cal, 0 + 6);
		Intent other = shadowOf(cal).getNextStartedActivity();
		Fuel_cal_list l2 = Robolectric.buildActivity(Fuel_cal_list.class, other).setup().get();
		l2.findViewById(R.id.btnCreate).performClick();
		Fuel_create c2 = follow(l2, Fuel_create.class).get();
		set(c2, R.id.editAmount, "70000");
		set(c2, R.id.editPrice, "1000");
		c2.findViewById(R.id.btnSave).performClick();
		cal.findViewById(R.id.sCal_preMButton).performClick();
		cc.pause().resume();
		assertEquals(Y + "년  " + M + "월", text(cal, R.id.sCal_dateTextView));
		assertEquals("100,000", text(cal, R.id.viewSumAmount));
		// Litres add as 30.303 + 20 + 10 and show with two decimals; next month's 70 litres are
		// left out.
		assertEquals(String.format("%.2f", 50000 / 1650.0 + 20 + 10), text(cal, R.id.viewSumSize));
		// two entries drawn, the rest as "+1"
		assertEquals("15|50,000|30,000|+1|", cell(cal, pos(15)));
		assertEquals("16|", cell(cal, pos(16)));
		// a cell the grid hands back for another day shows that day's rows alone
		GridView g = (GridView) cal.findViewById(R.id.sCal_calGrid);
		// Day 15's view, holding its entries, is handed in to be recycled for day 16.
		assertEquals("16|", texts(g.getAdapter().getView(pos(16), g.getAdapter().getView(pos(15), null, g), g)));

		// the other car has none
		Spinner car = (Spinner) cal.findViewById(R.id.searchCar);
		assertEquals("그랜저", car.getSelectedItem());
		// The second car has no rows.
		car.setSelection(1);
		idle();
		assertEquals("0", text(cal, R.id.viewSumAmount));
		assertEquals("15|", cell(cal, pos(15)));
		car.setSelection(0);
		idle();

		// A year forward shows the same month with nothing in it; a year back restores the total.
		cal.findViewById(R.id.sCal_nextYButton).performClick();
		assertEquals((Y + 1) + "년  " + M + "월", text(cal, R.id.sCal_dateTextView));
		assertEquals("0", text(cal, R.id.viewSumAmount));
		cal.findViewById(R.id.sCal_preYButton).performClick();
		assertEquals("100,000", text(cal, R.id.viewSumAmount));

		// go to January: 1 January is 신정, and a month whose 1st is not Sunday has a blank first cell
		while (!text(cal, R.id.sCal_dateTextView).endsWith(" 1월"))
			cal.findViewById(R.id.sCal_preMButton).performClick();
		String all = "";
		// January's first week lies in cells 0 to 6, so their joined texts must include day 1 with
		// its holiday label.
		for (int i = 0; i < 7; i++) all += cell(cal, i);
		assertTrue(all, all.contains("1(신정)|"));
		Calendar jan = (Calendar) NOW.clone();
		jan.set(Calendar.MONTH, 0);
		jan.set(Calendar.DAY_OF_MONTH, 1);
		// Pages on from January until a month whose 1st is not a Sunday, so cell 0 is blank.
		while (jan.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			cal.findViewById(R.id.sCal_nextMButton).performClick();
			jan.add(Calendar.MONTH, 1);
		}
		tapDay(cal, 0);
		assertEquals(cal.getString(R.string.day_no), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(cal).getNextStartedActivity());
	}

	@Test
	public void addingADaysRowSavesItForTheCarAndShowsIt() {
		ActivityController<Fuel_cal> cc = openCal(1, Fuel_cal.class);
		Fuel_cal cal = cc.get();
		tapDay(cal, pos(15));
		Fuel_cal_list list = follow(cal, Fuel_cal_list.class).get();
		assertEquals(key(15), text(list, R.id.textDate));
		assertEquals(cal.getString(R.string.data_no), ShadowToast.getTextOfLatestToast());
		list.findViewById(R.id.btnCreate).performClick();
		Fuel_create create = follow(list, Fuel_create.class).get();
		assertEquals("그랜저", text(create, R.id.viewCar));
		assertEquals(key(15), text(create, R.id.viewDate));
		set(create, R.id.editAmount, "50000");
		set(create, R.id.editPrice, "1650");
		create.findViewById(R.id.choiceCardBtn).performClick();
		AlertDialog cards = ShadowAlertDialog.getLatestAlertDialog();
		// The card picker is an AlertDialog list; item 1 fills editCards with that card's name.
		cards.getListView().performItemClick(null, 1, 1);
		assertEquals("신한카드", text(create, R.id.editCards));
		set(create, R.id.editPlace, "셀프");
		set(create, R.id.editNote, "가득");
		create.findViewById(R.id.btnSave).performClick();
		assertTrue(create.isFinishing());
		// fuel_amount is amount over price: 50000 / 1650 ≈ 30.303, which reads back as 30.3.
		assertEquals("그랜저," + key(15) + ",50000,50,000,1650,30.3,신한카드,셀프," + key(15).substring(0, 7) + ",가득;",
				q(cal, "select car_name,ddate,amount,s_amount,price,fuel_amount,cards,place,year_mon,note from fuel_info"));

		// a second one picks the place used before
		list.findViewById(R.id.btnCreate).performClick();
		Fuel_create c2 = follow(list, Fuel_create.class).get();
		c2.findViewById(R.id.choicePlaceBtn).performClick();
		// The place picker offers the place saved before as item 0.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		assertEquals("셀프", text(c2, R.id.editPlace));
		set(c2, R.id.editAmount, "");
		c2.findViewById(R.id.btnSave).performClick();
		assertFalse(c2.isFinishing()); // the save waits for a price
		set(c2, R.id.editPrice, "1500");
		c2.findViewById(R.id.btnSave).performClick();
		// With the price filled, the empty amount is saved as 0 in both amount columns.
		assertEquals("0,0;", q(cal, "select amount,s_amount from fuel_info where _id=2"));

		ActivityController<Fuel_cal_list> again = Robolectric.buildActivity(Fuel_cal_list.class, list.getIntent()).setup();
		ListView lv = (ListView) again.get().findViewById(R.id.listView);
		assertEquals(2, lv.getAdapter().getCount());
		// The list shows litres with two decimals, 30.30.
		assertEquals("50,000원 ( 30.30ℓ )|셀프|", row(lv, 0));
		cc.pause().resume();
		assertEquals("50,000", text(cal, R.id.viewSumAmount));
		assertEquals("30.30", text(cal, R.id.viewSumSize));
		// The second row adds 0 to the total and shows as 0 in the cell.
		assertEquals("15|50,000|0|", cell(cal, pos(15)));
	}

	@Test
	public void aRowOpensFuelEditWhichChangesOrDeletesIt() {
		Fuel_cal cal = openCal(1, Fuel_cal.class).get();
		ActivityController<Fuel_cal_list> list = add(cal, 15, "50000", "1650", "셀프");
		ListView lv = (ListView) list.get().findViewById(R.id.listView);
		lv.performItemClick(null, 0, lv.getAdapter().getItemId(0));
		Intent toEdit = shadowOf(list.get()).getNextStartedActivity();
		Fuel_edit edit = Robolectric.buildActivity(Fuel_edit.class, toEdit).setup().get();
		assertEquals(key(15), text(edit, R.id.viewDate));
		assertEquals("50000", text(edit, R.id.editAmount));
		assertEquals("1650", text(edit, R.id.editPrice));
		assertEquals("셀프", text(edit, R.id.editPlace));

		((Spinner) edit.findViewById(R.id.textCar)).setSelection(2);
		idle();
		edit.findViewById(R.id.choiceDateBtn).performClick();
		GridView days = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.grid1);
		// The date dialog's grid lays this month out like the calendar, so pos(20) is day 20.
		days.performItemClick(null, pos(20), pos(20));
		assertEquals(key(20), text(edit, R.id.viewDate));
		set(edit, R.id.editAmount, "60000");
		set(edit, R.id.editPrice, "1500");
		edit.findViewById(R.id.btnSave).performClick();
		assertTrue(edit.isFinishing());
		// Litres are recomputed from the new numbers: 60000 / 1500 = 40.
		assertEquals("스포티지," + key(20) + ",60000,60,000,1500,40," + key(20).substring(0, 7) + ";",
				q(cal, "select car_name,ddate,amount,s_amount,price,fuel_amount,year_mon from fuel_info"));

		Fuel_edit del = Robolectric.buildActivity(Fuel_edit.class, toEdit).setup().get();
		// A new edit screen reloads the updated row.
		assertEquals("60000", text(del, R.id.editAmount));
		del.findViewById(R.id.btnDel).performClick();
		// The positive button keeps the row and the screen; the negative one deletes and finishes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(del.isFinishing());
		assertEquals("1;", q(cal, "select count(*) from fuel_info"));
		del.findViewById(R.id.btnDel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(del.isFinishing());
		assertEquals("0;", q(cal, "select count(*) from fuel_info"));
	}

	static XYMultipleSeriesDataset bars(Activity chart) throws Exception {
		GraphicalView v = (GraphicalView) ((ViewGroup) chart.findViewById(R.id.chart_area)).getChildAt(0);
		// The first child of chart_area is the GraphicalView; its private dataset field, read by
		// reflection, holds the series the bars draw, and getDeclaredField throws if the class has
		// no such field.
		java.lang.reflect.Field f = GraphicalView.class.getDeclaredField("dataset");
		f.setAccessible(true);
		return (XYMultipleSeriesDataset) f.get(v);
	}

	@Test
	public void monthlyChartShowsTheCarsYearAndOpensARow() throws Exception {
		Fuel_cal cal = openCal(1, Fuel_cal.class).get();
		add(cal, 16, "30000", "1500", "B");
		// Day 16 goes in before day 15, so the list order shows the sort.
		add(cal, 15, "50000", "1650", "A");
		cal.findViewById(R.id.monBtn).performClick();
		Fuel_mon_chart chart = follow(cal, Fuel_mon_chart.class).get();
		assertEquals("그랜저", text(chart, R.id.textCar));
		assertEquals(Y + "년 ", text(chart, R.id.today));
		assertEquals("80,000", text(chart, R.id.textAmount));
		// Litres add as 30.303 + 20 = 50.30.
		assertEquals("50.30", text(chart, R.id.textFuelAmount));
		XYMultipleSeriesDataset d = bars(chart);
		for (int m = 0; m < 12; m++)
			assertEquals(m + 1 == M ? 80.0 : 0.0, d.getSeriesAt(0).getY(m), 0.001);
		ListView lv = (ListView) chart.findViewById(R.id.fuel_list);
		// By default day 15 comes first: amount with litres, then the grouped price after a
		// leading space.
		assertEquals(key(15) + "|50,000원 ( 30.30ℓ )| 1,650|", row(lv, 0));
		((android.widget.RadioButton) chart.findViewById(R.id.radio2)).setChecked(true);
		assertEquals(key(16) + "|30,000원 ( 20.00ℓ )| 1,500|", row(lv, 0));

		// The year before has no rows and leaves the list without an adapter.
		chart.findViewById(R.id.pre).performClick();
		assertEquals((Y - 1) + "년 ", text(chart, R.id.today));
		assertEquals("0", text(chart, R.id.textAmount));
		assertNull(lv.getAdapter());
		chart.findViewById(R.id.next).performClick();
		assertEquals("80,000", text(chart, R.id.textAmount));
		// radio2 stays checked after paging back, so row 1 is day 15.
		lv.performItemClick(null, 1, lv.getAdapter().getItemId(1));
		Fuel_edit edit = follow(chart, Fuel_edit.class).get();
		assertEquals(key(15), text(edit, R.id.viewDate));
	}
}
