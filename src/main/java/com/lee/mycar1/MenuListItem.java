package com.lee.mycar1;

import android.view.View;

/**
 * One row of a menu list, holding a name, its order as a string, an int flag and a check state for
 * its CheckBox.
 */
public class MenuListItem {

	private int idd;
	private String menu_name;
	private String num;
	private int yesno;
	private boolean mCheckState = false;
	
	private View.OnClickListener mRowItemData_ClickListener = null;
	
	public int getId() {
		return idd;
	}
	public void setId(int idd) {
		this.idd = idd;
	}
	
	public String getName() {
		return menu_name;
	}
	public void setName(String menu_name) {
		this.menu_name = menu_name;
	}
	
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	
	public int getYes() {
		return yesno;
	}
	public void setYes(int yesno) {
		this.yesno = yesno;
	}
	
	public boolean getCheckState() {
		return this.mCheckState;
	}
	public void setCheckState(boolean state) {
		this.mCheckState = state;
	}
	
	/**
	 * No setter exists in this class, so this returns null unless the field is set elsewhere.
	 */
	public View.OnClickListener getOnClickListener() {
		return mRowItemData_ClickListener;
	}
	
}
