package com.ralvafen.pub.uic.engine;

/**
 * Codes are compared as strings, and "1" and "2" recur across groups. IO type, behavior type and
 * layout direction each give them a different meaning, so read a code only against its own group.
 */
public interface Constants {
	
	// Event handler bean ids
	public static final String BEAN_ID_ON_INIT_FIELD = "com.ralvafen.pub.uic.engine.event.OnInitField";
	public static final String BEAN_ID_ON_RENDER_FIELD = "com.ralvafen.pub.uic.engine.event.OnRenderField";
	
	// IO type for field, button and parameter
	public static final String IO_TYPE_IN = "1";
	public static final String IO_TYPE_OUT = "2";	
	
	// button behavior types
	public static final String BUTTON_BEHAVIOR_TYPE_POPUP_WINDOW = "1";
	public static final String BUTTON_BEHAVIOR_TYPE_EXISTING_WINDOW = "2";
	public static final String BUTTON_BEHAVIOR_TYPE_JAVASCRIPT = "3";
	public static final String BUTTON_BEHAVIOR_TYPE_AJAX_INVOKE = "4";
	
	// handler types
	public static final String BUSINESS_SERVICE_HANDLER = "businessServiceHandler.handleService";
	public static final String ON_THE_FLY_SERVICE_HANDLER = "onTheFlyActionHandler.handle";
	
	// default dataset provider bean
	public static final String DEFAULT_DATASET_PROVIDER = "datasetHandler";
	public static final String PREVIEW_DUMMY_PROVIDER = "PREVIEW_DUMMY_PROVIDER";
	
	// page layout direction, collapse from left to right(horizontally) or 
	// from top to bottom(vertically)
	public static final String PAGE_LAYOUT_DIRECTION_TOP_TO_BOTTOM = "1";
	public static final String PAGE_LAYOUT_DIRECTION_LEFT_TO_RIGHT = "2";
	
	/* 
	 * button action back end handler types, used for action listener
	 */
	public static final int BUTTON_ACTION_TYPE_SAVE_OR_UPDATE = 1;
	public static final int BUTTON_ACTION_TYPE_DELETE = 2;
	public static final int BUTTON_ACTION_TYPE_EDIT = 3;
	public static final int BUTTON_ACTION_TYPE_CREATE = 4;
	
}
