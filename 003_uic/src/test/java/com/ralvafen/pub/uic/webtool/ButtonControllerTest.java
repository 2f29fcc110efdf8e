/*
 * Drives ButtonController the way successive JSF requests would, against a Spring context started
 * once per class with designer-data.sql, and checks the results by reading buttons back through
 * ButtonServiceImpl. Each test starts by clearing the current Hibernate session, and createButton
 * clears it again between and after its two steps, so each step reads stored rows rather than
 * cached objects. The shared path is createButton to make a button, customButton to reload it by
 * id from the page's custom buttons, then serviceIds to compare its business services in sorted
 * order. Tests that need a faces context open one with UicTestSupport.facesRequest and add to its
 * view root the components, by id, that the assertions then read.
 */
package com.ralvafen.pub.uic.webtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.ralvafen.foundation.module.db.hibernate.HibernateSessionManager3;
import com.ralvafen.foundation.web.faces.ajax.OnChangeEvent;
import com.ralvafen.foundation.web.faces.pagination.DataSet;
import com.ralvafen.foundation.web.taglib.text.HtmlTextComponent;
import com.ralvafen.pub.uic.UicTestSupport;
import com.ralvafen.pub.uic.metadata.model.Button;
import com.ralvafen.pub.uic.metadata.model.ButtonService;
import com.ralvafen.pub.uic.metadata.service.impl.ButtonServiceImpl;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.faces.application.FacesMessage;
import javax.faces.component.UICommand;
import javax.faces.component.UIComponent;
import javax.faces.component.UIOutput;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Buttons of a page (ButtonController) on the program's Spring context and mappings with in-memory H2: a custom
 * button made in two steps with its business services, the name check, the fields of each behaviour, editing and
 * deleting, and browsing the standard buttons.
 */
public class ButtonControllerTest {
	/**
	 * Every button in these tests is made on this page; the id is a String for setPageId but is
	 * parsed with Long.valueOf when custom buttons are read back.
	 */
	private static final String PAGE_ID = "5000";

	/**
	 * Started once for the whole class, so buttons made by one test stay stored for the next; each
	 * test therefore uses a button name of its own.
	 */
	private static ClassPathXmlApplicationContext context;

	@BeforeClass
	public static void startContext() {
		// The tests expect rows from designer-data.sql to exist before they run, such as business
		// services 1 and 2 and standard button 901.
		context = UicTestSupport.startContext("uic_button", "classpath:designer-data.sql");
	}

	@AfterClass
	public static void closeContext() {
		UicTestSupport.closeContext(context);
	}

	@Before
	public void freshSession() {
		// Drops objects a previous test left in the first-level cache, so reads in this test go to
		// the database.
		HibernateSessionManager3.currentSession().clear();
	}

	/** Step 1 and step 2 of a new custom button of page 5000; returns its id. */
	private static Long createButton(String name, Long behaviorType, Long... services) {
		ButtonController controller = new ButtonController();
		controller.setPageId(PAGE_ID);
		controller.getButton().setButtonName(name);
		controller.getButton().setLabel(name + " label");
		controller.getButton().setStandard(false);
		controller.getButton().setBehaviorType(behaviorType);
		// nextStep must return "nextStep" and is expected to have given the button its id, which
		// step 2 needs.
		assertEquals("nextStep", controller.nextStep());
		// step 2 is a request of its own, which posts the button's id
		HibernateSessionManager3.currentSession().clear();
		Long buttonId = controller.getButton().getButtonId();
		// A new controller mimics the second request: only the page id, the button id and the
		// chosen services carry over, not the name or label.
		controller = new ButtonController();
		controller.setPageId(PAGE_ID);
		controller.getButton().setButtonId(buttonId);
		controller.setSelectedServices(services);
		// services may be empty, as for the "reject" button, which is created with none.
		assertEquals("update", controller.update());
		// Cleared again so the caller's next read loads the button and its new service links from
		// the database.
		HibernateSessionManager3.currentSession().clear();
		return buttonId;
	}

	/**
	 * Returns null when the id is not among the page's custom buttons, which is how the delete
	 * test checks that a button is gone.
	 */
	private static Button customButton(Long buttonId) {
		HibernateSessionManager3.currentSession().clear();
		for (Button button : new ButtonServiceImpl().getCustomButtons(Long.valueOf(PAGE_ID))) {
			if (button.getButtonId().equals(buttonId)) {
				return button;
			}
		}
		return null;
	}

	private static List<Long> serviceIds(Button button) {
		// A TreeSet sorts and removes duplicate ids, so the result does not depend on the order of
		// the button's service collection; services given as 2 then 1 come back as [1, 2].
		TreeSet<Long> ids = new TreeSet<Long>();
		for (ButtonService service : button.getButtonServices()) {
			ids.add(service.getBusinessService().getBusinessServiceId());
		}
		return Arrays.asList(ids.toArray(new Long[ids.size()]));
	}

	@Test
	public void customButtonIsCreatedInTwoStepsWithItsServices() {
		Long buttonId = createButton("approve", 2L, 2L, 1L);
		Button button = customButton(buttonId);
		assertEquals("approve", button.getButtonName());
		// The stored label is read through WebToolUtils.getLatestStringData to get its text,
		// rather than compared directly.
		assertEquals("approve label", WebToolUtils.getLatestStringData(button.getLabel()));
		assertEquals(Arrays.asList(1L, 2L), serviceIds(button));
	}

	@Test
	public void buttonNameUsedOnThePageIsRefused() {
		// Created with no services, only so that the name "reject" is taken on page 5000.
		createButton("reject", 4L);
		// Each checkName call opens a fresh faces request, so each sees only its own message; a
		// blank name gets a prompt instead of the used-name error.
		assertEquals(FacesMessage.SEVERITY_ERROR, checkName("reject").getSeverity());
		assertEquals("The invalid button name : reject", checkName("reject").getSummary());
		assertEquals(FacesMessage.SEVERITY_INFO, checkName("reopen").getSeverity());
		assertEquals("Please enter the button name", checkName(" ").getSummary());
	}

	/**
	 * Runs the on-change name check as the name field would fire it and returns the first message
	 * queued; Iterator.next throws NoSuchElementException if the check queued none.
	 */
	private static FacesMessage checkName(String name) {
		FacesContext facesContext = UicTestSupport.facesRequest("/pages/webtool/button.xhtml");
		HtmlTextComponent input = new HtmlTextComponent();
		input.setId("buttonName");
		facesContext.getViewRoot().getChildren().add(input);
		ButtonController controller = new ButtonController();
		controller.setPageId(PAGE_ID);
		controller.getButton().setButtonName(name);
		controller.checkButtonName(new OnChangeEvent(input));
		Iterator<FacesMessage> messages = facesContext.getMessages();
		return messages.next();
	}

	@Test
	public void behaviourShowsOnlyItsFields() {
		FacesContext facesContext = UicTestSupport.facesRequest("/pages/webtool/button.xhtml");
		// Each field gets a Label and an Input component, eighteen in all, with ids such as
		// "javascriptLabel" and "javascriptInput".
		String[] fields = { "actionListener", "javascript", "action", "bindingTableEnabled", "selectionRequired",
				"actionType", "windowWidth", "windowHeight", "modalDialogEnabled" };
		for (String field : fields) {
			for (String part : new String[] { "Label", "Input" }) {
				UIComponent component = new UIOutput();
				component.setId(field + part);
				facesContext.getViewRoot().getChildren().add(component);
			}
		}
		ButtonController controller = new ButtonController();
		controller.getButton().setBehaviorType(3L);
		// The event's source is the view root; afterwards rendering is read back by id: type 3
		// shows javascriptInput and hides actionInput, type 1 shows windowWidthInput and hides
		// javascriptLabel.
		controller.behaviorChangeListener(new OnChangeEvent(facesContext.getViewRoot()));
		assertTrue(facesContext.getViewRoot().findComponent("javascriptInput").isRendered());
		assertFalse(facesContext.getViewRoot().findComponent("actionInput").isRendered());
		// The type changes on the same controller and view, so the listener reruns over components
		// the first call already set.
		controller.getButton().setBehaviorType(1L);
		controller.behaviorChangeListener(new OnChangeEvent(facesContext.getViewRoot()));
		assertTrue(facesContext.getViewRoot().findComponent("windowWidthInput").isRendered());
		assertFalse(facesContext.getViewRoot().findComponent("javascriptLabel").isRendered());
	}

	@Test
	public void customButtonIsEditedThenDeleted() {
		Long buttonId = createButton("print", 3L, 1L);
		// The edit request carries buttonId and pageId as request parameters, which is why the
		// controller below gets no setters before edit.
		UicTestSupport.facesRequest("/pages/webtool/button.xhtml", "buttonId", buttonId.toString(), "pageId", PAGE_ID);
		ButtonController controller = new ButtonController();
		assertEquals("edit", controller.edit());
		assertEquals("print", controller.getButton().getButtonName());
		HibernateSessionManager3.currentSession().clear();
		// The edit's second step is a new request: a fresh controller gets the id and the changed
		// fields only.
		controller = new ButtonController();
		controller.setPageId(PAGE_ID);
		controller.getButton().setButtonId(buttonId);
		controller.getButton().setBehaviorType(3L);
		controller.getButton().setLabel("Print it");
		controller.getButton().setDescription("prints the policy");
		// editNextStep stores the changes, as the reload below shows, and loads the services
		// already linked, so the selection is service 1 from creation.
		assertEquals("editNextStep", controller.editNextStep());
		assertEquals(Arrays.asList(1L), Arrays.asList(controller.getSelectedServices()));
		Button button = customButton(buttonId);
		assertEquals("prints the policy", button.getDescription());
		assertEquals("Print it", WebToolUtils.getLatestStringData(button.getLabel()));

		// The controller gets only an empty command; the button to delete comes from the
		// parameters of the request opened above.
		new ButtonController().delete(new ActionEvent(new UICommand()));
		assertEquals(null, customButton(buttonId));
	}

	@Test
	public void buttonUsedInAPageSectionIsNotDeleted() {
		Long buttonId = createButton("used", 3L, 1L);
		// A section item row that points at the button puts it in use, so delete has to refuse it.
		new JdbcTemplate((DataSource) context.getBean("dataSource")).update(
				"INSERT INTO T_UIC_BUTTONS_SECTION_ITEM (ITEM_ID, BUTTON_ID) VALUES (?, ?)", 7000L, buttonId);
		FacesContext facesContext = UicTestSupport.facesRequest("/pages/webtool/button.xhtml", "buttonId",
				buttonId.toString(), "pageId", PAGE_ID);
		// The view shown before delete is kept so the test can prove afterwards that a new one
		// replaced it.
		UIViewRoot shown = facesContext.getViewRoot();
		new ButtonController().delete(new ActionEvent(new UICommand()));
		// The refusal is queued under the client id "deleteFailed".
		FacesMessage message = facesContext.getMessages("deleteFailed").next();
		assertEquals("Delete failed.", message.getSummary());
		assertEquals("This button has been used in page.", message.getDetail());
		// the screen is built anew, so that its list of buttons is read after the rollback cleared the session
		assertNotSame(shown, facesContext.getViewRoot());
		assertEquals("/pages/webtool/button.xhtml", facesContext.getViewRoot().getViewId());
		// The button still has its service, so the refused delete left its links in place.
		assertEquals(Arrays.asList(1L), serviceIds(customButton(buttonId)));
	}

	@Test
	public void standardButtonsAreSearchedByNameAndShown() {
		ButtonController controller = new ButtonController();
		controller.setButtonName("SAV");
		// buildConditions runs once with no argument and then with null; the second call's result
		// is the map passed to getDataset.
		controller.buildConditions();
		// With the name "SAV" one standard button is found, named "save"; with an empty condition
		// map the count is 2.
		DataSet found = controller.getDataset(0, 10, controller.buildConditions(null), "buttonName", true, null);
		assertEquals(1, found.getCount());
		assertEquals("save", ((Button) found.getResults().get(0)).getButtonName());
		assertEquals(2, new ButtonController().getDataset(0, 10, new java.util.HashMap<String, Object>(), null, true, null)
				.getCount());

		// displayStandardButton reads button id 901 from this request and loads that standard
		// button, whose name is "cancel".
		UicTestSupport.facesRequest("/pages/webtool/button.xhtml", "buttonId", "901");
		controller = new ButtonController();
		assertEquals("successDisplay", controller.displayStandardButton());
		assertEquals("cancel", controller.getButton().getButtonName());
	}
}
