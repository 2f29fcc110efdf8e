/*
 * Declares read-only queries over business services: every BusinessService, a list of JSF
 * SelectItem entries, the services returned for a component id, and the BusinessServiceParameter
 * list for a service id.
 */
package com.ralvafen.pub.uic.metadata.service;

import com.ralvafen.pub.uic.metadata.model.BusinessService;
import com.ralvafen.pub.uic.metadata.model.BusinessServiceParameter;

import java.util.List;

import javax.faces.model.SelectItem;

/**
 * Service interface of BusinessService.
 *  
 *
 */
public interface IBusinessService {

	public List<BusinessService> getAllBusinessServices();
	public List<SelectItem> getAllServiceItems();
	public List<BusinessService> getRegisterBusinessServicesOfButton(Long componentId);
	public List<BusinessServiceParameter> getParametersOfService(Long Service);
}
