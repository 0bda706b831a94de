/*
 * Robolectric tests of the app's start path and its home screen. startApp follows the launcher
 * screen's intent into Main, and MemoTest and RunTest reuse it as their entry point. MemoTest also
 * calls assertDrawn. entries reads the menu grid's adapter, so the tests can check the seeded menu
 * order. The tests also check: the tables in the private database, the routing of a menu tap
 * through Main2, the settings button, and whether resource ids looked up by name match the R
 * fields.
 */
package com.lee.mycar1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/** The launcher's path: Login_main makes the tables and seed rows, then opens Main. */
	static Main startApp() {
		// setup() runs create, start and resume, so Login_main's startup work is done before its
		// started intent is read.
		Login_main login = Robolectric.buildActivity(Login_main.class).setup().get();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		// Login_main must finish itself after starting Main.
		assertTrue(login.isFinishing());
		// Main is built from the very intent Login_main started, so it receives any extras
		// Login_main put there.
		return Robolectric.buildActivity(Main.class, next).setup().get();
	}

	/**
	 * Returns the menu names in adapter order, which assumes every item is a MenuDTO; any other
	 * item type throws ClassCastException.
	 */
	static String[] entries(Main main) {
		ListAdapter adapter = ((GridView) main.findViewById(R.id.menu_list)).getAdapter();
		String[] names = new String[adapter.getCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((MenuDTO) adapter.getItem(i)).getName();
		}
		return names;
	}

	/** Idles the main looper until Glide has drawn into the view, for at most five seconds. */
	static void assertDrawn(ImageView v) throws InterruptedException {
		// Sleeping gives the background load time to run, and idling runs the callbacks it posts
		// to the main looper. The loop stops early once a drawable is set.
		for (int i = 0; i < 100 && v.getDrawable() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull("the picture is not drawn", v.getDrawable());
	}

	@Test
	public void startMakesTablesAndShowsSeededMenuInOrder() {
		Main main = startApp();
		// Positions in this seeded order are what other tests tap: 1 for fuel, 2 for runs and 4
		// for memos.
		assertEquals("[정비관리, 주유관리, 운행관리, 일기사진, 메모장, 체크리스트, 요소수관리, 충전관리, 종료하기]",
				java.util.Arrays.toString(entries(main)));
		// Opens the app's database file by name. The sqlite_master count below is 1 only when an
		// object with that table name exists.
		SQLiteDatabase db = main.openOrCreateDatabase("MyCar1.db", Context.MODE_PRIVATE, null);
		for (String table : new String[] { "tune_do_info", "tune_plan_info", "fuel_info", "card_info",
				"car_info", "tune_item_info", "holiday2_info", "tune_item_plan_info", "photo_tune_info" }) {
			Cursor c = db.rawQuery("select count(*) from sqlite_master where name=?", new String[] { table });
			c.moveToFirst();
			assertEquals(table, 1, c.getInt(0));
			c.close();
		}
	}

	@Test
	public void tappingAnEntryOpensItsPartThroughMain2() {
		Main main = startApp();
		GridView grid = (GridView) main.findViewById(R.id.menu_list);
		// Position 1 is 주유관리; a null view is enough because only the grid's item listener is
		// driven.
		grid.performItemClick(null, 1, 1);
		Intent toMain2 = shadowOf(main).getNextStartedActivity();
		assertEquals(Main2.class.getName(), toMain2.getComponent().getClassName());
		// Only create() is run, yet Fuel_cal has already been started, so Main2 forwards during
		// creation.
		Main2 main2 = Robolectric.buildActivity(Main2.class, toMain2).create().get();
		assertEquals(Fuel_cal.class.getName(), shadowOf(main2).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void menuButtonOpensSettings() {
		Main main = startApp();
		main.findViewById(R.id.menuBtn).performClick();
		assertEquals(Menu1.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** A lost pin in public.xml would open the wrong layout: each R field res/ defines keeps its id. */
	@Test
	public void everyDefinedResourceKeepsTheIdRJavaGivesIt() throws Exception {
		android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
		int checked = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field f : type.getFields()) {
				// Skips non-int fields and styleable, whose int fields are indexes into attribute
				// arrays rather than resource ids.
				if (f.getType() != int.class || type.getSimpleName().equals("styleable")) continue;
				// getIdentifier returns 0 for a name the type does not define, so only defined
				// resources are compared.
				int found = res.getIdentifier(f.getName(), type.getSimpleName(), "com.lee.mycar1");
				if (found != 0) {
					assertEquals(type.getSimpleName() + "/" + f.getName(), f.getInt(null), found);
					checked++;
				}
			}
		}
		// Guards against a pass where nothing was compared, as when every lookup returns 0 because
		// the package name is wrong.
		assertTrue(checked > 50);
	}
}
