/*
 * Drives the settings screens reached from Menu1 through Robolectric. Each test clicks buttons,
 * list rows and dialog buttons the way a user would, then checks both the rebuilt list rows and
 * the rows in MyCar1.db itself. Every test starts the app with HomeTest.startApp and opens Menu1.
 * It then moves from screen to screen by reading the intent the last click queued (go and tap) and
 * building that activity with setup. A list screen is paused and resumed with back after a child
 * screen changes data, so its rows are reloaded before they are read again. The assertions rely on
 * the rows the app seeds on first start, such as the cars 그랜저 and 스포티지, the cards 현금 and 신한카드,
 * seven upkeep items and nine home menu entries.
 */
package com.lee.mycar1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A tall screen, so every row of the lists is laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SettingsTest {

	/** Launcher -> Main -> menu button -> Menu1. */
	static Menu1 menu1() {
		// startApp hands back a running Main. The menu button's click only queues an intent, which
		// go checks and then launches.
		Main main = HomeTest.startApp();
		main.findViewById(R.id.menuBtn).performClick();
		// get() returns the Menu1 instance after setup. Its controller is not kept, so the tests
		// only click on it and follow the intents it queues.
		return go(main, Menu1.class).get();
	}

	/** Follows the intent the last click left on from. */
	static <T extends Activity> ActivityController<T> go(Activity from, Class<T> cls) {
		// getNextStartedActivity takes the oldest queued intent off the shadow. Each click is
		// followed exactly once, and a second read for the same click finds nothing.
		Intent next = shadowOf(from).getNextStartedActivity();
		// Comparing class names makes a wrong navigation fail here with a clear message, rather
		// than later at a view that is missing.
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// Building from the queued intent keeps its extras, such as the id of the row that was
		// clicked. setup runs the whole launch sequence up to resume, so the screen's views and
		// data are ready.
		return Robolectric.buildActivity(cls, next).setup();
	}

	/**
	 * A click on a button that opens a screen, followed by the launch of that screen.
	 */
	static <T extends Activity> ActivityController<T> tap(Activity from, int button, Class<T> cls) {
		from.findViewById(button).performClick();
		return go(from, cls);
	}

	static void idle() {
		// The main looper is paused under Robolectric, so work posted to it (layout passes, dialog
		// dismissal, refreshes) waits until idle runs every pending task.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * list idles first so the ListView has laid out its children before getChildAt is used on
	 * them.
	 */
	static ListView list(Activity a) {
		idle();
		return (ListView) a.findViewById(R.id.listView);
	}

	/**
	 * getChildAt counts from the first visible row. The h1200dp screen keeps every row laid out,
	 * so pos here equals the adapter position.
	 */
	static String rowText(ListView lv, int pos, int id) {
		return ((TextView) lv.getChildAt(pos).findViewById(id)).getText().toString();
	}

	/**
	 * Clicking the row's checkstate box marks that row. btnDel then acts on the marked rows, and
	 * tick(lv, 4) on the menu screen flips that entry's visibility.
	 */
	static void tick(ListView lv, int pos) {
		lv.getChildAt(pos).findViewById(R.id.checkstate).performClick();
	}

	/** The confirming button of the app's dialogs is the negative one (확인). */
	static void confirm() {
		// getLatestAlertDialog is the most recently shown dialog, so confirm must come right after
		// the click that opened it. The idle afterwards lets the confirmed work and the list
		// refresh run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
	}

	static String one(Activity a, String sql, String... args) {
		// args fill the ? placeholders. The tests put literals straight into the SQL and pass
		// none.
		Cursor c = db(a).rawQuery(sql, args);
		// With no row the result is null. count(*) always returns one row, so counts come back as
		// text such as "0".
		String v = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return v;
	}

	/** Back on a list screen: its onResume reloads the rows. */
	static void back(ActivityController<?> list) {
		// Pausing and then resuming the list controller is how the list screen comes back to the
		// front after a child screen.
		list.pause().resume();
	}

	static SQLiteDatabase db(Activity a) {
		// Opens the same database file by name that the screens write, so the queries see their
		// rows.
		return a.openOrCreateDatabase("MyCar1.db", Context.MODE_PRIVATE, null);
	}

	@Test
	public void carCreateAddsACarAndRefusesATakenName() {
		ActivityController<Car_list> cars = tap(menu1(), R.id.btnCar, Car_list.class);
		// The seeded cars list 그랜저 at row 0 and 스포티지 at row 1.
		assertEquals("그랜저", rowText(list(cars.get()), 0, R.id.item_name));
		Car_create create = tap(cars.get(), R.id.btnCreate, Car_create.class).get();
		set(create, R.id.editNum, "3");
		set(create, R.id.editName, "모닝");
		// A save with a free name finishes Car_create.
		create.findViewById(R.id.btnSave).performClick();
		assertTrue(create.isFinishing());
		// The adapter's cursor is taken before back, so the later check can see that the reload
		// closed it.
		Cursor shown = ((CursorAdapter) list(cars.get()).getAdapter()).getCursor();
		back(cars);
		// The new car shows at row 2, after the two seeded cars.
		assertEquals("모닝", rowText(list(cars.get()), 2, R.id.item_name));
		assertTrue(shown.isClosed()); // the list it replaced lets its rows go

		// The second attempt reuses the seeded name 그랜저. Save then shows the name_check toast and
		// leaves the screen open.
		Car_create again = tap(cars.get(), R.id.btnCreate, Car_create.class).get();
		set(again, R.id.editName, "그랜저");
		again.findViewById(R.id.btnSave).performClick();
		assertEquals(again.getString(R.string.name_check), ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
	}

	@Test
	public void carEditChangesNumberAndNote() {
		ActivityController<Car_list> cars = tap(menu1(), R.id.btnCar, Car_list.class);
		ListView lv = list(cars.get());
		// Clicking row 1 (스포티지) queues Car_edit for that row's id.
		lv.performItemClick(lv.getChildAt(1), 1, lv.getItemIdAtPosition(1));
		Car_edit edit = go(cars.get(), Car_edit.class).get();
		assertEquals("스포티지", ((TextView) edit.findViewById(R.id.textName)).getText().toString());
		set(edit, R.id.editNum, "0");
		set(edit, R.id.editNote, "가족차");
		edit.findViewById(R.id.btnSave).performClick();
		back(cars);
		// Row 0 now shows 스포티지's note, so the test expects number 0 to move that car to the top of
		// the list.
		assertEquals("가족차", rowText(list(cars.get()), 0, R.id.item_note));
		// The new number is read from car_info itself.
		assertEquals("0", one(edit, "select car_num from car_info where car_name='스포티지'"));
	}

	@Test
	public void carRenameReachesEveryTableThatNamesIt() {
		ActivityController<Car_list> cars = tap(menu1(), R.id.btnCar, Car_list.class);
		SQLiteDatabase db = db(cars.get());
		// One row naming 그랜저 in each dependent table, so the rename can be checked in every one of
		// them.
		db.execSQL("insert into fuel_info(ddate,amount,car_name) values('2023.01.02',50000,'그랜저')");
		db.execSQL("insert into tune_do_info(ddate,item,car_name) values('2023.01.03','엔진오일교환','그랜저')");
		db.execSQL("insert into memo_info(item,car_name) values('보험','그랜저')");
		ListView lv = list(cars.get());
		lv.performItemClick(lv.getChildAt(0), 0, lv.getItemIdAtPosition(0));
		Car_edit edit = go(cars.get(), Car_edit.class).get();
		Car_name_edit rename = tap(edit, R.id.btnName, Car_name_edit.class).get();
		assertEquals("그랜저", ((EditText) rename.findViewById(R.id.editName)).getText().toString());
		set(rename, R.id.editName, "스포티지");
		// 스포티지 is already taken, so this first save is refused and the screen stays open.
		rename.findViewById(R.id.btnSave).performClick();
		assertFalse(rename.isFinishing());
		set(rename, R.id.editName, "아반떼");
		rename.findViewById(R.id.btnSave).performClick();
		assertTrue(rename.isFinishing());
		// Each of the four tables must then hold exactly one 아반떼 row and no 그랜저 row. The table
		// name is the assertion message, so a failure names the table.
		for (String t : new String[] { "car_info", "fuel_info", "tune_do_info", "memo_info" }) {
			assertEquals(t, "1", one(rename, "select count(*) from " + t + " where car_name='아반떼'"));
			assertEquals(t, "0", one(rename, "select count(*) from " + t + " where car_name='그랜저'"));
		}
	}

	@Test
	public void tickedCarIsDeletedWithItsRowsAfterConfirmation() {
		ActivityController<Car_list> cars = tap(menu1(), R.id.btnCar, Car_list.class);
		// A fuel row for 스포티지 shows whether deleting the car also removes the rows that name it.
		db(cars.get()).execSQL("insert into fuel_info(ddate,car_name) values('2023.01.02','스포티지')");
		// Row 1 is 스포티지.
		tick(list(cars.get()), 1);
		cars.get().findViewById(R.id.btnDel).performClick();
		confirm();
		assertEquals(1, list(cars.get()).getCount());
		assertEquals("0", one(cars.get(), "select count(*) from car_info where car_name='스포티지'"));
		// The test expects no fuel row at all afterwards, so the inserted row went with its car.
		assertEquals("0", one(cars.get(), "select count(*) from fuel_info"));
		assertEquals("1", one(cars.get(), "select count(*) from car_info where car_name='그랜저'"));
	}

	@Test
	public void cardsAreListedAddedAndTickedOnesDeleted() {
		ActivityController<Card_list> cards = tap(menu1(), R.id.btnCard, Card_list.class);
		// The seeded cards are 현금 and then 신한카드.
		assertEquals("현금", rowText(list(cards.get()), 0, R.id.item_name));
		Card_create create = tap(cards.get(), R.id.btnCreate, Card_create.class).get();
		set(create, R.id.editName, "국민카드");
		set(create, R.id.editNote, "체크카드");
		create.findViewById(R.id.btnSave).performClick();
		back(cards);
		ListView lv = list(cards.get());
		assertEquals("국민카드", rowText(lv, 2, R.id.item_name));
		// Ticking row 0 deletes 현금, leaving 신한카드 and 국민카드 in the order they were added.
		tick(lv, 0);
		cards.get().findViewById(R.id.btnDel).performClick();
		confirm();
		assertEquals("신한카드,국민카드", one(cards.get(), "select group_concat(card_name) from card_info"));
	}

	@Test
	public void upkeepItemIsAddedGivenAnIntervalAndDeleted() {
		ActivityController<Tune_item_list> items = tap(menu1(), R.id.btnItem, Tune_item_list.class);
		// Seven upkeep items are seeded, so the new one lands at position 7.
		assertEquals(7, list(items.get()).getCount());
		Tune_item_create create = tap(items.get(), R.id.btnCreate, Tune_item_create.class).get();
		set(create, R.id.editItem, "와이퍼교환");
		create.findViewById(R.id.btnSave).performClick();
		back(items);
		ListView lv = list(items.get());
		assertEquals("와이퍼교환", rowText(lv, 7, R.id.item_name));

		lv.performItemClick(lv.getChildAt(7), 7, lv.getItemIdAtPosition(7));
		Tune_item_edit edit = go(items.get(), Tune_item_edit.class).get();
		set(edit, R.id.editTime, "20000");
		set(edit, R.id.editNote, "앞뒤");
		// Clicking the toggle here gives a distance interval, which is why the row later reads in
		// ㎞.
		edit.findViewById(R.id.toggleButton1).performClick();
		edit.findViewById(R.id.btnSave).performClick();
		back(items);
		// The row's note slot shows the interval in the screen's format, not the typed note.
		assertEquals("20000 ㎞  마다", rowText(list(items.get()), 7, R.id.item_note));
		// The typed note is stored in tune_item_info.note.
		assertEquals("앞뒤", one(edit, "select note from tune_item_info where tune_item_name='와이퍼교환'"));

		tick(list(items.get()), 7);
		items.get().findViewById(R.id.btnDel).performClick();
		confirm();
		// Deleting the added item brings the count back to the seven seeded ones.
		assertEquals(7, list(items.get()).getCount());
	}

	/** A distance interval must stay a distance when the item is saved again without touching the toggle. */
	@Test
	public void savingAnItemAgainKeepsItsIntervalKind() {
		ActivityController<Tune_item_list> items = tap(menu1(), R.id.btnItem, Tune_item_list.class);
		// A distance plan for a seeded item, so Tune_item_edit must open with the toggle checked
		// and must keep cate as it is when saving.
		db(items.get()).execSQL("insert into tune_item_plan_info(item_name,ttime,cate) values('엔진오일교환',8000,'distance')");
		ListView lv = list(items.get());
		lv.performItemClick(lv.getChildAt(0), 0, lv.getItemIdAtPosition(0));
		Tune_item_edit edit = go(items.get(), Tune_item_edit.class).get();
		assertTrue(((android.widget.ToggleButton) edit.findViewById(R.id.toggleButton1)).isChecked());
		set(edit, R.id.editTime, "10000");
		edit.findViewById(R.id.btnSave).performClick();
		// ttime and cate are joined into one value, so a single query checks both.
		assertEquals("10000|distance", one(edit, "select ttime||'|'||cate from tune_item_plan_info where item_name='엔진오일교환'"));
	}

	@Test
	public void homeMenuTickAndOrderReachMain() {
		ActivityController<Menu_list> menus = tap(menu1(), R.id.btnMenu, Menu_list.class);
		ListView lv = list(menus.get());
		assertEquals(9, lv.getCount());
		assertEquals("메모장", rowText(lv, 4, R.id.menu_name));
		// tick flips 메모장's box off, as its missing entry in Main and the unchecked box checked
		// below show.
		tick(lv, 4);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Menu_edit edit = go(menus.get(), Menu_edit.class).get();
		assertEquals("정비관리", ((TextView) edit.findViewById(R.id.textName)).getText().toString());
		set(edit, R.id.editNum, "50");
		edit.findViewById(R.id.btnSave).performClick();
		back(menus);
		// Number 50 moves 정비관리 from row 0 to row 7 and shifts the rows below it up by one. 메모장
		// therefore goes from row 4 to row 3, where its box is read.
		assertEquals("50", rowText(list(menus.get()), 7, R.id.num));
		assertFalse(((CheckBox) list(menus.get()).getChildAt(3).findViewById(R.id.checkstate)).isChecked());

		// A freshly built Main reads the settings. 메모장 is gone, and 정비관리 sits just before 종료하기
		// because of its new number.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals("[주유관리, 운행관리, 일기사진, 체크리스트, 요소수관리, 충전관리, 정비관리, 종료하기]",
				java.util.Arrays.toString(HomeTest.entries(main)));
	}

	@Test
	public void holidaysListTheSeededRows() {
		Holiday_list h = tap(menu1(), R.id.btnHoliday, Holiday_list.class).get();
		ListView lv = list(h);
		// Fifteen holidays are seeded, and the first row is 01.01 신정.
		assertEquals(15, lv.getCount());
		assertEquals("01.01", rowText(lv, 0, R.id.ddate));
		assertEquals("신정", rowText(lv, 0, R.id.title));
	}

	@Test
	public void excelExportWritesUpkeepAndFuelSheets() throws Exception {
		Menu1 menu = menu1();
		SQLiteDatabase db = db(menu);
		// s_mile is stored as text with a comma, as the upkeep screens keep it.
		db.execSQL("insert into tune_do_info(ddate,item,s_mile,amount,place,car_name,note) values('2023.02.01','엔진오일교환','12,000',70000,'카센터','그랜저','')");
		db.execSQL("insert into fuel_info(ddate,amount,cards,place,car_name,note) values('2023.02.03',50000,'현금','주유소','스포티지','가득')");
		Data_excel_2 x = tap(menu, R.id.btnExcel, Data_excel_2.class).get();
		// Data_excel_2 writes the workbook while it starts up and reports the result with the
		// excel_save toast.
		assertEquals(x.getString(R.string.excel_save), ShadowToast.getTextOfLatestToast());
		File file = new File(x.getApplicationContext().getExternalFilesDir(null), "MyCar1.xls");
		try (HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(file))) {
			HSSFSheet tune = wb.getSheet("정비내역"), fuel = wb.getSheet("주유내역");
			// Row 1 is the first record. The cells follow the insert's column order, so column 1
			// is the item and column 3 the amount. In the fuel sheet, column 4 is car_name after
			// ddate, amount, cards and place.
			assertEquals("엔진오일교환", tune.getRow(1).getCell(1).getStringCellValue());
			// A delta of 0 requires a numeric cell that holds exactly 70000.
			assertEquals(70000, tune.getRow(1).getCell(3).getNumericCellValue(), 0);
			assertEquals("스포티지", fuel.getRow(1).getCell(4).getStringCellValue());
		}
	}

	@Test
	public void dataDeleteRemovesTheChosenCarsFuelRowsOfThePeriod() {
		Menu1 menu = menu1();
		SQLiteDatabase db = db(menu);
		// Three fuel rows: 그랜저 in 2023 and in 2024, and 스포티지 in 2023.
		for (String row : new String[] { "'2023.01.02','그랜저'", "'2024.01.02','그랜저'", "'2023.05.02','스포티지'" })
			db.execSQL("insert into fuel_info(ddate,car_name) values(" + row + ")");
		Data_delete del = tap(menu, R.id.btnDelete, Data_delete.class).get();
		set(del, R.id.deleteFuel, "2023");
		idle();
		del.findViewById(R.id.deleteBTN).performClick();
		// The positive button is the cancelling one in these dialogs, so nothing is deleted and
		// the count stays at 3.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("3", one(del, "select count(*) from fuel_info"));
		del.findViewById(R.id.deleteBTN).performClick();
		// After confirming, only 그랜저's 2023 row is gone. The 2024 row and 스포티지's 2023 row stay, so
		// the delete is limited by both car and year.
		confirm();
		assertTrue(del.isFinishing());
		assertEquals("2024.01.02|그랜저,2023.05.02|스포티지", one(del, "select group_concat(ddate||'|'||car_name) from fuel_info"));
	}

	@Test
	public void restoreBringsBackTheBackupAndFailsWithoutOne() {
		Menu1 menu = menu1();
		// A restore before any backup runs DbRestore, which shows toast_restore_0.
		menu.findViewById(R.id.btnRestore).performClick();
		confirm();
		DbRestore none = go(menu, DbRestore.class).get();
		assertEquals(none.getString(R.string.toast_restore_0), ShadowToast.getTextOfLatestToast());

		menu.findViewById(R.id.btnBackup).performClick();
		confirm();
		DbBackup backup = go(menu, DbBackup.class).get();
		assertEquals(backup.getString(R.string.toast_backup_1), ShadowToast.getTextOfLatestToast());
		// The backup copy in the app's external files directory must not be empty.
		assertTrue(new File(menu.getExternalFilesDir(null), "MyCar1_backup.db").length() > 0);
		// A card added after the backup must be gone once the restore has run.
		db(menu).execSQL("insert into card_info(card_name) values('새카드')");

		menu.findViewById(R.id.btnRestore).performClick();
		confirm();
		DbRestore restore = go(menu, DbRestore.class).get();
		assertEquals(restore.getString(R.string.toast_restore_1), ShadowToast.getTextOfLatestToast());
		assertTrue(restore.isFinishing());
		assertEquals("0", one(menu, "select count(*) from card_info where card_name='새카드'"));
		// Only the two seeded cards remain.
		assertEquals("2", one(menu, "select count(*) from card_info"));
	}

	@Test
	public void linksShareAndOpenTheStorePages() {
		Menu1 menu = menu1();
		App_share share = tap(menu, R.id.btnAppShare, App_share.class).get();
		// App_share starts a chooser that wraps an ACTION_SEND intent whose text carries the store
		// link with this package.
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.lee.mycar1"));

		Intent page = shadowOf(tap(menu, R.id.btnAppPage, App_page.class).get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertTrue(page.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));

		App_test test = tap(menu, R.id.btnAppTest, App_test.class).get();
		Intent store = shadowOf(test).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// App_test opens another app's market page and finishes itself.
		assertEquals("market://details?id=com.example.tourplan", store.getDataString());
		assertTrue(test.isFinishing());
	}
}
