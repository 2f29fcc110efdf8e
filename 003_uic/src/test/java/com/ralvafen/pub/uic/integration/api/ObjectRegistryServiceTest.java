/*
 * Exercises the object-registry service end to end on its own context. Each step is a separate
 * handler run through call, and later steps check the state that earlier steps left behind. The
 * first test builds two objects, fields and a relationship, renames them, then removes them, and
 * checks the result after each stage. The second test expects each refused call to throw an
 * AppException whose message matches exactly.
 */
package com.ralvafen.pub.uic.integration.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralvafen.foundation.commons.exceptions.AppException;
import com.ralvafen.foundation.module.GenericException;
import com.ralvafen.foundation.module.db.transaction.template.CallbackHandler;
import com.ralvafen.pub.uic.UicTestSupport;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelField;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelNode;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelNodeInfo;

import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The object-registry API as the Spring context wires it (bean objectRegistryService), each call in the caller's
 * transaction: objects, fields and relationships registered, changed, queried and removed by name.
 */
public class ObjectRegistryServiceTest {
	/**
	 * Started once for the whole class and closed once after the last test, so both tests share
	 * one database.
	 */
	private static ClassPathXmlApplicationContext context;
	private static IObjectRegistryService registry;

	@BeforeClass
	public static void startContext() {
		context = UicTestSupport.startContext("uic_object_registry");
		registry = (IObjectRegistryService) context.getBean("objectRegistryService");
	}

	@AfterClass
	public static void closeContext() {
		// the thread's session belongs to this database
		UicTestSupport.closeContext(context);
	}

	/**
	 * Runs the handler through UicTestSupport.inTransaction and hands back whatever the handler
	 * returns.
	 */
	private static Object call(CallbackHandler handler) {
		return UicTestSupport.inTransaction(handler);
	}

	private static PageDatamodelNode object(String name, String className) {
		PageDatamodelNode node = new PageDatamodelNode();
		node.setNodeName(name);
		node.setClassName(className);
		return node;
	}

	/**
	 * Every field built here has business field type 1, so fields differ only by name.
	 */
	private static PageDatamodelField field(String name) {
		PageDatamodelField field = new PageDatamodelField();
		field.setFieldName(name);
		field.setBusinessFieldType(1L);
		return field;
	}

	@Test
	public void objectsFieldsAndRelationshipsByName() {
		// Creates Customer and Address, the fields name and phone on Customer, and the
		// relationship "addresses" of type "2" from Customer to Address.
		call(new CallbackHandler() {
			public Object execute() throws GenericException {
				assertNotNull(registry.newObject(object("Customer", "example.Customer")));
				registry.newObject(object("Address", "example.Address"));
				assertNotNull(registry.newField("Customer", field("name")));
				registry.newField("Customer", field("phone"));
				registry.newRelationship("addresses", "2", "Customer", "Address");
				return null;
			}
		});
		call(new CallbackHandler() {
			public Object execute() throws GenericException {
				// Renames Customer to Client, so every later call in this step names the object
				// Client.
				registry.updateObject("Customer", object("Client", "example.Client"));
				registry.updateField("Client", "phone", field("mobile"));
				registry.deleteField("Client", "name");
				PageDatamodelNodeInfo info = new PageDatamodelNodeInfo();
				info.setAliasName("homes");
				registry.updateRelationship("Client", "addresses", info);
				return null;
			}
		});
		call(new CallbackHandler() {
			public Object execute() throws GenericException {
				// The old name is gone after the rename. Client keeps one field: phone was renamed
				// to mobile and name was deleted.
				assertFalse(registry.isObjectExistent("Customer"));
				assertTrue(registry.isObjectExistent("Client"));
				List fields = registry.getFieldsOfObject("Client");
				assertEquals(1, fields.size());
				assertEquals("mobile", ((PageDatamodelField) fields.get(0)).getFieldName());
				assertTrue(registry.isFieldExistent("Client", "mobile"));
				assertFalse(registry.isFieldUsed("Client", "mobile"));
				// The relationship is now found only by its new alias homes. The old alias gives
				// null here rather than an exception.
				assertNull(registry.getRelationship("Client", "addresses"));
				// The type, given as the string "2" when the relationship was created, comes back
				// here as the number 2.
				assertEquals(2, registry.getRelationshipType("Client", "homes"));
				assertEquals("Address", ((PageDatamodelNode) registry.getSubObjects("Client").get(0)).getNodeName());
				assertFalse(registry.isObjectUsed("Client"));
				return null;
			}
		});
		call(new CallbackHandler() {
			public Object execute() throws GenericException {
				registry.removeRelationShip("Client", "homes");
				registry.deleteObject("Address");
				return null;
			}
		});
		call(new CallbackHandler() {
			public Object execute() throws GenericException {
				// After removing the relationship and deleting Address, Client has no sub-objects
				// left, so getSubObjects gives an empty list.
				assertFalse(registry.isObjectExistent("Address"));
				assertEquals(Collections.emptyList(), registry.getSubObjects("Client"));
				return null;
			}
		});
	}

	@Test
	public void duplicateAndBlankNamesAreRefused() {
		// Seeds the names that the refused calls below collide with: object Vehicle with field
		// plate, and relationship owner to Owner.
		call(new CallbackHandler() {
			public Object execute() throws GenericException {
				registry.newObject(object("Vehicle", "example.Vehicle"));
				registry.newField("Vehicle", field("plate"));
				registry.newObject(object("Owner", "example.Owner"));
				registry.newRelationship("owner", "1", "Vehicle", "Owner");
				return null;
			}
		});
		refused("The given object name - Vehicle is existent.", new CallbackHandler() {
			public Object execute() throws GenericException {
				return registry.newObject(object("Vehicle", "example.Other"));
			}
		});
		refused("A field named 'plate' has been existent.", new CallbackHandler() {
			public Object execute() throws GenericException {
				return registry.newField("Vehicle", field("plate"));
			}
		});
		refused("There has been a reference named 'owner' in object 'Vehicle'", new CallbackHandler() {
			public Object execute() throws GenericException {
				registry.newRelationship("owner", "1", "Vehicle", "Owner");
				return null;
			}
		});
		// The target object Nobody is unknown, and the message names both ends.
		refused("There is no object named 'Vehicle' or 'Nobody'", new CallbackHandler() {
			public Object execute() throws GenericException {
				registry.newRelationship("x", "1", "Vehicle", "Nobody");
				return null;
			}
		});
		// A single space counts as blank, so isObjectExistent throws instead of returning false.
		refused("The given data model node name is null or blank.", new CallbackHandler() {
			public Object execute() throws GenericException {
				return registry.isObjectExistent(" ");
			}
		});
		// A rename onto the name of an existing object is refused.
		refused("The new object name has been used by others", new CallbackHandler() {
			public Object execute() throws GenericException {
				registry.updateObject("Owner", object("Vehicle", "example.Owner"));
				return null;
			}
		});
	}

	/**
	 * If the handler throws nothing, fail raises an AssertionError. That is not an AppException,
	 * so it passes through the catch and fails the test. A refusal with a different message fails
	 * at the assertEquals.
	 */
	private static void refused(String message, CallbackHandler handler) {
		try {
			call(handler);
			fail(message);
		} catch (AppException e) {
			assertEquals(message, e.getMessage());
		}
	}
}
