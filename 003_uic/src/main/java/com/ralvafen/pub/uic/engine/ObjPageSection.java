/*
 * Abstract base for the sections of a page. It holds the fields shared by every kind of section:
 * identity name, description, type tag, owning page, width and margin hints, and the collapsable
 * and separator flags. Subclasses set their own type tag, as ObjRelatedListSection does in its
 * constructor, and may override build, which does nothing here. getStyle turns the width and
 * margin strings into inline CSS, and toString prints the fields by reflection.
 */
package com.ralvafen.pub.uic.engine;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ReflectionToStringBuilder;

public abstract class ObjPageSection implements Serializable {
    
	private String identityName;
	
	private String description;
    
	private String sectionType;
    
	private ObjPage page;
    
	/**
	 * Width is read as a percentage and the margins as pixel counts. They are kept as strings and
	 * inserted into the CSS without parsing, so any text stored here appears verbatim in the
	 * style.
	 */
	private String width;
    
	private String marginLeft;
    
	private String marginTop;
    
	private String marginBottom;
    
	private boolean collapsable;
	
	private boolean separatorEnabled;
	
	public boolean isSeparatorEnabled() {
		return separatorEnabled;
	}

	public void setSeparatorEnabled(boolean separatorEnabled) {
		this.separatorEnabled = separatorEnabled;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSectionType() {
        return sectionType;
    }

    public void setSectionType(String sectionType) {
        this.sectionType = sectionType;
    }

    public ObjPage getPage() {
        return page;
    }

    public void setPage(ObjPage page) {
        this.page = page;
    }

    public String getIdentityName() {
        return identityName;
    }

    public void setIdentityName(String identityName) {
        this.identityName = identityName;
    }

    public String getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(String marginLeft) {
        this.marginLeft = marginLeft;
    }

    public String getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(String marginBottom) {
        this.marginBottom = marginBottom;
    }

    public String getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(String marginTop) {
        this.marginTop = marginTop;
    }

    /**
     * Empty here; a subclass that needs setup work overrides it.
     */
    public void build() {}

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public boolean isCollapsable() {
        return collapsable;
    }

    public void setCollapsable(boolean collapsable) {
        this.collapsable = collapsable;
    }

    /**
     * Appends each value that is not blank, in the order width, left, top, bottom. Example: width
     * "50" and marginTop "8" give "width:50%;margin-top:8px;". If all are null or blank, the
     * result is "". There is no right margin here, unlike ObjPageLayoutElement.
     */
    public String getStyle() {
        final StringBuffer style = new StringBuffer(100);
        if(StringUtils.isNotBlank(this.width)){
            style.append("width:").append(this.width).append("%;");
        }
        if(StringUtils.isNotBlank(this.marginLeft)){
            style.append("margin-left:").append(this.marginLeft).append("px;");
        }
        if(StringUtils.isNotBlank(this.marginTop)){
            style.append("margin-top:").append(this.marginTop).append("px;");
        }
        if(StringUtils.isNotBlank(this.marginBottom)){
            style.append("margin-bottom:").append(this.marginBottom).append("px;");
        }
        return style.toString();
    }
    
    /**
     * Uses reflection on the runtime class, so fields declared in the subclass are listed along
     * with those inherited from here.
     */
    public String toString(){
        return ReflectionToStringBuilder.reflectionToString(this);
    }
}
