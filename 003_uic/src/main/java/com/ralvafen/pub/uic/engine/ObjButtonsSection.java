package com.ralvafen.pub.uic.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Object which describe the button section
 */
public class ObjButtonsSection extends ObjPageSection{
	private static final long serialVersionUID = -7550525207960641074L;
	private static final String SECTION_TYPE = "BUTTONS_SECTION";
	private static final boolean DEFAULT_PAGE_BOTTOM = false;

	//button section default alignment
	private static final String DEFAULT_BUTTON_ALIGN = "2"; 
    private List<ObjButton> buttonList;
    private String buttonAlign;
    private boolean pageBottom;
	
	public ObjButtonsSection() {
		super();
		// Every instance of this class is tagged BUTTONS_SECTION.
		super.setSectionType(SECTION_TYPE);
		buttonAlign = DEFAULT_BUTTON_ALIGN;
		pageBottom = DEFAULT_PAGE_BOTTOM;
	}
    /**
     * @return Returns the buttonList.
     */
    public List<ObjButton> getButtonList() {
        // The list is created on first read, so the result is never null and callers may add to it
        // directly.
        if ( buttonList == null ) {
            buttonList = new ArrayList<ObjButton>();
        }
        return buttonList;
    }
    /**
     * @param buttonList The buttonList to set.
     */
    public void setButtonList( List<ObjButton> buttonList ) {
        // Only the first call takes the given list itself. Later calls append its buttons, so
        // repeated calls accumulate rather than replace.
        if ( this.buttonList == null ) {
            this.buttonList = buttonList;
        } else {
            this.buttonList.addAll( buttonList );   
        }
    } 
    
    /**
     * @return true if the button section should be rendered at the bottom of the page
     */
    public boolean isPageBottom() {
        return pageBottom;
    }

    /**
     * @param pageBottom whether the button section should be rendered at the bottom of the page
     */
    public void setPageBottom(boolean pageBottom) {
        this.pageBottom = pageBottom;
    }    
	/**
	 * @return Returns the buttonAlign.
	 */
	public String getButtonAlign() {
		return buttonAlign;
	}
	/**
	 * @param buttonAlign The buttonAlign to set.
	 */
	public void setButtonAlign(String buttonAlign) {
		this.buttonAlign = buttonAlign;
	}
}
