/*
 * Holds a city code and two pairs of int settings, engine with engine_no and class_ with class_no,
 * and uses the two *_no counts to cut an input number down to its last characters. Both trimming
 * methods follow one rule: a positive count no longer than the input trims it, anything else
 * returns the input unchanged.
 */
package com.app.choumei.edog.entity;

public class ViolationEntity {
	private String city_code;
	private int  engine;
	private int  engine_no;
	/**
	 * Named class_ because class is a Java keyword.
	 */
	private int  class_;
	private int  class_no;
	public String getCity_code() {
		return city_code;
	}
	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}
	public int getEngine() {
		return engine;
	}
	public void setEngine(int engine) {
		this.engine = engine;
	}
	public int getEngine_no() {
		return engine_no;
	}
	public void setEngine_no(int engine_no) {
		this.engine_no = engine_no;
	}
	public int getClass_() {
		return class_;
	}
	public void setClass_(int class_) {
		this.class_ = class_;
	}
	public int getClass_no() {
		return class_no;
	}
	public void setClass_no(int class_no) {
		this.class_no = class_no;
	}
	//将引擎号的最后几位返回
	public String getAviEngineNo(String engineno) {
		// Keeps the last engine_no characters: 6 with "ABC123456" gives "123456". When engine_no
		// is not positive or the input is shorter, the input comes back whole.
		if(engine_no > 0 && engineno.length() >= engine_no){
			return engineno.substring(engineno.length()-engine_no, engineno.length());
		}else{
			return engineno;
		}
	}
	//将车架号的最后几位返回
	public String getAviClassNo(String classno) {
		// Same rule as getAviEngineNo but with class_no: 4 with "LSV12345" gives "2345". A null
		// classno throws NullPointerException at length().
		if(class_no > 0 && classno.length() >= class_no){
			return classno.substring(classno.length()-class_no, classno.length());
		}else{
			return classno;
		}
	}
	
}
