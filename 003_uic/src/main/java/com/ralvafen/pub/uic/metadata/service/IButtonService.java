/*
 * Declares lookup, create, update and delete operations for Button records. Buttons are addressed
 * by Long id, by name alone, or by name together with a Long page id, and both update methods
 * return a Button.
 */
package com.ralvafen.pub.uic.metadata.service;

import com.ralvafen.pub.uic.metadata.model.Button;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;

/**
 * Service interface of Button.
 *  
 */
public interface IButtonService {

	public List<Button> getCustomButtons(Long pageId);

	public Button getButtonByName(String name, Long pageId);

	public Button getButtonById(Long id);

	public void deleteButton(Long id);


	public List<Button> getStandardButtons();

	public boolean isUseOnPage(Long buttonId);

	public List<Button> getAllUsedButtonsOfPage(String pageIdentity);

	public void createButton(Button btn);

	public Button updateButton(Button btn);

	public Button updateButtonService(Button button);

	public Button getStandardButtonByName(String name);

	public Button getButton(String btnName, Long pageId);

	/**
	 * Takes a Hibernate DetachedCriteria with a start offset and a row limit, so a caller can page
	 * through results and pair this with countPages on the same criteria to get the total.
	 */
	public List<Button> findPages(DetachedCriteria criteria, int firstResult,
			int maxResults);

	public int countPages(DetachedCriteria criteria);

}
