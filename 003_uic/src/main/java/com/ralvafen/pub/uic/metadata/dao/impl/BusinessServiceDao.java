/*
 * Reads business service metadata: all services, the button-service links of one button, and the
 * parameters of one service. The links and the parameters are each sorted by their order property.
 */
package com.ralvafen.pub.uic.metadata.dao.impl;

import com.ralvafen.pub.uic.metadata.dao.IBusinessServiceDao;
import com.ralvafen.pub.uic.metadata.model.BusinessService;
import com.ralvafen.pub.uic.metadata.model.BusinessServiceParameter;
import com.ralvafen.pub.uic.metadata.model.ButtonService;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class BusinessServiceDao extends BaseDAO implements
        IBusinessServiceDao {

    public BusinessServiceDao() {

    }

    @SuppressWarnings("unchecked")
    public List<BusinessService> findAll() {
        // Delegates to BaseDAO.findObjects, which runs "from BusinessService".
        return findObjects(BusinessService.class);

    }

    public List<ButtonService> findByButtonId(Long buttonId) {
        Criteria criteria = getSession().createCriteria(ButtonService.class);
        criteria.addOrder(Order.asc("order"));
        // createCriteria on the button association adds an inner join, so only ButtonService rows
        // whose button has this buttonId are returned, in ascending order.
        criteria.createCriteria("button").add(Restrictions.eq("buttonId", buttonId));
        return criteria.list();
    }

    public List<BusinessServiceParameter> findByServiceId(Long serviceId) {
        String hql = "from BusinessServiceParameter t1 where t1.businessService.businessServiceId =:serviceId order by t1.order";
        Session session = getSession();
        Query query = session.createQuery(hql);
        // serviceId must not be null, because setLong unboxes it.
        query.setLong("serviceId", serviceId);

        return query.list();

    }
}
