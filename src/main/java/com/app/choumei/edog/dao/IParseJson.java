/*
 * Declares a parser contract that turns a string into a list or a single string value, with shared
 * key names.
 */
package com.app.choumei.edog.dao;

import java.util.List;

public interface IParseJson {
	
	//result 结果返回
	//data json数据中所要解析的某些字段值

	
	
	public static String RESULT = "result";		//公用result对象
	public static String DATA = "data"; 		//公用data对象

	public abstract <T> List<?> getList(String str);
	
	public abstract String getOther(String str);
	

}
