/*
 * Exercises FieldController through the steps a designer takes on the remarks field of page 5000,
 * against a Spring context started once with designer-data.sql. Each step builds a fresh
 * controller through remarks() after clearing the Hibernate session, so it reads stored data, and
 * the attribute id produced by one step is passed into a later one to target the same stored row.
 * The on-blur test instead builds a faces request holding the listener chooser and the parameters
 * text, and reads the value written into the text.
 */
package com.ralvafen.pub.uic.webtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralvafen.facesone.component.codetable.CodeTableComponent;
import com.ralvafen.foundation.module.db.hibernate.HibernateSessionManager3;
import com.ralvafen.foundation.web.faces.ajax.OnChangeEvent;
import com.ralvafen.foundation.web.taglib.text.HtmlTextComponent;
import com.ralvafen.pub.uic.UicTestSupport;

import javax.faces.FacesException;
import javax.faces.context.FacesContext;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * One field's page attributes (FieldController) on the program's Spring context and mappings with in-memory H2:
 * shown by its business field type, created, updated and removed, and the on-blur listener's parameters.
 */
public class FieldControllerTest {
	private static ClassPathXmlApplicationContext context;

	@BeforeClass
	public static void startContext() {
		context = UicTestSupport.startContext("uic_field", "classpath:designer-data.sql");
	}

	@AfterClass
	public static void closeContext() {
		UicTestSupport.closeContext(context);
	}

	@Before
	public void freshSession() {
		// Starts each test with an empty session, since the remarks field's attributes are written
		// and removed within a single test.
		HibernateSessionManager3.currentSession().clear();
	}

	/** The remarks field (a text area) of the policy BO on page 5000, as the designer's field tree gives it. */
	private static FieldController remarks() {
		FieldController controller = new FieldController();
		controller.setPageId(5000L);
		controller.setFieldId(101L);
		// All three values are set on every new controller, as each step below starts from a new
		// one.
		controller.setParentNodePath("50");
		return controller;
	}

	@Test
	public void pageAttributesAreCreatedUpdatedAndRemoved() {
		FieldController controller = remarks();
		// Before any attributes exist, the field shows its business label "Remarks" and has no
		// attribute id; this text area field leads to "displayTextArea".
		assertEquals("displayTextArea", controller.displayFieldInfo());
		assertEquals("Remarks", controller.getFieldInformation().getLabel());
		assertNull(controller.getFieldAttributeId());

		// each step is a request of its own, with its own session
		HibernateSessionManager3.currentSession().clear();
		controller = remarks();
		controller.getFieldInformation().setLabel("Notes");
		controller.getFieldInformation().setMultilineTextRows(4);
		// The first update creates the attributes row and sets its id on the controller.
		assertEquals("displayTextArea", controller.updateFieldInfo());
		String attributeId = controller.getFieldAttributeId();
		assertTrue(attributeId != null);

		HibernateSessionManager3.currentSession().clear();
		controller = remarks();
		// Once attributes exist, prepareEditFieldInfo loads them, so the label comes back as a
		// string resource whose latest text is "Notes".
		assertEquals("editTextArea", controller.prepareEditFieldInfo());
		assertEquals(attributeId, controller.getFieldAttributeId());
		assertEquals("Notes", WebToolUtils.getLatestStringData(controller.getFieldInformation().getLabel()));
		assertEquals(Integer.valueOf(4), controller.getFieldInformation().getMultilineTextRows());
		HibernateSessionManager3.currentSession().clear();
		controller = remarks();
		// With the attribute id set, this update changes the same row instead of adding one, so
		// the id is unchanged after the call.
		controller.setFieldAttributeId(attributeId);
		controller.getFieldInformation().setLabel("Notes on the policy");
		controller.updateFieldInfo();
		assertEquals(attributeId, controller.getFieldAttributeId());
		assertEquals("Notes on the policy", WebToolUtils.getLatestStringData(controller.getFieldInformation().getLabel()));

		HibernateSessionManager3.currentSession().clear();
		controller = remarks();
		// After removal the field falls back to its business label and no attribute id.
		controller.removeFieldInfo();
		assertNull(controller.getFieldAttributeId());
		assertEquals("Remarks", controller.getFieldInformation().getLabel());
	}

	@Test
	public void fieldIsNeededToShowIt() {
		FieldController controller = remarks();
		// displayFieldInfo throws a FacesException with this message when no field id is set.
		controller.setFieldId(null);
		try {
			controller.displayFieldInfo();
			fail("shown without a field");
		} catch (FacesException expected) {
			assertEquals("The fieldId can't be null value", expected.getMessage());
		}
	}

	@Test
	public void chosenOnBlurListenerFillsItsParameters() {
		FacesContext facesContext = UicTestSupport.facesRequest("/pages/webtool/field.xhtml");
		CodeTableComponent listener = new CodeTableComponent();
		listener.setId("availableOnBlurListener");
		HtmlTextComponent parameters = new HtmlTextComponent();
		parameters.setId("listenerParams");
		facesContext.getViewRoot().getChildren().add(listener);
		facesContext.getViewRoot().getChildren().add(parameters);

		// Choosing listener 1 fills listenerParams with its parameter names; an empty choice sets
		// the text to null.
		listener.setValue(1L);
		new FieldController().updateListenerParameter(new OnChangeEvent(listener));
		assertEquals("policyNo,productCode", parameters.getValue());
		listener.setValue(null);
		new FieldController().updateListenerParameter(new OnChangeEvent(listener));
		assertNull(parameters.getValue());
	}
}
