package com.lee.mycar1;

/**
 * One photo of the device's gallery: its MediaStore id, its MediaStore data column, its file path and whether it is ticked.
 */
public class GalleryItem {

	private String id;
	private String data;
	private String path;
	/**
	 * Every item starts unticked, so a freshly built list has nothing selected until
	 * setCheckedState(true) is called.
	 */
	private boolean checkedState = false;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setData(String data) {
		this.data = data;
	}

	public boolean getCheckedState() {
		return checkedState;
	}

	public void setCheckedState(boolean checkedState) {
		this.checkedState = checkedState;
	}
}
