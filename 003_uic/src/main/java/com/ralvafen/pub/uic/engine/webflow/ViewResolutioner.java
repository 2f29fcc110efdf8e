package com.ralvafen.pub.uic.engine.webflow;

/**
 * Fetched as the "viewResolutioner" bean to map the last segment of a "/uic_dynamic" view id to a
 * View.
 */
public interface ViewResolutioner {

    /**
     * get view information by view identity
     * 
     * @param viewIdentity
     * @return
     */
    View getView(String viewIdentity);
        
}
