/*
 * Declares lookup, create, update and delete operations for FieldPageAttribute records, with
 * create and update taking a FieldInformation. It extends IPageDataModelService, so any
 * implementation must also supply every data-model operation of that interface.
 */
package com.ralvafen.pub.uic.metadata.service;

import com.ralvafen.pub.uic.metadata.model.FieldPageAttribute;
import com.ralvafen.pub.uic.webtool.FieldInformation;

import java.util.List;

public interface IFieldPageAttributeService extends IPageDataModelService{
	public FieldPageAttribute getFieldPageAttribute(Long fieldId, Long pageId,
			String attributeName);

	public FieldPageAttribute getFieldPageAttribute(Long id);

	public void createFieldPageAttribute(String pageIdentity, String path,
			FieldInformation fieldInf);

	public void updateFieldPageAttribute(String identityname,
			FieldInformation fieldInfo);

	public void deleteFieldPageAttribute(String identityname);

	public List<FieldPageAttribute> getFieldPageAttributesByPageId(Long pageId);
}
