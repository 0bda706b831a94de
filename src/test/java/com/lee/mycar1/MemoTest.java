/*
 * Robolectric tests of the memo screens: a list filtered by car group, create, view, edit and
 * delete, and linking device photos to a memo. setUp runs AsyncTasks inline, registers the Media
 * provider under the media authority and grants the image permission. openList walks from home
 * through Main2 and keeps the intent and controller; back() and later reopenings reuse them, so
 * openList must run first. Other helpers press buttons and read the shown rows from ListView and
 * GridView adapters, or read table rows straight from MyCar1.db.
 */
package com.lee.mycar1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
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
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MemoTest {

	/** The device's media store: rows {_id, _data, date_added}, filtered as the screens' selections ask. */
	public static class Media extends ContentProvider {
		/**
		 * Each row is {id, file path, date_added in seconds}; photo() appends rows, and a test
		 * removes one to make a device photo disappear.
		 */
		final List<Object[]> rows = new ArrayList<Object[]>();

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
			List<Object[]> out = new ArrayList<Object[]>();
			for (Object[] r : rows) {
				// date_added must be stored as a Long, as photo() does, or this cast fails.
				long added = (Long) r[2];
				// A selection starting with "_id" matches the one row whose id equals args[0]. Any
				// other selection keeps rows strictly between the two bounds, both ends excluded.
				if (sel.startsWith("_id") ? String.valueOf(r[0]).equals(args[0])
						: added > Long.parseLong(args[0]) && added < Long.parseLong(args[1])) out.add(r);
			}
			// Any non-null order sorts newest first by date_added, whatever the order text says.
			// That is why June 20 comes before June 10 in the month grid.
			if (order != null) out.sort((a, b) -> Long.compare((Long) b[2], (Long) a[2]));
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "_data", "date_added" });
			for (Object[] r : out) c.addRow(r);
			return c;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * JUnit builds a new instance for each test, so the provider rows and the saved list intent do
	 * not carry over between tests.
	 */
	Application app = RuntimeEnvironment.getApplication();
	Media media = new Media();
	/**
	 * Photos are dated in the current year, and the month screen's header is expected to read this
	 * year plus "년".
	 */
	int year = Calendar.getInstance().get(Calendar.YEAR);
	Intent toList;
	ActivityController<Memo_list> listCtl;

	@Before
	public void setUp() {
		// Runnable::run executes each AsyncTask on the calling thread at once, so photo lookups
		// finish before assertions run.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// MediaStore content URIs use the "media" authority, so the screens' queries reach this
		// provider.
		ShadowContentResolver.registerProviderInternal("media", media);
		// With the permission already held, Photo_memo_create_check goes straight on to the month
		// grid; the permission test revokes it.
		shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
	}

	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	static Intent next(Activity a) { return shadowOf(a).getNextStartedActivity(); }

	static <T extends Activity> T open(Class<T> cls, Intent i) {
		assertEquals(cls.getName(), i.getComponent().getClassName());
		T a = Robolectric.buildActivity(cls, i).setup().get();
		idle();
		return a;
	}

	/** A photo on the device: a small PNG the test writes, added to the media store at noon of the day. */
	String photo(long id, int month, int day) throws IOException {
		// Each id gets its own file, so the path returned for an id can be compared with what a
		// screen passes on.
		String path = app.getCacheDir() + "/p" + id + ".png";
		try (FileOutputStream o = new FileOutputStream(path)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		Calendar c = Calendar.getInstance();
		// Month is 1-based here and converted to Calendar's 0-based field. set() leaves the
		// milliseconds untouched, and the division to seconds drops them.
		c.set(year, month - 1, day, 12, 0, 0);
		// date_added is kept in seconds, matching the bounds the provider compares against.
		media.rows.add(new Object[] { id, path, c.getTimeInMillis() / 1000 });
		return path;
	}

	/** Home -> 메모장 (position 4) -> Main2 -> Memo_list. */
	Memo_list openList() {
		Main main = HomeTest.startApp();
		((GridView) main.findViewById(R.id.menu_list)).performItemClick(null, 4, 5);
		Main2 main2 = Robolectric.buildActivity(Main2.class, next(main)).create().get();
		// Kept so a test can build a fresh Memo_list from the same intent, as after a photo is
		// removed.
		toList = next(main2);
		assertEquals(Memo_list.class.getName(), toList.getComponent().getClassName());
		// The controller is kept so back() can pause and resume this same list instance.
		listCtl = Robolectric.buildActivity(Memo_list.class, toList).setup();
		idle();
		return listCtl.get();
	}

	/** Back on the list: its onResume reloads it. */
	Memo_list back() {
		// Pausing and then resuming runs onResume again, which reloads the rows for the current
		// group.
		listCtl.pause().resume();
		idle();
		return listCtl.get();
	}

	void group(Activity a, int id, int pos) {
		((Spinner) a.findViewById(id)).setSelection(pos, false);
		// Idling runs the selection callback the spinner posts, which reloads or relabels the
		// screen.
		idle();
	}

	/** The list's rows as shown: title and photo count, then the contents. */
	String shown(Memo_list list) {
		ListView lv = (ListView) list.findViewById(R.id.listView);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			android.view.View row = lv.getAdapter().getView(i, null, lv);
			// Each row becomes title, count, colon, contents and a semicolon, e.g. "공통메모(2):모두;";
			// the count text is empty when a memo has no photos.
			sb.append(text(row, R.id.item)).append(text(row, R.id.cnt)).append(":").append(text(row, R.id.contents)).append(";");
		}
		return sb.toString();
	}

	static String text(Object v, int id) {
		// Accepts either an Activity or a row View, so one helper reads both screen fields and
		// list cells.
		return ((TextView) (v instanceof Activity ? ((Activity) v).findViewById(id) : ((android.view.View) v).findViewById(id))).getText().toString();
	}

	static void type(Activity a, int id, String s) { ((EditText) a.findViewById(id)).setText(s); }

	void create(Memo_list list, String title, String contents, String note) {
		list.findViewById(R.id.btnCreate).performClick();
		Memo_create c = open(Memo_create.class, next(list));
		type(c, R.id.editItem, title);
		type(c, R.id.editContents, contents);
		type(c, R.id.editNote, note);
		c.findViewById(R.id.btnSave).performClick();
		// Save is expected to close Memo_create.
		assertTrue(c.isFinishing());
	}

	Memo_view openMemo(Memo_list list, int pos) {
		ListView lv = (ListView) list.findViewById(R.id.listView);
		// The position doubles as the item id passed to the listener.
		lv.performItemClick(null, pos, pos);
		return open(Memo_view.class, next(list));
	}

	/** Memo_view -> 사진추가 -> permission check -> month grid -> that month's photos. */
	Photo_memo_create pick(Memo_view v, int month) {
		v.findViewById(R.id.btnCreate).performClick();
		// Pressing 사진추가 closes Memo_view, so a later view of the memo needs openMemo again.
		assertTrue(v.isFinishing());
		Photo_memo_create_check check = open(Photo_memo_create_check.class, next(v));
		Photo_memo_create0 months = open(Photo_memo_create0.class, next(check));
		assertEquals(year + "년", text(months, R.id.today));
		GridView g = (GridView) months.findViewById(R.id.mon_list);
		// Months are 1-based and grid positions 0-based, so June is position 5. The built cell
		// view is passed in case the listener reads it.
		g.performItemClick(g.getAdapter().getView(month - 1, null, g), month - 1, month - 1);
		Intent i = next(months);
		// The chosen month travels as a string extra, "6" for June.
		assertEquals(String.valueOf(month), i.getStringExtra("mon"));
		return open(Photo_memo_create.class, i);
	}

	static GridView grid(Activity a) { return (GridView) a.findViewById(R.id.gvImageList); }

	static Intent tap(Activity a, int cell) {
		GridView g = grid(a);
		// The click goes to the cell view the adapter builds, so this drives a listener set on the
		// cell rather than the grid's item listener.
		g.getAdapter().getView(cell, null, g).performClick();
		return next(a);
	}

	String rows(String sql) {
		// Columns within a row are joined by "|", and each row ends with ";", e.g. "1|102;".
		Cursor c = app.openOrCreateDatabase("MyCar1.db", Context.MODE_PRIVATE, null).rawQuery(sql, null);
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) {
			for (int i = 0; i < c.getColumnCount(); i++) sb.append(i > 0 ? "|" : "").append(c.getString(i));
			sb.append(";");
		}
		c.close();
		return sb.toString();
	}

	@Test
	public void listShowsChosenGroupsMemosWithPhotoCountsAndDropsGonePhotos() throws Exception {
		photo(101, 6, 10);
		photo(102, 6, 20);
		Memo_list list = openList();
		create(list, "공통메모", "모두", "");
		// Group position 1 holds the 그랜저 car; the memo created next is saved under it.
		group(list, R.id.searchCar, 1);
		create(list, "그랜저메모", "세차", "");
		// Only the memo of the selected group is listed.
		assertEquals("그랜저메모:세차;", shown(back()));
		group(list, R.id.searchCar, 0);
		// The shared group lists its own memo alone, without the other group's.
		assertEquals("공통메모:모두;", shown(list));

		// Both June photos, 101 and 102, are offered and tapped, so two links are saved.
		Photo_memo_create p = pick(openMemo(list, 0), 6);
		tap(p, 0);
		tap(p, 1);
		p.findViewById(R.id.btnSave).performClick();
		// The photo count appears in brackets after the title.
		assertEquals("공통메모(2):모두;", shown(back()));

		// Photo 101 was the first row added.
		media.rows.remove(0); // the device's photo 101 is deleted
		// Opening a new list instance from the kept intent shows the count drop to one, and the
		// link to the vanished photo is removed from the table.
		Memo_list again = open(Memo_list.class, toList);
		assertEquals("공통메모(1):모두;", shown(again));
		assertEquals("102;", rows("select photo_id from memo_photo_info"));
	}

	@Test
	public void createSavesMemoForTheChosenGroupAndCancelSavesNothing() {
		Memo_list list = openList();
		// Group position 2 is 스포티지, as the saved car_name below shows.
		group(list, R.id.searchCar, 2);
		create(list, "보험", "갱신 3월", "다이렉트");
		assertEquals("보험|갱신 3월|다이렉트|스포티지;", rows("select item,contents,note,car_name from memo_info"));
		assertEquals("보험:갱신 3월;", shown(back()));

		list.findViewById(R.id.btnCreate).performClick();
		Memo_create c = open(Memo_create.class, next(list));
		// The create screen shows the group that was selected on the list.
		assertEquals("스포티지", text(c, R.id.textCar));
		type(c, R.id.editItem, "버림");
		c.findViewById(R.id.btnCancel).performClick();
		assertTrue(c.isFinishing());
		// Cancel left the count at the one memo saved before.
		assertEquals("1;", rows("select count(*) from memo_info"));
	}

	@Test
	public void viewEditAndDeleteMemoWithItsPhotos() throws Exception {
		photo(101, 6, 10);
		Memo_list list = openList();
		create(list, "엔진오일", "5000km 교환", "정비소");
		Photo_memo_create p = pick(openMemo(back(), 0), 6);
		tap(p, 0);
		p.findViewById(R.id.btnSave).performClick();

		Memo_view v = openMemo(back(), 0);
		// A memo created without picking a group belongs to "*공통", the group at position 0.
		assertEquals("*공통|엔진오일|5000km 교환|정비소", text(v, R.id.textCar) + "|" + text(v, R.id.textTitle)
				+ "|" + text(v, R.id.textContents) + "|" + text(v, R.id.textNote));
		assertEquals(1, grid(v).getAdapter().getCount());

		v.findViewById(R.id.btnEdit).performClick();
		Memo_edit e = open(Memo_edit.class, next(v));
		assertEquals("엔진오일", ((EditText) e.findViewById(R.id.editItem)).getText().toString());
		type(e, R.id.editItem, "타이어");
		// Moving the memo to position 2 stores 스포티지 as its car_name.
		group(e, R.id.editCar, 2);
		e.findViewById(R.id.btnSave).performClick();
		assertTrue(e.isFinishing());
		assertEquals("타이어|5000km 교환|정비소|스포티지;", rows("select item,contents,note,car_name from memo_info"));
		// The list is still on the shared group, so the moved memo no longer appears there.
		assertEquals("", shown(back()));
		group(list, R.id.searchCar, 2);
		assertEquals("타이어(1):5000km 교환;", shown(list));

		v = openMemo(list, 0);
		v.findViewById(R.id.btnDel).performClick();
		// In this confirm dialog the negative button is the one that deletes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(v.isFinishing());
		// Deleting a memo also deletes its photo links.
		assertEquals("0|0;", rows("select (select count(*) from memo_info),(select count(*) from memo_photo_info)"));
	}

	@Test
	public void monthsUnlinkedPhotosAreLinkedShownAndUnlinked() throws Exception {
		String june10 = photo(101, 6, 10);
		String june20 = photo(102, 6, 20);
		photo(103, 7, 20);
		Memo_list list = openList();
		create(list, "여행", "사진", "");

		Photo_memo_create p = pick(openMemo(back(), 0), 6);
		// The July photo 103 is left out of the June grid.
		assertEquals(2, grid(p).getAdapter().getCount()); // June only, newest first
		Intent big = tap(p, 0);
		// The cell passes its file path as "ppath" to Pic_view.
		assertEquals(june20, big.getStringExtra("ppath"));
		open(Pic_view.class, big);
		p.findViewById(R.id.btnSave).performClick();
		// The toast confirms the save, and only the tapped photo 102 is linked to memo 1.
		assertEquals("등록되었습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals("1|102;", rows("select memo_id,photo_id from memo_photo_info"));

		p = pick(openMemo(back(), 0), 6); // the linked photo is no longer offered
		assertEquals(1, grid(p).getAdapter().getCount());
		tap(p, 0);
		p.findViewById(R.id.btnSave).performClick();

		Memo_view v = openMemo(back(), 0);
		assertEquals(2, grid(v).getAdapter().getCount());
		// The memo view lists 102 first, so cell 1 is the June 10 photo, passed on as
		// "path_filename".
		Intent full = tap(v, 1);
		assertEquals(june10, full.getStringExtra("path_filename"));
		// Pic_view2 loads the picture in the background; assertDrawn waits for it.
		HomeTest.assertDrawn((ImageView) open(Pic_view2.class, full).findViewById(R.id.imageView));
		// After 사진삭제 only the link to 102 remains.
		v.findViewById(R.id.btnDel2).performClick();
		assertTrue(v.isFinishing());
		assertEquals("102;", rows("select photo_id from memo_photo_info"));

		// Before the photo lookup has finished, 저장 and 사진삭제 close their screens and change nothing.
		ShadowPausedAsyncTask.overrideExecutor(r -> { });
		// With the no-op executor, queued AsyncTasks never run.
		p = pick(openMemo(back(), 0), 6);
		p.findViewById(R.id.btnSave).performClick();
		assertTrue(p.isFinishing());
		v = openMemo(back(), 0);
		v.findViewById(R.id.btnDel2).performClick();
		assertTrue(v.isFinishing());
		assertEquals("102;", rows("select photo_id from memo_photo_info"));
	}

	@Test
	public void photoPermissionIsAskedAndOnlyAGrantGoesOn() {
		shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
		// The check screen is opened directly with a memo id, without going through the memo
		// screens.
		Intent i = new Intent(app, Photo_memo_create_check.class).putExtra("memo_id", "7");
		Photo_memo_create_check check = Robolectric.buildActivity(Photo_memo_create_check.class, i).setup().get();
		assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(check).getLastRequestedPermission().requestedPermissions[0]);
		// The permission request started the system prompt; it is taken off the queue so that
		// later next() calls see only what the result handler starts.
		next(check); // the system's prompt
		String[] perm = { Manifest.permission.READ_MEDIA_IMAGES };
		// The result is delivered by hand with request code 1 and a denial.
		check.onRequestPermissionsResult(1, perm, new int[] { PackageManager.PERMISSION_DENIED });
		assertTrue(check.isFinishing());
		// After a denial, the screen closes and starts nothing.
		assertNull(next(check));

		// A fresh check screen; this time a granted result forwards memo_id "7" unchanged.
		check = Robolectric.buildActivity(Photo_memo_create_check.class, i).setup().get();
		check.onRequestPermissionsResult(1, perm, new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals("7", next(check).getStringExtra("memo_id"));
	}

	@Test
	public void memosFromBeforeTheGroupColumnShowInTheSharedGroup() {
		Main main = HomeTest.startApp();
		android.database.sqlite.SQLiteDatabase db = main.openOrCreateDatabase("MyCar1.db", Context.MODE_PRIVATE, null);
		// The table is created after startApp, with no car_name column, before any memo screen has
		// opened.
		db.execSQL("CREATE TABLE memo_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,item TEXT,contents TEXT,note TEXT)");
		db.execSQL("insert into memo_info(item,contents,note) values('옛메모','내용','')");
		Memo_list list = openList();
		assertEquals("옛메모:내용;", shown(list));
		Memo_view v = openMemo(list, 0);
		v.findViewById(R.id.btnEdit).performClick();
		Memo_edit e = open(Memo_edit.class, next(v));
		assertEquals("*공통", ((Spinner) e.findViewById(R.id.editCar)).getSelectedItem());
		e.findViewById(R.id.btnSave).performClick();
		// Saving the old memo stores "*공통" in car_name, so the memo screens have added the column
		// by then.
		assertEquals("옛메모|*공통;", rows("select item,car_name from memo_info"));
	}
}
