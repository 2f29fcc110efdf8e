/*
 * Declares three read-only queries: every BusinessService, the ButtonService links for a button
 * id, and the BusinessServiceParameter list for a service id.
 */
package com.ralvafen.pub.uic.metadata.dao;

import com.ralvafen.pub.uic.metadata.model.BusinessService;
import com.ralvafen.pub.uic.metadata.model.BusinessServiceParameter;
import com.ralvafen.pub.uic.metadata.model.ButtonService;

import java.util.List;

public interface IBusinessServiceDao {
    public List<BusinessService> findAll();
    public List<ButtonService> findByButtonId(Long buttonId);
    public List<BusinessServiceParameter> findByServiceId(Long serviceId);
}
