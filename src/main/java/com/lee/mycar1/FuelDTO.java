package com.lee.mycar1;

/**
 * Holds one date and amount pair, both kept as strings.
 */
public class FuelDTO {	//VO class , DTO (Data Transfer Object)
    private  String ddate; //날자 , 주유금액
    private String amount;	
    
    /**
     * Stores both values as given, without any parsing.
     */
    public FuelDTO(String ddate, String amount) {	//매개 변수 생성자로 초기화 
    	this.ddate = ddate;
    	this.amount = amount;
    }
    
    public String getDate() {
		return ddate;
    }
    
    public void setDate(String ddate) {
    	this.ddate = ddate;
    }
    
    public String getAmount() {
    	return amount;
   }
    
    public void setAmount(String amount) {
    	this.amount = amount;
    }
}
