/*
 * Exercises the upkeep screens opened from Tune_list: planning work on a calendar, editing and
 * deleting plans, the month calendar of plans, and linking device photos to a finished upkeep
 * record. setUp starts the app and opens the shared database. It clicks the home grid's first
 * entry to reach Main2 and keeps an unstarted controller for the Tune_list intent that Main2
 * queues, so a test can insert rows first and only then call list() to start the screen.
 * AsyncTasks run inline on the calling thread unless a test swaps the executor. Navigation follows
 * queued intents through next, and texts flattens a view's texts into one string. Media is a
 * content provider registered under the media authority that serves photo rows filtered the way
 * the screens query them.
 */
package com.lee.mycar1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TunePlanTest {
	/**
	 * The same MyCar1.db file the screens use, so rows inserted here show up on them.
	 */
	SQLiteDatabase db;
	/**
	 * Built in setUp but not started until list() is called.
	 */
	ActivityController<Tune_list> listCtl;

	@Before
	public void setUp() {
		// With Runnable::run each AsyncTask executes immediately in the calling thread, so its
		// result is in place before the next statement.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Main main = HomeTest.startApp();
		db = main.openOrCreateDatabase("MyCar1.db", Context.MODE_PRIVATE, null);
		((GridView) main.findViewById(R.id.menu_list)).performItemClick(null, 0, 0);
		Main2 main2 = Robolectric.buildActivity(Main2.class, shadowOf(main).getNextStartedActivity()).create().get();
		listCtl = Robolectric.buildActivity(Tune_list.class, shadowOf(main2).getNextStartedActivity());
	}

	/** Opens Tune_list (after the test's rows are in) on the first car. */
	Tune_list list() {
		// Setup runs at this point, after the test's inserts, so the screen loads those rows when
		// it starts.
		listCtl.setup();
		idle();
		return listCtl.get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		T a = Robolectric.buildActivity(cls, next).setup().get();
		// Unlike SettingsTest.go, next idles afterwards, so work posted while starting has run
		// before the screen is inspected.
		idle();
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Every text a view shows, children included. */
	static String texts(View v) {
		// Any TextView, including buttons and edit fields, adds its text plus ";" and ends the
		// descent. Groups recurse in child order, and other views add nothing. A row with two
		// texts "a" and "b" gives "a;b;".
		if (v instanceof TextView) return ((TextView) v).getText() + ";";
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	/** Grid position whose item (a DayVo or a String) is the given day. */
	static int dayPos(AdapterView<?> grid, String day) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Object o = grid.getAdapter().getItem(i);
			// Some calendar grids hold DayVo items and others plain Strings. Blank cells are DayVo
			// with an empty day, so they never match a day number.
			if (day.equals(o instanceof DayVo ? ((DayVo) o).getDay() : o)) return i;
		}
		throw new AssertionError("no day " + day);
	}

	static String ymd(int monthShift, int day) {
		// Setting day 1 before adding months keeps the month from overflowing: from 31 January, a
		// shift of 1 gives February, not March. Called as ymd(1, 3) in January 2024, it gives
		// "2024.02.03".
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, monthShift);
		return String.format("%d.%02d.%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, day);
	}

	long plan(String car, String ddate, String item, String note) {
		ContentValues v = new ContentValues();
		v.put("ddate", ddate);
		v.put("item", item);
		v.put("car_name", car);
		v.put("note", note);
		// The return value is the row id of the new plan, which tests use to read it back or to
		// match an intent extra.
		return db.insert("tune_plan_info", null, v);
	}

	String planRow(long id) {
		Cursor c = db.rawQuery("select ddate, item, note from tune_plan_info where _id=" + id, null);
		// Null once the row is gone, which is how deletion is checked.
		String s = c.moveToFirst() ? c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) : null;
		c.close();
		return s;
	}

	static void pickFirstItem() {
		// clickOnItem(0) picks the first entry of the latest list dialog, which the assertions
		// expect to be 엔진오일교환.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
	}

	@Test
	public void addingAPlanFromTheCalendarShowsItInTuneList() {
		Tune_list list = list();
		list.findViewById(R.id.btnPlan).performClick();
		Tune_plan_create1 cal = next(list, Tune_plan_create1.class);
		// The calendar opens on 그랜저, the car Tune_list started on.
		assertEquals("그랜저", text(cal, R.id.viewCar));
		GridView grid = cal.findViewById(R.id.sCal_calGrid);
		// Clicking day 15 of the shown month starts Tune_plan_create2 and finishes the calendar.
		grid.performItemClick(null, dayPos(grid, "15"), 0);
		Tune_plan_create2 create = next(cal, Tune_plan_create2.class);
		assertTrue(cal.isFinishing());
		assertEquals(ymd(0, 15), text(create, R.id.viewDate));
		create.findViewById(R.id.choiceItemBtn).performClick();
		pickFirstItem();
		((TextView) create.findViewById(R.id.editNote)).setText("정기");
		create.findViewById(R.id.btnSave).performClick();
		assertTrue(create.isFinishing());

		// The table held no plan, so the new row is expected to have id 1.
		assertEquals(ymd(0, 15) + "|엔진오일교환|정기", planRow(1));
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "tune_plan_info", "car_name='그랜저'"));
		listCtl.pause().resume();
		ListView plans = list.findViewById(R.id.tune_plan_list);
		assertEquals(1, plans.getAdapter().getCount());
		// A plan row shows date, item and note in that order.
		assertEquals(ymd(0, 15) + ";엔진오일교환;정기;", texts(plans.getAdapter().getView(0, null, plans)));
	}

	@Test
	public void editingAndDeletingAPlan() {
		// A plan whose date is 미정, which the edit screen must show unchanged.
		long id = plan("그랜저", "미정", "배터리교환", "old");
		Tune_list list = list();
		ListView plans = list.findViewById(R.id.tune_plan_list);
		plans.performItemClick(null, 0, plans.getAdapter().getItemId(0));
		Tune_plan_edit edit = next(list, Tune_plan_edit.class);
		assertEquals("그랜저|미정|배터리교환|old", text(edit, R.id.viewCar) + "|" + text(edit, R.id.viewDate)
				+ "|" + text(edit, R.id.editItem) + "|" + text(edit, R.id.editNote));
		// The date button opens a month dialog. next moves it one month ahead, and clicking day 3
		// closes it and writes ymd(1, 3).
		edit.findViewById(R.id.choiceDateBtn).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		GridView days = dlg.findViewById(R.id.grid1);
		dlg.findViewById(R.id.next).performClick();
		days.performItemClick(null, dayPos(days, "3"), 0);
		assertFalse(dlg.isShowing());
		assertEquals(ymd(1, 3), text(edit, R.id.viewDate));
		edit.findViewById(R.id.choiceItemBtn).performClick();
		pickFirstItem();
		((TextView) edit.findViewById(R.id.editNote)).setText("new");
		edit.findViewById(R.id.btnSave).performClick();
		assertTrue(edit.isFinishing());
		assertEquals(ymd(1, 3) + "|엔진오일교환|new", planRow(id));

		// A second Tune_plan_edit is built from the same intent, so it loads the saved row for the
		// delete check.
		Tune_plan_edit del = Robolectric.buildActivity(Tune_plan_edit.class, edit.getIntent()).setup().get();
		del.findViewById(R.id.btnDel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 취소
		idle();
		assertFalse(del.isFinishing());
		assertEquals(ymd(1, 3) + "|엔진오일교환|new", planRow(id));
		del.findViewById(R.id.btnDel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 확인
		idle();
		assertTrue(del.isFinishing());
		assertNull(planRow(id));
	}

	@Test
	public void planCalendarShowsEachDaysPlansAndOpensTheDayList() {
		// Two plans for 그랜저 and one for 스포티지 on the same day. Only the shown car's plans may
		// appear in the cell.
		long a = plan("그랜저", ymd(0, 15), "타이어교환", "x");
		plan("그랜저", ymd(0, 15), "배터리교환", "y");
		plan("스포티지", ymd(0, 15), "부동액교환", "z");
		Tune_list list = list();
		list.findViewById(R.id.btnDay).performClick();
		Tune_plan_cal cal = next(list, Tune_plan_cal.class);
		GridView grid = cal.findViewById(R.id.sCal_calGrid);
		int pos = dayPos(grid, "15");
		String cell = texts(grid.getAdapter().getView(pos, null, grid));
		// 그랜저's plans show in insertion order.
		assertTrue(cell, cell.contains("타이어교환;배터리교환;"));
		assertFalse(cell, cell.contains("부동액교환"));
		// a cell the grid hands back for another day shows that day's plans alone
		int pos16 = dayPos(grid, "16");
		// Passing the day-15 view as the recycled view for day 16 must give the same texts as a
		// fresh view, so none of the old day's plans remain.
		assertEquals(texts(grid.getAdapter().getView(pos16, null, grid)),
				texts(grid.getAdapter().getView(pos16, grid.getAdapter().getView(pos, null, grid), grid)));

		grid.performItemClick(null, pos, 0);
		Tune_plan_cal_list day = next(cal, Tune_plan_cal_list.class);
		assertEquals(ymd(0, 15), text(day, R.id.textDate));
		ListView rows = day.findViewById(R.id.listView);
		assertEquals(2, rows.getAdapter().getCount());
		// A day-list row shows the item and the note, without the date.
		assertEquals("타이어교환;x;", texts(rows.getAdapter().getView(0, null, rows)));
		rows.performItemClick(null, 0, rows.getAdapter().getItemId(0));
		Tune_plan_edit edit = next(day, Tune_plan_edit.class);
		// The id extra is the plan's row id as text.
		assertEquals(Long.toString(a), edit.getIntent().getStringExtra("id"));
		assertEquals("타이어교환", text(edit, R.id.editItem));

		// Day 16 has no plans. The day list still starts, but it shows the data_no toast.
		grid.performItemClick(null, dayPos(grid, "16"), 0);
		next(cal, Tune_plan_cal_list.class);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.data_no), ShadowToast.getTextOfLatestToast());
	}

	/** A day cell of the next month gives that month's padded date; a blank cell only tells so. */
	@Test
	public void planCalendarMonthStepsAndBlankCells() {
		Tune_list list = list();
		list.findViewById(R.id.btnPlan).performClick();
		Tune_plan_create1 cal = next(list, Tune_plan_create1.class);
		GridView grid = cal.findViewById(R.id.sCal_calGrid);
		// Two steps forward and one back leave the calendar one month ahead of today.
		cal.findViewById(R.id.sCal_nextButton).performClick();
		cal.findViewById(R.id.sCal_nextButton).performClick();
		cal.findViewById(R.id.sCal_prevButton).performClick();
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, 1);
		// The header reads year, a dot and a space, and the month without zero padding.
		assertEquals(c.get(Calendar.YEAR) + ". " + (c.get(Calendar.MONTH) + 1), text(cal, R.id.sCal_dateTextView));
		int blanks = 0;
		while (((DayVo) grid.getAdapter().getItem(blanks)).getDay().isEmpty()) blanks++;
		// The blank cells before day 1 equal its weekday minus one (Sunday is 1), so the grid
		// starts its weeks on Sunday.
		assertEquals(c.get(Calendar.DAY_OF_WEEK) - 1, blanks);
		// A month that begins on Sunday has no blank cell to click.
		if (blanks > 0) {
			grid.performItemClick(null, 0, 0);
			assertNull(shadowOf(cal).getNextStartedActivity());
			assertEquals(cal.getString(R.string.day_no), ShadowToast.getTextOfLatestToast());
		}
		grid.performItemClick(null, dayPos(grid, "1"), 0);
		// The date passed on is zero-padded, such as "2024.03.01" for the 1st of March.
		assertEquals(ymd(1, 1), shadowOf(cal).getNextStartedActivity().getStringExtra("dday"));
	}

	/** The device's media store: rows of _id, _data, date_added (s), filtered as the code asks. */
	static class Media extends ContentProvider {
		/**
		 * Each entry holds the id (Long), the file path and date_added in seconds (Long).
		 */
		final List<Object[]> rows = new ArrayList<>();

		@Override
		public Cursor query(Uri uri, String[] projection, String sel, String[] args, String sort) {
			// Only _id and _data are returned, whatever projection is asked for.
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "_data" });
			for (Object[] r : rows) {
				long added = (Long) r[2];
				// A date_added selection is read as a range that excludes both bounds args[0] and
				// args[1]. Any other selection matches args[0] against the id.
				boolean ok = sel.startsWith("date_added")
						? added > Long.parseLong(args[0]) && added < Long.parseLong(args[1])
						: r[0].toString().equals(args[0]);
				if (ok) c.addRow(new Object[] { r[0], r[1] });
			}
			return c;
		}

		/**
		 * The other provider operations do nothing.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** A photo file of this year's month and day (added newest first). */
	static String photo(Media media, long id, int month, int day) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), id + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A 4x4 PNG, so the file decodes into a real image.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Calendar c = Calendar.getInstance();
		// Noon of the given day this year. month is 1-based while Calendar's is 0-based, hence
		// month - 1. Stored as seconds, like date_added.
		c.set(c.get(Calendar.YEAR), month - 1, day, 12, 0, 0);
		media.rows.add(new Object[] { id, f.getPath(), c.getTimeInMillis() / 1000 });
		return f.getPath();
	}

	@Test
	public void linkingAndUnlinkingPhotosOfARecord() throws Exception {
		Media media = new Media();
		String p20 = photo(media, 20, 6, 20);
		photo(media, 10, 6, 10);
		// Photos 20, 10 and 5 are from June and photo 9 from September. Photo 5 is linked to
		// record 999 just below.
		photo(media, 5, 6, 5); // linked to another record already
		photo(media, 9, 9, 1); // another month
		// Registered under the media authority, so queries the screens make there are answered by
		// this provider.
		ShadowContentResolver.registerProviderInternal("media", media);
		db.execSQL("insert into photo_tune_info(tune_id, photo_id) values(999, '5')");
		ContentValues v = new ContentValues(); // a record as Tune_do_create2 saves it
		v.put("ddate", ymd(0, 15)); v.put("item", "엔진오일교환"); v.put("car_name", "그랜저");
		// tuneId is the record's row id, used below to read its links.
		long tuneId = db.insert("tune_do_info", null, v);

		Tune_list list = list();
		ListView records = list.findViewById(R.id.listView);
		records.performItemClick(null, 0, 0);
		Tune_do_view view = next(list, Tune_do_view.class);
		assertEquals("엔진오일교환", text(view, R.id.textItem));
		assertEquals(0, ((GridView) view.findViewById(R.id.gvImageList)).getAdapter().getCount());
		view.findViewById(R.id.btnCreate).performClick();
		// The permission is granted before the check screen is built, so it goes straight on to
		// the month picker and finishes itself.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
		Photo_tune_create_check check = next(view, Photo_tune_create_check.class);
		assertTrue(check.isFinishing());
		Photo_tune_create0 months = next(check, Photo_tune_create0.class);
		GridView mon = months.findViewById(R.id.mon_list);
		// Position 5 of the month grid is June when counted from January at 0. Only photos 20 and
		// 10 qualify: 5 is already linked and 9 is from another month.
		mon.performItemClick(mon.getAdapter().getView(5, null, mon), 5, 5);
		Photo_tune_create pick = next(months, Photo_tune_create.class);
		GridView grid = pick.findViewById(R.id.gvImageList);
		assertEquals(2, grid.getAdapter().getCount());
		// Photos come newest first, so 20 comes before 10.
		assertEquals("20", ((GalleryItem) grid.getAdapter().getItem(0)).getId());
		assertEquals("10", ((GalleryItem) grid.getAdapter().getItem(1)).getId());
		grid.getAdapter().getView(0, null, grid).performClick();
		Pic_view pic = next(pick, Pic_view.class);
		assertEquals(p20, pic.getIntent().getStringExtra("ppath"));
		// Pic_view closes itself once a second of looper time has passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(pic.isFinishing());
		// Saving links only photo 20, the one that was tapped.
		pick.findViewById(R.id.btnSave).performClick();
		assertEquals(pick.getString(R.string.data_reg), ShadowToast.getTextOfLatestToast());
		assertEquals("20", DatabaseUtils.stringForQuery(db, "select group_concat(photo_id) from photo_tune_info where tune_id=" + tuneId, null));

		listCtl.pause().resume();
		records.performItemClick(null, 0, 0);
		Tune_do_view view2 = next(list, Tune_do_view.class);
		GridView linked = view2.findViewById(R.id.gvImageList);
		assertEquals(1, linked.getAdapter().getCount());
		linked.getAdapter().getView(0, null, linked).performClick();
		Pic_view2 big = next(view2, Pic_view2.class);
		assertEquals(p20, big.getIntent().getStringExtra("path_filename"));
		HomeTest.assertDrawn((ImageView) big.findViewById(R.id.imageView));
		// btnDel2 removes this record's links and closes the view. The link of record 999 must
		// stay.
		view2.findViewById(R.id.btnDel2).performClick();
		assertTrue(view2.isFinishing());
		// only the other record's link stays
		assertEquals("5", DatabaseUtils.stringForQuery(db, "select group_concat(photo_id) from photo_tune_info", null));

		// before the photo lookup has finished, 저장 closes the picker and links nothing
		ShadowPausedAsyncTask.overrideExecutor(r -> { });
		// With tasks discarded the photo lookup never runs. The new picker is built from the same
		// intent as before.
		Photo_tune_create early = Robolectric.buildActivity(Photo_tune_create.class, pick.getIntent()).setup().get();
		early.findViewById(R.id.btnSave).performClick();
		assertTrue(early.isFinishing());
		assertEquals("5", DatabaseUtils.stringForQuery(db, "select group_concat(photo_id) from photo_tune_info", null));
	}

	/** Without the photo permission it is asked for; refused, the picker does not open. */
	@Test
	public void photoPermissionAskedAndRefused() {
		// Built directly with a tune_id extra and without the permission granted.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), Photo_tune_create_check.class).putExtra("tune_id", "1");
		Photo_tune_create_check check = Robolectric.buildActivity(Photo_tune_create_check.class, in).setup().get();
		// Robolectric records the permission request as a started intent with
		// ACTION_REQUEST_PERMISSIONS.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(check).getNextStartedActivity().getAction());
		assertEquals(Manifest.permission.READ_MEDIA_IMAGES,
				shadowOf(check).getLastRequestedPermission().requestedPermissions[0]);
		// A denial passed back to the screen must finish it without starting the picker.
		check.onRequestPermissionsResult(1, new String[] { Manifest.permission.READ_MEDIA_IMAGES },
				new int[] { PackageManager.PERMISSION_DENIED });
		assertTrue(check.isFinishing());
		assertNull(shadowOf(check).getNextStartedActivity());
	}
}
