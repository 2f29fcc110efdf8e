/*
 * Service for page sections in which each call is handed to a page section DAO or a fields section
 * item DAO, both built in the constructor. Methods that take a page id as a string skip the DAO
 * when the id is blank. Otherwise they parse it with Long.valueOf, which throws
 * NumberFormatException on non-numeric text. Deleting by id first loads the section and passes the
 * loaded entity to the DAO.
 */
package com.ralvafen.pub.uic.metadata.service.impl;

import com.ralvafen.pub.uic.metadata.dao.IFieldsSectionItemDAO;
import com.ralvafen.pub.uic.metadata.dao.IPageSectionDAO;
import com.ralvafen.pub.uic.metadata.dao.impl.FieldsSectionItemDAO;
import com.ralvafen.pub.uic.metadata.dao.impl.PageSectionDAO;
import com.ralvafen.pub.uic.metadata.model.FieldsSectionInput;
import com.ralvafen.pub.uic.metadata.model.PageSection;
import com.ralvafen.pub.uic.metadata.service.IPageSectionService;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class PageSectionServiceImpl implements IPageSectionService {

  /**
   * Attribute pageSectionDao, service interacts with database through DAO. DAO
   * layer encapsulates persistence layer implementation details
   */
  private IPageSectionDAO pageSectionDao;

  private IFieldsSectionItemDAO fieldsSectionItemDAO;

  /**
   * noArgs constructor
   */
  public PageSectionServiceImpl() {
    pageSectionDao = new PageSectionDAO();
    fieldsSectionItemDAO = new FieldsSectionItemDAO();
  }

  public void addPageSection(PageSection pageSection) {
    pageSectionDao.save(pageSection);
  }

  public void deletePageSection(Long pageSectionId) {

    pageSectionDao.delete(findPageSection(pageSectionId));
  }

  public PageSection findPageSection(Long pageSectionId) {
    return pageSectionDao.findById(pageSectionId);
  }

  public void updatePageSection(PageSection pageSection) {
    pageSectionDao.update(pageSection);

  }

  /**
   * A blank page id deletes nothing and raises no error.
   */
  public void deletePageSections(String pageId) {
    if (StringUtils.isNotBlank(pageId)) {
      pageSectionDao.deletePageSections(Long.valueOf(pageId));
    }

  }


  /**
   * A null set is a no-op, and each section is saved one at a time through addPageSection.
   */
  public void addPageSections(Set<PageSection> pageSections) {
    if (pageSections != null) {
      Iterator it = pageSections.iterator();
      while (it.hasNext()) {
        PageSection pageSection = (PageSection) it.next();
        addPageSection(pageSection);
      }
    }

  }

  public PageSection getPageSection(Long pageId, String identityName) {
    PageSection pageSection =
        pageSectionDao.getPageSection(pageId, identityName);
    return pageSection;
  }

  /**
   * A blank page id returns null rather than an empty list, so callers must check for null.
   */
  public List<FieldsSectionInput> getAllFieldsSectionInputsOfPage(String pageId) {
    if (StringUtils.isNotBlank(pageId)) {
      List<FieldsSectionInput> all = fieldsSectionItemDAO.getAllFieldsSectionInputsOfPage(Long
          .valueOf(pageId));
      return all;
    }
    return null;
  }

}
