/*
 * Robolectric tests that reach the urea-solution list from the home menu and check its rows, year
 * totals, chart dataset and the rows kept in ureasolution_info. add() drives a full create: the
 * date dialog, the fields, save, then a pause and resume of the list controller so the list
 * reloads. rows() and listed() flatten database rows and list rows into '|'-separated,
 * newline-ended lines for exact comparison. YM is the current year and zero-padded month, so month
 * 3 gives ".03".
 */
package com.lee.mycar1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Field;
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

@RunWith(RobolectricTestRunner.class)
public class UreaTest {

	static final Calendar NOW = Calendar.getInstance();
	/**
	 * Calendar months count from 0, so 1 is added; MON-1 is later used as the chart's x index.
	 */
	static final int MON = NOW.get(Calendar.MONTH) + 1;
	static final String YM = NOW.get(Calendar.YEAR) + (MON < 10 ? ".0" : ".") + MON;

	/** Home -> 요소수관리 (position 6) -> Main2 -> Ureasolution_list. */
	static ActivityController<Ureasolution_list> openList() {
		Main main = HomeTest.startApp();
		((GridView) main.findViewById(R.id.menu_list)).performItemClick(null, 6, 6);
		// Main2 is only created; its next Intent is read at once and checked to target
		// Ureasolution_list.
		Main2 main2 = Robolectric.buildActivity(Main2.class, shadowOf(main).getNextStartedActivity()).create().get();
		Intent next = shadowOf(main2).getNextStartedActivity();
		assertEquals(Ureasolution_list.class.getName(), next.getComponent().getClassName());
		// The controller is returned so tests can pause and resume the list to reload it.
		return Robolectric.buildActivity(Ureasolution_list.class, next).setup();
	}

	/** Taps a day of the shown month in the diary_cal_main dialog. */
	static void pickDay(int day) {
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.grid1);
		ListAdapter a = grid.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Grid items are compared with the day's text, so blank cells never match and the one
			// cell for that day is clicked.
			if (a.getItem(i).equals("" + day)) grid.performItemClick(null, i, i);
		}
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** 등록 on the list, a day from the calendar, the fields, 저장; then back on the list. */
	static Ureasolution_create add(ActivityController<Ureasolution_list> list, int day, String amount, String price, String mile) {
		list.get().findViewById(R.id.btnCreate).performClick();
		Intent next = shadowOf(list.get()).getNextStartedActivity();
		Ureasolution_create c = Robolectric.buildActivity(Ureasolution_create.class, next).setup().get();
		c.findViewById(R.id.choiceDateBtn).performClick();
		pickDay(day);
		type(c, R.id.editAmount, amount);
		// A null price leaves the form's own price in place.
		if (price != null) type(c, R.id.editPrice, price);
		type(c, R.id.editMile, mile);
		type(c, R.id.editNote, "note" + day);
		c.findViewById(R.id.btnSave).performClick();
		list.pause().resume();
		return c;
	}

	static String rows(SQLiteDatabase db) {
		Cursor c = db.rawQuery("select ddate,amount,s_amount,price,ureasolution_amount,distance,year_mon,car_name,note"
				+ " from ureasolution_info order by _id", null);
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) {
			// Nine columns: a '|' after each of the first eight and a newline after the last; NULL
			// values come out as "null".
			for (int i = 0; i < c.getColumnCount(); i++) sb.append(c.getString(i)).append(i < 8 ? "|" : "\n");
		}
		c.close();
		return sb.toString();
	}

	static String listed(Activity a) {
		ListView lv = (ListView) a.findViewById(R.id.ureasolution_list);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			// Each row view is built through the adapter, so its text can be read without laying
			// out the ListView.
			View row = lv.getAdapter().getView(i, null, lv);
			sb.append(text(row, R.id.ddate)).append('|').append(text(row, R.id.amount)).append('|')
					.append(text(row, R.id.price)).append('|').append(text(row, R.id.distance)).append('\n');
		}
		return sb.toString();
	}

	static XYMultipleSeriesDataset chart(Activity a) throws Exception {
		LinearLayout area = (LinearLayout) a.findViewById(R.id.chart_area);
		assertEquals(1, area.getChildCount());
		// GraphicalView keeps its dataset in a private field, read here by reflection; the chart
		// area must hold exactly one view.
		Field f = GraphicalView.class.getDeclaredField("dataset");
		f.setAccessible(true);
		return (XYMultipleSeriesDataset) f.get(area.getChildAt(0));
	}

	@Test
	public void listShowsTheSelectedCarsPurchasesTotalsAndChart() throws Exception {
		ActivityController<Ureasolution_list> list = openList();
		Ureasolution_list a = list.get();
		assertEquals("그랜저", ((Spinner) a.findViewById(R.id.searchCar)).getSelectedItem());
		add(list, 3, "15000", null, "12000"); // a car's first purchase keeps the 1,500 won default price
		add(list, 5, "4500", "1500", "800");
		// Litres are amount divided by price: 15,000 / 1,500 = 10 and 4,500 / 1,500 = 3.
		assertEquals(YM + ".03|15,000원 ( 10ℓ )| 1,500| 12,000\n" + YM + ".05|4,500원 ( 3ℓ )| 1,500| 800\n", listed(a));
		assertEquals("19,500", text(a.getWindow().getDecorView(), R.id.textAmount));
		// 10 + 3 litres, shown with two decimals.
		assertEquals("13.00", text(a.getWindow().getDecorView(), R.id.textFuelAmount));
		XYMultipleSeriesDataset d = chart(a);
		assertEquals(20.0, d.getSeriesAt(0).getY(MON - 1), 0); // 19,500 won -> 20 thousand
		assertEquals(13.0, d.getSeriesAt(1).getY(MON - 1), 0);
		// radio2 puts the later day 5 first.
		a.findViewById(R.id.radio2).performClick();
		assertEquals(YM + ".05", listed(a).substring(0, 10));

		a.findViewById(R.id.pre).performClick();
		// The year label ends with a space.
		assertEquals((NOW.get(Calendar.YEAR) - 1) + "년 ", text(a.getWindow().getDecorView(), R.id.today));
		assertEquals("", listed(a));
		a.findViewById(R.id.next).performClick();
		assertEquals(YM + ".05", listed(a).substring(0, 10));

		Spinner cars = (Spinner) a.findViewById(R.id.searchCar);
		cars.setSelection(1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("", listed(a));
		assertEquals("0", text(a.getWindow().getDecorView(), R.id.textAmount));
		// The chart is rebuilt for the other car, with 0 for the current month.
		assertEquals(0.0, chart(a).getSeriesAt(0).getY(MON - 1), 0);
	}

	@Test
	public void createSavesTheRowWithPickedDateAndWorkedOutLitres() {
		ActivityController<Ureasolution_list> list = openList();
		Ureasolution_create c = add(list, 7, "16000", "1600", "15000");
		SQLiteDatabase db = c.openOrCreateDatabase("MyCar1.db", Context.MODE_PRIVATE, null);
		// 16,000 / 1,600 = 10 litres is stored next to the amount, its formatted form and the
		// year-month.
		assertEquals(YM + ".07|16000|16,000|1600|10|15000|" + YM + "|그랜저|note7\n", rows(db));
		// The next purchase starts from the last price; an empty amount is saved as 0.
		list.get().findViewById(R.id.btnCreate).performClick();
		Ureasolution_create c2 = Robolectric.buildActivity(Ureasolution_create.class,
				shadowOf(list.get()).getNextStartedActivity()).setup().get();
		assertEquals("1600", text(c2.getWindow().getDecorView(), R.id.editPrice));
		type(c2, R.id.editPrice, "");
		c2.findViewById(R.id.btnSave).performClick();
		assertFalse(c2.isFinishing()); // the save waits for a price
		type(c2, R.id.editPrice, "1600");
		c2.findViewById(R.id.btnSave).performClick();
		String today = new java.text.SimpleDateFormat("yyyy.MM.dd").format(new java.util.Date());
		// No date was picked, so the row takes today; the empty amount is stored as 0 and litres
		// as 0, while distance and note stay empty.
		assertEquals(today + "|0|0|1600|0||" + today.substring(0, 7) + "|그랜저|", rows(db).split("\n")[1]);
	}

	@Test
	public void editChangesTheRowAndDeleteRemovesIt() {
		ActivityController<Ureasolution_list> list = openList();
		add(list, 2, "15000", "1500", "12000");
		ListView lv = (ListView) list.get().findViewById(R.id.ureasolution_list);
		// The click passes the adapter's id for the row, which the edit screen uses to load it.
		lv.performItemClick(null, 0, lv.getAdapter().getItemId(0));
		Ureasolution_edit e = Robolectric.buildActivity(Ureasolution_edit.class,
				shadowOf(list.get()).getNextStartedActivity()).setup().get();
		assertEquals("15000", text(e.getWindow().getDecorView(), R.id.editAmount));
		e.findViewById(R.id.choiceDateBtn).performClick();
		pickDay(9);
		type(e, R.id.editAmount, "30000");
		type(e, R.id.editNote, "changed");
		type(e, R.id.editPrice, "");
		e.findViewById(R.id.btnSave).performClick();
		assertFalse(e.isFinishing()); // the save waits for a price
		type(e, R.id.editPrice, "1500");
		e.findViewById(R.id.btnSave).performClick();
		SQLiteDatabase db = e.openOrCreateDatabase("MyCar1.db", Context.MODE_PRIVATE, null);
		// The new amount gives 30,000 / 1,500 = 20 litres, and the picked day 9 replaces day 2.
		assertEquals(YM + ".09|30000|30,000|1500|20|12000|" + YM + "|그랜저|changed\n", rows(db));
		list.pause().resume();
		assertEquals(YM + ".09|30,000원 ( 20ℓ )| 1,500| 12,000\n", listed(list.get()));

		lv.performItemClick(null, 0, lv.getAdapter().getItemId(0));
		Ureasolution_edit e2 = Robolectric.buildActivity(Ureasolution_edit.class,
				shadowOf(list.get()).getNextStartedActivity()).setup().get();
		e2.findViewById(R.id.btnDel).performClick();
		// In this confirm dialog the negative button carries out the delete.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("", rows(db));
		list.pause().resume();
		// Once its last row is gone the list holds no adapter rather than an empty one.
		assertNull(lv.getAdapter());
	}
}
