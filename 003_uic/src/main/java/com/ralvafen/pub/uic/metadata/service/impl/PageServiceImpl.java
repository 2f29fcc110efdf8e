/*
 * Service for page metadata that hands work to DAOs built in the constructor for pages, page
 * datamodels, datamodel fields and field page attributes. Ids passed as text, such as the
 * namespace, page id, version and datamodel id, are checked for blank first and give null or zero
 * without a query. Otherwise they are parsed with Long.valueOf. Deleting a page removes its field
 * page attributes one by one before the page itself. getFieldsOfPage gathers the datamodel fields
 * named by a page's fields section inputs and list section items, then sorts them with
 * FieldDisplayOrderingComparator.
 */
package com.ralvafen.pub.uic.metadata.service.impl;

import com.ralvafen.pub.uic.metadata.dao.IFieldPageAttributeDAO;
import com.ralvafen.pub.uic.metadata.dao.IPageDAO;
import com.ralvafen.pub.uic.metadata.dao.IPageDatamodelDAO;
import com.ralvafen.pub.uic.metadata.dao.IPageDatamodelFieldDAO;
import com.ralvafen.pub.uic.metadata.dao.impl.FieldPageAttributeDAO;
import com.ralvafen.pub.uic.metadata.dao.impl.PageDAO;
import com.ralvafen.pub.uic.metadata.dao.impl.PageDatamodelDAO;
import com.ralvafen.pub.uic.metadata.dao.impl.PageDatamodelFieldDAO;
import com.ralvafen.pub.uic.metadata.model.FieldPageAttribute;
import com.ralvafen.pub.uic.metadata.model.FieldsSectionInput;
import com.ralvafen.pub.uic.metadata.model.FieldsSectionItem;
import com.ralvafen.pub.uic.metadata.model.ListSectionItem;
import com.ralvafen.pub.uic.metadata.model.Page;
import com.ralvafen.pub.uic.metadata.model.PageDatamodel;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelField;
import com.ralvafen.pub.uic.metadata.model.PageNameSpace;
import com.ralvafen.pub.uic.metadata.service.IPageDataModelService;
import com.ralvafen.pub.uic.metadata.service.IPageService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;

public class PageServiceImpl implements IPageService {

  /**
   * Attribute pageDao, service interacts with database through DAO. DAO layer
   * encapsulates persistence layer implementation details
   */
  private PageDAO pageDao;
  /**
   * Backs findPageDatamodel and findAllPageDatamodel.
   */
  private IPageDatamodelDAO pageDataModelDao;
  /**
   * Used by getFieldsOfPage to load the datamodel field that each section item refers to by id.
   */
  private IPageDatamodelFieldDAO pageDataModelFieldDao;

  /**
   * Used only by deletePage to remove the page's field page attributes.
   */
  private IFieldPageAttributeDAO fieldPageAttributeDAO;

  /**
   * noArgs constructor
   */
  public PageServiceImpl() {
    pageDao = new PageDAO();
    pageDataModelDao = new PageDatamodelDAO();
    pageDataModelFieldDao = new PageDatamodelFieldDAO();
    fieldPageAttributeDAO = new FieldPageAttributeDAO();
  }

  /**
   * As a field initializer, this runs before the constructor body even though it is declared after
   * it.
   */
  IPageDataModelService pageDatamodelNodeService = new PageDataModelServiceImpl();

  public Page findPage(Long pageId) {
    return pageDao.findById(pageId);
  }

  /**
   * Returns true when no page exists for the namespace and name, meaning the name is free. A blank
   * namespace or name also yields true, because findPage then returns null.
   */
  public boolean checkPageName(String namespace, String pageName) {
    Page page = findPage(namespace, pageName);
    if (page != null) {
      return false;
    } else {
      return true;
    }
  }

  public void addPage(Page page) {
    pageDao.save(page);
  }

  public void deletePage(Long pageId) {

    /**
     * Cascade to delete the field page attributes of the page
     */
    List<FieldPageAttribute> fieldPageAttributes = pageDao.findFieldPageAttributeByPageId(pageId);
    // A null list skips straight to deleting the page.
    if (fieldPageAttributes != null) {
      for (FieldPageAttribute fieldPageAttribute : fieldPageAttributes) {
        fieldPageAttributeDAO.delete(fieldPageAttribute);
      }
    }

    // The page is loaded again by id, and the loaded entity is what gets passed to delete.
    pageDao.delete(pageDao.findById(pageId));
  }

  /**
   * namespace is the namespace id as text, so a non-numeric value throws NumberFormatException.
   */
  public Page findPage(String namespace, String pageName) {
    if (StringUtils.isNotBlank(namespace) && StringUtils.isNotBlank(pageName)) {
      return pageDao.findPage(Long.valueOf(namespace), pageName);
    }
    return null;
  }

  public PageDatamodel findPageDatamodel(Long id) {
    if (id != null) {
      PageDatamodel pageDatamodel = pageDataModelDao.findById(id);
      return pageDatamodel;
    }
    return null;
  }

  public List<PageDatamodel> findAllPageDatamodel() {
    return pageDataModelDao.findAll();
  }

  public List<Page> getAllPages() {
    return pageDao.findAll();
  }

  public List<Page> getAllPagesByLatestVersion() {
    return pageDao.findAllPagesByLatestVersion();
  }


  public List<Page> findPages(Long pageNameSpace, String pageName) {
    return (List<Page>) pageDao.findPages(pageNameSpace, pageName);
  }


  /**
   * A blank id returns null, not an empty list.
   */
  public List<Page> getPagesByDataModel(String dataModelId) {
    if (StringUtils.isNotBlank(dataModelId))
      return pageDao.getPagesByDataModel(Long.valueOf(dataModelId));
    else
      return null;
  }


  /**
   * A blank id counts as zero pages without a query.
   */
  public int getPageInBopCount(String dataModelId) {
    if (StringUtils.isBlank(dataModelId)) {
      return 0;
    }
    return pageDao.getPageInBopCount(Long.valueOf(dataModelId));
  }

  /**
   * Returns null for a blank page id. Fields are added first from the inputs and then from the
   * list items. There is no de-duplication, so a field named by both kinds of item appears twice.
   */
  public List getFieldsOfPage(String pageId) {
    if (StringUtils.isNotBlank(pageId)) {
      List fields = new ArrayList();
      List fieldsSectionItems = pageDao.getFieldsSectionItemsOfPage(Long.valueOf(pageId));
      // Collect the datamodel fields of the fields section inputs
      if (fieldsSectionItems != null && fieldsSectionItems.size() > 0) {
        Iterator it = fieldsSectionItems.iterator();
        while (it.hasNext()) {
          FieldsSectionItem fieldsSectionItem = (FieldsSectionItem) it.next();
          /**
           * Only FieldsSectionInput items refer to a datamodel field
           */
          if (fieldsSectionItem instanceof FieldsSectionInput) {
            FieldsSectionInput fieldsSectionInput = (FieldsSectionInput) fieldsSectionItem;
            Long fieldId = fieldsSectionInput.getFieldId();
            PageDatamodelField field = pageDataModelFieldDao.findById(fieldId);
            fields.add(field);
          }
        }
      }
      // Collect the datamodel fields of the list section items
      List listSectionItems = pageDao.getListSectionItemsOfPage(Long.valueOf(pageId));
      if (listSectionItems != null && listSectionItems.size() > 0) {
        Iterator it = listSectionItems.iterator();
        while (it.hasNext()) {
          ListSectionItem listSectionItem = (ListSectionItem) it.next();
          Long fieldId = listSectionItem.getFieldId();
          PageDatamodelField field = pageDataModelFieldDao.findById(fieldId);
          fields.add(field);
        }
      }
      // The sort runs after both collection passes, so the final order comes only from the
      // comparator and not from the section the field came from.
      Collections.sort(fields, new FieldDisplayOrderingComparator());
      return fields;
    }
    return null;
  }

  /**
   * Hands out the concrete PageDAO typed as IPageDAO. The query methods below reach the DAO
   * through this getter, while the earlier ones use the field directly.
   */
  public IPageDAO getPageDao() {
    return pageDao;
  }

  @Override
  public List<Page> findPages(DetachedCriteria searchCondition, int startRow, int pageSize) {
    return getPageDao().findPages(searchCondition, startRow, pageSize);
  }

  @Override
  public int countPages(DetachedCriteria searchCondition) {
    // This changes the caller's criteria object, so reusing it afterwards for findPages would give
    // a row count instead of page rows.
    searchCondition.setProjection(Projections.rowCount());
    return getPageDao().countPages(searchCondition);
  }

  @Override
  public Page findPage(String namespace, String pageName, String pageVersion) {
    if (StringUtils.isNotBlank(namespace) && StringUtils.isNotBlank(pageName)
        && StringUtils.isNotBlank(pageVersion)) {
      // All three parts must be non-blank. pageVersion is parsed as a Long, like the namespace,
      // and a non-numeric value throws NumberFormatException.
      return getPageDao().findPage(Long.valueOf(namespace), pageName, Long.valueOf(pageVersion));
    }
    return null;
  }

  /**
   * In Page management interface, need get all pages in free area.
   */
  @Override
  public List getAllPagesInFreeArea() {
    List pages = getPageDao().getAllPagesInFreeArea();
    return pages;
  }

  /**
   * In Page management interface, need get all pages in protected area.
   */
  @Override
  public List getAllPagesInProtectedArea() {
    List pages = getPageDao().getAllPagesInProtectedArea();
    return pages;
  }

  @Override
  public List<PageNameSpace> getAllPageNameSpace() {
    List<PageNameSpace> pageNameSpaces = getPageDao().getAllPageNameSpace();
    return pageNameSpaces;
  }

  @Override
  public List<Page> findPageAllVersion(Long pageNameSpace, String pageName) {
    return pageDao.findPageAllVersion(pageNameSpace, pageName);

  }

}
