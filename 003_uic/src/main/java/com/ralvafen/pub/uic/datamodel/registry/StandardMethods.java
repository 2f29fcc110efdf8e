/*
 * Holds five method-name strings for a model object, filled either all at once through the
 * five-argument constructor or through the no-argument constructor followed by the setters. No
 * value is checked, so any name may stay null or blank.
 */
package com.ralvafen.pub.uic.datamodel.registry;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Holds the standard method names for a model object:
 * 	newMethod
 * 	loadMethod
 * 	loadListMethod
 * 	saveMethod
 * 	deleteMethod
 * 
 */
public class StandardMethods implements Serializable{
	/**
	 * Fixed serialization id; changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -4756749888505010455L;
	/**
	 * Each of the five fields stores the string exactly as passed, with no trimming or copying.
	 */
	private String newMethod;
    private String loadMethod;
    private String loadListMethod;
    private String saveMethod;
    private String deleteMethod;
    
	/**
	 * Constructor for StandardMethods
	 */
	public StandardMethods(String newMethod, String loadMethod,
			String loadListMethod, String saveMethod, String deleteMethod) {
		super();
		this.newMethod = newMethod;
		this.loadMethod = loadMethod;
		this.loadListMethod = loadListMethod;
		this.saveMethod = saveMethod;
		this.deleteMethod = deleteMethod;
	}
	
	/**
	 * Constructor for StandardMethods
	 */
	public StandardMethods() {
		// All five names stay null until their setters are called.
		super();
	}

    public String getDeleteMethod() {
        return deleteMethod;
    }

    public void setDeleteMethod(String deleteMethod) {
        this.deleteMethod = deleteMethod;
    }

    public String getLoadListMethod() {
        return loadListMethod;
    }

    public void setLoadListMethod(String loadListMethod) {
        this.loadListMethod = loadListMethod;
    }

    public String getLoadMethod() {
        return loadMethod;
    }

    public void setLoadMethod(String loadMethod) {
        this.loadMethod = loadMethod;
    }

    public String getNewMethod() {
        return newMethod;
    }

    public void setNewMethod(String newMethod) {
        this.newMethod = newMethod;
    }

    public String getSaveMethod() {
        return saveMethod;
    }

    public void setSaveMethod(String saveMethod) {
        this.saveMethod = saveMethod;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Reads the values through the getters, so a subclass overriding a getter changes this
        // output; null names print as ToStringBuilder's null marker rather than failing.
        return new ToStringBuilder(this)
                .append("newMethod", getNewMethod())
                .append("loadMethod", getLoadMethod())
                .append("loadListMethod", getLoadListMethod())
                .append("saveMethod", getSaveMethod())
                .append("deleteMethod", getDeleteMethod())
                .toString();
    }
}
