/*
 * Supplies the six comparison operators as short id codes paired with their operator signs.
 * getJsonOptList gives cid/cname pairs in a fixed order for a selection list. getCompareMapping
 * resolves an id to its sign, for example "NE" to "!=".
 */
package com.ralvafen.pub.uic.rule.web;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompareOperator {

	/**
	 * M stands for more than and L for less than, and an E suffix adds "or equal", so "ME" maps to
	 * ">=" and "LE" to "<=".
	 */
	private static String EQUAL_ID = "EE";
	private static String EQUAL_SIGN = "==";
	private static String NOT_EQUAL_ID = "NE";
	private static String NOT_EQUAL_SIGN = "!=";
	private static String MORE_ID = "M";
	private static String MORE_SIGN = ">";
	private static String MORE_EQUAL_ID = "ME";
	private static String MORE_EQUAL_SIGN = ">=";
	private static String LESS_ID = "L";
	private static String LESS_SIGN = "<";
	private static String LESS_EQUAL_ID = "LE";
	private static String LESS_EQUAL_SIGN = "<=";
	
	/**
	 * The list holds the same six pairs as the mapping, and each call allocates new maps.
	 */
	public static List getJsonOptList(){
		List<Map> jsonOptList =  new ArrayList<Map>();
		Map map0 = new HashMap();
		map0.put("cid", EQUAL_ID);
		map0.put("cname", EQUAL_SIGN);
		jsonOptList.add(map0);
		
		Map map1 = new HashMap();
		map1.put("cid", NOT_EQUAL_ID);
		map1.put("cname", NOT_EQUAL_SIGN);
		jsonOptList.add(map1);
		
		Map map2 = new HashMap();
		map2.put("cid", MORE_ID);
		map2.put("cname", MORE_SIGN);
		jsonOptList.add(map2);
		
		Map map3 = new HashMap();
		map3.put("cid", MORE_EQUAL_ID);
		map3.put("cname", MORE_EQUAL_SIGN);
		jsonOptList.add(map3);
		
		Map map4 = new HashMap();
		map4.put("cid", LESS_ID);
		map4.put("cname", LESS_SIGN);
		jsonOptList.add(map4);
		
		Map map5 = new HashMap();
		map5.put("cid", LESS_EQUAL_ID);
		map5.put("cname", LESS_EQUAL_SIGN);
		jsonOptList.add(map5);
		
		return jsonOptList;
		
	}
	
	public static Map getCompareMapping(){
		Map mapping = new HashMap();
		mapping.put(EQUAL_ID, EQUAL_SIGN);
		mapping.put(NOT_EQUAL_ID, NOT_EQUAL_SIGN);
		mapping.put(MORE_ID, MORE_SIGN);
		mapping.put(MORE_EQUAL_ID, MORE_EQUAL_SIGN);
		mapping.put(LESS_ID, LESS_SIGN);
		mapping.put(LESS_EQUAL_ID, LESS_EQUAL_SIGN);
		return mapping;
	}
}
