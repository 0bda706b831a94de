/*
 * Holds one fuel record: date, amount, payment card, place, car name and note. The constructor
 * sets all six fields, and each field then has a getter and a setter. toString joins them into one
 * line with Korean labels.
 */
package com.lee.mycar1;

public class FuelVo {

	String ddate = null;   //주유일자
	double amount = 0;       //주유금액
	String cards=null;       // 결재카드
	String place=null;    		  //주유장소
	String car = null;            // 차이름
	String note = null;          // 주유 비고
	
	public FuelVo(String ddate, double amount,String cards,String place,String car,String note) {
		this.ddate = ddate;
		this.amount = amount;
		this.cards = cards;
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

	public double getAmount() {
		return amount;
	}

	/**
	 * Takes an int, which widens to the double field, so this setter cannot set fractional
	 * amounts.
	 */
	public void setAamount(int amount) {
		this.amount = amount;
	}
	
	public String getCards() {
		return cards;
	}

	public void setCards(String cards) {
		this.cards = cards;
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
		// Joins the fields in constructor order, each after its Korean label.
		StringBuffer sb = new StringBuffer();
		sb.append("일자 : "+ddate);
		sb.append(" ,주유금액(원) : "+amount);
		sb.append(" ,지불수단 : "+cards);
		sb.append(" ,주유장소 : "+place);
		sb.append(" ,차이름 : "+car);
		sb.append(" ,비고 : "+note);
		return sb.toString();
	}
}
