/*
 * JSF converter for string resource ids. Input values pass through unchanged. On output, the
 * trimmed id is looked up through WebToolUtils for its latest text, with a marked fallback for
 * output-only components.
 */
package com.ralvafen.pub.uic.webtool;

import com.ralvafen.foundation.web.taglib.JSFHelper;
import com.ralvafen.foundation.web.taglib.base.EBaoUIInputBase;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

import org.apache.commons.lang.StringUtils;

public class StringResourceIdConverter implements Converter {

    public Object getAsObject(FacesContext facesContext,
            UIComponent uiComponent, String value) throws ConverterException {
        return value;
    }

    /**
     * A null or blank id yields null, and found text is returned as is. With no text, an
     * EBaoUIInputBase whose io is "out" shows the id plus a translation notice naming the user's
     * language. Any other component gets null.
     */
    public String getAsString(FacesContext facesContext,
            UIComponent uiComponent, Object value) throws ConverterException {
        if(value != null) {
            // A non-String value fails this cast with ClassCastException.
            String msgId = (String)value;
            
            if(StringUtils.isNotBlank(msgId)) {
            	msgId = msgId.trim();
                String msg = WebToolUtils.getLatestStringData(msgId);
                if (StringUtils.isNotBlank(msg)) {
                	return msg;
                } else if(uiComponent instanceof EBaoUIInputBase) {
                    String io = ((EBaoUIInputBase)uiComponent).getIo();
                    if (io != null && "out".equalsIgnoreCase(io.trim())) {
                    	String langId = JSFHelper.getUserLanguage();
                    	
                        return msgId + " (need translate to given language(" + langId + "))";
                    }
                } 
                
            }
        }
        
        return null;
    }
}
