/*
 * Manages button metadata for pages: creating, updating and deleting buttons, looking them up by
 * id, name or page, and collecting the buttons placed in a page's button sections. Updates load
 * the stored button and copy selected fields onto it. populateButonByBehavior then keeps only the
 * fields that fit the chosen behavior type and nulls the rest. Name lookups try the page's own
 * button before falling back to a standard button, and paging queries take a Hibernate
 * DetachedCriteria built by the caller.
 */
package com.ralvafen.pub.uic.metadata.service.impl;

import com.ralvafen.pub.uic.metadata.dao.IButtonDAO;
import com.ralvafen.pub.uic.metadata.dao.IPageDAO;
import com.ralvafen.pub.uic.metadata.dao.impl.ButtonDAO;
import com.ralvafen.pub.uic.metadata.dao.impl.PageDAO;
import com.ralvafen.pub.uic.metadata.model.Button;
import com.ralvafen.pub.uic.metadata.model.ButtonService;
import com.ralvafen.pub.uic.metadata.model.ButtonsSection;
import com.ralvafen.pub.uic.metadata.model.Page;
import com.ralvafen.pub.uic.metadata.model.PageSection;
import com.ralvafen.pub.uic.metadata.service.IButtonService;
import com.ralvafen.pub.uic.webtool.WebToolUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;

public class ButtonServiceImpl implements IButtonService {

	/**
	 * Both DAOs are created with the service and have no setters. pageDAO is used only to load the
	 * page in getAllUsedButtonsOfPage.
	 */
	private IButtonDAO buttonDAO = new ButtonDAO();
	private IPageDAO pageDAO = new PageDAO();

	public void deleteButton(Long buttonId) {

		// delete button_service first
		buttonDAO.deleteButtonService(buttonId);
		buttonDAO.deleteButton(buttonId);
	}

	public List<Button> getCustomButtons(Long pageId) {

		List<Button> listAll = null;

		// A null page id returns null rather than an empty list, and the DAO is not called.
		if (pageId == null) {
			return null;
		}

		listAll = buttonDAO.findByPageId(pageId);

		return listAll;
	}

	public Button getButtonById(Long buttonId) {
		Button button = buttonDAO.findById(buttonId);
		return button;
	}

	public Button getButtonByName(String buttonName, Long pageId) {
		Button button = buttonDAO.findByButtonName(buttonName, pageId);
		return button;
	}

	public List<Button> getStandardButtons() {
		return buttonDAO.getStandardButtons();
	}

	public boolean isUseOnPage(Long buttonId) {
		// A null id is rejected before any DAO call, so it never reaches the query.
		if (buttonId == null) {
			throw new IllegalArgumentException("The buttonId can't be null value");
		}
		return buttonDAO.isUseOnPage(buttonId);
	}

	public List<Button> getAllUsedButtonsOfPage(String pageId) {
		List<Button> AllButtons = new ArrayList();
		// A blank id gives an empty list, and a non-numeric id makes Long.valueOf throw
		// NumberFormatException.
		if (StringUtils.isNotBlank(pageId)) {
			Page page = pageDAO.findById(Long.valueOf(pageId));
			Set sections = page.getPageSections();
			if (sections != null) {
				Iterator it = sections.iterator();
				while (it.hasNext()) {
					PageSection pageSection = (PageSection) it.next();
					// Only sections of the ButtonsSection subtype contribute buttons. Every item
					// of each such section is appended in the order the sets iterate, with no
					// de-duplication.
					if (pageSection instanceof ButtonsSection) {
						ButtonsSection buttonsSection = (ButtonsSection) pageSection;
						Set buttons = buttonsSection.getButtonsSectionItems();
						AllButtons.addAll(buttons);
					}
				}

				return AllButtons;
			}
		}
		return AllButtons;
	}

	public void createButton(Button button) {
		// Before the button is saved, the incoming label is replaced by whatever
		// WebToolUtils.createNewMsg returns for it.
		button.setLabel(WebToolUtils.createNewMsg(button.getLabel()));
		buttonDAO.save(button);
	}

	/**
	 * just update some selected properties
	 */
	public Button updateButton(Button button) {

		Long buttonId = button.getButtonId();

		Boolean standard = button.getStandard();
		Long behaviorType = button.getBehaviorType();

		// find the button first,
		Button oriButton = buttonDAO.findById(buttonId);

		// update some selected properties
		oriButton.setLabel(WebToolUtils.createOrUpdateMsg(oriButton.getLabel(), button.getLabel()));

		// A null standard flag leaves both the flag and the page unchanged. true also detaches the
		// page, and false keeps the current page.
		if (standard != null) {
			oriButton.setStandard(standard);
			// if the button is standard, then set its page to null
			if (standard) {
				oriButton.setPage(null);
			}
		}
		oriButton.setDescription(button.getDescription());
		oriButton.setBehaviorType(button.getBehaviorType());
		oriButton.setImmediately(button.getImmediately());
		oriButton.setCheckNullEnabled(button.getCheckNullEnabled());
		oriButton.setDisplayAsLink(button.getDisplayAsLink());
		oriButton.setImage(button.getImage());
		oriButton.setDisabledImage(button.getDisabledImage());
		oriButton.setTip(button.getTip());
		oriButton.setRenderTipAsHtml(button.getRenderTipAsHtml());
		oriButton.setStyleClass(button.getStyleClass());
		// This value can be overwritten in the next step, because behavior types 2, 3 and 4 reset
		// modalDialogEnabled to null. For example, a type-3 update ends with it null even if the
		// incoming button set it.
		oriButton.setModalDialogEnabled(button.getModalDialogEnabled());

		populateButonByBehavior(oriButton, button, behaviorType);

		return oriButton;
	}

	public Button updateButtonService(Button button) {
		Long buttonId = button.getButtonId();
		Set<ButtonService> services = button.getButtonServices();

		Button oriButton = buttonDAO.findById(buttonId);

		// The existing service links are deleted through the DAO before the new set is attached.
		// If services is null, no new set is assigned, but the delete has still run.
		buttonDAO.deleteButtonService(buttonId);
		if (services != null) {
			oriButton.setButtonServices(services);
		}
		// Both listeners are copied on every call, including when they are null.
		oriButton.setAfterServiceListener(button.getAfterServiceListener());
		oriButton.setBeforeServiceListener(button.getBeforeServiceListener());

		return oriButton;
	}

	private void populateButonByBehavior(Button oriButton, Button button, Long behaviorType) {
		// Each type value from 1 to 4 copies one group of fields from the incoming button and
		// clears the others. Type 1 keeps the popup window, its size, the modal flag, action and
		// action type. Type 2 keeps action type, action, table binding, selection requirement and
		// action listener. Type 3 keeps only the click JavaScript, and type 4 keeps only the
		// action listener. Any other value, including null, changes nothing.
		if (new Long(1L).equals(behaviorType)) {
			oriButton.setPopupWindowUrl(button.getPopupWindowUrl());
			oriButton.setWindowHeight(button.getWindowHeight());
			oriButton.setWindowWidth(button.getWindowWidth());
			oriButton.setModalDialogEnabled(button.getModalDialogEnabled());
			oriButton.setAction(button.getAction());
			oriButton.setOnClickJavascript(null);

			oriButton.setActionType(button.getActionType());
			oriButton.setActionListener(null);
			oriButton.setBindingTableEnabled(null);
			oriButton.setSelectionRequired(null);
		} else if (new Long(2L).equals(behaviorType)) {
			oriButton.setActionType(button.getActionType());
			oriButton.setAction(button.getAction());
			oriButton.setBindingTableEnabled(button.getBindingTableEnabled());
			oriButton.setSelectionRequired(button.getSelectionRequired());

			oriButton.setPopupWindowUrl(null);
			oriButton.setWindowHeight(null);
			oriButton.setWindowWidth(null);
			oriButton.setModalDialogEnabled(null);
			oriButton.setOnClickJavascript(null);
			oriButton.setActionListener(button.getActionListener());

		} else if (new Long(3L).equals(behaviorType)) {
			oriButton.setOnClickJavascript(button.getOnClickJavascript());

			oriButton.setActionType(null);
			oriButton.setAction(null);
			oriButton.setPopupWindowUrl(null);
			oriButton.setWindowHeight(null);
			oriButton.setWindowWidth(null);
			oriButton.setModalDialogEnabled(null);
			oriButton.setActionListener(null);
			oriButton.setBindingTableEnabled(null);
			oriButton.setSelectionRequired(null);
		} else if (new Long(4L).equals(behaviorType)) {
			oriButton.setActionListener(button.getActionListener());

			oriButton.setOnClickJavascript(null);
			oriButton.setActionType(null);
			oriButton.setAction(null);
			oriButton.setPopupWindowUrl(null);
			oriButton.setWindowHeight(null);
			oriButton.setWindowWidth(null);
			oriButton.setModalDialogEnabled(null);
			oriButton.setBindingTableEnabled(null);
			oriButton.setSelectionRequired(null);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralvafen.pub.uic.metadata.service.IButtonService#getStandardButtonByName
	 * (java.lang.String)
	 */
	public Button getStandardButtonByName(String buttonName) {
		return buttonDAO.getStandardButton(buttonName);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralvafen.pub.uic.metadata.service.IButtonService#getButton(java.lang
	 * .String, java.lang.Long)
	 */
	public Button getButton(String buttonName, Long pageId) {
		// A blank name returns null. Otherwise the page's own button wins, and a standard button
		// with that name is used when none is found.
		if (StringUtils.isNotBlank(buttonName)) {
			Button button = getButtonByName(buttonName, pageId);
			if (button == null) {
				button = getStandardButtonByName(buttonName);
			}
			return button;
		}

		return null;
	}

	public int countPages(DetachedCriteria searchCondition) {
		// setProjection changes the caller's criteria in place, so the same object carries the
		// row-count projection afterwards.
		searchCondition.setProjection(Projections.rowCount());
		return buttonDAO.countPages(searchCondition);
	}

	public List<Button> findPages(DetachedCriteria searchCondition, int startRow, int pageSize) {
		return buttonDAO.findPages(searchCondition, startRow, pageSize);
	}
}
