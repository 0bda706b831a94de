package com.lee.mycar1;

/**
 * One line shown inside a calendar cell.
 */
public class ScheduleVo {

	/**
	 * Null until setNote is called.
	 */
	private String note;

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
