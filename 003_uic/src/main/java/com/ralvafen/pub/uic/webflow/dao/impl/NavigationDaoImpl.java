/*
 * Persists and looks up Navigation, NavigationNode and NavigationPage entities through the
 * Hibernate session that getSession() from BaseDAO hands out. Each of the three entity types gets
 * the same set of calls: a write through saveOrUpdate, a delete, a fetch by primary key and an
 * unfiltered HQL listing. The class keeps no state of its own, so the session, its transaction and
 * its lifetime belong to BaseDAO and the callers.
 */
package com.ralvafen.pub.uic.webflow.dao.impl;

import com.ralvafen.pub.uic.metadata.dao.impl.BaseDAO;
import com.ralvafen.pub.uic.webflow.dao.INavigationDao;
import com.ralvafen.pub.uic.webflow.model.Navigation;
import com.ralvafen.pub.uic.webflow.model.NavigationNode;
import com.ralvafen.pub.uic.webflow.model.NavigationPage;

import java.util.List;

public class NavigationDaoImpl extends BaseDAO implements INavigationDao {

    /////////////////////////////////////////////////////////////////
    // Navigation
		
	/* (non-Javadoc)
	 * @see com.ralvafen.pub.uic.webflow.dao.INavigationDao#add(com.ralvafen.pub.uic.webflow.model.Navigation)
	 */
	public void add(Navigation navigation) {
		// saveOrUpdate inserts a transient navigation or updates a detached one by its id, so add
		// behaves exactly like save below.
		this.getSession().saveOrUpdate(navigation);
	}
	
	/* (non-Javadoc)
     * @see com.ralvafen.pub.uic.webflow.dao.INavigationDao#save(com.ralvafen.pub.uic.webflow.model.Navigation)
     */
    public void save(Navigation navigation) {
        this.getSession().saveOrUpdate(navigation);
    }

    /* (non-Javadoc)
     * @see com.ralvafen.pub.uic.webflow.dao.INavigationDao#delete(com.ralvafen.pub.uic.webflow.model.Navigation)
     */
    public void delete(Navigation navigation) {
        // The delete is queued in the session and reaches the database only when that session
        // flushes.
        this.getSession().delete(navigation);
    }

    /* (non-Javadoc)
     * @see com.ralvafen.pub.uic.webflow.dao.INavigationDao#findNavigationById(java.lang.Long)
     */
    public Navigation findNavigationById(Long navigationId) {
        // get looks in the session cache first, then the database, and returns null rather than
        // throwing when no row has this id.
        Navigation instance = (Navigation) this.getSession().get(
        		Navigation.class, navigationId);
        return instance;
    }

    /* (non-Javadoc)
     * @see com.ralvafen.pub.uic.webflow.dao.INavigationDao#findAllNavigations()
     */
    @SuppressWarnings("unchecked")
    public List<Navigation> findAllNavigations() {
        // HQL names the mapped entity, not the table; with no where clause every Navigation row
        // matches.
        String hql = "from Navigation as o";
        // An empty table gives an empty list, and the raw result is cast unchecked to
        // List<Navigation>.
        return this.getSession().createQuery(hql).list();
    }
    
    
    /////////////////////////////////////////////////////////////////
    // NavigationNode
		
	/* (non-Javadoc)
	 * @see com.ralvafen.pub.uic.webflow.dao.INavigationDao#add(com.ralvafen.pub.uic.webflow.model.NavigationNode)
	 */
	public void add(NavigationNode navigationNode) {
		// Same saveOrUpdate path as for Navigation, so add and save are interchangeable for nodes
		// as well.
		this.getSession().saveOrUpdate(navigationNode);
	}
	
	/* (non-Javadoc)
     * @see com.ralvafen.pub.uic.webflow.dao.INavigationDao#save(com.ralvafen.pub.uic.webflow.model.NavigationNode)
     */
    public void save(NavigationNode navigationNode) {
        this.getSession().saveOrUpdate(navigationNode);
    }

    /* (non-Javadoc)
     * @see com.ralvafen.pub.uic.webflow.dao.INavigationDao#delete(com.ralvafen.pub.uic.webflow.model.NavigationNode)
     */
    public void delete(NavigationNode navigationNode) {
        this.getSession().delete(navigationNode);
    }

    /* (non-Javadoc)
     * @see com.ralvafen.pub.uic.webflow.dao.INavigationDao#findNavigationNodeById(java.lang.Long)
     */
    public NavigationNode findNavigationNodeById(Long navigationNodeId) {
        // Returns null for an unknown id, like findNavigationById.
        NavigationNode instance = (NavigationNode) this.getSession().get(
        		NavigationNode.class, navigationNodeId);
        return instance;
    }

    /* (non-Javadoc)
     * @see com.ralvafen.pub.uic.webflow.dao.INavigationDao#findAllNavigationNodes()
     */
    @SuppressWarnings("unchecked")
    public List<NavigationNode> findAllNavigationNodes() {
        // Lists every NavigationNode regardless of which navigation it belongs to.
        String hql = "from NavigationNode as o";
        return this.getSession().createQuery(hql).list();
    }
    
    
    /////////////////////////////////////////////////////////////////
    // NavigationPage
		
	/* (non-Javadoc)
	 * @see com.ralvafen.pub.uic.webflow.dao.INavigationDao#add(com.ralvafen.pub.uic.webflow.model.NavigationPage)
	 */
	public void add(NavigationPage navigationPage) {
		// Again saveOrUpdate, so a page with an existing id is updated instead of inserted twice.
		this.getSession().saveOrUpdate(navigationPage);
	}
	
	/* (non-Javadoc)
     * @see com.ralvafen.pub.uic.webflow.dao.INavigationDao#save(com.ralvafen.pub.uic.webflow.model.NavigationPage)
     */
    public void save(NavigationPage navigationPage) {
        this.getSession().saveOrUpdate(navigationPage);
    }

    /* (non-Javadoc)
     * @see com.ralvafen.pub.uic.webflow.dao.INavigationDao#delete(com.ralvafen.pub.uic.webflow.model.NavigationPage)
     */
    public void delete(NavigationPage navigationPage) {
        this.getSession().delete(navigationPage);
    }

    /* (non-Javadoc)
     * @see com.ralvafen.pub.uic.webflow.dao.INavigationDao#findNavigationPageById(java.lang.Long)
     */
    public NavigationPage findNavigationPageById(Long navigationPageId) {
        // Returns null for an unknown id, so callers must check before use.
        NavigationPage instance = (NavigationPage) this.getSession().get(
        		NavigationPage.class, navigationPageId);
        return instance;
    }

    /* (non-Javadoc)
     * @see com.ralvafen.pub.uic.webflow.dao.INavigationDao#findAllNavigationPages()
     */
    @SuppressWarnings("unchecked")
    public List<NavigationPage> findAllNavigationPages() {
        // Unfiltered query; every NavigationPage row is loaded in one list, with no paging.
        String hql = "from NavigationPage as o";
        return this.getSession().createQuery(hql).list();
    }
    
    
    /////////////////////////////////////////////////////////////////
    // Others
    
    /* (non-Javadoc)
     * @see com.ralvafen.pub.uic.webflow.dao.INavigationDao#findNodesByNavigationId(java.lang.Long)
     */
    public List<NavigationNode> findNodesByNavigationId(final Long navigationid) {
        // The query is never run; this always returns null.
        String hql = "from NavigationNode as o where o.";
        return null;
    }
}
