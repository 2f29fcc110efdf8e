/*
 * Implements the flow-folder service on top of a WfFlowFolderDAO that each instance creates for
 * itself; add and save both call the DAO's save.
 */
package com.ralvafen.pub.uic.webflow.service.impl;

import com.ralvafen.pub.uic.webflow.dao.IWfFlowFolderDAO;
import com.ralvafen.pub.uic.webflow.dao.impl.WfFlowFolderDAO;
import com.ralvafen.pub.uic.webflow.model.WfFlowFolder;
import com.ralvafen.pub.uic.webflow.service.IWfFlowFolderService;

import java.util.List;

public class WfFlowFolderServiceImpl implements IWfFlowFolderService {

    private IWfFlowFolderDAO wfFlowFolderDao =new WfFlowFolderDAO();

    public void addWfFlowFolder(WfFlowFolder wfFlowFolder){
          wfFlowFolderDao.save(wfFlowFolder);
    }

    public void deleteWfFlowFolder(Long wfFlowFolderId){
          // The folder is loaded by id first, and the loaded entity is then handed to the DAO's
          // delete.
          wfFlowFolderDao.delete(wfFlowFolderDao.findById(wfFlowFolderId));
    }

    public void saveWfFlowFolder(WfFlowFolder wfFlowFolder){
          wfFlowFolderDao.save(wfFlowFolder);
    }

    public WfFlowFolder findWfFlowFolder(Long wfFlowFolderId) {
        return wfFlowFolderDao.findById(wfFlowFolderId);
    }

    public List<WfFlowFolder> getAllWfFlowFolders() {
   	 return wfFlowFolderDao.findAll();
    }
  
    public List findWfFlowFoldersByParentFlowFolderId(Long  parentFlowFolderId){
   	 // The parent id is passed through unchanged, and the raw list from the DAO is returned as is.
   	 return wfFlowFolderDao.findWfFlowFoldersByParentFlowFolderId(parentFlowFolderId);
    }
  
}
