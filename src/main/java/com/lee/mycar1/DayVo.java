package com.lee.mycar1;

import java.util.ArrayList;

/**
 * One cell of a month calendar: the day number ("" for a blank leading cell), the holiday title
 * if any, and the notes shown in the cell.
 */
public class DayVo {

	private String day;
	private String holiday;
	private ArrayList<ScheduleVo> scheduleList;

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getHoliday() {
		return holiday;
	}

	public void setHoliday(String holiday) {
		this.holiday = holiday;
	}

	/**
	 * Returns the list itself, not a copy. It is null until setScheduleList is called.
	 */
	public ArrayList<ScheduleVo> getScheduleList() {
		return scheduleList;
	}

	public void setScheduleList(ArrayList<ScheduleVo> scheduleList) {
		this.scheduleList = scheduleList;
	}
}
