/*
 * Drives the diary screens through Robolectric and checks both what they show and what lands in
 * the MyCar1.db tables diary_info and photo_info. The path runs from the home menu to the month
 * calendar, then to the day list, the create, edit and view screens, and the yearly list. Each
 * test starts with openCalendar and chains helpers: goTo steps the calendar to a month, openDay
 * taps a day cell and builds the Diary_list its intent names, and write adds one note through
 * Diary_create. A started activity exists only as an intent, so each step builds the next screen
 * from getNextStartedActivity() and idles the main looper after clicks. rows reads the database
 * directly, so stored columns can be compared with the screen text that texts collects.
 */
package com.lee.mycar1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiaryTest {

	/** Home → 일기사진 (position 3) → Main2 → Diary_calendar, first car chosen by the spinner. */
	static ActivityController<Diary_calendar> openCalendar() {
		// Main2 gets only create(), yet its next started intent is read at once, so it must
		// already have started the calendar by then. The calendar goes through setup() and the
		// looper is idled so its grid and spinner are filled; the returned controller lets tests
		// cycle it with pause().resume().
		Main main = HomeTest.startApp();
		GridView menu = (GridView) main.findViewById(R.id.menu_list);
		// The item id passed is the adapter's own id for position 3, as a real tap would pass it.
		menu.performItemClick(null, 3, menu.getAdapter().getItemId(3));
		Main2 main2 = Robolectric.buildActivity(Main2.class, shadowOf(main).getNextStartedActivity()).create().get();
		Intent toCal = shadowOf(main2).getNextStartedActivity();
		assertEquals(Diary_calendar.class.getName(), toCal.getComponent().getClassName());
		ActivityController<Diary_calendar> c = Robolectric.buildActivity(Diary_calendar.class, toCal).setup();
		idle();
		return c;
	}

	static void idle() {
		// Runs the tasks queued on the main looper, so work posted by a click or selection has run
		// before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity a, int id) {
		// Every helper click idles afterwards, so each test step sees the state after the click's
		// posted work.
		a.findViewById(id).performClick();
		idle();
	}

	/** Moves the calendar from today's month to year.month with its year and month buttons. */
	static void goTo(Diary_calendar cal, int year, int month) {
		// Steps from the real current date, so the calendar must still show today's month; each
		// loop presses one button per pass, and signum moves the gap toward zero from either side.
		Calendar now = Calendar.getInstance();
		for (int dy = year - now.get(Calendar.YEAR); dy != 0; dy -= Integer.signum(dy))
			click(cal, dy > 0 ? R.id.sCal_nextYButton : R.id.sCal_preYButton);
		// month is 1-based while Calendar.MONTH counts from 0, hence the extra -1. With the
		// current month index 2 and month 10, dm is 7 and next is pressed seven times. The year is
		// already right, so these steps never cross a year boundary.
		for (int dm = month - now.get(Calendar.MONTH) - 1; dm != 0; dm -= Integer.signum(dm))
			click(cal, dm > 0 ? R.id.sCal_nextMButton : R.id.sCal_preMButton);
		// The label shows year.month without zero padding, so January reads year.1.
		assertEquals(year + "." + month, ((TextView) cal.findViewById(R.id.sCal_dateTextView)).getText().toString());
	}

	static int position(Diary_calendar cal, int day) {
		ListAdapter a = ((GridView) cal.findViewById(R.id.sCal_calGrid)).getAdapter();
		// Returns the first cell whose DayVo day text equals the number; for the October tested
		// below, position(cal, 1) is 3, after three leading blank cells.
		for (int p = 0; p < a.getCount(); p++)
			if (((DayVo) a.getItem(p)).getDay().equals(String.valueOf(day))) return p;
		throw new AssertionError("no day " + day);
	}

	static View cellView(Diary_calendar cal, int day) {
		GridView g = (GridView) cal.findViewById(R.id.sCal_calGrid);
		// Passing null as the view to recycle makes the adapter build a fresh view, so the result
		// reflects its data now rather than what the grid last drew.
		return g.getAdapter().getView(position(cal, day), null, g);
	}

	/** The texts a view shows, joined with "|". */
	static String texts(View v) {
		// Button and EditText are TextViews too, so their labels count. A group skips children
		// that give an empty string, so a blank TextView adds no separator; a holiday cell reads
		// 3(개천절) and a cell with a note 14|세차.
		if (v instanceof TextView) return ((TextView) v).getText().toString();
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = texts(((ViewGroup) v).getChildAt(i));
				if (!t.isEmpty()) sb.append(sb.length() > 0 ? "|" : "").append(t);
			}
		return sb.toString();
	}

	/** Taps the day: Diary_list opens for it. */
	static ActivityController<Diary_list> openDay(Diary_calendar cal, int day) {
		GridView g = (GridView) cal.findViewById(R.id.sCal_calGrid);
		int p = position(cal, day);
		// The position doubles as the item id.
		g.performItemClick(null, p, p);
		Intent next = shadowOf(cal).getNextStartedActivity();
		assertEquals(Diary_list.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(Diary_list.class, next).setup();
	}

	/** 등록 on Diary_list, type the note, 저장; then the list comes back to the front. */
	static void write(ActivityController<Diary_list> list, String note) {
		// Only the note is filled in; every other field keeps whatever Diary_create puts there.
		click(list.get(), R.id.btnCreate);
		Diary_create create = Robolectric.buildActivity(Diary_create.class,
				shadowOf(list.get()).getNextStartedActivity()).setup().get();
		((EditText) create.findViewById(R.id.editNote)).setText(note);
		click(create, R.id.btnSave);
		assertTrue(create.isFinishing());
		// Pausing and resuming the list lets whatever it does on resume run before the caller
		// reads it, as when it comes back to the front.
		list.pause().resume();
	}

	static SQLiteDatabase db(Activity a) {
		// Opens the app's database by file name; tests read rows through it and insert photo_info
		// rows they need without going through a screen.
		return a.openOrCreateDatabase("MyCar1.db", Context.MODE_PRIVATE, null);
	}

	static String rows(Activity a, String sql) {
		Cursor c = db(a).rawQuery(sql, null);
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) sb.append(sb.length() > 0 ? ";" : "").append(c.getString(0));
		c.close();
		return sb.toString();
	}

	@Test
	public void calendarShowsMonthWithHolidaysTodayAndMoves() {
		Diary_calendar cal = openCalendar().get();
		// The spinner starts on the first car, 그랜저.
		assertEquals("그랜저", ((Spinner) cal.findViewById(R.id.searchCar)).getSelectedItem());
		Calendar now = Calendar.getInstance();
		View todayCell = cellView(cal, now.get(Calendar.DATE));
		assertEquals(0xFFFFF59D, ((ColorDrawable) todayCell.getBackground()).getColor());
		// other is 2 when today is the 1st and 1 otherwise, so it never lands on today's cell.
		int other = now.get(Calendar.DATE) == 1 ? 2 : 1;
		assertEquals(0xFFFFFFFF, ((ColorDrawable) cellView(cal, other).getBackground()).getColor());

		goTo(cal, 2025, 10); // 2025.10.01 is a Wednesday; 추석 (lunar 08.15) is 2025.10.06
		// Three blanks fill Sunday to Tuesday, putting day 1 at position 3; 3 blanks plus 31 days
		// make the 34 cells checked next.
		assertEquals(3, position(cal, 1));
		assertEquals(34, ((GridView) cal.findViewById(R.id.sCal_calGrid)).getAdapter().getCount());
		// A holiday cell shows the day followed by the name in parentheses; a plain day shows its
		// number alone.
		assertEquals("3(개천절)", texts(cellView(cal, 3)));
		assertEquals("6(추석)", texts(cellView(cal, 6)));
		assertEquals("9(한글날)", texts(cellView(cal, 9)));
		assertEquals("10", texts(cellView(cal, 10)));
		// Three next-month clicks cross the year end into January; one year back and one month
		// back then cross it backwards to December.
		click(cal, R.id.sCal_nextMButton);
		click(cal, R.id.sCal_nextMButton);
		click(cal, R.id.sCal_nextMButton);
		assertEquals("2026.1", ((TextView) cal.findViewById(R.id.sCal_dateTextView)).getText().toString());
		click(cal, R.id.sCal_preYButton);
		click(cal, R.id.sCal_preMButton);
		assertEquals("2024.12", ((TextView) cal.findViewById(R.id.sCal_dateTextView)).getText().toString());
		assertEquals("25(성탄절)", texts(cellView(cal, 25)));

		((GridView) cal.findViewById(R.id.sCal_calGrid)).performItemClick(null, 0, 0); // 2024.12.01 is a Sunday: no blank
		assertEquals(Diary_list.class.getName(), shadowOf(cal).getNextStartedActivity().getComponent().getClassName());
		click(cal, R.id.sCal_nextMButton); // 2025.01.01 is a Wednesday: position 0 is blank
		((GridView) cal.findViewById(R.id.sCal_calGrid)).performItemClick(null, 0, 0);
		// The blank cell starts nothing and shows the day_no toast instead.
		assertEquals(cal.getString(R.string.day_no), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(cal).getNextStartedActivity());
	}

	@Test
	public void writingAnEntryShowsInTheListAndOnTheCalendar() {
		ActivityController<Diary_calendar> cc = openCalendar();
		Diary_calendar cal = cc.get();
		goTo(cal, 2025, 10);
		ActivityController<Diary_list> list = openDay(cal, 14);
		// The list shows the tapped date padded as year.month.day and, having no rows yet, toasts
		// data_no.
		assertEquals("2025.10.14", ((TextView) list.get().findViewById(R.id.textDate)).getText().toString());
		assertEquals(cal.getString(R.string.data_no), ShadowToast.getTextOfLatestToast());
		write(list, "세차");
		// The stored row takes its car from the calendar's spinner and its date from the tapped
		// cell.
		assertEquals("그랜저|2025.10.14|세차", rows(cal, "select car_name||'|'||ddate||'|'||note from diary_info"));
		list.pause().resume();
		ListAdapter a = ((ListView) list.get().findViewById(R.id.listView)).getAdapter();
		assertEquals(1, a.getCount());
		// The row view shows the note alone because the entry has no photos.
		assertEquals("세차", texts(a.getView(0, null, null)));
		click(list.get(), R.id.btnClose);
		assertTrue(list.get().isFinishing());
		// Resuming the calendar brings the new note into day 14's cell.
		cc.pause().resume();
		assertEquals("14|세차", texts(cellView(cal, 14)));
		// A cell the grid hands back for another day shows that day alone.
		GridView g = (GridView) cal.findViewById(R.id.sCal_calGrid);
		// Day 14's cell view is handed in as the view to recycle, so any of day 14's notes left in
		// it would show up here.
		assertEquals("15", texts(g.getAdapter().getView(position(cal, 15), cellView(cal, 14), g)));
	}

	@Test
	public void editingChangesTheNoteAndDeletingRemovesIt() {
		Diary_calendar cal = openCalendar().get();
		goTo(cal, 2025, 10);
		ActivityController<Diary_list> list = openDay(cal, 14);
		write(list, "세차");
		ListView lv = (ListView) list.get().findViewById(R.id.listView);
		// Tapping the row opens Diary_edit for that entry.
		lv.performItemClick(null, 0, lv.getAdapter().getItemId(0));
		Diary_edit edit = Robolectric.buildActivity(Diary_edit.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
		// Car and date are shown as text; only the note is edited here.
		assertEquals("그랜저|2025.10.14", ((TextView) edit.findViewById(R.id.textCar)).getText() + "|"
				+ ((TextView) edit.findViewById(R.id.textDate)).getText());
		((EditText) edit.findViewById(R.id.editNote)).setText("엔진오일 세차");
		click(edit, R.id.btnSave);
		assertTrue(edit.isFinishing());
		// The save replaces the note on the same row instead of adding one.
		assertEquals("엔진오일 세차", rows(cal, "select note from diary_info"));

		list.pause().resume();
		lv.performItemClick(null, 0, lv.getAdapter().getItemId(0));
		// A second Diary_edit is built for the delete steps, since the first one has finished.
		edit = Robolectric.buildActivity(Diary_edit.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
		click(edit, R.id.btnDel);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 취소
		idle();
		// Cancelling leaves the row in place.
		assertEquals("엔진오일 세차", rows(cal, "select note from diary_info"));
		click(edit, R.id.btnDel);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 확인
		idle();
		assertTrue(edit.isFinishing());
		// Confirming deletes the row and finishes the screen; with no rows left, rows gives the
		// empty string.
		assertEquals("", rows(cal, "select note from diary_info"));
	}

	/** Diary_all_list for 2025, moved to with its year buttons from this year. */
	static Diary_all_list openAllList(Diary_calendar cal) {
		// Like goTo, it starts from this year and presses pre or next one year at a time until the
		// header reads 2025년.
		click(cal, R.id.allBtn);
		Diary_all_list all = Robolectric.buildActivity(Diary_all_list.class, shadowOf(cal).getNextStartedActivity()).setup().get();
		for (int dy = 2025 - Calendar.getInstance().get(Calendar.YEAR); dy != 0; dy -= Integer.signum(dy))
			click(all, dy > 0 ? R.id.next : R.id.pre);
		assertEquals("2025년", ((TextView) all.findViewById(R.id.today)).getText().toString());
		return all;
	}

	static String listed(Diary_all_list all) {
		ListView lv = (ListView) all.findViewById(R.id.year_list);
		ListAdapter a = lv.getAdapter();
		StringBuilder sb = new StringBuilder();
		// One fresh view per row, joined by ';'; while the list has no adapter the result is the
		// empty string.
		for (int i = 0; a != null && i < a.getCount(); i++)
			sb.append(i > 0 ? ";" : "").append(texts(a.getView(i, null, lv)));
		return sb.toString();
	}

	@Test
	public void allListShowsTheYearSortedWithPhotoCountsAndOpensAnEntry() {
		Diary_calendar cal = openCalendar().get();
		goTo(cal, 2025, 10);
		write(openDay(cal, 14), "세차");
		write(openDay(cal, 3), "여행");
		click(cal, R.id.sCal_preYButton);
		// One year back, day 5 gets an entry that must stay out of 2025's list.
		write(openDay(cal, 5), "작년");
		String id = rows(cal, "select _id from diary_info where note='세차'");
		// Two photo rows point at 세차's _id, which gives that entry its (2) count.
		db(cal).execSQL("insert into photo_info(photo_id,diary_id) values('11',?),('12',?)", new Object[] { id, id });

		Diary_all_list all = openAllList(cal);
		assertEquals("그랜저", ((TextView) all.findViewById(R.id.textCar)).getText().toString());
		// By default the earlier date comes first, and only the entry with photos shows a count.
		assertEquals("2025.10.03|여행;2025.10.14|세차|(2)", listed(all));
		click(all, R.id.radio2);
		assertEquals("2025.10.14|세차|(2);2025.10.03|여행", listed(all));
		click(all, R.id.pre);
		// The year before holds only its own entry.
		assertEquals("2024.10.05|작년", listed(all));
		click(all, R.id.next);

		ListView lv = (ListView) all.findViewById(R.id.year_list);
		// radio2 is still checked after paging back a year, so row 0 is the later date, 세차.
		lv.performItemClick(null, 0, lv.getAdapter().getItemId(0));
		Diary_view view = Robolectric.buildActivity(Diary_view.class, shadowOf(all).getNextStartedActivity()).setup().get();
		// The content view's texts end with the labels of its two buttons after car, date and
		// note.
		assertEquals("그랜저|2025.10.14|세차|수정|삭제", texts(view.getWindow().getDecorView().findViewById(android.R.id.content)));
		click(view, R.id.btnEdit);
		Intent toEdit = shadowOf(view).getNextStartedActivity();
		assertEquals(Diary_edit.class.getName(), toEdit.getComponent().getClassName());
		// Diary_edit receives the entry's _id as the string extra id.
		assertEquals(id, toEdit.getStringExtra("id"));
	}

	@Test
	public void tickedEntriesAreDeletedWithTheirPhotosOnly() {
		Diary_calendar cal = openCalendar().get();
		goTo(cal, 2025, 10);
		write(openDay(cal, 14), "세차");
		write(openDay(cal, 3), "여행");
		String id = rows(cal, "select _id from diary_info where note='세차'");
		// One photo belongs to 세차; the other points at diary_id 1000, which no entry has, and must
		// survive the delete.
		db(cal).execSQL("insert into photo_info(photo_id,diary_id) values('11',?),('12',1000)", new Object[] { id });
		Diary_all_list all = openAllList(cal);
		ListView lv = (ListView) all.findViewById(R.id.year_list);
		// In the default order row 1 is 세차, the later date; the check box is clicked on a view the
		// adapter hands out, not one the list drew.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.checkstate).performClick(); // 세차
		click(all, R.id.btnDel);
		// The negative button confirms here, as in the edit test.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("여행", rows(cal, "select note from diary_info"));
		// Only photo rows of the deleted entry go; the one pointing at 1000 stays.
		assertEquals("1000", rows(cal, "select diary_id from photo_info"));
		// The list then shows only the remaining entry.
		assertEquals("2025.10.03|여행", listed(all));
	}

	@Test
	public void calendarCellShowsThreeNotesThenPlusNStarsPhotosAndKeepsToItsCar() {
		ActivityController<Diary_calendar> cc = openCalendar();
		Diary_calendar cal = cc.get();
		goTo(cal, 2025, 10);
		ActivityController<Diary_list> list = openDay(cal, 14);
		// Five notes on one day.
		for (String n : new String[] { "가", "나", "다", "라", "마" }) write(list, n);
		// insert-select links one photo to 가's _id.
		db(cal).execSQL("insert into photo_info(photo_id,diary_id) select '9', _id from diary_info where note='가'");
		cc.pause().resume();
		// The cell draws the first three notes, marks the one with a photo by ★, and sums the rest
		// as +2 (5 minus 3).
		assertEquals("14|★가|나|다|+2", texts(cellView(cal, 14)));
		list.pause().resume();
		ListAdapter a = ((ListView) list.get().findViewById(R.id.listView)).getAdapter();
		// In the day list the photo shows as a count after the note instead.
		assertEquals("가|(1)", texts(a.getView(0, null, null)));

		Spinner car = (Spinner) cal.findViewById(R.id.searchCar);
		// Position 1 is 스포티지, which has no notes, so the same day shows only its number.
		car.setSelection(1);
		idle();
		assertEquals("스포티지", car.getSelectedItem());
		assertEquals("14", texts(cellView(cal, 14)));
	}
}
