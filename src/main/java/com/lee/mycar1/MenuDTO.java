/*
 * Plain holder for one menu entry with an int picture value, an int id and a name, all set in the
 * constructor and exposed through matching getters and setters.
 */
package com.lee.mycar1;

public class MenuDTO {

    private int picture;
    private int menu_id;
    private String menu_name;
  

	public MenuDTO(int picture, int menu_id, String menu_name){
        this.picture = picture;
        this.menu_id = menu_id;
        this.menu_name = menu_name;

    }

	public int getPicture() {
		return picture;
	}
	
	public void setPicture(int picture) {
		this.picture = picture;
	}
	
	public int getId() {
		return menu_id;
	}

	public void setId(int menu_id) {
		this.menu_id = menu_id;
	}

	public String getName() {
		return menu_name;
	}

	public void setName(String menu_name) {
		this.menu_name = menu_name;
	}



	
}
