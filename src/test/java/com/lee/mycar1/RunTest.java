/*
 * Robolectric tests of the run log: a list per car and year with both sort orders, create, edit
 * and delete, a month calendar, and a distance count between two chosen rows. pickDay, text and
 * type come from UreaTest, and texts comes from DiaryTest. Every add picks a day of the current
 * month, so the expected dates are built from YM. openList returns the list's controller, and
 * add() pauses and resumes it after each save so the list reloads.
 */
package com.lee.mycar1;

import static com.lee.mycar1.UreaTest.pickDay;
import static com.lee.mycar1.UreaTest.text;
import static com.lee.mycar1.UreaTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RunTest {

	static final Calendar NOW = Calendar.getInstance();
	static final int YEAR = NOW.get(Calendar.YEAR);
	static final int MON = NOW.get(Calendar.MONTH) + 1;
	/**
	 * Single-digit months get a leading zero, so month 3 gives "-03" and month 11 gives "-11".
	 */
	static final String YM = YEAR + (MON < 10 ? "-0" : "-") + MON;

	/** Home -> 운행관리 (position 2) -> Main2 -> Run_list. */
	static ActivityController<Run_list> openList() {
		Main main = HomeTest.startApp();
		((GridView) main.findViewById(R.id.menu_list)).performItemClick(null, 2, 2);
		Main2 main2 = Robolectric.buildActivity(Main2.class, shadowOf(main).getNextStartedActivity()).create().get();
		Intent next = shadowOf(main2).getNextStartedActivity();
		assertEquals(Run_list.class.getName(), next.getComponent().getClassName());
		// The controller is returned rather than the activity so callers can pause and resume the
		// list.
		return Robolectric.buildActivity(Run_list.class, next).setup();
	}

	static <T extends Activity> T follow(Activity from, int button, Class<T> cls) {
		// Passing 0 means the click was already made, such as a list item tap, and only the
		// started screen is built.
		if (button != 0) from.findViewById(button).performClick();
		return Robolectric.buildActivity(cls, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	/** 등록, a day from the calendar dialog, mileage and note, 저장, back on the list. */
	static Run_create add(ActivityController<Run_list> list, int day, String mile, String note) {
		Run_create c = follow(list.get(), R.id.btnCreate, Run_create.class);
		c.findViewById(R.id.choiceDateBtn).performClick();
		// The day is picked in the dialog the date button opened, within the current month as YM
		// in the expected text shows.
		pickDay(day);
		type(c, R.id.editMile, mile);
		type(c, R.id.editNote, note);
		c.findViewById(R.id.btnSave).performClick();
		// Resuming the list reloads it, so the new row is listed.
		list.pause().resume();
		return c;
	}

	static String listed(Activity a) {
		ListView lv = (ListView) a.findViewById(R.id.run_list);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			// The shown mileage carries a leading space and thousands commas, e.g. " 19,000".
			sb.append(text(row, R.id.ddate)).append('|').append(text(row, R.id.s_mile)).append('|')
					.append(text(row, R.id.note)).append('\n');
		}
		return sb.toString();
	}

	static String rows(SQLiteDatabase db) {
		// Ordered by _id, so rows appear in the order they were saved, not by date.
		Cursor c = db.rawQuery("select ddate,mile,s_mile,car_name,note from run_info order by _id", null);
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) {
			sb.append(c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3) + "|" + c.getString(4) + "\n");
		}
		c.close();
		return sb.toString();
	}

	@Test
	public void listShowsTheCarsRowsOfTheYearSortedEitherWay() {
		ActivityController<Run_list> list = openList();
		Run_list a = list.get();
		add(list, 20, "20000", "b");
		add(list, 4, "19000", "a");
		Spinner cars = (Spinner) a.findViewById(R.id.searchCar);
		// Position 1 is another car; idling runs the selection callback, and only that car's row
		// is listed.
		cars.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		add(list, 9, "500", "other car");
		assertEquals(YM + "-09| 500|other car\n", listed(a));

		cars.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// The default order is date ascending, so the 4th comes before the 20th even though it was
		// added later.
		assertEquals(YM + "-04| 19,000|a\n" + YM + "-20| 20,000|b\n", listed(a));
		// radio2 switches to date descending.
		a.findViewById(R.id.radio2).performClick();
		assertEquals(YM + "-20| 20,000|b\n" + YM + "-04| 19,000|a\n", listed(a));
		// pre moves to the previous year, which has no rows; next comes back to the current year.
		a.findViewById(R.id.pre).performClick();
		assertEquals((YEAR - 1) + "년", text(a.getWindow().getDecorView(), R.id.today));
		assertEquals("", listed(a));
		a.findViewById(R.id.next).performClick();
		assertEquals(YM + "-20| 20,000|b\n" + YM + "-04| 19,000|a\n", listed(a));
	}

	@Test
	public void createSavesTheRowWithThePickedDate() {
		ActivityController<Run_list> list = openList();
		Run_create c = add(list, 5, "12345", "trip");
		// An empty mileage is saved as 0 and shown as " 0".
		add(list, 6, "", "no mileage");
		// 그랜저 is the car at spinner position 0, the default for new rows.
		assertEquals(YM + "-05|12345| 12,345|그랜저|trip\n" + YM + "-06|0| 0|그랜저|no mileage\n",
				rows(c.openOrCreateDatabase("MyCar1.db", Context.MODE_PRIVATE, null)));
	}

	@Test
	public void editChangesTheRowAndDeleteRemovesIt() {
		ActivityController<Run_list> list = openList();
		add(list, 5, "12345", "trip");
		ListView lv = (ListView) list.get().findViewById(R.id.run_list);
		// The adapter's item id is passed along, so Run_edit receives that row.
		lv.performItemClick(null, 0, lv.getAdapter().getItemId(0));
		Run_edit e = follow(list.get(), 0, Run_edit.class);
		assertEquals("12345", text(e.getWindow().getDecorView(), R.id.editMile));
		e.findViewById(R.id.choiceDateBtn).performClick();
		pickDay(12);
		type(e, R.id.editMile, "13000");
		type(e, R.id.editNote, "changed");
		e.findViewById(R.id.btnSave).performClick();
		SQLiteDatabase db = e.openOrCreateDatabase("MyCar1.db", Context.MODE_PRIVATE, null);
		assertEquals(YM + "-12|13000| 13,000|그랜저|changed\n", rows(db));
		list.pause().resume();
		assertEquals(YM + "-12| 13,000|changed\n", listed(list.get()));
		lv.performItemClick(null, 0, lv.getAdapter().getItemId(0));
		Run_edit cleared = follow(list.get(), 0, Run_edit.class);
		// Clearing the mileage on edit also stores 0.
		type(cleared, R.id.editMile, "");
		cleared.findViewById(R.id.btnSave).performClick();
		assertEquals(YM + "-12|0| 0|그랜저|changed\n", rows(db));
		list.pause().resume();

		lv.performItemClick(null, 0, lv.getAdapter().getItemId(0));
		follow(list.get(), 0, Run_edit.class).findViewById(R.id.btnDel).performClick();
		// The negative button of the confirm dialog is the one that deletes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", rows(db));
		list.pause().resume();
		assertEquals("", listed(list.get()));
	}

	/** The texts stacked in one day cell: the day, then a line per row. */
	static String cell(Run_calendar cal, int day) {
		// Finds the grid position whose DayVo day matches, builds that cell, and reads each text
		// in its second child. It returns null when no cell has that day.
		GridView grid = (GridView) cal.findViewById(R.id.sCal_calGrid);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (!((DayVo) grid.getAdapter().getItem(i)).getDay().equals("" + day)) continue;
			// The second child of the cell layout holds the day number, then one text per run row.
			ViewGroup cellLayout = (ViewGroup) ((ViewGroup) grid.getAdapter().getView(i, null, grid)).getChildAt(1);
			StringBuilder sb = new StringBuilder();
			for (int k = 0; k < cellLayout.getChildCount(); k++) {
				sb.append(((TextView) cellLayout.getChildAt(k)).getText()).append('|');
			}
			return sb.toString();
		}
		// Reached only when no cell shows that day.
		return null;
	}

	@Test
	public void calendarShowsTheCarsRowsInTheirDayCellsAndMonthButtonsMoveIt() {
		ActivityController<Run_list> list = openList();
		add(list, 8, "12345", "x");
		add(list, 8, "12400", "y");
		Run_calendar cal = follow(list.get(), R.id.btnCal, Run_calendar.class);
		assertEquals("그랜저", text(cal.getWindow().getDecorView(), R.id.textName));
		assertEquals(YEAR + "년 " + MON + "월", text(cal.getWindow().getDecorView(), R.id.sCal_dateTextView));
		assertEquals("8| 12,345㎞| 12,400㎞|", cell(cal, 8));
		assertEquals("9|", cell(cal, 9));
		Calendar first = Calendar.getInstance();
		first.set(YEAR, MON - 1, 1);
		// DAY_OF_WEEK counts Sunday as 1, so a month starting on a Wednesday (4) gets 3 leading
		// blank cells.
		int blanks = first.get(Calendar.DAY_OF_WEEK) - 1;
		GridView grid = (GridView) cal.findViewById(R.id.sCal_calGrid);
		assertEquals(blanks + first.getActualMaximum(Calendar.DAY_OF_MONTH), grid.getAdapter().getCount());
		// A cell the grid hands back for another day shows that day's rows alone.
		View used = grid.getAdapter().getView(blanks + 7, null, grid);
		// Position blanks+7 is day 8 and blanks+8 is day 9. Handing day 8's cell back for day 9
		// must leave none of day 8's rows behind.
		assertEquals("9", DiaryTest.texts(grid.getAdapter().getView(blanks + 8, used, grid)));

		cal.findViewById(R.id.sCal_nextMButton).performClick();
		first.add(Calendar.MONTH, 1);
		assertEquals(first.get(Calendar.YEAR) + "년 " + (first.get(Calendar.MONTH) + 1) + "월",
				text(cal.getWindow().getDecorView(), R.id.sCal_dateTextView));
		// The next month has no rows on the 8th.
		assertEquals("8|", cell(cal, 8));
		cal.findViewById(R.id.sCal_preMButton).performClick();
		assertEquals("8| 12,345㎞| 12,400㎞|", cell(cal, 8));
	}

	@Test
	public void countGivesKilometresDailyAverageAndThirtyDayEstimate() {
		ActivityController<Run_list> list = openList();
		add(list, 24, "10900", "end");
		add(list, 15, "10000", "start");
		Run_count rc = follow(list.get(), R.id.btnMile, Run_count.class);
		View root = rc.getWindow().getDecorView();
		rc.findViewById(R.id.countBTN).performClick();
		assertEquals("시작일,종료일 설정 필요!", text(root, R.id.textResult));

		rc.findViewById(R.id.startBTN).performClick();
		// Item 0 of the start dialog is the 15th and item 1 of the end dialog is the 24th, as the
		// texts below show.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		rc.findViewById(R.id.endBTN).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(YM + "-15→(㎞)10000", text(root, R.id.textStart));
		assertEquals(YM + "-24→(㎞)10900", text(root, R.id.textEnd));
		rc.findViewById(R.id.countBTN).performClick();
		// 900 km over the 10 days from the 15th to the 24th.
		assertEquals("900", text(root, R.id.textResult));
		// 900 km over 10 days gives 90.0 per day.
		assertEquals("90.0", text(root, R.id.textAvg));
		// The 30-day estimate is 90.0 × 30 = 2,700.0.
		assertEquals("2,700.0", text(root, R.id.textAvgMon));
	}
}
