/*
 * Asks the OnRenderField bean, found under its class name, for a field's custom section name, and
 * returns null when no bean is found.
 */
package com.ralvafen.pub.uic.engine;

import com.ralvafen.foundation.web.faces.webflow.BeanHelper;
import com.ralvafen.pub.uic.engine.event.OnRenderField;

public class TemplateUtils {
	public static String getCustomPageSectionName(ObjField field) {
		OnRenderField onRenderField=(OnRenderField) BeanHelper.getBean(OnRenderField.class.getName());
		if(onRenderField!=null){
			return onRenderField.onRenderField(field);
		}else{
			return null;
		}
	}
}
