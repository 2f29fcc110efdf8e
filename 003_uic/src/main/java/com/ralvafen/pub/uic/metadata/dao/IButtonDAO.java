/*
 * Declares storage and query operations for Button records. It covers save, delete, update, merge,
 * evict and saveOrUpdate, lookups by id, name within a page, or page, and standard buttons. Paged
 * search takes a Hibernate DetachedCriteria.
 */
package com.ralvafen.pub.uic.metadata.dao;

import com.ralvafen.pub.uic.metadata.model.Button;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;

public interface IButtonDAO {
    public void save(Button button);

    public void delete(Button button);

    /**
     * Takes a primitive long, unlike the Long ids elsewhere; passing a null Long unboxes and
     * throws NullPointerException at the call site.
     */
    public void deleteButton(long id);

    public void updateButton(Button button);

    public Button findById(java.lang.Long id);

    public Button findByButtonName(String name, Long pageId);

    public List<Button> findByPageId(Long pageId);

    public List<Button> getStandardButtons();

    public boolean isUseOnPage(Long buttonId);

    public void deleteButtonService(Long buttonId);

    public void saveOrUpdateButton(Button button);

    public void mergeButton(Button button);

    public void evictButton(Button button);

    public Button getStandardButton(String standardButtonName);

    /**
     * Pairs with countPages, which takes the same DetachedCriteria, so a caller can fetch one page
     * of results and the total size.
     */
    public List<Button> findPages(DetachedCriteria criteria, int startPage, int pageSize);

    public int countPages(DetachedCriteria criteria);

}
