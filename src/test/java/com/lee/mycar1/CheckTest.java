/*
 * Robolectric tests that drive the checklist screens, starting at the home grid and going through
 * CheckList and CheckList2 to the create and edit screens. They check both the rows shown and the
 * rows stored in MyCar1.db. Every test starts from the same seeded state: one checklist, "엔진룸 점검",
 * dated 2022.07.01, with two unticked items. Helpers lay out a list so its row views exist, press
 * dialog buttons and flatten query results into one string for comparison. After each change the
 * tests pause and resume the screen, then check its rows again.
 */
package com.lee.mycar1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CheckTest {

	/** Home -> 체크리스트 (position 5) -> Main2 -> CheckList. */
	static ActivityController<CheckList> openCheckList() {
		Main main = HomeTest.startApp();
		((GridView) main.findViewById(R.id.menu_list)).performItemClick(null, 5, 5);
		// Main2 is only created, never resumed, so its onCreate must already have started
		// CheckList, as the assertion below checks.
		Main2 main2 = Robolectric.buildActivity(Main2.class, shadowOf(main).getNextStartedActivity()).create().get();
		Intent next = shadowOf(main2).getNextStartedActivity();
		assertEquals(CheckList.class.getName(), next.getComponent().getClassName());
		// setup runs create, start, postCreate, resume and visible, so the list is filled before
		// the test reads it.
		return Robolectric.buildActivity(CheckList.class, next).setup();
	}

	static View row(ListView list, int pos) {
		// A detached ListView has no child views until it is measured and laid out; a fixed 480 by
		// 800 frame makes it build the rows that fit.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// getChildAt counts from the first visible row, so subtracting getFirstVisiblePosition
		// maps an adapter position to a child index; a row outside the frame gives null.
		return list.getChildAt(pos - list.getFirstVisiblePosition());
	}

	static void tap(int button) {
		// The latest shown dialog is used; idling the main looper runs posted work so the button's
		// effects are done before the test asserts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static int icon(View row) {
		// Returns the drawable resource the row icon was created from, so tests compare it against
		// R.drawable ids.
		return shadowOf(((ImageView) row.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId();
	}

	static String rows(SQLiteDatabase db, String sql, String... args) {
		Cursor c = db.rawQuery(sql, args);
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) {
			// Columns are joined by commas and each row ends with ";", so rows (a,1) and (b,0)
			// give "a,1;b,0;"; no rows give "" and a NULL column appends "null".
			for (int i = 0; i < c.getColumnCount(); i++) sb.append(i == 0 ? "" : ",").append(c.getString(i));
			sb.append(";");
		}
		c.close();
		return sb.toString();
	}

	static ListView list(android.app.Activity a) {
		return (ListView) a.findViewById(R.id.check_list);
	}

	/** Tap the chk icon of a CheckList row: CheckList2 opens for that checklist. */
	static ActivityController<CheckList2> openItems(CheckList checkList, int pos) {
		// The chk view inside the row is clicked, not the row; a row click opens the edit screen
		// instead.
		row(list(checkList), pos).findViewById(R.id.chk).performClick();
		Intent next = shadowOf(checkList).getNextStartedActivity();
		return Robolectric.buildActivity(CheckList2.class, next).setup();
	}

	@Test
	public void listShowsSeededChecklistWithDateCountAndIcon() {
		CheckList checkList = openCheckList().get();
		assertEquals(1, list(checkList).getAdapter().getCount());
		View r = row(list(checkList), 0);
		assertEquals("엔진룸 점검", text(r, R.id.check_name));
		assertEquals("2022.07.01", text(r, R.id.ddate));
		// "0/2" reads as ticked items over all items of that checklist.
		assertEquals("0/2", text(r, R.id.yesno));
		assertEquals(R.drawable.complete_no, icon(r));
	}

	@Test
	public void createAddsChecklistWithTodaysDate() {
		ActivityController<CheckList> ctl = openCheckList();
		CheckList checkList = ctl.get();
		checkList.findViewById(R.id.btnCreate).performClick();
		Check_create create = Robolectric.buildActivity(Check_create.class,
				shadowOf(checkList).getNextStartedActivity()).setup().get();
		((EditText) create.findViewById(R.id.editTitle)).setText("타이어 점검");
		create.findViewById(R.id.btnSave).performClick();
		assertTrue(create.isFinishing());
		String today = new SimpleDateFormat("yyyy.MM.dd").format(Calendar.getInstance().getTime());
		SQLiteDatabase db = checkList.openOrCreateDatabase("MyCar1.db", Context.MODE_PRIVATE, null);
		// Ordering by _id puts the new checklist after the seeded one, dated today.
		assertEquals("엔진룸 점검,2022.07.01;타이어 점검," + today + ";",
				rows(db, "select check_name, ddate from check_info order by _id"));
		// After pause and resume the list shows the new checklist at position 1.
		ctl.pause().resume();
		View r = row(list(checkList), 1);
		assertEquals("타이어 점검", text(r, R.id.check_name));
		// an empty checklist is not complete
		assertEquals("0/0", text(r, R.id.yesno));
		assertEquals(R.drawable.complete_no, icon(r));
	}

	@Test
	public void editRenamesThenDeletesChecklistWithItsItems() {
		ActivityController<CheckList> ctl = openCheckList();
		CheckList checkList = ctl.get();
		ListView lv = list(checkList);
		// A click on the whole row opens Check_edit for that checklist.
		lv.performItemClick(row(lv, 0), 0, 0);
		Intent toEdit = shadowOf(checkList).getNextStartedActivity();
		Check_edit edit = Robolectric.buildActivity(Check_edit.class, toEdit).setup().get();
		EditText title = (EditText) edit.findViewById(R.id.editTitle);
		assertEquals("엔진룸 점검", title.getText().toString());
		title.setText("엔진 점검");
		edit.findViewById(R.id.btnSave).performClick();
		assertTrue(edit.isFinishing());
		ctl.pause().resume();
		assertEquals("엔진 점검", text(row(lv, 0), R.id.check_name));

		// The same intent opens a second edit screen on the checklist just renamed.
		Check_edit edit2 = Robolectric.buildActivity(Check_edit.class, toEdit).setup().get();
		edit2.findViewById(R.id.btnDel).performClick();
		// 취소 (positive) keeps it
		tap(AlertDialog.BUTTON_POSITIVE);
		// After the positive button the checklist is still stored.
		SQLiteDatabase db = checkList.openOrCreateDatabase("MyCar1.db", Context.MODE_PRIVATE, null);
		assertEquals("1;", rows(db, "select count(*) from check_info"));
		edit2.findViewById(R.id.btnDel).performClick();
		tap(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(edit2.isFinishing());
		// union all gives one count per table, so "0;0;" means the checklist and its items in
		// check2_info are both gone.
		assertEquals("0;0;", rows(db, "select count(*) from check_info union all select count(*) from check2_info"));
		ctl.pause().resume();
		assertEquals(0, lv.getAdapter().getCount());
	}

	@Test
	public void tickingAndSavingWritesTicksAndCheckListFollows() {
		ActivityController<CheckList> ctl = openCheckList();
		CheckList checkList = ctl.get();
		CheckList2 items = openItems(checkList, 0).get();
		assertEquals("엔진룸 점검", ((TextView) items.findViewById(R.id.textTitle)).getText().toString());
		ListView lv = list(items);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("브레이크오일", text(row(lv, 0), R.id.check_name));
		assertEquals("부동액", text(row(lv, 1), R.id.check_name));
		// tick one, save: 1/2, still not complete
		CheckBox first = (CheckBox) row(lv, 0).findViewById(R.id.checkstate);
		assertTrue(!first.isChecked());
		first.performClick();
		items.findViewById(R.id.btnSave).performClick();
		assertTrue(items.isFinishing());
		SQLiteDatabase db = checkList.openOrCreateDatabase("MyCar1.db", Context.MODE_PRIVATE, null);
		// In _id order the first item is ticked (1) and the second is not (0).
		assertEquals("1;0;", rows(db, "select yesno from check2_info where check_id=1 order by _id"));
		ctl.pause().resume();
		assertEquals("1/2", text(row(list(checkList), 0), R.id.yesno));
		assertEquals(R.drawable.complete_no, icon(row(list(checkList), 0)));

		// reopen: the saved tick shows; tick the other: 2/2, complete and struck through
		items = openItems(checkList, 0).get();
		lv = list(items);
		assertTrue(((CheckBox) row(lv, 0).findViewById(R.id.checkstate)).isChecked());
		row(lv, 1).findViewById(R.id.checkstate).performClick();
		items.findViewById(R.id.btnSave).performClick();
		// Both items are now ticked, which makes the checklist complete.
		assertEquals("1;1;", rows(db, "select yesno from check2_info where check_id=1 order by _id"));
		ctl.pause().resume();
		View r = row(list(checkList), 0);
		assertEquals("2/2", text(r, R.id.yesno));
		assertEquals(R.drawable.complete, icon(r));
		// The strike-through bit is tested by masking the paint flags with
		// Paint.STRIKE_THRU_TEXT_FLAG.
		assertTrue((((TextView) r.findViewById(R.id.check_name)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

		// untick and save writes 0 back
		items = openItems(checkList, 0).get();
		row(list(items), 0).findViewById(R.id.checkstate).performClick();
		items.findViewById(R.id.btnSave).performClick();
		// Unticking the first item stores 0 again while the second stays 1.
		assertEquals("0;1;", rows(db, "select yesno from check2_info where check_id=1 order by _id"));
	}

	@Test
	public void createItemAddsItToThatChecklist() {
		ActivityController<CheckList> ctl = openCheckList();
		CheckList checkList = ctl.get();
		ActivityController<CheckList2> ctl2 = openItems(checkList, 0);
		CheckList2 items = ctl2.get();
		items.findViewById(R.id.btnCreate).performClick();
		Check_create2 create = Robolectric.buildActivity(Check_create2.class,
				shadowOf(items).getNextStartedActivity()).setup().get();
		((EditText) create.findViewById(R.id.editTitle)).setText("엔진오일");
		create.findViewById(R.id.btnSave).performClick();
		assertTrue(create.isFinishing());
		SQLiteDatabase db = checkList.openOrCreateDatabase("MyCar1.db", Context.MODE_PRIVATE, null);
		// A new item starts unticked (yesno 0) under check_id 1, the checklist whose items screen
		// launched it.
		assertEquals("엔진오일,0,1;", rows(db, "select check_name, yesno, check_id from check2_info where check_name=?", "엔진오일"));
		ctl2.pause().resume();
		assertEquals(3, list(items).getAdapter().getCount());
		assertEquals("엔진오일", text(row(list(items), 2), R.id.check_name));
		ctl.pause().resume();
		// The total now counts the new item, so the seeded checklist reads 0/3.
		assertEquals("0/3", text(row(list(checkList), 0), R.id.yesno));
	}

	@Test
	public void editItemRenamesThenDeletesIt() {
		CheckList checkList = openCheckList().get();
		ActivityController<CheckList2> ctl2 = openItems(checkList, 0);
		CheckList2 items = ctl2.get();
		ListView lv = list(items);
		// Position 1 is the second item, 부동액, so its edit screen opens.
		lv.performItemClick(row(lv, 1), 1, 1);
		Intent toEdit = shadowOf(items).getNextStartedActivity();
		Check_edit2 edit = Robolectric.buildActivity(Check_edit2.class, toEdit).setup().get();
		EditText title = (EditText) edit.findViewById(R.id.editTitle);
		assertEquals("부동액", title.getText().toString());
		title.setText("냉각수");
		edit.findViewById(R.id.btnSave).performClick();
		assertTrue(edit.isFinishing());
		ctl2.pause().resume();
		assertEquals("냉각수", text(row(lv, 1), R.id.check_name));

		Check_edit2 edit2 = Robolectric.buildActivity(Check_edit2.class, toEdit).setup().get();
		edit2.findViewById(R.id.btnDel).performClick();
		// The negative button confirms the delete, as for checklists above.
		tap(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(edit2.isFinishing());
		SQLiteDatabase db = checkList.openOrCreateDatabase("MyCar1.db", Context.MODE_PRIVATE, null);
		// Only the first item is left after the delete.
		assertEquals("브레이크오일;", rows(db, "select check_name from check2_info"));
		ctl2.pause().resume();
		assertEquals(1, lv.getAdapter().getCount());
	}
}
