/*
 * Drives the data-model registry screens by building controllers by hand, one simulated JSF
 * request at a time. request() clears the thread's Hibernate session and installs a fresh
 * FacesContext, and table() lets a DataTable decode the selection that request posted. A
 * controller's action then runs, and its result is checked through the service after another
 * session clear. All tests share one Spring context and one H2 database for the whole class, so
 * each test uses its own names and filters by them. A controller that the application keeps per
 * session is reused across several request() calls.
 */
package com.ralvafen.pub.uic.datamodel.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralvafen.foundation.module.db.hibernate.HibernateSessionManager3;
import com.ralvafen.foundation.module.db.transaction.template.CallbackHandler;
import com.ralvafen.foundation.web.taglib.booleancheckbox.HtmlBooleanCheckboxComponent;
import com.ralvafen.foundation.web.taglib.datatable.DataTable;
import com.ralvafen.foundation.web.taglib.text.HtmlTextComponent;
import com.ralvafen.pub.uic.UicTestSupport;
import com.ralvafen.pub.uic.metadata.model.BomMethodParameter;
import com.ralvafen.pub.uic.metadata.model.BomPackageRefBo;
import com.ralvafen.pub.uic.metadata.model.Page;
import com.ralvafen.pub.uic.metadata.model.PageDatamodel;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelField;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelNode;
import com.ralvafen.pub.uic.metadata.service.IPageDataModelService;
import com.ralvafen.pub.uic.metadata.service.IPageService;
import com.ralvafen.pub.uic.metadata.service.impl.BomMethodServiceImpl;
import com.ralvafen.pub.uic.metadata.service.impl.PageDataModelServiceImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.faces.FactoryFinder;
import javax.faces.application.ApplicationFactory;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.sql.DataSource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.myfaces.test.mock.MockFacesContext;
import org.apache.myfaces.test.mock.MockHttpServletRequest;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The data-model registry screens through their controllers, as the views and faces-config.xml wire them (data
 * model and business object controllers per request, the field controller per session), on the program's Spring
 * context and mappings with in-memory H2 and the shipped schema and seed SQL.
 */
public class DataModelRegistryTest {
	/** Positions in the type catalogue (FieldAndRelationshipType) as the type table lists it. */
	private static final int TEXT = 0, CURRENCY = 3, DATE = 4, NUMBER = 10, ONE_TO_MANY = 36;

	/**
	 * A class whose bean properties the resync test compares with a business object's fields; the
	 * refusal test also uses it as a class name another object has already taken.
	 */
	private static final String PARAMETER_CLASS = BomMethodParameter.class.getName();

	/**
	 * Shared by every test of the class and never reset between tests, so rows one test creates
	 * are still there when the next test runs.
	 */
	private static ClassPathXmlApplicationContext context;
	private static IPageDataModelService service;

	@BeforeClass
	public static void startContext() {
		context = UicTestSupport.startContext("uic_datamodel_registry");
		// Created directly rather than taken from the context; stored() and fieldNames() clear the
		// thread's session before calling it, so what it returns is what the database holds.
		service = new PageDataModelServiceImpl();
	}

	@AfterClass
	public static void closeContext() {
		// Runs once after all tests: closes the thread's Hibernate session first, then the
		// context.
		UicTestSupport.closeContext(context);
	}

	/** A new request with these posted parameters; like the web application it starts with an empty Hibernate session. */
	private static FacesContext request(String... parameters) {
		// Drops every object the previous simulated request loaded, so a controller made after
		// this call sees only what was saved, as a fresh web request would.
		HibernateSessionManager3.currentSession().clear();
		// A new FacesContext replaces the previous one, so messages, view components and
		// request-scope beans from an earlier call are gone; a test must call request() before
		// building the components and controllers of that step.
		FacesContext fc = UicTestSupport.facesRequest("/pages/datamodel/dataModel.xhtml", parameters);
		((MockHttpServletRequest) fc.getExternalContext().getRequest()).setPathElements("/uic", "", "", "");
		// the managed beans a controller looks up by name are found in the request scope
		((MockFacesContext) fc).setApplication(
				((ApplicationFactory) FactoryFinder.getFactory(FactoryFinder.APPLICATION_FACTORY)).getApplication());
		return fc;
	}

	/** Adds a component of the view; a table decodes its rows chosen by the posted "<id>:_selection". */
	private static <T extends UIComponent> T inView(String id, T component) {
		// Components are put directly under the view root, which is where a controller looking up
		// a component by its id finds it.
		component.setId(id);
		FacesContext fc = FacesContext.getCurrentInstance();
		fc.getViewRoot().getChildren().add(component);
		// Only tables decode here, and only after request() has set the posted "<id>:_selection"
		// parameters, so the table must be added before the controller action that reads its
		// selected rows.
		if (component instanceof DataTable) {
			component.processDecodes(fc);
		}
		return component;
	}

	/**
	 * The rows passed must be the same list the controller offers, so that a posted index such as
	 * "1" picks the intended object.
	 */
	private static DataTable table(String id, List<?> rows, String selectionMode) {
		DataTable table = new DataTable();
		table.setValue(rows);
		table.setSelectionMode(selectionMode);
		table.setRendererType(null); // decoded without the page
		return inView(id, table);
	}

	/**
	 * Joins summary and detail of every queued message with a '|' after each; with no messages it
	 * returns the empty string, which the name check test relies on.
	 */
	private static String messages() {
		StringBuilder text = new StringBuilder();
		for (Iterator<FacesMessage> it = FacesContext.getCurrentInstance().getMessages(); it.hasNext();) {
			FacesMessage message = it.next();
			text.append(message.getSummary()).append(message.getDetail()).append('|');
		}
		return text.toString();
	}

	/**
	 * Saving a model with only its name set stays on the display page, and the controller then
	 * holds the new id as text.
	 */
	private static String newDataModel(String name) {
		request();
		DataModelController controller = new DataModelController();
		controller.getDataModel().setDataModelName(name);
		assertEquals("displayDataModel", controller.saveDataModel());
		return controller.getDataModelId();
	}

	/**
	 * className may be null for an object defined by hand rather than registered from a Java
	 * class.
	 */
	private static String newNode(String name, String className) {
		request();
		DataModelNodeController controller = new DataModelNodeController();
		controller.getNode().setNodeName(name);
		controller.getNode().setClassName(className);
		assertEquals("displayNodeInfo", controller.saveNode());
		return controller.getNodeId();
	}

	/** The session's field controller after the type is chosen on the type page of the object's "add" button. */
	private static DataModelFieldController chooseType(String nodeId, int type) {
		// The posted selection is the type's position in the catalogue, so TEXT selects row 0 and
		// ONE_TO_MANY row 36 of the type table built below.
		request("fieldAndRelationshipTypeList:_selection", String.valueOf(type));
		// The application keeps this controller per session, so the caller reuses the returned
		// instance through the later requests of save() and editing.
		DataModelFieldController controller = new DataModelFieldController();
		controller.setNodeId(nodeId);
		table("fieldAndRelationshipTypeList", controller.getFieldAndRelationshipTypeList(), "single");
		// Its return value, the define page's outcome, is ignored here; the type test calls it
		// again to check that outcome per type.
		controller.nextToFieldDefine();
		return controller;
	}

	/** Saves the define page; returns the outcome. */
	private static String save(DataModelFieldController controller) {
		// Posts back the kind of entry as the define page does: 0 for a field, 2 for a
		// relationship in these tests.
		request("fieldOrNodeInfo", String.valueOf(controller.getFieldAndNodeInfo().getFieldOrNodeInfo()));
		// The save looks up the node controller by name in request scope, so one is placed there
		// before it runs.
		UicTestSupport.requestMap().put("dataModelNodeController", new DataModelNodeController());
		return controller.saveFieldAndNodeInfo();
	}

	private static String addField(String nodeId, int type, String name) {
		DataModelFieldController controller = chooseType(nodeId, type);
		controller.getFieldAndNodeInfo().getField().setFieldName(name);
		return save(controller);
	}

	/**
	 * A relationship is named by its alias and points to the target object's id instead of
	 * carrying a field name.
	 */
	private static String addOneToMany(String nodeId, String alias, String toNodeId) {
		DataModelFieldController controller = chooseType(nodeId, ONE_TO_MANY);
		controller.getFieldAndNodeInfo().getNodeInfo().setAliasName(alias);
		controller.setNodeIdOfChildNodeInfo(toNodeId);
		return save(controller);
	}

	/**
	 * Returns the outcome, which is null when the controller refuses the entry, for example a
	 * second master object in the same model.
	 */
	private static String addToModel(String dataModelId, String nodeId, boolean master) {
		request();
		DataModelController controller = new DataModelController();
		controller.setDataModelId(dataModelId);
		controller.setBoId(nodeId);
		controller.getSelectedBomPackageRefBo().setCardinalityType(1L);
		// The alias includes the node id so that every entry gets a different alias.
		controller.getSelectedBomPackageRefBo().setAliasName("alias" + nodeId);
		controller.getSelectedBomPackageRefBo().setMasterBoInPackage(master);
		return controller.saveForSelectBoToBop();
	}

	/**
	 * Stores a Page that refers to the model, through the page service and in a transaction; this
	 * is what makes the model show as Active and blocks its deletion.
	 */
	private static void usedByAPage(String dataModelId) {
		final Page page = new Page();
		page.setPageName("pageOf" + dataModelId);
		page.setPageNameSpace(1L);
		page.setPageVersion(1L);
		page.setPageDatamodel(service.getDataModelById(dataModelId));
		UicTestSupport.inTransaction(new CallbackHandler() {
			public Object execute() {
				((IPageService) context.getBean("pageService")).addPage(page);
				return null;
			}
		});
	}

	/** The data model as stored. */
	private static PageDatamodel stored(String dataModelId) {
		// Returns null once the model has been deleted, which the delete test checks.
		HibernateSessionManager3.currentSession().clear();
		return service.getDataModelById(dataModelId);
	}

	/**
	 * Each entry is "name:businessFieldType", sorted so that the assertions do not depend on
	 * storage order; a text field named usedName gives "[usedName:1]".
	 */
	private static List<String> fieldNames(String nodeId) {
		HibernateSessionManager3.currentSession().clear();
		List<String> names = new ArrayList<String>();
		for (PageDatamodelField field : service.getFieldList(nodeId)) {
			names.add(field.getFieldName() + ":" + field.getBusinessFieldType());
		}
		Collections.sort(names);
		return names;
	}

	@Test
	public void listsDataModelsWithTheirStatusAndSearchesBusinessObjectsByName() {
		String used = newDataModel("List used");
		newDataModel("List unused");
		usedByAPage(used);
		newNode("ListVehicle", null);
		newNode("ListVehicleOwner", null);
		newNode("ListTrip", null);

		request();
		DataModelListController list = new DataModelListController();
		DataTable table = table("dataModelList", list.getDataModelList(), "multiple");
		List<String> statuses = new ArrayList<String>();
		for (int i = 0; i < table.getRowCount(); i++) {
			table.setRowIndex(i);
			// Only rows starting with "List " are collected; getStatusAlt is read while the table
			// sits on that row, so it reports that row's status.
			if (((PageDatamodel) table.getRowData()).getDataModelName().startsWith("List ")) {
				statuses.add(((PageDatamodel) table.getRowData()).getDataModelName() + " " + list.getStatusAlt());
			}
		}
		// The model a page uses is Active and the other one is Passive.
		assertEquals("[List unused Passive, List used Active]", statuses.toString());

		DataModelController controller = new DataModelController();
		// An empty table of that id is put in the view before the search runs, as the page would
		// have it.
		inView("rootObjectListNotBelongToBoPackage", new DataTable());
		controller.setName("listvehicle");
		controller.search(null);
		// The lower-case "listvehicle" matches ListVehicle and ListVehicleOwner but not ListTrip;
		// with the ordering flag false, ListVehicleOwner comes first.
		List<?> found = controller.getDataset(0, 10, controller.getConditions(), "nodeName", false, null).getResults();
		assertEquals(2, found.size());
		assertEquals("ListVehicleOwner", ((PageDatamodelNode) found.get(0)).getNodeName());
	}

	@Test
	public void createsShowsAndEditsADataModel() {
		String id = newDataModel("Motor");

		request(); // the display page's Edit button: the id comes with the page
		DataModelController controller = new DataModelController();
		controller.setDataModelId(id);
		assertEquals("Motor", controller.getDataModel().getDataModelName());
		assertEquals("editDataModel", controller.editDataModel());

		request(); // the edit page's Save button: the stored model takes the posted values
		controller = new DataModelController();
		controller.setDataModelId(id);
		controller.getDataModel().setDescription("motor policies");
		assertEquals("displayDataModel", controller.saveDataModel());
		// Only the description was posted, yet the name survives the save, because the controller
		// starts from the stored model of that id.
		assertEquals("Motor motor policies", stored(id).getDataModelName() + " " + stored(id).getDescription());
	}

	@Test
	public void deletesDataModelsNoPageUsesAndRefusesOneAPageUses() {
		String first = newDataModel("Delete first");
		String second = newDataModel("Delete second");
		String used = newDataModel("Delete used");
		usedByAPage(used);

		request(); // the display page's Delete button
		DataModelController refused = new DataModelController();
		refused.setDataModelId(used);
		// The refused delete returns null, which keeps the user on the page, and queues a message
		// instead of deleting.
		assertNull(refused.deleteDataModelFromDataModelInfo());
		assertTrue(messages(), messages().contains("the BOP has been used by one Page at least"));

		// Posting rows 0 and 1 as selected picks both models of the list that table() builds
		// below.
		request("dataModelList:_selection", "0", "dataModelList:_selection", "1");
		DataModelController controller = new DataModelController();
		List<PageDatamodel> models = new ArrayList<PageDatamodel>();
		models.add(service.getDataModelById(first));
		models.add(service.getDataModelById(second));
		table("dataModelList", models, "multiple");
		assertEquals("confirmDeleteDataModel", controller.deleteDataModelFromTable());
		// The selected ids are joined with a comma after each one, trailing comma included, and
		// this string is what the confirm page posts back to deleteDataModel.
		assertEquals(first + "," + second + ",", controller.getDataModelId());

		request(); // the confirm page
		controller = new DataModelController();
		controller.setDataModelId(first + "," + second + ",");
		assertEquals("listAllDataModels", controller.deleteDataModel());
		assertNull(stored(first));
		assertNull(stored(second));
	}

	@Test
	public void savesTheStandardMethodsOfADataModel() {
		String id = newDataModel("Standard");
		request();
		DataModelController controller = new DataModelController();
		controller.setDataModelId(id);
		controller.getStandardMethods().setNewMethod("createPolicy");
		controller.getStandardMethods().setSaveMethod("savePolicy");
		assertEquals("resultPageSaveStandardMethods", controller.saveStandardMethods());
		assertEquals("createPolicy savePolicy", stored(id).getNewMethod() + " " + stored(id).getSaveMethod());
	}

	@Test
	public void addsEditsAndRemovesBusinessObjectsOfADataModelWithOneMaster() {
		String model = newDataModel("Package");
		String policy = newNode("PackagePolicy", null);
		String coverage = newNode("PackageCoverage", null);
		assertEquals("displayDataModel", addToModel(model, policy, true));
		// A model accepts only one master object: the second master is refused with null and a
		// message, while the same object added as a non-master is accepted.
		assertNull("a second master is refused", addToModel(model, coverage, true));
		assertTrue(messages(), messages().contains("current BO can not be Master BO"));
		assertEquals("displayDataModel", addToModel(model, coverage, false));

		request(); // edit the coverage entry: its id comes back with the edit page
		DataModelController controller = new DataModelController();
		controller.setDataModelId(model);
		// The entry's own key comes from the service, as the edit page would post it, so the save
		// updates that entry instead of adding a new one.
		BomPackageRefBo entry = service.getBomPackageRefBo(Long.valueOf(model), Long.valueOf(coverage));
		controller.getSelectedBomPackageRefBo().setPackageRefBoId(entry.getPackageRefBoId());
		controller.setBoId(coverage);
		controller.getSelectedBomPackageRefBo().setDisplayName("Coverages");
		controller.getSelectedBomPackageRefBo().setCardinalityType(2L);
		assertEquals("displayDataModel", controller.saveForEditForSelectBoToBop());
		HibernateSessionManager3.currentSession().clear();
		assertEquals("Coverages", service.getBomPackageRefBoById(entry.getPackageRefBoId()).getDisplayName());

		List<BomPackageRefBo> entries = service.getBomPackageRefBoList(Long.valueOf(model));
		// The stored entries come back in no fixed order, so the row index of the coverage entry
		// is looked up before it is posted as selected.
		int row = entries.get(0).getBo().getNodeId().toString().equals(coverage) ? 0 : 1;
		request("rootObjectList:_selection", String.valueOf(row));
		controller = new DataModelController();
		controller.setDataModelId(model);
		table("rootObjectList", controller.getRootObjectList(), "single");
		assertEquals("displayDataModel", controller.romoveBoFromBop());
		// Removing the selected entry leaves only the policy entry in the model.
		assertEquals(1, service.getBomPackageRefBoList(Long.valueOf(model)).size());
	}

	@Test
	public void createsAndEditsABusinessObjectByHand() throws Exception {
		String id = newNode("Hand", "com.example.Hand");
		request();
		DataModelNodeController controller = new DataModelNodeController();
		controller.setNodeId(id);
		assertEquals("editNodeInfo", controller.editNode());
		controller.getNode().setDescription("made by hand");
		assertEquals("displayNodeInfo", controller.saveNode());
		HibernateSessionManager3.currentSession().clear();
		assertEquals("made by hand", service.getPageDataModelNode(id).getDescription());
		// Editing the description leaves the class name given when the object was created.
		assertEquals("com.example.Hand", service.getPageDataModelNode(id).getClassName());
	}

	@Test
	public void registersABusinessObjectFromAJavaClassWithItsProperties() {
		String className = BomPackageRefBo.class.getName();
		request("className", className);
		DataModelNodeController controller = new DataModelNodeController();
		controller.setBoName("Injected");
		controller.setClassName(className);
		// Registering from a class first creates the object and moves to step two, which offers
		// the class's properties as fields.
		assertEquals("step2", controller.injectBoToAddNext());
		String nodeId = controller.getNodeId();

		request("fieldInfoList:_selection", "0", "fieldInfoList:_selection", "1", "fieldInfoList:_selection", "2",
				"fieldInfoList:_selection", "3", "fieldInfoList:_selection", "4");
		controller = new DataModelNodeController();
		controller.setNodeId(nodeId);
		controller.setClassName(className);
		assertEquals(5, controller.getFieldInfoList().size());
		// The two association properties are set aside rather than offered, leaving five scalar
		// ones.
		assertEquals(2, controller.getIgnoredFieldInfoList().size()); // bo, bop
		table("fieldInfoList", controller.getFieldInfoList(), "multiple");
		assertEquals("listAllDataModels", controller.insertFieldIntoBoForInjectBo());
		// All five offered properties become fields, typed from their Java types: the String ones
		// become 1, the Long ones 11 and the boolean one 3.
		assertEquals("[aliasName:1, cardinalityType:11, displayName:1, masterBoInPackage:3, packageRefBoId:11]",
				fieldNames(nodeId).toString());
	}

	@Test
	public void registeringFromAClassRefusesAnUnknownClassAndATakenNameAndAsksAboutATakenClass() {
		newNode("Taken", PARAMETER_CLASS);
		request();
		DataModelNodeController controller = new DataModelNodeController();
		controller.setBoName("Other");
		controller.setClassName("com.example.NoSuchClass");
		// An unknown class is refused with null and a message, and the same controller is then
		// reused within this one request for the next tries.
		assertNull(controller.injectBoToAddNext());
		assertTrue(messages(), messages().contains("Class Not Found"));

		controller.setClassName(PARAMETER_CLASS);
		controller.setBoName("Taken");
		assertNull(controller.injectBoToAddNext());
		assertTrue(messages(), messages().contains("other BO with the same name"));

		controller.setBoName("Other");
		// A free name with a class another object already uses is not refused; it leads to a
		// notice page, whose confirmation creates the new object.
		assertEquals("notice_exist_bo_with_same_className", controller.injectBoToAddNext());
		assertEquals("step2", controller.addNewBoForInjectBo());
		assertEquals("Other", service.getPageDataModelNode(controller.getNodeId()).getNodeName());
	}

	@Test
	public void resyncsABusinessObjectWithItsClass() {
		// The object starts with one field the class has (parameterName) and one it lacks
		// (obsolete).
		String nodeId = newNode("Resync", PARAMETER_CLASS);
		addField(nodeId, TEXT, "parameterName");
		addField(nodeId, TEXT, "obsolete");

		request();
		DataModelNodeController controller = new DataModelNodeController();
		inView("boName", new HtmlTextComponent()).setValue("Resync");
		inView("searchParentClass", new HtmlBooleanCheckboxComponent());
		// The object is named through the boName component and the checkbox component in the view;
		// the comparison stays on the page (null) and fills the add and delete lists.
		assertNull(controller.searchFieldsForInjectBo());
		List<String> toAdd = new ArrayList<String>();
		for (FieldInfo info : controller.getFieldInfoListWellBeAddedIntoBo()) {
			toAdd.add(info.getFieldName());
		}
		Collections.sort(toAdd);
		assertEquals("[description, parameterId, parameterOrder]", toAdd.toString());
		List<FieldInfo> toDelete = controller.getFieldInfoListWellBeDeletedFromBo();
		// The delete list's order is not fixed, so the row of obsolete is looked up before it is
		// posted as selected.
		int obsolete = "obsolete".equals(toDelete.get(0).getFieldName()) ? 0 : 1;
		int parameterId = 0;
		while (!"parameterId".equals(controller.getFieldInfoListWellBeAddedIntoBo().get(parameterId).getFieldName())) {
			parameterId++;
		}

		request("fieldInfoListWellBeAddedIntoBo:_selection", String.valueOf(parameterId),
				"fieldInfoListWellBeDeletedFromBo:_selection", String.valueOf(obsolete));
		table("fieldInfoListWellBeAddedIntoBo", controller.getFieldInfoListWellBeAddedIntoBo(), "multiple");
		table("fieldInfoListWellBeDeletedFromBo", toDelete, "multiple");
		assertEquals("listAllDataModels", controller.updateBoForInjectBo());
		// Only the selected changes are applied: parameterId is added, obsolete is removed, and
		// the unselected description and parameterOrder stay out.
		assertEquals("[parameterId:11, parameterName:1]", fieldNames(nodeId).toString());
	}

	@Test
	public void deletesBusinessObjectsNobodyUsesAndRefusesTheOthersWithTheirMessage() {
		String model = newDataModel("Using");
		String used = newNode("UsedByModel", null);
		addToModel(model, used, false);
		String withField = newNode("WithField", null);
		addField(withField, TEXT, "name");
		String unused = newNode("Unused", null);

		request();
		DataModelNodeController controller = new DataModelNodeController();
		controller.setNodeId(used);
		// Each refusal returns null and names its reason: use in a package in one case, holding
		// fields in the other.
		assertNull(controller.deleteDataModelNodeFromTable());
		assertTrue(messages(), messages().contains("The Bo UsedByModel has been used to create instance in package."));
		controller.setNodeId(withField);
		assertNull(controller.deleteDataModelNodeFromTable());
		assertTrue(messages(), messages().contains("for it contains field(s)"));

		request(); // the table's Delete button, then the confirm page
		controller = new DataModelNodeController();
		controller.setNodeId(unused);
		// An unused object first goes to the confirm page and is deleted only by deleteNode.
		assertEquals("confirmDeleteDataModelNode", controller.deleteDataModelNodeFromTable());
		assertEquals("listAllDataModels", controller.deleteNode());
		HibernateSessionManager3.currentSession().clear();
		assertNull(service.getPageDataModelNode(unused));
		assertEquals("UsedByModel", service.getPageDataModelNode(used).getNodeName());
	}

	@Test
	public void walksFromAnObjectToItsFieldsAndRelatedObjectsAndBack() {
		String policy = newNode("WalkPolicy", null);
		String coverage = newNode("WalkCoverage", null);
		addField(policy, CURRENCY, "premium");
		assertEquals("displayNodeInfo", addOneToMany(policy, "coverages", coverage));

		// 0 with a field id opens that field's display page, which depends on its type: a currency
		// field gives displayField_currency.
		request("fieldOrNodeInfo", "0", "fieldOrNodeInfoId", service.getFieldList(policy).get(0).getFieldId().toString());
		DataModelNodeController controller = new DataModelNodeController();
		controller.setNodeId(policy);
		assertEquals("displayField_currency", controller.displayFieldOrNodeInfo());
		assertEquals("premium", controller.getField().getFieldName());

		// The same controller is kept for this request, so the node it has visited stays available
		// to backButton.
		request("fieldOrNodeInfo", "2", "fieldOrNodeInfoId", coverage);
		controller.setNodeId(policy);
		assertEquals("coverages", controller.getRelationshipList().get(0).getFieldName());
		assertEquals("displayNodeInfo", controller.displayFieldOrNodeInfo());
		assertEquals("WalkCoverage", controller.getNode().getNodeName());
		// The first backButton returns to WalkPolicy and the second leaves for the list, so the
		// controller tracks the objects it walked through.
		assertEquals("displayNodeInfo", controller.backButton());
		assertEquals("WalkPolicy", controller.getNode().getNodeName());
		assertEquals("listAllDataModels", controller.backButton());
	}

	@Test
	public void savesTheStandardMethodsOfABusinessObject() {
		String id = newNode("StandardBo", null);
		request();
		DataModelNodeController controller = new DataModelNodeController();
		controller.setNodeId(id);
		controller.getStandardMethods().setLoadMethod("loadBo");
		assertEquals("resultPageSaveStandardMethodsForBo", controller.saveStandardMethods());
		HibernateSessionManager3.currentSession().clear();
		assertEquals("loadBo", service.getPageDataModelNode(id).getLoadMethod());
	}

	@Test
	public void addsAndEditsFieldsByTheirTypeWithTodayAsDefault() {
		String id = newNode("Typed", null);
		DataModelFieldController controller = chooseType(id, DATE);
		assertEquals(0, controller.getFieldAndNodeInfo().getFieldOrNodeInfo());
		controller.getFieldAndNodeInfo().getField().setFieldName("startDate");
		controller.getFieldAndNodeInfo().setSetTodayToDefaultValue(Boolean.TRUE);
		assertEquals("displayNodeInfo", save(controller));
		// Each call starts a fresh choice; the define page's outcome depends on the type: general
		// for a date, its own page for currency and text, and a relationships page for
		// one-to-many.
		assertEquals("fieldDefine_general", chooseType(id, DATE).nextToFieldDefine());
		assertEquals("fieldDefine_currency", chooseType(id, CURRENCY).nextToFieldDefine());
		assertEquals("fieldDefine_text", chooseType(id, TEXT).nextToFieldDefine());
		assertEquals("fieldDefine_relationships", chooseType(id, ONE_TO_MANY).nextToFieldDefine());
		HibernateSessionManager3.currentSession().clear();
		PageDatamodelField field = service.getFieldList(id).get(0);
		assertEquals("today", field.getDefaultValue());

		request("fieldList:_selection", "0"); // the object's Edit button, then the define page's Save
		DataModelNodeController node = new DataModelNodeController();
		node.setNodeId(id);
		table("fieldList", node.getFieldList(), "single");
		// The session controller saved before is reused; editing loads the field selected in the
		// node's field list.
		assertEquals("fieldDefine_general", controller.editFieldAndNodeInfo());
		controller.getFieldAndNodeInfo().getField().setFieldDisplayName("Start");
		controller.getFieldAndNodeInfo().setSetTodayToDefaultValue(Boolean.FALSE);
		controller.getFieldAndNodeInfo().setDefaultValue("2026-01-01");
		// Sets the id to its own value, as the define page's hidden id is posted back, so the save
		// updates the field instead of adding one.
		controller.setFieldAndNodeInfoId(controller.getFieldAndNodeInfoId());
		assertEquals("displayNodeInfo", save(controller));
		HibernateSessionManager3.currentSession().clear();
		field = service.getPageDatamodelField(field.getFieldId());
		assertEquals("Start 2026-01-01", field.getFieldDisplayName() + " " + field.getDefaultValue());
	}

	@Test
	public void theNameCheckRefusesANameTheObjectHasAndFillsTheDisplayNameOtherwise() {
		String id = newNode("Named", null);
		addField(id, TEXT, "policyNo");
		request("nodeId", id, "fieldOrNodeInfo", "0");
		HtmlTextComponent name = inView("fieldName", new HtmlTextComponent());
		HtmlTextComponent displayName = inView("fieldDisplayName", new HtmlTextComponent());
		// The spaces are removed, so " policy No " becomes "policyNo", which matches the existing
		// field; a message is queued and the display name is not filled.
		name.setValue(" policy No ");
		new DataModelFieldController().checkFieldName(null);
		assertTrue(messages(), messages().contains("there is other field with same Field Name"));
		assertEquals("policyNo", name.getValue());
		assertNull(displayName.getValue());

		// With 2 the name is checked as a relationship's, which clashes with a field of that name
		// and gives a different message.
		request("nodeId", id, "fieldOrNodeInfo", "2"); // a relationship named like the field
		name = inView("fieldName", new HtmlTextComponent());
		displayName = inView("displayName", new HtmlTextComponent());
		name.setValue("policyNo");
		new DataModelFieldController().checkFieldName(null);
		assertTrue(messages(), messages().contains("there is field with same Field Name"));

		request("nodeId", id, "fieldOrNodeInfo", "0");
		name = inView("fieldName", new HtmlTextComponent());
		displayName = inView("fieldDisplayName", new HtmlTextComponent());
		name.setValue("holder");
		new DataModelFieldController().checkFieldName(null);
		assertEquals("", messages());
		// A free name raises no message and fills the display name by capitalising its first
		// letter: "holder" gives "Holder".
		assertEquals("Holder", displayName.getValue());
	}

	@Test
	public void deletesAFieldOrARelationship() {
		String id = newNode("Deleting", null);
		String other = newNode("DeletingTarget", null);
		addField(id, NUMBER, "amount");
		assertEquals("displayNodeInfo", addOneToMany(id, "targets", other));

		// Deletes the relationship first and then the field, each as row 0 of its own list in a
		// new request.
		for (String table : new String[] { "relationshipList", "fieldList" }) {
			request(table + ":_selection", "0");
			DataModelNodeController node = new DataModelNodeController();
			node.setNodeId(id);
			// The delete reads the selected row through the node controller found by name in
			// request scope, so this instance is put there before the table decodes.
			UicTestSupport.requestMap().put("dataModelNodeController", node);
			table(table, "fieldList".equals(table) ? node.getFieldList() : node.getRelationshipList(), "single");
			DataModelFieldController controller = new DataModelFieldController();
			controller.setNodeId(id);
			assertEquals("displayNodeInfo", controller.deleteFieldAndNodeInfo());
		}
		assertEquals(0, service.getFieldList(id).size());
		assertEquals(0, service.getSortedChildNodeInfoList(id).size());
	}

	@Test
	public void aFieldAPageUsesIsNotDeleted() {
		String id = newNode("UsedFields", null);
		addField(id, TEXT, "usedName");
		Long fieldId = service.getFieldList(id).get(0).getFieldId();
		JdbcTemplate jdbc = new JdbcTemplate((DataSource) context.getBean("dataSource"));
		// Adds, with plain SQL, a section item and an input row that refers to the field, so that
		// a page appears to use it.
		jdbc.update("INSERT INTO T_UIC_FIELDS_SECTION_ITEM (ITEM_ID) VALUES (?)", 7000L);
		jdbc.update("INSERT INTO T_UIC_FIELDS_SECTION_INPUT (INPUT_ITEM_ID, FIELD_ID) VALUES (?, ?)", 7000L, fieldId);

		request("fieldList:_selection", "0");
		DataModelNodeController node = new DataModelNodeController();
		node.setNodeId(id);
		UicTestSupport.requestMap().put("dataModelNodeController", node);
		table("fieldList", node.getFieldList(), "single");
		DataModelFieldController controller = new DataModelFieldController();
		controller.setNodeId(id);
		// The outcome is still the node page, but a message explains the refusal and the field
		// stays stored.
		assertEquals("displayNodeInfo", controller.deleteFieldAndNodeInfo());
		assertTrue(messages(), messages().contains("This Field/Relationship is referenced by page, So it can not be deleted."));
		assertEquals("[usedName:1]", fieldNames(id).toString());
	}

	@Test
	public void createsEditsAndDeletesMethodsOfABusinessObject() {
		String id = newNode("WithMethods", null);
		request("nodeId", id); // the object's New method button, then the create page's Save
		BomMethodController controller = new BomMethodController();
		// The create action takes the owning object from the posted nodeId.
		assertEquals("toCreateMethod", controller.toCreateMethodForBO());
		controller.getMethod().setMethodName("load");
		controller.getMethod().setMethodClassName("com.example.Service");
		assertEquals("displayMethodInfo", controller.saveForCreateMethod());
		String methodId = controller.getMethodId();

		request(); // the edit page keeps the method id
		controller = new BomMethodController();
		controller.setMethodId(methodId);
		// A loaded method reports its type and its owning object's id, which is where the edit and
		// delete pages return to.
		assertEquals("bo_method " + id, controller.getMethodType() + " " + controller.getParentId());
		controller.getMethod().setMethodResultName("result");
		assertEquals("displayMethodInfo", controller.saveForEditMethod());
		assertEquals("result", new BomMethodServiceImpl().findBomMethod(Long.valueOf(methodId)).getMethodResultName());

		request();
		// The delete returns to the object page and looks up its node controller by name in
		// request scope.
		UicTestSupport.requestMap().put("dataModelNodeController", new DataModelNodeController());
		controller = new BomMethodController();
		controller.setMethodId(methodId);
		assertEquals("displayNodeInfo", controller.deleteMethod());
		HibernateSessionManager3.currentSession().clear();
		assertEquals(0, new BomMethodServiceImpl().findBomMethodsByBoId(Long.valueOf(id)).size());
	}

	@Test
	public void addsParametersAtTheEndAndMovesThemUpAndDown() {
		String model = newDataModel("WithParameters");
		// Creating the method with a posted dataModelId makes it a method of the data model
		// instead of a business object.
		request("dataModelId", model);
		BomMethodController method = new BomMethodController();
		method.getMethod().setMethodName("find");
		method.saveForCreateMethod();
		String methodId = method.getMethodId();
		for (String name : new String[] { "first", "second", "third" }) {
			request();
			BomMethodParameterController controller = new BomMethodParameterController();
			controller.setMethodId(methodId);
			controller.getMethodParameter().setParameterName(name);
			assertEquals("displayMethodInfo", controller.saveForCreate());
		}
		request();
		method = new BomMethodController();
		method.setMethodId(methodId);
		List<BomMethodParameter> parameters = method.getMethodParameterList();
		assertEquals("first, second, third", method.getMethod().getMethodParametersAsString());

		request();
		BomMethodParameterController controller = new BomMethodParameterController();
		controller.setMethodId(methodId);
		controller.setMethodParameterId(parameters.get(2).getParameterId().toString());
		// Trace from "first, second, third": third moves up twice to the top, and the third moveUp
		// changes nothing.
		controller.moveUp();
		controller.moveUp();
		controller.moveUp(); // the first stays first
		// first, now in the middle, moves down once to the end; the two further moveDown calls
		// change nothing, leaving "third, second, first".
		controller.setMethodParameterId(parameters.get(0).getParameterId().toString());
		controller.moveDown();
		controller.moveDown();
		controller.moveDown(); // the last stays last
		request();
		method = new BomMethodController();
		method.setMethodId(methodId);
		assertEquals("third, second, first", method.getMethod().getMethodParametersAsString());
	}

	@Test
	public void showsTheObjectDiagramWithFieldsAndReferences() {
		String order = newNode("DiagramOrder", null);
		String line = newNode("DiagramLine", null);
		addField(order, TEXT, "orderNo");
		assertEquals("displayNodeInfo", addOneToMany(order, "lines", line));

		request();
		ObjectDiagramController controller = new ObjectDiagramController();
		assertEquals("toDisplayObjectDiagram", controller.toDisplayObjectDiagram());
		JSONObject diagramOrder = null;
		// The object list covers every object in the shared database, so DiagramOrder is found by
		// name.
		for (Object object : JSONArray.fromObject(controller.getObjectJson())) {
			if ("DiagramOrder".equals(((JSONObject) object).getString("objectName"))) {
				diagramOrder = (JSONObject) object;
			}
		}
		// A text field is shown with type Text, and a one-to-many relationship as a List of its
		// target object.
		assertEquals("{\"fieldName\":\"orderNo\",\"fieldType\":\"Text\"}", diagramOrder.getJSONArray("fields").get(0).toString());
		assertEquals("{\"referenceName\":\"lines\",\"referenceObjectName\":\"List<DiagramLine>\"}",
				diagramOrder.getJSONArray("references").get(0).toString());
		// The relationship also appears as a connection from the source object to the target
		// object.
		assertTrue(controller.getConnectionJson(),
				controller.getConnectionJson().contains("{\"sourceObjectName\":\"DiagramOrder\",\"targetObjectName\":\"DiagramLine\"}"));
	}
}
