package com.lee.mycar1;

import android.view.View;

/**
 * One row in the checklist display; yesno holds the stored state and mCheckState the state on
 * screen.
 */
public class ChkListItem{

	private int idd;				// db에 들어가는 번호
	private String check_name; 	// 이 항목에 표시될 이름
	private String ttime; 			// 이 항목에 표시될 날짜
	private int yesno; 			// 이 항목에 표시될 체크상태
	private boolean mCheckState = false; 	// 체크 상태 기억용
	private View.OnClickListener mRowItemData_ClickListener;
	
	
	//setter getter
	public int getId() {
		return idd;
	}
	
	public void setId(int idd) {
		this.idd = idd;
	}
	
	public String getName() {
		return check_name;
	}
	
	public void setName(String check_name) {
		this.check_name = check_name;
	}
	
	public String getTime() {
		return ttime;
	}
	
	public void setTime(String ttime) {
		this.ttime = ttime;
	}
	
	public int getYes() {
		return yesno;
	}
	
	public void setYes(int yesno) {
		this.yesno = yesno;
	}
	
	public boolean getCheckState() {
		return mCheckState;
	}
	
	public void setCheckState(boolean mCheckState) {
		this.mCheckState = mCheckState;
	}
	
	/**
	 * No setter exists, so this returns null unless the field is set inside this class.
	 */
	public View.OnClickListener getOnClickListener() {
		return mRowItemData_ClickListener;
	}

}
