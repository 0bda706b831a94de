/*
 * Plain holder for one row of the inspection list that CheckList builds. It carries a drawable
 * resource id, the check_info _id as text, the name, the date, the "done/total" text and a
 * completion flag. All fields except picture are also public.
 */
package com.lee.mycar1;

public class CheckDTO 
{
	private int picture;
	public String check_id;
	public String check_name;
	public String ddate;
	public String yesno;
	/**
	 * 1 when every sub-item is done and there is at least one, otherwise 0.
	 */
	public int yn;

	public CheckDTO(int pic, String check_id, String name, String ddate, String yesno, int yn) 
	{
		this.picture = pic;
		this.check_id = check_id;
		this.check_name = name;
		this.ddate = ddate;
		this.yesno = yesno;
		this.yn = yn;
	}

	public int getPicture() { return picture; }
	public void setPicture(int picture) { this.picture = picture; }

	public String getId() { return check_id; }
	public void setId(String check_id) { this.check_id = check_id; }
	
	public String getName() { return check_name; }
	public void setName(String check_name) { this.check_name = check_name; }
	
	public String getDate() { return ddate; }
	public void setDate(String ddate) { this.ddate = ddate; }
	
	public String getYes() { return yesno; }
	public void setYes(String yesno) { this.yesno = yesno; }
	
	public int getYn() { return yn; }
	public void setYn(int yn) { this.yn = yn; }

}
