/*
 * A maintenance record: date, item, mileage text, a numeric amount, place, car and note, with
 * getters and setters. toString joins all seven fields into one labelled line. amount is the only
 * numeric field, and the rest are strings that stay null unless set.
 */
package com.lee.mycar1;

public class TuneVo {

    String ddate = null;
    String item = null;
    String s_mile = null;
    double amount = 0;
    String place = null;
    String car = null;
    String note = null;

    public TuneVo(String ddate, String item, String s_mile, double amount, String place, String car, String note) {

        this.ddate = ddate;
        this.item = item;
        this.s_mile = s_mile;
        this.amount = amount;
        this.place = place;
        this.car = car;
        this.note = note;
    }


    public String getDate() {
        return ddate;
    }

    public void setDate(String ddate) {
        this.ddate = ddate;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getS_mile() {
        return s_mile;
    }

    public void setS_mile(String s_mile) {
        this.s_mile = s_mile;
    }

    public double getAmount() {
        return amount;
    }

    /**
     * The int argument is widened to double on assignment, so setAmount(50000) stores 50000.0.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getCar() {
        return car;
    }

    public void setCar(String car) {
        this.car = car;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public String toString() {
        // Each field is appended after its label and a " ," separator, and a null field prints as
        // "null". The amount uses double's string form, so 50000 appears as "50000.0".
        StringBuffer sb = new StringBuffer();
        sb.append("일자 : " + this.ddate);
        sb.append(" ,정비항목 : " + this.item);
        sb.append(" ,주행거리(㎞) : " + this.s_mile);
        sb.append(" ,금액 (원): " + this.amount);
        sb.append(" ,정비장소 : " + this.place);
        sb.append(" ,차이름 : " + this.car);
        sb.append(" ,비고 : " + this.note);
        return sb.toString();
    }
}
