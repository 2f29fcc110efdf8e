/*
 * Supplies page data models as drop-down items. The constructor loads the list once from
 * pageService.findAllPageDatamodel, and getDataModel converts the held list into items on each
 * call. The setter can replace that list between calls.
 */
package com.ralvafen.pub.uic.webtool;

import com.ralvafen.foundation.web.taglib.dropdownlist.DataSourceItem;
import com.ralvafen.pub.uic.metadata.model.PageDatamodel;
import com.ralvafen.pub.uic.metadata.service.IPageService;
import com.ralvafen.pub.uic.metadata.service.impl.PageServiceImpl;

import java.util.ArrayList;
import java.util.List;

public class ChooseDataModelController {
    private List<PageDatamodel> pageDatamodelList;
    private IPageService pageService = new PageServiceImpl();


    public List<PageDatamodel> getPageDatamodelList() {
        return pageDatamodelList;
    }

    public void setPageDatamodelList(List<PageDatamodel> pageDatamodelList) {
        this.pageDatamodelList = pageDatamodelList;
    }

    public ChooseDataModelController() {
        pageDatamodelList = pageService.findAllPageDatamodel();
    }

    /**
     * Each item pairs the model id, as a string, with the model name. A null list yields an empty
     * list, never null.
     */
    public List<DataSourceItem> getDataModel() { 
    	List<DataSourceItem> dsItemList = new ArrayList<DataSourceItem>();
        if(pageDatamodelList != null){
        	for(PageDatamodel datamodel: pageDatamodelList){
        		dsItemList.add(new DataSourceItem(datamodel.getDataModelId().toString(),datamodel.getDataModelName()));
        	}
        	return dsItemList;
        }
        return dsItemList;
    }
}
