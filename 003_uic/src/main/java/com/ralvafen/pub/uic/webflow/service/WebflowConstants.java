/*
 * Defines numeric codes in four separate families: step types 1–3, service hook points 1–5, set
 * triggers 1–2, and scopes 1–4.
 */
package com.ralvafen.pub.uic.webflow.service;

public interface WebflowConstants {	

	/**
	 * Every constant is a distinct Long object made with new Long, so compare them with equals,
	 * not ==. Values repeat across families, so a code means something only within its family.
	 */
	public static final Long STEP_TYPE_PAGE_STEP = new Long(1);
	
	public static final Long STEP_TYPE_FLOW_CONDITION = new Long(2);
	
	public static final Long STEP_TYPE_SUBFLOW = new Long(3);
	
    public static final Long ON_START_FLOW_SERVICE= new Long(1);
	
	public static final Long ON_END_FLOW_SERVICE= new Long(2);
	
	public static final Long ON_RENDER_PAGE_SERVICE= new Long(3);
	
	public static final Long ON_CLICK_SERVICE= new Long(4);
	
	public static final Long ON_ENTRY_PAGE_SERVICE= new Long(5);
	
	public static final Long ON_RENDER_PAGE_SET= new Long(1);
	
	public static final Long ON_CLICK_SET= new Long(2);
	
	public static final Long FLOW_SCOPE= new Long(1);
	
	public static final Long VIEW_SCOPE= new Long(2);
	
	public static final Long REQUEST_SCOPE= new Long(3);
	
	public static final Long FLASH_SCOPE= new Long(4);	
	
}
