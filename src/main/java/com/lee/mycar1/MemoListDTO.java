package com.lee.mycar1;

/**
 * One memo row of Memo_list: its id, title, photo count suffix and contents.
 */
public class MemoListDTO {

	private int idd;
	private String item;
	/**
	 * Kept as text so the adapter can hand it straight to setText.
	 */
	private String cnt;
	private String contents;

	public MemoListDTO(int idd, String item, String cnt, String contents) {
		this.idd = idd;
		this.item = item;
		this.cnt = cnt;
		this.contents = contents;
	}

	/**
	 * Returns the value the constructor took as idd.
	 */
	public int getId() {
		return idd;
	}

	public String getItem() {
		return item;
	}

	public String getCnt() {
		return cnt;
	}

	public String getContents() {
		return contents;
	}
}
