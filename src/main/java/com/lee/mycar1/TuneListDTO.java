/*
 * One maintenance record for TuneListAdapter: an int id and six string fields (date, item, count,
 * mileage, amount, note) with getters and setters. Accessor names differ from the field names, for
 * example getItem reads iitem and getMile reads mmile.
 */
package com.lee.mycar1;

public class TuneListDTO {

    private String ddate = null;
    private String iitem = null;
    private String cnt = null;
    private String mmile = null;
    private String amount = null;
    private String note = null;
    /**
     * Record id, kept with the record. TuneListAdapter does not display it and returns the
     * position from getItemId instead.
     */
    private int idd = 0;


    /**
     * The arguments fill the fields in order: id, date, item, count, mileage, amount, note.
     */
    public TuneListDTO(int idd, String ddate, String s_item, String s_cnt, String s_mile, String s_amount, String note) {
        this.idd = idd;
        this.ddate = ddate;
        this.iitem = s_item;
        this.cnt = s_cnt;
        this.mmile = s_mile;
        this.amount = s_amount;
        this.note = note;
    }

    public int getId() {
        return idd;
    }

    public void setId(int idd) {
        this.idd = idd;
    }

    public String getDate() {
        return ddate;
    }

    public void setDate(String ddate) {
        this.ddate = ddate;
    }

    public String getItem() {
        return iitem;
    }

    public void setItem(String s_item) {
        this.iitem = s_item;
    }

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String s_cnt) {
        this.cnt = s_cnt;
    }

    public String getMile() {
        return mmile;
    }

    public void setMile(String s_mile) {
        this.mmile = s_mile;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String s_amount) {
        this.amount = s_amount;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }


}
