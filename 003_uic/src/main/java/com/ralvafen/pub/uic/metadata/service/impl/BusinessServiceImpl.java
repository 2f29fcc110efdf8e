/*
 * Reads business service metadata through a replaceable DAO and reshapes it for callers. It
 * returns all services as a list or as JSF SelectItem choices, the services linked to a button,
 * and a service's parameters. The SelectItem list is built from the full list, so its order
 * follows the DAO's findAll order.
 */
package com.ralvafen.pub.uic.metadata.service.impl;

import com.ralvafen.pub.uic.metadata.dao.IBusinessServiceDao;
import com.ralvafen.pub.uic.metadata.dao.impl.BusinessServiceDao;
import com.ralvafen.pub.uic.metadata.model.BusinessService;
import com.ralvafen.pub.uic.metadata.model.BusinessServiceParameter;
import com.ralvafen.pub.uic.metadata.model.ButtonService;
import com.ralvafen.pub.uic.metadata.service.IBusinessService;

import java.util.ArrayList;
import java.util.List;

import javax.faces.model.SelectItem;

public class BusinessServiceImpl implements IBusinessService {

	private IBusinessServiceDao businessServiceDao = new BusinessServiceDao();

	public IBusinessServiceDao getBusinessServiceDao() {
		return businessServiceDao;
	}

	/**
	 * Replaces the default DAO. getAllBusinessServices reads it through the getter and the other
	 * methods read the field, but both hold the same reference.
	 */
	public void setBusinessServiceDao(IBusinessServiceDao businessServiceDao) {
		this.businessServiceDao = businessServiceDao;
	}

	public List<BusinessService> getAllBusinessServices() {
		return getBusinessServiceDao().findAll();
	}

	public List<SelectItem> getAllServiceItems() {
		List<SelectItem> allService = new ArrayList<SelectItem>();
		List<BusinessService> list = this.getAllBusinessServices();
		SelectItem item = null;
		for (BusinessService service : list) {
			item = new SelectItem();
			// The service name is used as both the visible label and the description, and the id
			// is the submitted value.
			item.setLabel(service.getService());
			item.setValue(service.getBusinessServiceId());
			item.setDescription(service.getService());
			allService.add(item);
		}
		return allService;
	}

	public List<BusinessService> getRegisterBusinessServicesOfButton(Long buttonId) {
		List<BusinessService> busiList = null;
		List<ButtonService> butList = businessServiceDao.findByButtonId(buttonId);
		// A null DAO result is returned as null, while an empty result gives an empty list. Each
		// link is mapped to its service in order, and duplicates are kept.
		if (butList != null) {
			busiList = new ArrayList<BusinessService>();
			for (ButtonService service : butList) {
				busiList.add(service.getBusinessService());
			}
			return busiList;
		}

		return busiList;
	}

	public List<BusinessServiceParameter> getParametersOfService(Long serviceId) {
		return businessServiceDao.findByServiceId(serviceId);
	}
}
