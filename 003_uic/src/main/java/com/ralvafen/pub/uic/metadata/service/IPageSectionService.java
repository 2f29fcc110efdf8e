/*
 * Declares add, update, delete and lookup operations for PageSection records, found by Long id or
 * by a page id plus a name. It also declares bulk calls that add a Set of sections and delete by
 * page identity. Subclasses such as RelatedListSection pass through the same calls.
 */
package com.ralvafen.pub.uic.metadata.service;

import com.ralvafen.pub.uic.metadata.model.FieldsSectionInput;
import com.ralvafen.pub.uic.metadata.model.PageSection;

import java.util.List;
import java.util.Set;

/**
 * Service interface of PageSection.
 *  
 * 
 */
public interface IPageSectionService {

	public void addPageSection(PageSection no);

	public void deletePageSection(Long id);

	public void updatePageSection(PageSection no);

	public PageSection findPageSection(Long id);

	/**
	 * add elements of the Set
	 * @param sections
	 */
	public void addPageSections(Set<PageSection> sections);

	public void deletePageSections(String pageIdentity);

	public List<FieldsSectionInput> getAllFieldsSectionInputsOfPage(
			String pageIdentity);
	
	public PageSection getPageSection(Long pageId,String name);
}
