/*
 * Serializable holder of the namespace, page name and page version that a ViewResolutioner returns
 * for a dynamic view identity; UIConfigFlowViewHandler passes all three to the page lookup.
 */
package com.ralvafen.pub.uic.engine.webflow;

import java.io.Serializable;

public class View implements Serializable {
    
    private static final long serialVersionUID = 1L;

    private String namespace;

    private String pageName;
    
    private String pageVersion;

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageVersion() {
        return pageVersion;
    }

    public void setPageVersion(String pageVersion) {
        this.pageVersion = pageVersion;
    }
}
