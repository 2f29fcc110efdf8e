/*
 * Wraps a net.sf.json JSONObject so that typed reads return null for a missing key or a blank
 * value instead of failing, and converts epoch-millisecond strings to java.sql.Time.
 */
package com.ralvafen.pub.uic.migration;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

class JSONObjectEx {
	JSONObject srcObject = null;
	
	public JSONObjectEx(JSONObject srcObject) {
		this.srcObject = srcObject;
	}
	
	public  Long getLong(String keyName){		
		if(srcObject.containsKey(keyName)){
			String value = srcObject.getString(keyName);
			if(StringUtils.isBlank(value)) return null;
			// A non-blank value that is not a whole number makes Long.valueOf throw
			// NumberFormatException.
			return Long.valueOf(value);
		}
		return null;		
	}	
	
	public  String getString(String keyName){
		if(srcObject.containsKey(keyName)){
			return srcObject.getString(keyName);
		}
		return null;	
	}
	
	public  java.sql.Time getSqlTime(String keyName){
		return longValueInStrToSqlTime(srcObject.getString(keyName));		
	}
	
	public  Boolean getBoolean(String keyName){
		
		if(srcObject.containsKey(keyName)){
			String value = srcObject.getString(keyName);
			if(StringUtils.isBlank(value)) return null;
			return new Boolean(srcObject.getBoolean(keyName));
		}
		return null;		
		
	}	
	
	public  Integer getInt(String keyName){
		
		if(srcObject.containsKey(keyName)){
			String value = srcObject.getString(keyName);
			if(StringUtils.isBlank(value)) return null;
			return new Integer(srcObject.getInt(keyName));
		}
		return null;		
		
	}
	
	/**
	 * Parses the string as milliseconds since the epoch, e.g. "1000" gives a Time one second after
	 * it; an unparseable value prints the stack trace and yields null.
	 */
	private java.sql.Time longValueInStrToSqlTime(String timeStr){
		
		if(StringUtils.isBlank(timeStr)) return null;
		try {
			long time = Long.parseLong(timeStr);
			return new java.sql.Time(time);			
		} catch (Exception e) {
			e.printStackTrace();			
		}
		
		return null;		
		
	}
	
}
