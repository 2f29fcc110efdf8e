package com.ralvafen.pub.uic.metadata.service;

import com.ralvafen.pub.uic.metadata.model.Page;
import com.ralvafen.pub.uic.metadata.model.PageDatamodel;
import com.ralvafen.pub.uic.metadata.model.PageNameSpace;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;

/**
 * Service interface of Page.
 *  
 *
 */
public interface IPageService {

	public void addPage(Page Page);

	/**
	 * check page name
	 * @param name
	 * @param version
	 * @return
	 */
	public boolean checkPageName(String name, String version);

	public void deletePage(Long id);

	/**
	 * Overloads of findPage differ in arity, so null arguments cause no ambiguity here.
	 */
	public Page findPage(Long id);
	
	/**
	 * find page by name and version.
	 * @param name
	 * @param version
	 * @return
	 */
	public Page findPage(String name, String version);
 
	/**
	 * Same lookup as the name and version overload, narrowed further by name space.
	 */
	public Page findPage(String name, String version, String nameSpace);
	
	public PageDatamodel findPageDatamodel(Long id);

	public List<PageDatamodel> findAllPageDatamodel();

	/**
	 * Returns every version of every page; getAllPagesByLatestVersion returns only the newest
	 * version of each.
	 */
	public List<Page> getAllPages();
	
	public List<Page> getAllPagesByLatestVersion();
	
	/**
	 * find the pages by id and name
	 * @param id
	 * @param name
	 * @return
	 */
	public List<Page> findPages(Long id, String name);
	
	/**
	 * find all version pages by name
	 * @param name
	 * @return
	 */
	public List<Page> findPageAllVersion(Long id, String name);
	
	/**
	 * find the pages by DataModel NodeName
	 * @param nodeName
	 * @return
	 */
	public List<Page> getPagesByDataModel(String nodeName);
	
	/**
	 * Get Page Usage Count In BOP
	 * @param fullMethodName
	 * @return
	 */
	public int getPageInBopCount(String fullMethodName);

	/**
	 * Get All Field By Page Id
	 * @return
	 */
	public List getFieldsOfPage(String pageId);

	/**
	 * Paged query: at most maxResults pages starting at firstResult for the criteria.
	 */
	public List<Page> findPages(DetachedCriteria criteria, int firstResult, int maxResults);

	/**
	 * Use the same criteria as findPages to get the total for paging.
	 */
	public int countPages(DetachedCriteria criteria);

	/**
	 * get all pages in protected area.
	 * @return
	 */
	public List getAllPagesInProtectedArea();
	
	/**
	 * get all pages in free area.
	 * @return
	 */
	public List getAllPagesInFreeArea();
	
	/**
	 * get all page name spaces.
	 * @return
	 */
	public List<PageNameSpace> getAllPageNameSpace();
}
