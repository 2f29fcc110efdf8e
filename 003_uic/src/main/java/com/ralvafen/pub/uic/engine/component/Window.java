package com.ralvafen.pub.uic.engine.component;

import javax.el.ValueExpression;
import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;

/**
 * A window showing the configured page <code>name</code> of the page name space
 * <code>namespace</code> inside another page. {@link WindowHandler} includes the page's template
 * as the children of this component; the component itself renders nothing of its own.
 * <code>namingPrefix</code>, when not blank, prefixes the client ids of the page's fields.
 */
public class Window extends UIComponentBase {

	public static final String COMPONENT_TYPE = "com.ralvafen.pub.uic.engine.component.Window";
	public static final String COMPONENT_FAMILY = "com.ralvafen.pub.uic.engine.component.Window";

	private String name;
	private String namespace;
	private String namingPrefix;

	public String getFamily() {
		return COMPONENT_FAMILY;
	}

	public String getName() {
		return getProperty(name, "name");
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNamespace() {
		return getProperty(namespace, "namespace");
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public String getNamingPrefix() {
		return getProperty(namingPrefix, "namingPrefix");
	}

	public void setNamingPrefix(String namingPrefix) {
		this.namingPrefix = namingPrefix;
	}

	/**
	 * A value set directly wins; otherwise the attribute's value expression, if any, is evaluated.
	 */
	private String getProperty(String value, String attributeName) {
		if (value != null) {
			return value;
		}
		ValueExpression ve = getValueExpression(attributeName);
		if (ve == null) {
			return null;
		}
		Object result = ve.getValue(getFacesContext().getELContext());
		return result == null ? null : result.toString();
	}

	public Object saveState(FacesContext context) {
		return new Object[] { super.saveState(context), name, namespace, namingPrefix };
	}

	public void restoreState(FacesContext context, Object state) {
		Object[] values = (Object[]) state;
		super.restoreState(context, values[0]);
		name = (String) values[1];
		namespace = (String) values[2];
		namingPrefix = (String) values[3];
	}
}
