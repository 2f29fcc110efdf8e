package com.ralvafen.pub.uic.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Defines the object which only contains fields because the fields in this section will not be visible into the page.</p>
 *
 */
public class ObjHiddenSection extends ObjPageSection{
	private static final String SECTION_TYPE = "HIDDEN_SECTION";
	private List<ObjField> fieldList;

	public ObjHiddenSection(){
		super();
		// The type is fixed to HIDDEN_SECTION. It holds only a flat field list, with no rows or
		// columns.
		this.setSectionType(SECTION_TYPE);
	}
    /**
     * @return fieldList
     */
    public List<ObjField> getFieldList() {
        if ( fieldList == null ) {
            fieldList = new ArrayList<ObjField>();
        }
        return fieldList;
    }
    /**
     * @param fieldList
     */
    public void setFieldList( List<ObjField> fieldList ) {
        // The first call adopts the given list. Later calls append to it.
        if ( this.fieldList == null ) {
            this.fieldList = fieldList;
        } else {
            this.fieldList.addAll( fieldList );   
        }
    } 
}
