/*
 * Robolectric tests that walk the maintenance screens from the home menu and check both what they
 * display and what is stored in the app's SQLite file MyCar1.db. A click leaves the next Intent in
 * the activity's shadow, next() takes it, open() checks its target class and builds the activity,
 * and idle() drains the main looper so posted dialogs and loads run. listCtl holds the Tune_list
 * controller of the latest openTuneList() call, and addRecord() and db() go through it, so each
 * test calls openTuneList() first. Expected dates are built from the shared now calendar, so the
 * assertions follow the current day.
 */
package com.lee.mycar1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TuneTest {
	/**
	 * Replaced by every openTuneList() call; addRecord() pauses and resumes it so the list picks
	 * up new rows.
	 */
	ActivityController<Tune_list> listCtl;
	/**
	 * Taken once per test instance so day(), cell() and the expected strings all agree on the same
	 * current month.
	 */
	final Calendar now = Calendar.getInstance();
	final SimpleDateFormat ymd = new SimpleDateFormat("yyyy.MM.dd");

	/** Home screen → 정비관리 (position 0) → Main2 → Tune_list. */
	Tune_list openTuneList() {
		Main main = HomeTest.startApp();
		((GridView) main.findViewById(R.id.menu_list)).performItemClick(null, 0, 0);
		// Main2 is only created, not resumed; its next Intent is read right away, so the code
		// relies on it starting Tune_list during onCreate.
		Main2 main2 = Robolectric.buildActivity(Main2.class, next(main)).create().get();
		// setup() creates, starts and resumes the list, and idle() then runs whatever it posted,
		// such as the due-plan dialog.
		listCtl = Robolectric.buildActivity(Tune_list.class, next(main2)).setup();
		idle();
		return listCtl.get();
	}

	static Intent next(Activity a) {
		// Robolectric removes the Intent it returns and gives null when nothing was started, which
		// is what the assertNull after a blank-day click checks.
		return shadowOf(a).getNextStartedActivity();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T open(Class<T> cls, Activity from) {
		Intent it = next(from);
		// Fails at once if the click started a different screen, rather than building the wrong
		// activity from its Intent.
		assertEquals(cls.getName(), it.getComponent().getClassName());
		T a = Robolectric.buildActivity(cls, it).setup().get();
		idle();
		return a;
	}

	static void pick(int index) {
		// index is the position in the latest AlertDialog's list, so the dialog must have been
		// opened by the click just before.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, index, index);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	String day(int d) {
		// A clone keeps the shared now untouched; day(5) gives the current year and month with day
		// 05, in the yyyy.MM.dd form the stored rows use.
		Calendar c = (Calendar) now.clone();
		c.set(Calendar.DAY_OF_MONTH, d);
		return ymd.format(c.getTime());
	}

	/** Position of day d in a month grid whose leading blanks start the week on Sunday. */
	static int cell(Calendar month, int d) {
		// Works on a clone so the caller's calendar keeps its day. DAY_OF_WEEK is 1 for Sunday, so
		// the value is the number of leading blanks plus d-1; for a month whose first day is a
		// Wednesday (4) there are 3 blanks and day 9 sits at 3 + 8 = 11.
		Calendar c = (Calendar) month.clone();
		c.set(Calendar.DAY_OF_MONTH, 1);
		return c.get(Calendar.DAY_OF_WEEK) - 1 + d - 1;
	}

	/** Tune_list 정비등록 → calendar day d of this month → the form: item and card from the pick lists. */
	void addRecord(int d, int item, String mile, String amount, String place) {
		listCtl.get().findViewById(R.id.btnDo).performClick();
		Tune_do_create1 cal = open(Tune_do_create1.class, listCtl.get());
		((GridView) cal.findViewById(R.id.sCal_calGrid)).performItemClick(null, cell(now, d), 0);
		Tune_do_create2 form = open(Tune_do_create2.class, cal);
		form.findViewById(R.id.choiceItemBtn).performClick();
		// The saved rows in these tests show index 0 as 엔진오일교환, 1 as 배터리교환 and 3 as 타이어교환.
		pick(item);
		form.findViewById(R.id.choiceCardBtn).performClick();
		// Index 1 of the card list, stored as 신한카드 according to the assertions.
		pick(1);
		type(form, R.id.editMile, mile);
		type(form, R.id.editAmount, amount);
		type(form, R.id.editPlace, place);
		// A note tied to the day lets assertions tell the records apart.
		type(form, R.id.editNote, "메모" + d);
		form.findViewById(R.id.btnSave).performClick();
		// The record counts and totals are read right after, so the reload on resume is what makes
		// the new record visible.
		listCtl.pause().resume();
		idle();
	}

	static String one(SQLiteDatabase db, String sql, String... args) {
		Cursor c = db.rawQuery(sql, args);
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) {
			// Columns are joined with '|' and a NULL column comes out as "null" through
			// StringBuilder.append; two rows of two columns give "a|b;c|d" and no rows give "".
			for (int i = 0; i < c.getColumnCount(); i++) sb.append(i > 0 ? "|" : "").append(c.getString(i));
			sb.append(c.isLast() ? "" : ";");
		}
		c.close();
		return sb.toString();
	}

	SQLiteDatabase db() {
		// Opens the same database file the screens write by name, so raw inserts here are seen by
		// them.
		return listCtl.get().openOrCreateDatabase("MyCar1.db", Context.MODE_PRIVATE, null);
	}

	static int count(Activity a, int listId) {
		ListAdapter ad = ((ListView) a.findViewById(listId)).getAdapter();
		// An empty list may have no adapter at all, which counts as 0 rows.
		return ad == null ? 0 : ad.getCount();
	}

	@Test
	public void tuneListShowsCarYearRecordsTotalPlansAndDueDialog() {
		openTuneList();
		// Amounts 30000 and 12345 give the year total 42,345, shown with a leading space.
		addRecord(1, 3, "45000", "30000", "A");
		addRecord(2, 0, "46000", "12345", "B");
		Calendar soon = (Calendar) now.clone();
		soon.add(Calendar.DATE, 3);
		String due = ymd.format(soon.getTime());
		db().execSQL("insert into tune_plan_info(ddate,item,car_name) values(?,'배터리교환','그랜저')", new Object[] { due });
		// A plan dated 미정 has no date, so it is listed but never offered in the due dialog.
		db().execSQL("insert into tune_plan_info(ddate,item,car_name,note) values('미정','엔진오일교환','그랜저','x')");
		// Opening the list again, after the inserts, is what makes the three-days-ahead plan show
		// in the dialog.
		Tune_list list = openTuneList();
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(due + "(그랜저_배터리교환)", ((TextView) dlg.findViewById(R.id.message)).getText().toString());
		assertEquals(now.get(Calendar.YEAR) + "년", text(list, R.id.today));
		assertEquals(" 42,345", text(list, R.id.viewAmount));
		assertEquals(2, count(list, R.id.listView));
		// Late in December the plan three days ahead falls in next year, leaving only the 미정 plan
		// in this year's list.
		assertEquals(soon.get(Calendar.YEAR) == now.get(Calendar.YEAR) ? 2 : 1, count(list, R.id.tune_plan_list));
		list.findViewById(R.id.pre).performClick();
		assertEquals((now.get(Calendar.YEAR) - 1) + "년", text(list, R.id.today));
		assertEquals(0, count(list, R.id.listView));
		assertEquals("0", text(list, R.id.viewAmount));
		list.findViewById(R.id.next).performClick();
		((android.widget.Spinner) list.findViewById(R.id.searchCar)).setSelection(1);
		idle();
		assertEquals(0, count(list, R.id.listView));
		assertEquals(0, count(list, R.id.tune_plan_list));
	}

	@Test
	public void addingRecordSavesItAndAddsNextPlanByYears() {
		openTuneList();
		// the interval as Tune_item_edit stores it: every 5 years
		db().execSQL("insert into tune_item_plan_info(item_name,ttime,cate) values(?,?,?)", new Object[] { "타이어교환", "5", "ttime" });
		addRecord(5, 3, "45000", "300000", "타이어나라");
		assertEquals(day(5) + "|타이어교환|45000| 45,000|300000| 300,000|신한카드|타이어나라|그랜저|메모5",
				one(db(), "select ddate,item,mile,s_mile,amount,s_amount,cards,place,car_name,note from tune_do_info"));
		// substring(4) drops the four-digit year and keeps ".MM.dd", so a record on day 5 plans
		// the same day 5 years later; the note column is NULL.
		assertEquals((now.get(Calendar.YEAR) + 5) + day(5).substring(4) + "|타이어교환|그랜저|null",
				one(db(), "select ddate,item,car_name,note from tune_plan_info"));
		assertEquals(1, count(listCtl.get(), R.id.listView));
	}

	@Test
	public void distanceIntervalEmptyFieldsNoIntervalAndBlankDay() {
		openTuneList();
		db().execSQL("insert into tune_item_plan_info(item_name,ttime,cate) values(?,?,?)", new Object[] { "엔진오일교환", "8000", "distance" });
		listCtl.get().findViewById(R.id.btnDo).performClick();
		Tune_do_create1 cal = open(Tune_do_create1.class, listCtl.get());
		GridView grid = (GridView) cal.findViewById(R.id.sCal_calGrid);
		Calendar month = (Calendar) now.clone();
		// Moves forward month by month until the first cell is blank, that is a month not starting
		// on Sunday, keeping month in step with the shown grid.
		while (!((DayVo) grid.getAdapter().getItem(0)).getDay().equals("")) {
			cal.findViewById(R.id.sCal_nextMButton).performClick();
			month.set(Calendar.DAY_OF_MONTH, 1);
			month.add(Calendar.MONTH, 1);
		}
		grid.performItemClick(null, 0, 0);
		assertEquals(cal.getString(R.string.day_no), ShadowToast.getTextOfLatestToast());
		// A blank day shows the day_no toast and must not start the form.
		assertNull(next(cal));
		grid.performItemClick(null, cell(month, 9), 0);
		Tune_do_create2 form = open(Tune_do_create2.class, cal);
		assertEquals(new SimpleDateFormat("yyyy.MM.").format(month.getTime()) + "09", text(form, R.id.viewDate));
		form.findViewById(R.id.choiceItemBtn).performClick();
		pick(0);
		type(form, R.id.editMile, "45000");
		form.findViewById(R.id.btnSave).performClick();
		// An empty amount is saved as 0 with the formatted " 0".
		assertEquals("엔진오일교환|45000|0| 0", one(db(), "select item,mile,amount,s_amount from tune_do_info"));
		// A distance interval gives no date: the plan is 미정 and the note holds 45,000 + 8,000 =
		// 53,000 km.
		assertEquals("미정|엔진오일교환|주행거리  53,000㎞시 교환", one(db(), "select ddate,item,note from tune_plan_info"));
		// an item without an interval adds no plan; an empty mileage is taken as 0
		addRecord(3, 1, "", "5000", "");
		assertEquals("0| 0", one(db(), "select mile,s_mile from tune_do_info where item='배터리교환'"));
		// Only the 엔진오일교환 plan exists, since 배터리교환 has no interval row.
		assertEquals("1", one(db(), "select count(*) from tune_plan_info"));
	}

	@Test
	public void viewEditAndDeleteRecord() {
		// Runs AsyncTasks inline on the calling thread so their results are in place before the
		// next assertion.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		openTuneList();
		addRecord(1, 3, "45000", "300000", "P1");
		addRecord(2, 3, "46000", "1000", "P2");
		((ListView) listCtl.get().findViewById(R.id.listView)).performItemClick(null, 0, 0);
		Tune_do_view view = open(Tune_do_view.class, listCtl.get());
		assertEquals("그랜저|" + day(1) + "|타이어교환|45000|300000|신한카드|P1|메모1",
				String.join("|", text(view, R.id.textName), text(view, R.id.textDate), text(view, R.id.textItem),
						text(view, R.id.textMile), text(view, R.id.textAmount), text(view, R.id.textCard),
						text(view, R.id.textPlace), text(view, R.id.textNote)));
		view.findViewById(R.id.btnEdit).performClick();
		Tune_do_edit edit = open(Tune_do_edit.class, view);
		edit.findViewById(R.id.choiceDateBtn).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		((GridView) dlg.findViewById(R.id.grid1)).performItemClick(null, cell(now, 10), 0);
		edit.findViewById(R.id.choiceItemBtn).performClick();
		pick(0);
		edit.findViewById(R.id.choiceCardBtn).performClick();
		pick(0);
		edit.findViewById(R.id.choicePlaceBtn).performClick();
		// Index 1 of the place list, which the assertion shows as P2.
		pick(1);
		type(edit, R.id.editMile, "47000");
		edit.findViewById(R.id.btnSave).performClick();
		// The smallest _id is the first record, the one just edited.
		String id = one(db(), "select min(_id) from tune_do_info");
		assertEquals("그랜저|" + day(10) + "|엔진오일교환|47000| 47,000|300000|현금|P2", one(db(),
				"select car_name,ddate,item,mile,s_mile,amount,cards,place from tune_do_info where _id=?", id));

		listCtl.pause().resume();
		((ListView) listCtl.get().findViewById(R.id.listView)).performItemClick(null, 1, 1);
		view = open(Tune_do_view.class, listCtl.get());
		assertEquals(day(10), text(view, R.id.textDate));
		// Links a photo row to the record so the delete can be checked for removing it too.
		db().execSQL("insert into photo_tune_info(photo_id,tune_id) values('7',?)", new Object[] { id });
		view.findViewById(R.id.btnDel).performClick();
		// In this confirm dialog the negative button carries out the delete.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		// One record remains and the photo link count is 0.
		assertEquals("1|0", one(db(), "select count(*),(select count(*) from photo_tune_info) from tune_do_info"));
	}

	@Test
	public void allListSortsEitherWayAndOpensView() {
		openTuneList();
		addRecord(1, 3, "1", "1", "");
		addRecord(2, 1, "2", "2", "");
		addRecord(3, 0, "3", "3", "");
		listCtl.get().findViewById(R.id.btnAll).performClick();
		Tune_all_list all = open(Tune_all_list.class, listCtl.get());
		assertEquals("그랜저", text(all, R.id.textCar));
		// The default order follows the record days 1, 2, 3; radio2 reverses it and radio3 orders
		// by item name.
		assertEquals("타이어교환,배터리교환,엔진오일교환", items(all));
		all.findViewById(R.id.radio2).performClick();
		assertEquals("엔진오일교환,배터리교환,타이어교환", items(all));
		all.findViewById(R.id.radio3).performClick();
		assertEquals("배터리교환,엔진오일교환,타이어교환", items(all));
		((ListView) all.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		Tune_do_view view = open(Tune_do_view.class, all);
		assertEquals(day(2), text(view, R.id.textDate));
	}

	static String items(Activity a) {
		ListAdapter ad = ((ListView) a.findViewById(R.id.listView)).getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ad.getCount(); i++) sb.append(i > 0 ? "," : "").append(((TuneListDTO) ad.getItem(i)).getItem());
		return sb.toString();
	}

	@Test
	public void timeSinceLastServiceThenPlanCreate3() throws Exception {
		openTuneList();
		addRecord(1, 3, "40000", "1", "");
		addRecord(2, 3, "45000", "1", "");
		// 타이어교환 now has two records, so its latest one is day 2 at 45,000 km.
		addRecord(1, 0, "44000", "1", "");
		listCtl.get().findViewById(R.id.btnAll).performClick();
		Tune_all_list all = open(Tune_all_list.class, listCtl.get());
		// a fresh install has no trips yet: the mileage starts at 0
		all.findViewById(R.id.btnTime).performClick();
		// With no run_info row the current mileage field shows 0.
		assertEquals("0", text(open(Tune_do_time0.class, all), R.id.cur_mile));
		// a trip as Run_create stores it
		db().execSQL("insert into run_info(ddate,mile,s_mile,car_name) values(?,50000,' 50,000','그랜저')", new Object[] { day(1) });
		all.findViewById(R.id.btnTime).performClick();
		Tune_do_time0 ask = open(Tune_do_time0.class, all);
		assertEquals("50000", text(ask, R.id.cur_mile));
		// a cleared mileage counts as 0 km
		type(ask, R.id.cur_mile, "");
		ask.findViewById(R.id.viewBtn).performClick();
		String zero = ((TimeListDTO) ((ListView) open(Tune_do_time.class, ask).findViewById(R.id.listView)).getAdapter().getItem(1)).getTime();
		// Row 1 is 타이어교환; a cleared mileage gives 0 - 45,000 = -45,000 km.
		assertEquals("(-45,000㎞ 주행)", zero.substring(zero.indexOf('(')));
		all.findViewById(R.id.btnTime).performClick();
		ask = open(Tune_do_time0.class, all);
		ask.findViewById(R.id.viewBtn).performClick();
		Tune_do_time time = open(Tune_do_time.class, ask);
		ListView lv = (ListView) time.findViewById(R.id.listView);
		assertEquals(2, lv.getAdapter().getCount());
		TimeListDTO row = (TimeListDTO) lv.getAdapter().getItem(1);
		// Whole days from midnight of day 2 to now: milliseconds to minutes, then divided by 1440
		// minutes per day.
		long ddd = (new Date().getTime() - new SimpleDateFormat("yyyy.MM.dd HH:mm").parse(day(2) + " 00:00").getTime()) / 60000 / 1440;
		assertEquals("타이어교환 최근정비 : " + day(2) + "( 45,000㎞)", row.getMile());
		// 365-day years and 30-day months; 400 days give 1년 1개월 5일. The distance is 50,000 -
		// 45,000 = 5,000 km.
		assertEquals(" → 지금까지 " + ddd / 365 + "년 " + ddd % 365 / 30 + "개월 " + ddd % 365 % 30 + "일 경과( 5,000㎞ 주행)", row.getTime());
		lv.performItemClick(null, 1, 1);
		Tune_plan_create3 plan = open(Tune_plan_create3.class, time);
		Calendar later = (Calendar) now.clone();
		later.add(Calendar.DATE, 180);
		// A plan made from the time list defaults to 180 days from today.
		assertEquals(ymd.format(later.getTime()), text(plan, R.id.textDate));
		assertEquals("그랜저|타이어교환", text(plan, R.id.textCar) + "|" + text(plan, R.id.textItem));
		plan.findViewById(R.id.choiceDateBtn).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		// Moves the date dialog to next month, so the day cell is worked out from nextMon.
		dlg.findViewById(R.id.next).performClick();
		Calendar nextMon = (Calendar) now.clone();
		nextMon.set(Calendar.DAY_OF_MONTH, 1);
		nextMon.add(Calendar.MONTH, 1);
		((GridView) dlg.findViewById(R.id.grid1)).performItemClick(null, cell(nextMon, 15), 0);
		type(plan, R.id.editNote, "점검");
		plan.findViewById(R.id.btnSave).performClick();
		assertEquals(new SimpleDateFormat("yyyy.MM.").format(nextMon.getTime()) + "15|타이어교환|그랜저|점검",
				one(db(), "select ddate,item,car_name,note from tune_plan_info"));
	}

	@Test
	public void dueDialogOnlyForPlansFromTodayToTenDaysAhead() {
		openTuneList();
		int[] offsets = { -1, 0, 10, 11 };
		for (int off : offsets) {
			Calendar c = (Calendar) now.clone();
			c.add(Calendar.DATE, off);
			db().execSQL("insert into tune_plan_info(ddate,item,car_name) values(?,?,'스포티지')",
					new Object[] { ymd.format(c.getTime()), "p" + off });
		}
		db().execSQL("insert into tune_plan_info(ddate,item,car_name) values('미정','x','그랜저')");
		// Dialogs shown by the first openTuneList() are skipped by starting after this count.
		int before = ShadowDialog.getShownDialogs().size();
		openTuneList();
		StringBuilder shown = new StringBuilder();
		for (Dialog d : ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size())) {
			String m = ((TextView) d.findViewById(R.id.message)).getText().toString();
			// The message reads date(car_item); keeping the text after '_' leaves item and ')',
			// for example "p0)".
			shown.append(m.substring(m.indexOf('_') + 1));
		}
		// Only offsets 0 and 10 fall within today to ten days ahead; -1, 11 and the 미정 plan are
		// left out.
		assertEquals("p0)p10)", shown.toString());
	}
}
