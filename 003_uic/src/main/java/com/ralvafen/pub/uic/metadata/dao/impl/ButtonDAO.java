package com.ralvafen.pub.uic.metadata.dao.impl;

import com.ralvafen.pub.uic.metadata.dao.IButtonDAO;
import com.ralvafen.pub.uic.metadata.model.Button;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

/**
 * A data access object (DAO) providing persistence and search support for
 * Button entities.
 */
public class ButtonDAO extends BaseDAO implements IButtonDAO {
    /**
     * Perform an initial save of a previously unsaved Button entity and flush
     * the session. This method uses the
     * {@link org.hibernate.Session#save(Object) save} operation.
     * 
     * @param transientInstance
     *            Button entity to persist
     */
    public void save(Button transientInstance) {
    	Session session = getSession();
        session.save(transientInstance);
        // Flushing sends the insert now, so constraint violations surface in this call instead of
        // at commit.
        session.flush();
    }
    
    public void deleteButton(long buttonId) {
    	Session session = getSession();
    	// Bulk HQL delete runs straight against the database; it skips the session cache and
    	// cascades, so a Button already loaded in this session stays in memory.
    	String hql = "delete from Button as button where button.buttonId=:buttonId";
    	session.createQuery(hql)
    		.setLong("buttonId", buttonId)
    		.executeUpdate();
    	session.flush();
    }
    
    public void updateButton(Button button) {
    	Session session = getSession();
        // merge copies the given button's state onto the session's persistent instance; the
        // argument itself stays detached.
        session.merge(button);
        session.flush();
    }
    
    /**
     * Delete a persistent Button entity. This method uses the
     * {@link org.hibernate.Session#delete(Object) delete} operation.
     * 
     * @param persistentInstance
     *            Button entity to delete
     */
    public void delete(Button persistentInstance) {
        getSession().delete(persistentInstance);
    }

    public Button findById(java.lang.Long id) {
        Button instance = (Button) getSession().get(Button.class,
            id);
        return instance;
    }
    
    /**
     * uniqueResult returns null when no button matches and throws when several buttons on the page
     * share the name. pageId must not be null.
     */
    public Button findByButtonName(String buttonName,Long pageId) {
    	String hql = "from Button as o where o.buttonName=:buttonName and o.page.pageId=:pageId";
    	Session session = getSession();	
    	Query query = session.createQuery(hql);
    	query.setString("buttonName", buttonName);
    	query.setLong("pageId", pageId);
    	Button button = (Button)query.uniqueResult();
    	return button;
    }

    @SuppressWarnings("unchecked")
    public List<Button> findByPageId(Long pageId) {
        // A null pageId yields null, not an empty list.
        if (pageId == null) {
            return null;
        }

        String queryString = "from Button as button where button.page.pageId=:pageId order by button.buttonName asc";
        Query query = getSession().createQuery(queryString);
        query.setLong("pageId", pageId);

        return query.list();
    }

    /**
     * 
     * Find all standard button records
     * 
     */
    @SuppressWarnings("unchecked")
    public List<Button> getStandardButtons() {
        // select all standard button records
        String queryString = "from Button as button where button.standard=:standard order by button.buttonName asc";
        Query query = getSession().createQuery(queryString);
        // Standard buttons here are selected by the standard flag; getStandardButton instead
        // selects buttons with no page.
        query.setBoolean("standard", Boolean.TRUE);

        return query.list();
    }

    /**
     * 
     * check the button if is used on any page.
     * 
     */
    public boolean isUseOnPage(Long buttonId) {
        // Matches section items by button entity, which is why the button is loaded by id before
        // being bound.
        String queryString = "from ButtonsSectionItem as item where item.button=:button";
        Query query = getSession().createQuery(queryString);

        Button button = findById(buttonId);
        query.setEntity("button", button);

        List result = query.list();
        if (result != null && result.size() > 0) {
            return true;
        } else {
            return false;
        }

    }

    public void deleteButtonService(Long buttonId) {

    	Session session = getSession();
    	// Removes every ButtonService of the button in one bulk statement, bypassing cascades and
    	// the session cache.
    	String hql = "delete from ButtonService as buttonService where buttonService.button.buttonId=:buttonId";
    	session.createQuery(hql)
    		.setLong("buttonId", buttonId)
    		.executeUpdate();
    	session.flush();
    }

	public void saveOrUpdateButton(Button button) {
		Session session = getSession();
		session.saveOrUpdate(button);		
    	session.flush();
	}

	public void mergeButton(Button button) {
		Session session = getSession();
		session.merge(button);
    	session.flush();		
	}

	public void evictButton(Button button) {
		Session session = getSession();
		// Evicting first detaches the button, so this flush writes none of its pending changes.
		session.evict(button);
    	session.flush();
	}

	public Button getStandardButton(String name) {
		// standard buttons are not bound to a page
		Criteria criteria = getSession().createCriteria(Button.class);
		criteria.add(Restrictions.eq("buttonName", name))
				.add(Restrictions.isNull("page"));
		return (Button) criteria.uniqueResult();
	}
	
	public int countPages(DetachedCriteria searchCondition) {		
		// The criteria must carry a projection that yields a single number, such as a row count;
		// without it uniqueResult returns an entity and the cast fails.
		return ((Number)searchCondition.getExecutableCriteria(getSession())
					.uniqueResult()).intValue();
	}
	
	@SuppressWarnings("unchecked")
	public List<Button> findPages(DetachedCriteria searchCondition,
			int startRow, int pageSize){		
		  // startRow is a zero-based offset; with pageSize 20, the third page starts at 40.
		  return searchCondition.getExecutableCriteria(getSession()).setFirstResult(
		  	startRow).setMaxResults(pageSize).list();		  
	}
	
}
