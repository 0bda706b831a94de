/*
 * Holds one car's item, mileage and time as four strings, each with a getter and setter. The
 * accessor names differ from the field names: getCar and setCar use car_name, getMile uses mmile
 * and getTime uses ttime.
 */
package com.lee.mycar1;

public class TimeListDTO {

    String car_name = null;
    String item_name = null;
    String mmile = null;
    String ttime = null;

    public TimeListDTO(String car_name, String s_item, String s_mile, String s_time) {
        this.car_name = car_name;
        this.item_name = s_item;
        this.mmile = s_mile;
        this.ttime = s_time;
    }

    public String getCar() {
        return car_name;
    }

    public void setCar(String car_name) {
        this.car_name = car_name;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String s_item) {
        this.item_name = s_item;
    }

    public String getMile() {
        return mmile;
    }

    public void setMile(String s_mile) {
        this.mmile = s_mile;
    }

    public String getTime() {
        return ttime;
    }

    public void setTime(String s_time) {
        this.ttime = s_time;
    }
}
