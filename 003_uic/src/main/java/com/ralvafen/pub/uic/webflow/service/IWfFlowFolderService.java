/*
 * Declares the create, delete, save and lookup operations for flow folders, including listing the
 * child folders of a parent folder.
 */
package com.ralvafen.pub.uic.webflow.service;

import com.ralvafen.pub.uic.webflow.model.WfFlowFolder;

import java.util.List;

public interface IWfFlowFolderService {
    public void addWfFlowFolder(WfFlowFolder wfFlowFolder);
    
    public void deleteWfFlowFolder(Long wfFlowFolderId);
    
    public void saveWfFlowFolder(WfFlowFolder wfFlowFolder);
    
    public WfFlowFolder findWfFlowFolder(Long wfFlowFolderId);

    public List<WfFlowFolder> getAllWfFlowFolders();   

    /**
     * Returns a raw List, so callers must cast its elements.
     */
    public List findWfFlowFoldersByParentFlowFolderId(Long  parentFlowFolderId);

}
