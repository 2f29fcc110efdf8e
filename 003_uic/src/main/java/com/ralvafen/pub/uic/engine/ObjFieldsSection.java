package com.ralvafen.pub.uic.engine;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Object which describe a fieldsSection on the page
 */
public class ObjFieldsSection extends ObjPageSection{
    private static final long serialVersionUID = -5169228155848676433L;
    private static final String SECTION_TYPE = "FIELDS_SECTION";
	private String title;
    private int columns;
    private String io;
    /**
     * This and renderTitleAsHtml are Boolean wrappers, so null means unset and is distinct from
     * false.
     */
    private Boolean isGridLayout;
    private String additionalCSS;
    private List<ObjField> fieldList;
    private List<List> matrixFields;
    private Boolean renderTitleAsHtml;
    
    public ObjFieldsSection(){
    	setSectionType(SECTION_TYPE);
    }
    
    /**
     * Gets all additional CSS.
     * 
     * @return additionalCSS
     */
    public String getAdditionalCSS() {
        // Never returns null: a missing value gives "", and surrounding whitespace is trimmed.
        return additionalCSS==null?"":additionalCSS.trim();
    }

    /**
     * Sets the additionalCSS.
     * 
     * @param additionalCSS
     *            The additionalCSS to set
     */
    public void setAdditionalCSS(String additionalCSS) {
        this.additionalCSS = additionalCSS;
    }


    /**
     * @return number of columns each fieldsSection would hold
     */
    public int getColumns() {
        return columns;
    }
    /**
     * @param columns number of columns each fieldsSection would hold
     */
    public void setColumns(int columns) {
        this.columns = columns;
    }
    /**
     * @return true if the fieldsSection is displayed using grid layout
     */
    public Boolean getIsGridLayout() {
        return isGridLayout;
    }
    /**
     * @param isGridLayout true if the fieldsSection is displayed using grid layout
     */
    public void setIsGridLayout(Boolean isGridLayout) {
        this.isGridLayout = isGridLayout;
    }    
    /**
     * @return title
     */
    public String getTitle() {
        return title;
    }
    /**
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }
    /**
     * @return io of the fieldsSection (whether this fieldsSection should be used for input or output parameter)
     */
    public String getIo() {
        return io;
    }
    /**
     * @param io
     */
    public void setIo(String io) {
        this.io = io;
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
    /**
     * @return matrixFields
     */
    public List<List> getMatrixFields() {
        return matrixFields;
    }
    /**
     * @param matrixFields matrix arrangement of the fields on the fieldsSection
     */
    public void setMatrixFields( List<List> matrixFields ) {
        this.matrixFields = matrixFields;
    }
    
    public Boolean getRenderTitleAsHtml() {
    	return renderTitleAsHtml;
    }

    public void setRenderTitleAsHtml(Boolean renderTitleAsHtml) {
    	this.renderTitleAsHtml=renderTitleAsHtml;
    }

    /*
     * Arranges the fields into rows of the given number of columns,
     * padding the last row with blank fields.
     */
    @Override
    public void build() {
        // Nothing is built when columns is zero or negative or when there are no fields.
        // matrixFields then keeps its old value, which may be null.
        if (columns <= 0) {
            return; 
        }
        if (fieldList == null||fieldList.size()==0) {
            return;
        }
        // Rows are appended to any existing matrix, so a second build lists every field again.
        if (matrixFields == null) {
            matrixFields = new ArrayList<List>();
        }
        int number = fieldList.size();
        List<ObjField> row = null;
        for (int i = 0; i < number; i++) {
            if (row == null) {
                row = new ArrayList<ObjField>();
            }
            ObjField field = fieldList.get(i);
            // A null entry is skipped but still counts toward its row's width, so that row ends up
            // shorter than columns.
            if (field != null){
                // The section's io is copied only onto fields whose own io is blank. Fields with
                // their own io keep it.
                if (StringUtils.isNotBlank(io)) {
                    String ioOfItem = field.getIo();
                    if (StringUtils.isBlank(ioOfItem)) {
                        field.setIo(io);
                    }
                }
                row.add(field);
            }
            // Example: with 5 fields and 2 columns, rows close after the 2nd and 4th field, and
            // the 5th is left in row.
            if ((i + 1) % columns == 0) {
                matrixFields.add(row);
                row = new ArrayList<ObjField>();
            }
        }
        
        // In that example lastRowNum is 1, so one blank field pads the last row to 2 cells. When
        // the count divides evenly, the empty row opened at the last close is never added.
        int lastRowNum  = number % columns;
        if(lastRowNum  != 0 ){
            int appendedFieldNum = columns - lastRowNum ;
            if(row!=null){
                matrixFields.add(row);
                for (int i = 0; i < appendedFieldNum; i++) {
                    ObjField blankField = new ObjField();
                    // Fillers are flagged blank and linked back to this section.
                    blankField.setBlankField(true);
                    blankField.setFieldsSection(this);
                    row.add(blankField);
                }   
            }
            
        }
    }
}
