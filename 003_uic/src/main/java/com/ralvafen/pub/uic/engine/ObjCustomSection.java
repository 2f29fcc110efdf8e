package com.ralvafen.pub.uic.engine;

/**
 * <p>Defines the object which indicating a custom section in the page.</p>
 */
public class ObjCustomSection extends ObjPageSection{
	private static final String SECTION_TYPE = "CUSTOM_SECTION";
	private String sectionName;

	public ObjCustomSection() {
		super();
		// The type is fixed to CUSTOM_SECTION, and sectionName is what links the section to its
		// handling bean.
		this.setSectionType(SECTION_TYPE);
	}
	/**
	 * The name of the custom section, used for co-ordinating with the
	 * bean to handle this section.
	 * @return name
	 */
	public String getSectionName() {
		return sectionName;
	}

	/**
	 * @param sectionName
	 */
	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}
}
