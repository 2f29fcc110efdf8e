/*
 * Supplies the eight rule action choices, each as an id code from "01" to "08".
 * getActionOperatorList builds the oid/oname pairs for a selection list in a fixed order.
 * getActionOperatorMapping maps the same ids to the names used when applying an action. The list
 * can be turned into JSON through JSONDataUtils, as its main method does with toJsonOpt.
 */
package com.ralvafen.pub.uic.rule.web;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionOperator {
	
	/**
	 * These are the display labels, and each is shown in the list under the key "oname".
	 */
	private static String SHOW = "Show";
	private static String HIDE = "Hide";
	/**
	 * These are the lowercase names that the mapping returns for show and hide in place of their
	 * capitalized labels.
	 */
	private static String SHOW_FUNC = "show";
	private static String HIDE_FUNC = "hide";
	private static String REQUIRED = "Required";
	private static String UNREQUIRED = "Unrequired";
	private static String READ_ONLY = "Make read-only";
	private static String EDITABLE = "Make editable";	
	private static String CHANGE = "Change";
	private static String DISPLAY = "Display a message";	
	
	/**
	 * The two-digit id codes are shared by both methods, so an id picked from the list resolves in
	 * the mapping.
	 */
	private static String SHOW_ID = "01";
	private static String HIDE_ID = "02";
	private static String REQUIRED_ID = "03";
	private static String UNREQUIRED_ID = "04";
	private static String READ_ONLY_ID = "05";
	private static String EDITABLE_ID = "06";
	private static String CHANGE_ID = "07";
	private static String DISPLAY_ID = "08";
	
	public static List getActionOperatorList(){
		// Each call builds fresh maps, so a caller can change the result without affecting later
		// calls.
		List<Map> jsonOprList =  new ArrayList<Map>();
		Map map0 = new HashMap();
		map0.put("oid", SHOW_ID);
		map0.put("oname", SHOW);
		jsonOprList.add(map0);
		
		Map map1 = new HashMap();
		map1.put("oid", HIDE_ID);
		map1.put("oname", HIDE);
		jsonOprList.add(map1);
		
		Map map2 = new HashMap();
		map2.put("oid", REQUIRED_ID);
		map2.put("oname", REQUIRED);
		jsonOprList.add(map2);
		
		Map map3 = new HashMap();
		map3.put("oid", UNREQUIRED_ID);
		map3.put("oname", UNREQUIRED);
		jsonOprList.add(map3);
		
		Map map4 = new HashMap();
		map4.put("oid", READ_ONLY_ID);
		map4.put("oname", READ_ONLY);
		jsonOprList.add(map4);
		
		Map map5 = new HashMap();
		map5.put("oid", EDITABLE_ID);
		map5.put("oname", EDITABLE);
		jsonOprList.add(map5);
		
		Map map6 = new HashMap();
		map6.put("oid", CHANGE_ID);
		map6.put("oname", CHANGE);
		jsonOprList.add(map6);
		
		Map map7 = new HashMap();
		map7.put("oid", DISPLAY_ID);
		map7.put("oname", DISPLAY);
		jsonOprList.add(map7);
		
		return jsonOprList;
		
	}
	
	/**
	 * For example, "01" maps to "show" here while the list labels it "Show", and "03" maps to
	 * "Required", the same text in both places.
	 */
	public static Map getActionOperatorMapping(){
		Map mapping = new HashMap();
		mapping.put(SHOW_ID, SHOW_FUNC);
		mapping.put(HIDE_ID, HIDE_FUNC);
		mapping.put(REQUIRED_ID, REQUIRED);
		mapping.put(UNREQUIRED_ID, UNREQUIRED);
		mapping.put(READ_ONLY_ID, READ_ONLY);
		mapping.put(EDITABLE_ID, EDITABLE);
		mapping.put(CHANGE_ID, CHANGE);
		mapping.put(DISPLAY_ID, DISPLAY);
		return mapping;
	}

}
