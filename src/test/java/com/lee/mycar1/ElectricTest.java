/*
 * Exercises the charging screens under Robolectric and checks what they show against rows in
 * electric_info. The screens are the month calendar reached through home menu entry 7, the day
 * list, the create and edit screens, and the yearly chart. Its helpers come from FuelTest, so grid
 * positions, date keys and expected texts follow FuelTest.NOW and pos, and texts ends every
 * TextView with '|'. add walks one row from a calendar cell to a saved record and returns the day
 * list controller so the caller can read it or add more. The tests cover totals, filtering by car,
 * month and year paging, edit and delete, and the chart's bars and sorted list.
 */
package com.lee.mycar1;

import static com.lee.mycar1.FuelTest.M;
import static com.lee.mycar1.FuelTest.Y;
import static com.lee.mycar1.FuelTest.cell;
import static com.lee.mycar1.FuelTest.follow;
import static com.lee.mycar1.FuelTest.idle;
import static com.lee.mycar1.FuelTest.key;
import static com.lee.mycar1.FuelTest.openCal;
import static com.lee.mycar1.FuelTest.pos;
import static com.lee.mycar1.FuelTest.q;
import static com.lee.mycar1.FuelTest.row;
import static com.lee.mycar1.FuelTest.set;
import static com.lee.mycar1.FuelTest.tapDay;
import static com.lee.mycar1.FuelTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.util.Calendar;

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
public class ElectricTest {

	static ActivityController<Electric_cal> openCal() {
		// Menu entry 7 leads through Main2 to Electric_cal.
		return FuelTest.openCal(7, Electric_cal.class);
	}

	/** The cell at pos -> Electric_cal_list -> 등록 -> Electric_create, filled and saved; returns the day list. */
	static ActivityController<Electric_cal_list> add(Activity cal, int pos, String amount, String kw, String mile) {
		// Takes a grid position rather than a day, so callers can add rows in a month other than
		// this one, where pos does not fit; the note is always 완속.
		tapDay(cal, pos);
		ActivityController<Electric_cal_list> list = follow(cal, Electric_cal_list.class);
		list.get().findViewById(R.id.btnCreate).performClick();
		Electric_create create = follow(list.get(), Electric_create.class).get();
		set(create, R.id.editAmount, amount);
		set(create, R.id.editElectric, kw);
		set(create, R.id.editMile, mile);
		set(create, R.id.editNote, "완속");
		create.findViewById(R.id.btnSave).performClick();
		// Saving must finish the create screen; the day list is then paused and resumed before it
		// is returned.
		assertTrue(create.isFinishing());
		list.pause().resume();
		return list;
	}

	@Test
	public void calendarShowsTheCarsMonthWithTotalsAndMoves() {
		ActivityController<Electric_cal> cc = openCal();
		Electric_cal cal = cc.get();
		assertEquals("그랜저", text(cal, R.id.viewCar));
		// The month label has two spaces between the year and month parts.
		assertEquals(Y + "년  " + M + "월", text(cal, R.id.sCal_dateTextView));
		add(cal, pos(15), "15000", "32.5", "120");
		add(cal, pos(16), "5000", "10", "40");
		cal.findViewById(R.id.sCal_nextMButton).performClick();
		// Position 6 ends the first week, which always holds a day because the 1st falls in it, so
		// the next month takes the 7000 row there.
		add(cal, 6, "7000", "7", "7");
		cal.findViewById(R.id.sCal_preMButton).performClick();
		cc.pause().resume();
		// Only this month counts: 15000 + 5000 = 20,000, and 32.5 + 10 kW show with two decimals
		// as 42.50.
		assertEquals("20,000", text(cal, R.id.viewSumAmount));
		assertEquals("42.50", text(cal, R.id.viewSumSize));
		// The cell shows the day, then the amount of each of its rows.
		assertEquals("15|15,000|", cell(cal, pos(15)));

		Spinner car = (Spinner) cal.findViewById(R.id.searchCar);
		// The second car has no rows, so its total is 0 and the cell shows the day alone.
		car.setSelection(1);
		idle();
		assertEquals("스포티지", text(cal, R.id.viewCar));
		assertEquals("0", text(cal, R.id.viewSumAmount));
		assertEquals("15|", cell(cal, pos(15)));
		tapDay(cal, pos(15));
		// The day list intent carries the selected car's name.
		assertEquals("스포티지", shadowOf(cal).getNextStartedActivity().getStringExtra("car_name"));
		car.setSelection(0);
		idle();

		// A year back the same month has no rows; a year forward restores the total.
		cal.findViewById(R.id.sCal_preYButton).performClick();
		assertEquals((Y - 1) + "년  " + M + "월", text(cal, R.id.sCal_dateTextView));
		assertEquals("0", text(cal, R.id.viewSumAmount));
		cal.findViewById(R.id.sCal_nextYButton).performClick();
		assertEquals("20,000", text(cal, R.id.viewSumAmount));

		// Pages forward until a month whose 1st is not a Sunday, so cell 0 is blank; the local
		// Calendar tracks the month on screen.
		Calendar first = (Calendar) FuelTest.NOW.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		while (first.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			cal.findViewById(R.id.sCal_nextMButton).performClick();
			first.add(Calendar.MONTH, 1);
		}
		tapDay(cal, 0);
		// Tapping the blank cell shows the day_no toast and starts nothing.
		assertEquals(cal.getString(R.string.day_no), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(cal).getNextStartedActivity());
	}

	@Test
	public void addingADaysRowSavesItForTheCarAndShowsIt() {
		ActivityController<Electric_cal> cc = openCal();
		Electric_cal cal = cc.get();
		tapDay(cal, pos(15));
		Electric_cal_list list = follow(cal, Electric_cal_list.class).get();
		// The empty day list shows key(15) and toasts data_no.
		assertEquals(key(15), text(list, R.id.textDate));
		assertEquals(cal.getString(R.string.data_no), ShadowToast.getTextOfLatestToast());
		list.findViewById(R.id.btnCreate).performClick();
		Electric_create create = follow(list, Electric_create.class).get();
		// The create screen carries over the calendar's car and the tapped date.
		assertEquals("그랜저", text(create, R.id.viewCar));
		assertEquals(key(15), text(create, R.id.viewDate));
		set(create, R.id.editAmount, "15000");
		set(create, R.id.editElectric, "32.5");
		set(create, R.id.editMile, "120");
		set(create, R.id.editNote, "급속");
		create.findViewById(R.id.btnSave).performClick();
		assertTrue(create.isFinishing());
		// amount is stored as typed and s_amount with grouping; year_mon is the first seven
		// characters of the date key.
		assertEquals("그랜저," + key(15) + ",15000,15,000,32.5,120," + key(15).substring(0, 7) + ",급속;",
				q(cal, "select car_name,ddate,amount,s_amount,electric_amount,distance,year_mon,note from electric_info"));

		// A fresh day list built from the same intent reads the saved row.
		ListView lv = (ListView) Robolectric.buildActivity(Electric_cal_list.class, list.getIntent()).setup().get()
				.findViewById(R.id.listView);
		// The row shows the grouped amount with kW, then the note.
		assertEquals("15,000원 ( 32.5kW )|급속|", row(lv, 0));
		cc.pause().resume();
		assertEquals("15,000", text(cal, R.id.viewSumAmount));
		assertEquals("32.50", text(cal, R.id.viewSumSize));
		assertEquals("15|15,000|", cell(cal, pos(15)));
		// a cell the grid hands back for another day shows that day's rows alone
		GridView g = (GridView) cal.findViewById(R.id.sCal_calGrid);
		// The view built for day 15 is handed in as the one to recycle.
		assertEquals("16|", FuelTest.texts(g.getAdapter().getView(pos(16), g.getAdapter().getView(pos(15), null, g), g)));

		// a lone decimal point is saved as an empty amount
		list.findViewById(R.id.btnCreate).performClick();
		Electric_create c2 = follow(list, Electric_create.class).get();
		set(c2, R.id.editAmount, ".");
		c2.findViewById(R.id.btnSave).performClick();
		// The row with _id 2 reads 0 in both amount columns.
		assertEquals("0,0;", q(cal, "select amount,s_amount from electric_info where _id=2"));
	}

	@Test
	public void aRowOpensElectricEditWhichChangesOrDeletesIt() {
		Electric_cal cal = openCal().get();
		ActivityController<Electric_cal_list> list = add(cal, pos(15), "15000", "32.5", "120");
		ListView lv = (ListView) list.get().findViewById(R.id.listView);
		// Tapping row 0 starts Electric_edit for that row.
		lv.performItemClick(null, 0, lv.getAdapter().getItemId(0));
		Intent toEdit = shadowOf(list.get()).getNextStartedActivity();
		Electric_edit edit = Robolectric.buildActivity(Electric_edit.class, toEdit).setup().get();
		assertEquals(key(15), text(edit, R.id.viewDate));
		assertEquals("15000", text(edit, R.id.editAmount));
		assertEquals("32.5", text(edit, R.id.editElectric));
		assertEquals("완속", text(edit, R.id.editNote));
		// saved without touching the car: the row keeps its car
		set(edit, R.id.editAmount, "16000");
		edit.findViewById(R.id.btnSave).performClick();
		// Only the amount changes; the car stays 그랜저.
		assertEquals("그랜저,16000;", q(cal, "select car_name,amount from electric_info"));

		// A new edit screen is built from the same intent for the next change.
		edit = Robolectric.buildActivity(Electric_edit.class, toEdit).setup().get();
		((Spinner) edit.findViewById(R.id.textCar)).setSelection(2);
		idle();
		edit.findViewById(R.id.choiceDateBtn).performClick();
		GridView days = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.grid1);
		// The date dialog's grid1 lays this month out like the calendar, so pos(20) picks day 20.
		days.performItemClick(null, pos(20), pos(20));
		assertEquals(key(20), text(edit, R.id.viewDate));
		set(edit, R.id.editAmount, "20000");
		set(edit, R.id.editElectric, "40");
		set(edit, R.id.editMile, "150");
		set(edit, R.id.editNote, "급속");
		edit.findViewById(R.id.btnSave).performClick();
		assertTrue(edit.isFinishing());
		// Car, date and year_mon all follow the edit, and s_amount is regrouped from the new
		// amount.
		assertEquals("스포티지," + key(20) + ",20000,20,000,40,150," + key(20).substring(0, 7) + ",급속;",
				q(cal, "select car_name,ddate,amount,s_amount,electric_amount,distance,year_mon,note from electric_info"));

		Electric_edit del = Robolectric.buildActivity(Electric_edit.class, toEdit).setup().get();
		del.findViewById(R.id.btnDel).performClick();
		// The positive button keeps the row and the screen; the negative one below deletes and
		// finishes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(del.isFinishing());
		assertEquals("1;", q(cal, "select count(*) from electric_info"));
		del.findViewById(R.id.btnDel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(del.isFinishing());
		assertEquals("0;", q(cal, "select count(*) from electric_info"));
	}

	@Test
	public void monthlyChartShowsTheCarsYearAndOpensARow() throws Exception {
		Electric_cal cal = openCal().get();
		add(cal, pos(16), "5000", "10", "40");
		// Day 16 goes in before day 15, so the list order checked below comes from sorting, not
		// insertion.
		add(cal, pos(15), "15000", "32.5", "1200");
		cal.findViewById(R.id.monBtn).performClick();
		Electric_mon_chart chart = follow(cal, Electric_mon_chart.class).get();
		assertEquals("그랜저", text(chart, R.id.textCar));
		// The year label ends in a space.
		assertEquals(Y + "년 ", text(chart, R.id.today));
		assertEquals("20,000", text(chart, R.id.textAmount));
		assertEquals("42.50", text(chart, R.id.textFuelAmount));
		// This month's bar is 20.0 for the 20,000 total, and every other month is 0.
		XYMultipleSeriesDataset d = FuelTest.bars(chart);
		for (int m = 0; m < 12; m++)
			assertEquals(m + 1 == M ? 20.0 : 0.0, d.getSeriesAt(0).getY(m), 0.001);
		ListView lv = (ListView) chart.findViewById(R.id.electric_list);
		// By default day 15 comes first: grouped amount with kW, then the grouped mileage after a
		// leading space.
		assertEquals(key(15) + "|15,000원 ( 32.5kW )| 1,200|", row(lv, 0));
		((RadioButton) chart.findViewById(R.id.radio2)).setChecked(true);
		assertEquals(key(16) + "|5,000원 ( 10kW )| 40|", row(lv, 0));

		// The next year has no rows: its total is 0 and the list has no adapter.
		chart.findViewById(R.id.next).performClick();
		assertEquals((Y + 1) + "년 ", text(chart, R.id.today));
		assertEquals("0", text(chart, R.id.textAmount));
		assertNull(lv.getAdapter());
		chart.findViewById(R.id.pre).performClick();
		assertEquals("20,000", text(chart, R.id.textAmount));
		// radio2 stays checked after paging back, so row 1 is day 15.
		lv.performItemClick(null, 1, lv.getAdapter().getItemId(1));
		Electric_edit edit = follow(chart, Electric_edit.class).get();
		assertEquals(key(15), text(edit, R.id.viewDate));
	}
}
