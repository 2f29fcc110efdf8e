/*
 * Backs the JSF pages that manage business-object nodes of a page data model. It creates a node
 * from a Java class and turns the class's public getters and setters into candidate fields,
 * compares an existing node with its class, edits, saves and deletes nodes, and steps into related
 * nodes. Nearly every action reads or writes nodeId, which holds one node id or, before deletion,
 * a comma-joined list. Candidate field lists are built by the first page getter that asks for them
 * and are then kept. New-node actions store the generated id that insertFieldIntoBoForInjectBo
 * needs, and deleteDataModelNodeFromTable checks and records ids before deleteNode removes them.
 */
package com.ralvafen.pub.uic.datamodel.registry;

import com.ralvafen.foundation.module.GenericException;
import com.ralvafen.foundation.module.db.hibernate.HibernateSessionManager3;
import com.ralvafen.foundation.module.db.transaction.template.CallbackHandler;
import com.ralvafen.foundation.module.db.transaction.template.TransactionTemplate;
import com.ralvafen.foundation.module.web.util.WebUtil;
import com.ralvafen.foundation.web.taglib.JSFHelper;
import com.ralvafen.foundation.web.taglib.base.EBaoUIInputBase;
import com.ralvafen.foundation.web.taglib.base.FacesHelper;
import com.ralvafen.foundation.web.taglib.booleancheckbox.HtmlBooleanCheckboxComponent;
import com.ralvafen.foundation.web.taglib.datatable.DataTable;
import com.ralvafen.foundation.web.taglib.dropdownlist.DataSourceItem;
import com.ralvafen.foundation.web.taglib.text.HtmlTextComponent;
import com.ralvafen.pub.uic.metadata.model.BomMethod;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelField;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelNode;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelNodeInfo;
import com.ralvafen.pub.uic.metadata.service.IBomMethodService;
import com.ralvafen.pub.uic.metadata.service.IPageDataModelService;
import com.ralvafen.pub.uic.metadata.service.impl.BomMethodServiceImpl;
import com.ralvafen.pub.uic.metadata.service.impl.PageDataModelServiceImpl;
import com.ralvafen.pub.uic.migration.DataMigrationController;
import com.ralvafen.pub.uic.migration.ISqlGenerator;
import com.ralvafen.pub.uic.migration.SqlGeneratorImpl;
import com.ralvafen.pub.uic.webflow.WebflowUtils;
import com.ralvafen.pub.uic.webtool.WebToolUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.ClassUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.myfaces.shared_impl.renderkit.RendererUtils;

/**
 * Uses the fileManager, ifExportFile and sqlFileName fields and the getSqlStoredpath,
 * createAppException and showErrorMsg methods inherited from DataMigrationController. State lives
 * in the bean between requests, so values set by one action are what later actions and page
 * getters see.
 */
public class DataModelNodeController extends DataMigrationController
    implements Serializable {
  private static final long serialVersionUID = 1L;
  
  /**
   * Cookie read by backButton. When its value equals VALUE_BO_IN_PACKAGE and a data model id is
   * also set, going back leaves the node pages for the data model view instead of the model list.
   */
  private static final String KEY_DISPLAY_NODE_INFO_FROM = "wf.key.display.node.info.from";
  private static final String VALUE_BO_IN_PACKAGE = "boInPackage";
  /**
   * Cookie holding the id of the data model that backButton hands to DataModelController.
   */
  private static final String KEY_CURRENT_DATAMODEL_ID = "wf.key.current.datamodel.id";
  /**
   * Session attribute holding a Stack of node ids. displayFieldOrNodeInfo pushes the current id
   * before stepping into a related node, and backButton pops it to return.
   */
  private static final String KEY_NODE_ID_TRACE = "wf.key.nodeIdStack";
  /**
   * Separator for multi-selected ids. A nodeId containing it is treated as a list, so setNodeId
   * loads no node and returnToPage goes to the list page.
   */
  private static final String STRINGSPLITER = ",";
  private IPageDataModelService
      pageDataModelService = new PageDataModelServiceImpl();
  
  /**
   * Id of the node being worked on, as a string. After deleteDataModelNodeFromTable it may be a
   * list such as "12,15,", which deleteNode splits back into ids.
   */
  private String nodeId;
  
  private IBomMethodService methodService = new BomMethodServiceImpl();
  /**
   * Built on the first getStandardMethods call from the node then named by nodeId, and kept until
   * setStandardMethods replaces it.
   */
  private StandardMethods standardMethods;
   
  /**
   * Writes the deleting SQL script in deleteNode when the export option is on.
   */
  private ISqlGenerator sqlGenerator; 
  
  /*for edit node*/
  private PageDatamodelNode node = new PageDatamodelNode();
  /*for add/edit field*/
  private PageDatamodelField field;
  
  /**
   * Derived by getField for date fields (business type 5). A stored default of "today" shows as
   * this flag set to true with an empty defaultValue.
   */
  private Boolean setTodayToDefaultValue;
  private String defaultValue;
  
  /*for ObjectData Model info*/
  private String boName;
  /**
   * Fallback class name for the add flow when the request carries no className parameter.
   * prepareFieldInfoListForInjectBoToUpdate overwrites it with the class of the looked-up node.
   */
  private String className;
  private Boolean searchParentClass;
  
  /**
   * Add-flow candidates: properties of simple types, each with a business field type, while
   * ignoredFieldInfoList gets properties of any other type. Both stay null until the first getter
   * builds them.
   */
  private List<FieldInfo> fieldInfoList;
  private List<FieldInfo> ignoredFieldInfoList;
  
  /**
   * Update-flow lists rebuilt together by prepareFieldInfoListForInjectBoToUpdate: class
   * properties of simple types not yet stored on the node, and class properties of other types.
   */
  private List<FieldInfo> fieldInfoListWellBeAddedIntoBo;
  private List<FieldInfo> ignoredFieldInfoListWellBeAddedIntoBo;
  
  /**
   * Every field the node already stores, offered for deletion whether or not its class still has
   * that property.
   */
  private List<FieldInfo> fieldInfoListWellBeDeletedFromBo;
  
  public DataModelNodeController() {
	// The generator is created here, so deleteNode can export without further setup;
	// setSqlGenerator can replace it.
	sqlGenerator = new SqlGeneratorImpl();
  }
  
  /**
   * Reading either add-flow list builds both on first access, so whichever the page asks for first
   * fills the other too.
   */
  public List<FieldInfo> getIgnoredFieldInfoList() {
    this.prepareFieldInfoListForInjectBoToAdd();
    return ignoredFieldInfoList;
  }

  public void setIgnoredFieldInfoList(List<FieldInfo> ignoredFieldInfoList) {
    this.ignoredFieldInfoList = ignoredFieldInfoList;
  }

  /**
   * Each update-flow getter passes false, so the lists are built only on first access and later
   * renders reuse them; searchFieldsForInjectBo forces a rebuild.
   */
  public List<FieldInfo> getIgnoredFieldInfoListWellBeAddedIntoBo() {
    this.prepareFieldInfoListForInjectBoToUpdate(false);
    return ignoredFieldInfoListWellBeAddedIntoBo;
  }

  public void setIgnoredFieldInfoListWellBeAddedIntoBo(
      List<FieldInfo> ignoredFieldInfoListWellBeAddedIntoBo) {
    this.ignoredFieldInfoListWellBeAddedIntoBo = ignoredFieldInfoListWellBeAddedIntoBo;
  }

  public List<FieldInfo> getFieldInfoListWellBeAddedIntoBo() {
    this.prepareFieldInfoListForInjectBoToUpdate(false);
    return fieldInfoListWellBeAddedIntoBo;
  }

  public void setFieldInfoListWellBeAddedIntoBo(
      List<FieldInfo> fieldInfoListWellBeAddedIntoBo) {
    this.fieldInfoListWellBeAddedIntoBo = fieldInfoListWellBeAddedIntoBo;
  }

  public List<FieldInfo> getFieldInfoListWellBeDeletedFromBo() {
    this.prepareFieldInfoListForInjectBoToUpdate(false);
    return fieldInfoListWellBeDeletedFromBo;
  }

  public void setFieldInfoListWellBeDeletedFromBo(
      List<FieldInfo> fieldInfoListWellBeDeletedFromBo) {
    this.fieldInfoListWellBeDeletedFromBo = fieldInfoListWellBeDeletedFromBo;
  }

  /**
   * Fills the two given lists from the class named by the request parameter className or, when
   * that is blank, from the bean's className and searchParentClass. collectClasses puts the class
   * first and its superclasses after it, and fieldNameList is shared by all of them. A property
   * found on the class therefore hides one of the same name on a superclass. With no class name at
   * all, both lists stay empty.
   */
  private void prepareFieldInfoListForInjectBo(List<FieldInfo> fieldInfoList, 
      List<FieldInfo> ignoredFieldInfoList) {
    HttpServletRequest request = ((HttpServletRequest)FacesContext.
        getCurrentInstance().getExternalContext().getRequest());
    String className = request.getParameter("className");
    Boolean searchParentClass = null;
    if(StringUtils.isBlank(className)){
      className = this.className;
      searchParentClass = this.searchParentClass;
    }
    else {
      // Any value other than a case-insensitive "true", a missing parameter included, means the
      // superclasses are not scanned.
      searchParentClass = "true".equalsIgnoreCase(request.getParameter("searchParentClass"));
    }
    
    if(StringUtils.isNotBlank(className)){
      className = className.trim();
      List<Class> classes = this.collectClasses(className, searchParentClass);
      List<String> fieldNameList = new ArrayList<String>();
      
      // java.lang.Object is skipped; otherwise its public getClass would be reported as a property
      // named "class".
      String _className = Object.class.getName();
      for(Class clazz : classes){
        if(_className.equals(clazz.getName())){
          continue;
        }
        this.collectionFieldInfo(fieldInfoList, ignoredFieldInfoList, clazz, fieldNameList);
      }
    }
  }
  
  /**
   * Builds only while fieldInfoList is null; calling setFieldInfoList(null) makes the next read
   * scan the class again.
   */
  private void prepareFieldInfoListForInjectBoToAdd() {
    if(fieldInfoList == null){
      fieldInfoList = new ArrayList<FieldInfo>();
      ignoredFieldInfoList = new ArrayList<FieldInfo>();
      this.prepareFieldInfoListForInjectBo(fieldInfoList, ignoredFieldInfoList);
    }
  }
  
  public List<FieldInfo> getFieldInfoList() {
    this.prepareFieldInfoListForInjectBoToAdd();
    return fieldInfoList;
  }
  
  public void setFieldInfoList(List<FieldInfo> fieldInfoList) {
    this.fieldInfoList = fieldInfoList;
  }

  /**
   * @return the methodService
   */
  public IBomMethodService getMethodService() {
    return methodService;
  }

  /**
   * @param methodService the methodService to set
   */
  public void setMethodService(IBomMethodService methodService) {
    this.methodService = methodService;
  }
  
  
  /**
   * @return the pageDataModelService
   */
  public IPageDataModelService getPageDataModelService() {
    return pageDataModelService;
  }

  /**
   * @param pageDataModelService the pageDataModelService to set
   */
  public void setPageDataModelService(
      IPageDataModelService pageDataModelService) {
    this.pageDataModelService = pageDataModelService;
  }

  public String getBoName() {
    return boName;
  }

  public void setBoName(String boName) {
    this.boName = boName;
  }

  public String getClassName() {
    return className;
  }
  
  
  
  /**
   * Applies the choices from the update page in one transaction. Every selected row of the add
   * table becomes a new non-core field of the node named by nodeId, and every selected row of the
   * delete table is removed by its field id. Unlike insertFieldIntoBoForInjectBo, the field name
   * is used unchanged as display name and label. A table absent from the view is skipped. Any
   * exception adds a message with the full stack trace and returns null to stay on the page;
   * success goes to the model list.
   */
  public String updateBoForInjectBo(){
    final DataTable fieldInfoListWellBeAddedIntoBo = this.getDataTable("fieldInfoListWellBeAddedIntoBo");
    final DataTable fieldInfoListWellBeDeletedFromBo = this.getDataTable("fieldInfoListWellBeDeletedFromBo");
    
    try{
      new TransactionTemplate().doInTransaction(
          new CallbackHandler(){
        public Object execute() throws GenericException {
          if(fieldInfoListWellBeAddedIntoBo != null){
            List rowDatas = (List)fieldInfoListWellBeAddedIntoBo.getSelection();
            if(rowDatas != null && rowDatas.size() > 0){
              // nodeId was set when prepareFieldInfoListForInjectBoToUpdate looked the node up by
              // name, so all new fields attach to that node.
              PageDatamodelNode bo = pageDataModelService.getPageDataModelNode(nodeId);
              FieldInfo fieldInfo = null;
              Iterator it = rowDatas.iterator();
              while(it.hasNext()){
                fieldInfo = (FieldInfo)it.next();
                PageDatamodelField field = new PageDatamodelField();
                field.setPageDatamodelNode(bo);
                String fieldName = fieldInfo.getFieldName();
                field.setFieldName(fieldName);
                field.setFieldDisplayName(fieldName);
                
                field.setLabel(fieldName);
                
                field.setBusinessFieldType(fieldInfo.getBusinessFieldType());
                field.setCore(false);
                setOtherProperties(field, fieldInfo);
                pageDataModelService.saveField(field);
              }
            }
          }
          if(fieldInfoListWellBeDeletedFromBo != null){
            List rowDatas = (List)fieldInfoListWellBeDeletedFromBo.getSelection();
            if(rowDatas != null && rowDatas.size() > 0){
              FieldInfo fieldInfo = null;
              HibernateSessionManager3.detachSession();
              Iterator it = rowDatas.iterator();
              while(it.hasNext()){
                fieldInfo = (FieldInfo)it.next();
                // Only rows of the delete list carry a field id, copied from the stored field by
                // the node-based collectionFieldInfo.
                pageDataModelService.deleteField(fieldInfo.getFieldId().toString());
              }
            }
          }
          return null;
        }
      });
    }
    catch(Exception e){
      FacesContext.getCurrentInstance().addMessage("saveFailed",
          new FacesMessage("This object saves Failed.", ExceptionUtils.getFullStackTrace(e)));
      return null;
    }
    return "listAllDataModels";
  }
  
  
  /**
   * Lists the node's stored fields, skipping names already in fieldNameList and recording each
   * name there. Because this runs before the class scan, a class property that already exists as a
   * field is left out of the add list. A node with no field set adds nothing.
   */
  private void collectionFieldInfo(PageDatamodelNode bo, 
      List<FieldInfo> fieldInfoListWellBeDeletedFromBo,
      List<String> fieldNameList) {
    Set<PageDatamodelField> fields = bo.getPageDatamodelFields();
    FieldInfo fieldInfo = null;
    String fieldName = null;
    if(fields == null){
      return;
    }
    
    for(PageDatamodelField field : fields){
      fieldName = field.getFieldName();
      if(fieldNameList.contains(fieldName)){
        continue;
      }
      
      fieldInfo = new FieldInfo();
      
      fieldInfo.setFieldId(field.getFieldId());
      fieldInfo.setFieldName(fieldName);
      fieldInfo.setClassName(bo.getClassName());
      fieldInfo.setBusinessFieldType(field.getBusinessFieldType());
      
      fieldInfoListWellBeDeletedFromBo.add(fieldInfo);
      fieldNameList.add(fieldName);
    }
  }
  
  
  /**
   * Returns whether className loads through Class.forName, and on success also triggers the lazy
   * build of the add-flow lists. A missing class, and a class whose definition cannot be
   * completed, each add a different message and return false.
   */
  private boolean checkClassFound(String className){
    try{
      Class.forName(className);
      this.prepareFieldInfoListForInjectBoToAdd();
      return true;
    }
    catch(ClassNotFoundException e){
      FacesContext.getCurrentInstance().
      addMessage("Failed", new FacesMessage("Class Not Found: "+e.getMessage(), ""));
      return false;
    }
    catch(NoClassDefFoundError e){
      FacesContext.getCurrentInstance().
      addMessage("Failed", new FacesMessage("Class-Defination Not Found: "+e.getMessage(), ""));
      e.printStackTrace();
      return false;
    }
  }
  
  
  /**
   * Rebuilds the update-flow lists when none exist yet or when enforceSearch is true. The node is
   * found by the name submitted in the boName component, and node, nodeId and className are set
   * from it. Stored fields are collected before the class is scanned so their names block
   * duplicates. Error messages for an unknown name, or for a node without a class, are added only
   * when enforceSearch is true, so plain page getters stay silent.
   */
  private void prepareFieldInfoListForInjectBoToUpdate(boolean enforceSearch) {
    if((fieldInfoListWellBeAddedIntoBo == null) || enforceSearch){
      this.fieldInfoListWellBeAddedIntoBo = new ArrayList<FieldInfo>();
      this.ignoredFieldInfoListWellBeAddedIntoBo = new ArrayList<FieldInfo>();
      this.fieldInfoListWellBeDeletedFromBo = new ArrayList<FieldInfo>();
      
      HtmlTextComponent boNameComponent = (HtmlTextComponent)FacesHelper.getCurrentInstance().findComponent("boName");
      String boName = RendererUtils.getStringValue(FacesContext.getCurrentInstance(), boNameComponent);
      PageDatamodelNode bo = pageDataModelService.getPageDataModelNodeByName(boName);
      // node is replaced even when the lookup returns null, and nodeId is cleared, so a failed
      // search leaves nothing selected.
      node = bo;
      nodeId = null;
      if(bo != null){
        nodeId = bo.getNodeId().toString();
        className = bo.getClassName();
        if(StringUtils.isNotBlank(className)){
          className = className.trim();
          // If the class cannot be loaded, the three lists stay empty while node and nodeId
          // already point at the found node.
          if(!checkClassFound(className)){
            return;
          }
          List<String> fieldNameList = new ArrayList<String>();
        
          this.collectionFieldInfo(bo, this.fieldInfoListWellBeDeletedFromBo, fieldNameList);
        
          HtmlBooleanCheckboxComponent searchParentClassComponent = 
            (HtmlBooleanCheckboxComponent)FacesHelper.getCurrentInstance().findComponent("searchParentClass");
        
          // The checkbox's submitted value is read directly and written back as a Boolean, so the
          // redisplayed page shows the parsed choice.
          String searchParentClass = RendererUtils.getStringValue(FacesContext.getCurrentInstance(), searchParentClassComponent);
          this.searchParentClass = "true".equalsIgnoreCase(searchParentClass);
          searchParentClassComponent.setValue(this.searchParentClass);
          
          List<Class> classes = this.collectClasses(className, this.searchParentClass);
        
          
          String _className = Object.class.getName();
          for(Class clazz : classes){
            if(_className.equals(clazz.getName())){
              continue;
            }
            this.collectionFieldInfo(fieldInfoListWellBeAddedIntoBo, ignoredFieldInfoListWellBeAddedIntoBo, clazz, fieldNameList);
          }
        }
        else {
          if(enforceSearch){
            FacesContext.getCurrentInstance().addMessage("Failed", new FacesMessage("There is not related Class with the BO : " + boName, ""));
          }
        }
      }
      else if(enforceSearch){
        FacesContext.getCurrentInstance().addMessage("Failed", new FacesMessage("There is not BO with the BO Name : " + boName, ""));
      }
    }
  }
  
  /**
   * Search button action: forces a fresh lookup and returns null to redisplay the same view.
   */
  public String searchFieldsForInjectBo(){
    this.prepareFieldInfoListForInjectBoToUpdate(true);
    return null;
  }
  
  /**
   * Returns the named class followed, when searchParentClass is true, by its superclasses from
   * nearest up to java.lang.Object; interfaces are not included. For class B extends A this gives
   * [B, A, Object]. Any exception, such as an unknown name, is printed and yields the list
   * gathered so far, which is empty when the class itself is missing.
   */
  private List<Class> collectClasses(String className, Boolean searchParentClass){
    List<Class> classes = new ArrayList<Class>();
    try {
      Class clazz = Class.forName(className);
      if(clazz != null){
        classes.add(clazz);
        
        if(Boolean.TRUE.equals(searchParentClass)){
          List<Class> superClasses = ClassUtils.getAllSuperclasses(clazz);
          if(superClasses != null){
            classes.addAll(superClasses);
          }
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return classes;
  }
  
  public void setClassName(String className) {
    this.className = className;
  }

  /**
   * Adds one FieldInfo per property declared on clazz itself; getDeclaredMethods sees no inherited
   * methods, which is why callers loop over the superclasses. A public non-static setter gives its
   * parameter type and a getter its return type; other methods are skipped. Names already in
   * fieldNameList are skipped, so a getter and setter pair yields one entry typed by whichever
   * comes first in the array, an order Java does not specify.
   */
  private void collectionFieldInfo(List<FieldInfo> fieldInfoList, 
      List<FieldInfo> ignoredFieldInfoList, 
      Class clazz,
      List<String> fieldNameList) {
    Method[] methods = clazz.getDeclaredMethods();
    if(methods == null){
      return;
    }
    FieldInfo fieldInfo = null;
    String className = clazz.getName();
    String fieldName = null;
    Class javaType = null;
    for(Method method : methods){
      if(this.isSetter(method)){
        javaType = method.getParameterTypes()[0];
      }
      else if(this.isGetter(method)){
        javaType = method.getReturnType();
      }
      else {
        continue;
      }
      
      fieldName = getFieldName(method);
      if(fieldNameList.contains(fieldName)){
        continue;
      }
      fieldNameList.add(fieldName);
      
      fieldInfo = new FieldInfo();
      fieldInfo.setFieldName(fieldName);
      fieldInfo.setClassName(className);
      fieldInfo.setJavaType(javaType.getName());   
      // For example, a List property goes to the ignored list without a business type, while an
      // int property goes to fieldInfoList with type 30.
      if(ignore(javaType)) {
        ignoredFieldInfoList.add(fieldInfo);
      } else {
        fieldInfo.setBusinessFieldType(mapJavaTypeToBusinessFieldType(javaType));
        fieldInfoList.add(fieldInfo);
      }
    }
  }    
  
  /**
   * Returns false, meaning keep, only for the listed strings, numbers, booleans, characters, dates
   * and big numbers, primitive or boxed. Any other type, collections and custom classes included,
   * is ignored. short, byte and char are kept here but have no case of their own in
   * mapJavaTypeToBusinessFieldType, so they get the default type 1.
   */
  private boolean ignore(Class javaType) {
    String typeName = javaType.getName();
    if("java.lang.String".equals(typeName) ||
        "java.lang.Integer".equals(typeName) ||
        "int".equals(typeName)||
        "java.math.BigInteger".equals(typeName) ||
        "java.lang.Long".equals(typeName)||
        "long".equals(typeName) ||
        "java.lang.Float".equals(typeName)||
        "float".equals(typeName) ||
        "java.lang.Double".equals(typeName)||
        "double".equals(typeName) ||
        "java.lang.Boolean".equals(typeName)||
        "boolean".equals(typeName) ||
        "java.lang.Short".equals(typeName)||
        "short".equals(typeName) ||
        "java.lang.Byte".equals(typeName)||
        "byte".equals(typeName) ||
        "java.lang.Character".equals(typeName)||
        "char".equals(typeName) ||
        "java.util.Date".equals(typeName) ||
        "java.math.BigDecimal".equals(typeName)) {
      return false;
    } else {
      return true;
    }
  }  
  
  /**
   * A setter here is any public instance method named set plus at least one more character that
   * takes exactly one parameter; its return type is not checked.
   */
  private boolean isSetter(Method method){
    int modifiers = method.getModifiers();
    if(Modifier.isPublic(modifiers) && !Modifier.isStatic(modifiers)){
      String methodName = method.getName();
      if(methodName.startsWith("set") && methodName.length() > 3){
        Class[] types = method.getParameterTypes();
        if((types != null) && (types.length == 1)){
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * Only the get prefix counts, so a boolean isX accessor is found only through a matching setter.
   * The method must be public, non-static and take no parameters.
   */
  private boolean isGetter(Method method){
    int modifiers = method.getModifiers();
    if(Modifier.isPublic(modifiers) && !Modifier.isStatic(modifiers)){
      String methodName = method.getName();
      if(methodName.startsWith("get") && methodName.length() > 3){
        Class[] types = method.getParameterTypes();
        if((types == null) || (types.length == 0)){
          Class returnType = method.getReturnType();
          if(returnType != null){
            return true;
          }
        }
      }
    }
    return false;
  }
  
  /**
   * Drops the three-letter prefix and lower-cases the next character: getFirstName gives
   * firstName, and setURL gives uRL. isSetter and isGetter require a name longer than three
   * characters, so the remainder is never empty.
   */
  private String getFieldName(Method getterOrSetter){
    String methodName = getterOrSetter.getName();
    String temp = methodName.substring(3);
    String fieldName = temp.substring(0, 1).toLowerCase() + temp.substring(1);
    return fieldName;
  }

  public Boolean getSearchParentClass() {
    return searchParentClass;
  }

  public void setSearchParentClass(Boolean searchParentClass) {
    this.searchParentClass = searchParentClass;
  }
  
  /**
   * @return the node
   */
  public PageDatamodelNode getNode() {
    return node;
  }
  
  public Boolean getSetTodayToDefaultValue() {
    return setTodayToDefaultValue;
  }
  
  public String getDefaultValue() {
    return defaultValue;
  }

  public void setDefaultValue(String defaultValue) {
    this.defaultValue = defaultValue;
  }

  public void setSetTodayToDefaultValue(Boolean setTodayToDefaultValue) {
    this.setTodayToDefaultValue = setTodayToDefaultValue;
  }

  /**
   * @param node the node to set
   */
  public void setNode(PageDatamodelNode node) {
    // Keeps nodeId in step with the node it is given; a null node, or one without an id, leaves
    // nodeId as it was.
    if(node != null && node.getNodeId() != null){
      this.nodeId = node.getNodeId().toString();
    }
    this.node = node;
  }

  /**
   * @return the nodeId
   */
  public String getNodeId() {
    return nodeId;
  }

  /**
   * @param nodeId the nodeId to set
   */
  public void setNodeId(String nodeId) {
    // Stores the id and loads that node only when it is a single non-blank id. For "7", node 7 is
    // loaded and setNode writes its id back. For "7,9," nothing is loaded and node keeps its
    // previous value.
    this.nodeId = nodeId;
    
    if(!StringUtils.isNotBlank(this.nodeId) 
    		|| this.nodeId == null 
    			|| this.nodeId.contains(STRINGSPLITER)){//if list more than one node,say multi-select
    	return;
    }else{
    	this.setNode(pageDataModelService.getPageDataModelNode(this.nodeId));
    }
    
  }

  /**
   * @return the field
   */
  public PageDatamodelField getField() {
    // Creates an empty field on first access. For a date field (type 5) it recomputes the page's
    // default-value pair on every call: a stored "today", in any case, becomes an empty text with
    // the flag set, and any other value is copied with the flag cleared. Fields of other types
    // leave both properties as they were.
    if(field == null){
      this.field = new PageDatamodelField();
    }
    if(new Long(5).equals(field.getBusinessFieldType())){
      if("today".equalsIgnoreCase(field.getDefaultValue())){
        this.setDefaultValue("");
        this.setSetTodayToDefaultValue(Boolean.TRUE);
      }
      else {
        this.setDefaultValue(field.getDefaultValue());
        this.setSetTodayToDefaultValue(Boolean.FALSE);
      }
    }
    return field;
  }

  /**
   * @param field the field to set
   */
  public void setField(PageDatamodelField field) {
    this.field = field;
  }
  
  /**
   * Asked of the service for the current nodeId on every call, so the count follows whatever node
   * is selected.
   */
  public int getFieldsCount(){
    return this.pageDataModelService.getFieldCountByNodeId(nodeId);
  }
  
  public int getChildNodeInfoCount(){
    return this.pageDataModelService.getChildNodeInfoCount(nodeId);
  }
  
  /**
   * Builds a fresh list on every call; when nodeId names no stored node, the list is empty.
   */
  public List<FieldAndNodeInfo> getFieldList(){
    List<FieldAndNodeInfo> fieldAndNodeInfoList = new ArrayList<FieldAndNodeInfo>();
    PageDatamodelNode node = pageDataModelService.getPageDataModelNode(nodeId);
    if(node != null){
      collectFieldList(fieldAndNodeInfoList, node.getNodeId().toString());
    }
    return fieldAndNodeInfoList;
  }
  
  /**
   * Relationship rows for the current node, in the order getSortedChildNodeInfoList returns them;
   * a blank nodeId gives an empty list.
   */
  public List<FieldAndNodeInfo> getRelationshipList(){
    List<FieldAndNodeInfo> fieldAndNodeInfoList = new ArrayList<FieldAndNodeInfo>();
    this.collectionNodeInfoList(fieldAndNodeInfoList, nodeId);
    return fieldAndNodeInfoList;
  }
   
  
  /**
   * First step of creating a node from a class. It checks in order that className loads, that no
   * node already uses boName (message, stay on page) and that no node already uses the class
   * (navigate to a notice). Only then is the node saved in a transaction. Its generated id is read
   * back into nodeId for insertFieldIntoBoForInjectBo, and the outcome is step2. A save failure
   * adds a message with the stack trace and returns null.
   */
  public String injectBoToAddNext() {
    if(!checkClassFound(className)){
      return null;
    }
    boolean exist = pageDataModelService.existsBo(boName);
    if (exist) {
      FacesContext
          .getCurrentInstance()
          .addMessage(
              "Failed",
              new FacesMessage("There is other BO with the same name, please input a new BO Name.", ""));
      return null;
    }
    exist = pageDataModelService.existsBoWithClassName(className);
    if(exist) {
      return "notice_exist_bo_with_same_className";
    }
    try {
      new TransactionTemplate().doInTransaction(new CallbackHandler() {
        public Object execute() throws GenericException {
          PageDatamodelNode newNode = new PageDatamodelNode();
          newNode.setNodeName(boName);
          newNode.setClassName(className);
          pageDataModelService.saveNode(newNode);
          // The id is read after saveNode inside the transaction, and the anonymous handler writes
          // it to the controller's own nodeId field.
          nodeId = newNode.getNodeId().toString();
          return null;
        }
      });
      return "step2";
    } catch (Exception e) {
      FacesContext.getCurrentInstance().addMessage(
          "saveFailed",
          new FacesMessage("This bo saves failed.",
              ExceptionUtils.getFullStackTrace(e)));
      return null;
    }
  }
  
  /**
   * Only business types 20 and 17 get a table name; displayFieldOrNodeInfo sends those types to
   * the code-table and united-table views. Other types, and a null type, leave the field
   * unchanged.
   */
  private void setOtherProperties(PageDatamodelField field, FieldInfo fieldInfo){
    Long businessFieldType = fieldInfo.getBusinessFieldType();
    if(businessFieldType != null){
      int type = businessFieldType.intValue(); 
      if(type == 20 || type == 17){
        field.setTableName("tableName_xxx");
      }
    }
  }
  
  
  /**
   * Saves every selected row of the fieldInfoList table as a non-core field of the node named by
   * nodeId, all in one transaction. The class must still load. With no table or no selection,
   * nothing is saved and the page still moves on to the model list. A save failure adds a message
   * and returns null.
   */
  public String insertFieldIntoBoForInjectBo(){
    if(!checkClassFound(className)){
      return null;
    }
    DataTable table = (DataTable)FacesHelper.getCurrentInstance().findComponent("fieldInfoList");
    if(table != null){
      final List rowDatas = (List)table.getSelection();
      if(rowDatas != null && rowDatas.size() > 0){
        final PageDatamodelNode bo = pageDataModelService.getPageDataModelNode(nodeId);
        try {
          new TransactionTemplate().doInTransaction(new CallbackHandler() {
            public Object execute() throws GenericException {
              FieldInfo fieldInfo = null;
              String fieldDisplayName = null;
              Iterator it = rowDatas.iterator();
              while(it.hasNext()){
                fieldInfo = (FieldInfo)it.next();
                PageDatamodelField field = new PageDatamodelField();
                field.setPageDatamodelNode(bo);
                String fieldName = fieldInfo.getFieldName();
                field.setFieldName(fieldName);
                // Display name and label capitalise the first letter, so firstName becomes
                // FirstName. Names come from getFieldName, which never returns an empty string.
                fieldDisplayName = fieldName.substring(0, 1).toUpperCase()
                    + fieldName.substring(1);
                field.setFieldDisplayName(fieldDisplayName);
                field.setLabel(fieldDisplayName);
                field.setBusinessFieldType(fieldInfo.getBusinessFieldType());
                field.setCore(false);
                setOtherProperties(field, fieldInfo);
                pageDataModelService.saveField(field);
              }
              return null;
            }
          });
        }
        catch(Exception e){
          FacesContext.getCurrentInstance().addMessage("saveFailed",
              new FacesMessage("This object saves Failed.", ExceptionUtils.getFullStackTrace(e)));
          return null;
        }
      }
    }
    return "listAllDataModels";
  }
  
  
  /**
   * Creates the node like injectBoToAddNext, but without checking that the class loads or that
   * another node uses it. Only a duplicate boName is refused, and then the outcome is step1 rather
   * than null. A save failure adds a message and returns null.
   */
  public String addNewBoForInjectBo(){
    // BO name cannot be the same
    boolean exist = pageDataModelService.existsBo(boName);
    if (exist) {
      FacesContext
          .getCurrentInstance()
          .addMessage(
              "Failed",
              new FacesMessage("There is other BO with the same name, please input a new BO Name.", ""));
      return "step1";
    }

    try {
      new TransactionTemplate().doInTransaction(new CallbackHandler() {
        public Object execute() throws GenericException {
          PageDatamodelNode newNode = new PageDatamodelNode();
          newNode.setNodeName(boName);
          newNode.setClassName(className);
          pageDataModelService.saveNode(newNode);
          nodeId = newNode.getNodeId().toString();
          return null;
        }
      });
      return "step2";
    } catch (Exception e) {
      FacesContext.getCurrentInstance().addMessage(
          "saveFailed",
          new FacesMessage("This bo saves failed.",
              ExceptionUtils.getFullStackTrace(e)));
      return null;
    }
  }
  
  /**
   * Maps a Java type name, compared case-insensitively, to a business field type: String 1,
   * boolean 3, BigDecimal 4, Date 5, double, float and long 11, int and BigInteger 30. Any other
   * name, short, byte or char for instance, falls back to 1. So a Long property is stored with
   * type 11, and a Date property with type 5, which getField and collectFieldList treat specially
   * for a "today" default.
   */
  private Long mapJavaTypeToBusinessFieldType(Class type){
    Long businessFieldType = null;
    //Define the BUSINESS_FIELD_TYPE mapped by Type
    String javaType = type.getName();
    if("java.lang.String".equalsIgnoreCase(javaType)){
      businessFieldType = new Long(1L);
    }
    else if("java.lang.Boolean".equalsIgnoreCase(javaType) || "boolean".equalsIgnoreCase(javaType)){
      businessFieldType = new Long(3L);
    } 
    else if("java.math.BigDecimal".equalsIgnoreCase(javaType)){
      businessFieldType = new Long(4L);
    }
    else if("java.util.Date".equalsIgnoreCase(javaType)){
      businessFieldType = new Long(5L);
    }
    else if("java.lang.Double".equalsIgnoreCase(javaType) || "double".equalsIgnoreCase(javaType)
        || "java.lang.Float".equalsIgnoreCase(javaType) || "float".equalsIgnoreCase(javaType)
        || "java.lang.Long".equalsIgnoreCase(javaType) || "long".equalsIgnoreCase(javaType)){
      businessFieldType = new Long(11L);
    }
    else if("java.lang.Integer".equalsIgnoreCase(javaType) || "int".equalsIgnoreCase(javaType)
        || "java.math.BigInteger".equalsIgnoreCase(javaType)){
      businessFieldType = new Long(30L);
    }
    else {
      businessFieldType = new Long(1L);
    }
    return businessFieldType;
  }
  
  /**
   * Wraps each stored field of the node in a row with fieldOrNodeInfo 0, which
   * displayFieldOrNodeInfoPic draws with the field icon. A blank id, or a node with no fields,
   * leaves the list unchanged.
   */
  private void  collectFieldList(List<FieldAndNodeInfo> fieldAndNodeInfoList, String nodeId){
    if(StringUtils.isBlank(nodeId)){
      return;
    }
    
    if(fieldAndNodeInfoList == null){
      fieldAndNodeInfoList = new ArrayList<FieldAndNodeInfo>();
    }
    
    List<PageDatamodelField> fieldList = pageDataModelService.getFieldList(nodeId);    
    if(fieldList == null || fieldList.isEmpty()){
      return;
    }
    PageDatamodelField field = new PageDatamodelField();
    FieldAndNodeInfo fieldAndNodeInfo;
    for(Iterator<PageDatamodelField> it=fieldList.iterator();it.hasNext();){
      fieldAndNodeInfo = new FieldAndNodeInfo();      
      field = it.next();
      fieldAndNodeInfo.setFieldOrNodeInfo(0);  
      fieldAndNodeInfo.setField(field);
      fieldAndNodeInfo.setFieldTypeTableName("T_UIC_BUSINESS_FIELD_TYPE");
      // Same date default rule as getField, but here the match on "today" is case-sensitive.
      if(new Long(5).equals(field.getBusinessFieldType()) &&
          "today".equals(field.getDefaultValue())){
        fieldAndNodeInfo.setDefaultValue("");
        fieldAndNodeInfo.setSetTodayToDefaultValue(Boolean.TRUE);
      }
      else {
        fieldAndNodeInfo.setSetTodayToDefaultValue(Boolean.FALSE);
        fieldAndNodeInfo.setDefaultValue(field.getDefaultValue());
      }
      fieldAndNodeInfoList.add(fieldAndNodeInfo);
    } 
  }
  
  /**
   * Adds one row per child relationship of the node. Relationship type 1 becomes code 1 and any
   * other type code 2, matching the single-element and multi-element icons in
   * displayFieldOrNodeInfoPic.
   */
  private void collectionNodeInfoList(List<FieldAndNodeInfo> fieldAndNodeInfoList, String nodeId){
    if(StringUtils.isBlank(nodeId)){
      return;
    }
    
    if(fieldAndNodeInfoList == null){
      fieldAndNodeInfoList = new ArrayList<FieldAndNodeInfo>();
    }
    
    List<PageDatamodelNodeInfo> nodeInfoList = pageDataModelService.getSortedChildNodeInfoList(nodeId);    
    if(nodeInfoList == null || nodeInfoList.isEmpty()){
      return;
    }
    PageDatamodelNodeInfo nodeInfo = new PageDatamodelNodeInfo();
    FieldAndNodeInfo fieldAndNodeInfo;
    for(Iterator<PageDatamodelNodeInfo> it=nodeInfoList.iterator();it.hasNext();){
      fieldAndNodeInfo = new FieldAndNodeInfo();      
      nodeInfo = it.next();
      if(nodeInfo.getRelationshipType().longValue()==1){
        fieldAndNodeInfo.setFieldOrNodeInfo(1);
      }else{
        fieldAndNodeInfo.setFieldOrNodeInfo(2);
      }      
      fieldAndNodeInfo.setNodeInfo(nodeInfo);
      fieldAndNodeInfo.setFieldTypeTableName("T_UIC_RELATIONSHIP_TYPE");
      fieldAndNodeInfoList.add(fieldAndNodeInfo);
    }
  }
  
  /**
   * Opens the edit page. With no current nodeId, exactly one row must be selected in the root
   * object table, and its id becomes nodeId; zero or several selections add a message and stay.
   * The node is reloaded so the form starts from stored values.
   */
  public String editNode() throws Exception {
    if(StringUtils.isBlank(nodeId)){
      if(this.getSelectedNodeIds().size() != 1){
        FacesContext.getCurrentInstance().
        addMessage("Failed", new FacesMessage("Only one object can be edited at one time.", ""));
        return null;
      }
      else {
        this.nodeId = this.getSelectedNodeIds().get(0);
      }
    }
    
    if(StringUtils.isNotBlank(nodeId)){
      node = pageDataModelService.getPageDataModelNode(nodeId);
      return "editNodeInfo";
    }
    return null;
  }
  
  /**
   * Without a current node there is nothing to show, so cancelling returns to the model list;
   * otherwise the node page is redisplayed with freshly loaded data.
   */
  public String cancelEditNode(){
    if(StringUtils.isBlank(nodeId)){
      return "listAllDataModels";
    }
    return displayNodeInfo();
  }
  
  /**
   * Collects the ids of the rows selected in the root object table, each row being a
   * PageDatamodelNode; the list is empty when the table is not in the current view.
   */
  private List<String> getSelectedNodeIds(){
    DataTable uiData = (DataTable)FacesHelper.getCurrentInstance().findComponent("rootObjectListNotBelongToBoPackage");
    List<String> nodeIds = new ArrayList<String>();
    if(uiData != null){
      List selectedRows = (List)uiData.getSelection();
      for(Object row : selectedRows){
        PageDatamodelNode node = (PageDatamodelNode)row;
        nodeIds.add(node.getNodeId().toString());
      }
      return nodeIds;
    }
    return nodeIds;
  }
  
  /**
   * Returns null when no component with that id is in the view.
   */
  private DataTable getDataTable(String dataTableId){
    return (DataTable)FacesHelper.getCurrentInstance().findComponent(dataTableId);
  }

  /**
   * Copies the four editable properties (name, class, method class, description) from the
   * form-bound node onto a node loaded or created inside the transaction. Properties the form does
   * not carry, such as the standard methods, are therefore kept on update. A blank nodeId creates
   * a new node and stores its id. Either way node is reloaded so the display page shows stored
   * values, and a failure adds a message and returns null.
   */
  public String saveNode() {
    try {
	  new TransactionTemplate().doInTransaction(new CallbackHandler() {
	    public Object execute() throws GenericException {
	      if (StringUtils.isNotBlank(nodeId)) {
	        PageDatamodelNode newNode = pageDataModelService.getPageDataModelNode(nodeId);
	        newNode.setNodeName(node.getNodeName());
	        newNode.setClassName(node.getClassName());
	        newNode.setMethodClassName(node.getMethodClassName());
	        newNode.setDescription(node.getDescription());
	        pageDataModelService.updateNode(newNode);
	        node = pageDataModelService.getPageDataModelNode(nodeId);
	        
	      } else {
	        PageDatamodelNode newNode = new PageDatamodelNode();
	        newNode.setNodeName(node.getNodeName());
	        newNode.setClassName(node.getClassName());
	        newNode.setMethodClassName(node.getMethodClassName());
	        newNode.setDescription(node.getDescription());
	        pageDataModelService.saveNode(newNode);
	        nodeId = newNode.getNodeId().toString();
	        node = pageDataModelService.getPageDataModelNode(nodeId);
	      }
	      return null;
	    }
	  });
	  return "displayNodeInfo";
	} catch (Exception e) {
	  FacesContext.getCurrentInstance().addMessage("saveFailed", new FacesMessage("This bo saves failed.", ExceptionUtils.getFullStackTrace(e)));
	  return null;
	}
  }

  /**
   * Checks the nodes to delete before the confirmation page. Ids come from the table selection
   * when nodeId is blank, otherwise from nodeId itself. Each node must be reported unused by
   * nodeUsedStatus and have no fields and no relationships; the first failure shows its message
   * and returns null. For a table selection the ids are then stored in nodeId with a trailing
   * comma: 12 and 15 give "12,15,", and a single 12 gives "12,", so later steps always see a list.
   */
  public String deleteDataModelNodeFromTable() {
	try {
	  List<String> nodeIds = null;
	  String selectedIds = null;
	  if (StringUtils.isBlank(nodeId)) {
	    nodeIds = this.getSelectedNodeIds();
	    selectedIds = WebToolUtils.listToString(nodeIds, STRINGSPLITER) + STRINGSPLITER;
	  } 
	  else {
	    nodeIds = new ArrayList<String>();
	    nodeIds.add(nodeId);
	  }
	  for (String id : nodeIds) {
	    String error = pageDataModelService.nodeUsedStatus(id);
	    if (StringUtils.isNotBlank(error)) {
	      throw new Exception(error);
	    } else {
	      // A node that no longer exists is not an error and is not checked further.
	      PageDatamodelNode tmpNode = pageDataModelService.getPageDataModelNode(id);
	      if (tmpNode != null) {
	        String nodeName = tmpNode.getNodeName();
	        List<PageDatamodelField> fieldList =  pageDataModelService.getFieldList(id);
	        if (fieldList != null && !fieldList.isEmpty()) {
	          throw this.createAppException("Can not delete bo \""+  nodeName + "\",for it contains field(s).");
	        }
	        List<PageDatamodelNodeInfo> nodeInfoList = pageDataModelService.getSortedChildNodeInfoList(id);
	        if (nodeInfoList != null && !nodeInfoList.isEmpty()) {
	          throw this.createAppException("Can not delete bo \""+  nodeName + "\",for it contains relationship(s).");
	        }
	      }
	    }
	  }		
	  if (selectedIds != null) {
	    nodeId = selectedIds;
	  }
	  return "confirmDeleteDataModelNode";
	} catch (Exception e) {
	  e.printStackTrace();
	  this.showErrorMsg(e.getMessage());
	  return null;
	}
  }
  
  /**
   * Deletes the nodes named in nodeId in one transaction and then, when export is on, writes a
   * deleting SQL script. The file name is checked before anything is deleted: it must be given and
   * must resolve inside the SQL folder. The script is written after the deletion transaction has
   * finished, so an error there is reported while the nodes stay deleted. Every failure is turned
   * into an application exception, printed and shown, and the method returns null.
   */
  public String deleteNode() {
    try {
      List<String> nodeIds = null;
      if(StringUtils.isNotBlank(nodeId)){
        // String.split drops trailing empty strings, so "12,15," gives ["12", "15"], while ","
        // gives an empty array, which is refused below.
        String[] ids = nodeId.split(",");
        if(ids == null || ids.length == 0){
          throw this.createAppException("No bo ids are given.");
        }
        nodeIds = WebToolUtils.stringArrayToStringList(ids);
        if(this.ifExportFile && StringUtils.isBlank(this.sqlFileName)){
          throw this.createAppException("Give a file name for sql script file.");
        } 
        if(this.ifExportFile && !isInSqlStoredpath(this.sqlFileName)){
          throw this.createAppException("Give a file name inside the sql script folder.");
        }
        final List<String> deletedNodesId = nodeIds;  
        
        try{
          new TransactionTemplate().doInTransaction(
              new CallbackHandler(){
            public Object execute() {
              for(String id : deletedNodesId){
                pageDataModelService.deleteNode(id);
              }
              return null;
            }
          });          
        }
        catch(Exception e){
          throw this.createAppException("Bo deletes failed:" 
              + ExceptionUtils.getFullStackTrace(e));
        }
        
        try{
          if(this.ifExportFile){
            String filePathAndName = this.fileManager.formatFilePathSpliter(
                this.getSqlStoredpath() 
                + "/" 
                + this.sqlFileName);
            this.sqlGenerator.generateDeletingBoSqlById(nodeIds, filePathAndName);
          }
        }
        catch(Exception e){
          throw this.createAppException("Errors occur in generating deleting Bo SQL," 
              + ExceptionUtils.getFullStackTrace(e));
        }
      }
      else {
        throw this.createAppException("No bo ids are given.");
      }
      return "listAllDataModels";
    }
    catch (Exception e) {
      e.printStackTrace();
      this.showErrorMsg(e.getMessage());
      return null;
    }
  }
  
  /**
   * Resolves the folder and the requested file to canonical paths and accepts the file only when
   * its path starts with the folder path plus a separator. With folder /data/sql, the name
   * ../a.sql resolves to /data/a.sql and is refused. The appended separator also keeps
   * /data/sqlOld/a.sql from matching /data/sql.
   */
  private boolean isInSqlStoredpath(String fileName) throws IOException {
    String base = new File(this.fileManager.formatFilePathSpliter(
        this.getSqlStoredpath() + "/")).getCanonicalPath();
    String target = new File(this.fileManager.formatFilePathSpliter(
        this.getSqlStoredpath() + "/" + fileName)).getCanonicalPath();
    if(!base.endsWith(File.separator)){
      base = base + File.separator;
    }
    return target.startsWith(base);
  }
  
  /**
   * After deletion, a single id returns to the node page and a comma-joined list to the model
   * list; nodeId must not be null here.
   */
  public String returnToPage(){
    if(!nodeId.contains(",")){
      return "displayNodeInfo";
    }
    else {
      return "listAllDataModels";
    }
  }
  
  /**
   * Handles a click on a row of the node page, with the request parameter fieldOrNodeInfo deciding
   * the kind. For a field, the field is loaded and its business type picks one of five views; a
   * type not listed returns null to stay. For a relationship, the current nodeId is pushed on the
   * session stack and the related node becomes current, so backButton can return.
   */
  public String displayFieldOrNodeInfo(){
    String fieldOrNodeInfo  = JSFHelper.getRequest().getParameter("fieldOrNodeInfo");
    String fieldOrNodeInfoId  = JSFHelper.getRequest().getParameter("fieldOrNodeInfoId"); 
    if(Integer.parseInt(fieldOrNodeInfo) == FieldAndNodeInfo.TYPE_FIELD){
      //field
      field = pageDataModelService.getPageDatamodelField(Long.valueOf(fieldOrNodeInfoId));
      switch(field.getBusinessFieldType().intValue()){
      	case 2:
      	case 3:
      	case 5:
      	case 6:
      	case 7:
      	case 8:
      	case 9:
      	case 10:
      	case 13:
      	case 14:
      	case 15:
      	case 18:
      	case 19:
      	case 23:
      	case 24:
      	case 25:
      	case 26:
      	case 27:
      	case 28:
      	case 29:
      	case 30:
      	case 31:
      	case 34:
      	case 999:
      	return "displayField_general";
      	
      	case 4:
      	case 11:
      	case 12:
      	case 16:
      	case 21:
      	case 22:
        return "displayField_currency";
      	
      	case 1:
      	case 32:
      	case 33:
        return "displayField_text";
        
      	case 20:
        return "displayField_codeTable";
        
      	case 17:
        return "displayField_unitedTable";
      }
    }
    else{
      //nodeinfo
      pushNodeId(nodeId);
 
      nodeId = fieldOrNodeInfoId;
      return displayNodeInfo();
    }
    return null;
  }
  
  /**
   * Returns to the node shown before the last step into a related node, with nodeId set to the
   * popped value even when that is null. With an empty stack it reads two cookies. If the user
   * came from a package view and a data model id is known, the trace is cleared and the data model
   * is redisplayed through DataModelController. Otherwise, including when reading a cookie fails,
   * it goes to the model list.
   */
  public String  backButton(){
      nodeId = popNodeId();
	  if(StringUtils.isNotBlank(nodeId)){
		  return displayNodeInfo();
	  }else{
		  boolean fromBoInPackage = false;
	      String dataModelId = null;
		  try{
		      fromBoInPackage = VALUE_BO_IN_PACKAGE.equals(WebUtil.getCookieValue(
		          (HttpServletRequest)FacesContext.getCurrentInstance().getExternalContext().getRequest(),
		          KEY_DISPLAY_NODE_INFO_FROM));
		      dataModelId = WebUtil.getCookieValue((HttpServletRequest)FacesContext
		          .getCurrentInstance().getExternalContext().getRequest(), KEY_CURRENT_DATAMODEL_ID);
		  }
		  catch(Exception e){
		      //ignored
		  }
		
		  if(fromBoInPackage && StringUtils.isNotBlank(dataModelId)){
		      this.clearNodeIdTrace();
		      DataModelController controller = (DataModelController)WebflowUtils.getCurrentController("dataModelController");
		      controller.setDataModelId(dataModelId);
		      return controller.displayDataModel();
		  }
		  return "listAllDataModels";
	  }
  }
  /**
   * Reloads the node for a non-blank nodeId so the page shows stored values; a blank id keeps the
   * current node.
   */
  public String displayNodeInfo(){ 
    if(StringUtils.isNotBlank(nodeId)){
      node = pageDataModelService.getPageDataModelNode(nodeId);
    }    
    return "displayNodeInfo";
  }
  
  /**
   * Render callback for the row-kind column: 0 draws the field icon, 1 the single-element icon and
   * 2 the multi-element icon, the codes set in collectFieldList and collectionNodeInfoList. Any
   * other value leaves imgPath null.
   */
  public Boolean displayFieldOrNodeInfoPic(FacesContext context,
      EBaoUIInputBase component, ResponseWriter writer) throws IOException {
    String imgPath = null;
    String contextPath = context.getExternalContext().getRequestContextPath();
    Integer value = (Integer) component.getValue();
    if (value.intValue() == 0) {
      imgPath = contextPath + "/skins/uic2/css/images/field_private_obj.gif";
    }else if (1 == value.intValue()){
      imgPath = contextPath + "/skins/uic2/css/images/element_obj.gif";
    }else if (2 == value.intValue()){
      imgPath = contextPath + "/skins/uic2/css/images/elements_obj.gif";
    }
    
    writer.startElement("img", component);
    writer.writeAttribute("src", imgPath, null);
    writer.writeAttribute("border", "0", null);
    writer.endElement("img");
    return Boolean.valueOf(false);
  }
  
  /**
   * Writes the identity icon only when the component's value is Boolean.TRUE; false or null writes
   * nothing.
   */
  public Boolean displayIdentityFieldInfoPic(FacesContext context,
      EBaoUIInputBase component, ResponseWriter writer) throws IOException {
    String imgPath = null;
    String contextPath = context.getExternalContext().getRequestContextPath();
    Boolean isIdentityField = (Boolean) component.getValue();
    if (Boolean.TRUE.equals(isIdentityField)) {
      imgPath = contextPath + "/skins/uic2/css/images/identity_field.gif";
      writer.startElement("img", component);
      writer.writeAttribute("src", imgPath, null);
      writer.writeAttribute("border", "0", null);
      writer.endElement("img");
    }
    
    return Boolean.valueOf(false);
  }
  
  /**
   * Lists all the business-objects as selection items.
   */
  public List<DataSourceItem> getAllObjectNames() throws Exception {
    List<DataSourceItem> names = new ArrayList<DataSourceItem>();
    List<PageDatamodelNode> list = pageDataModelService.getAllPageDatamodelNodes();
    for (PageDatamodelNode node : list) {
      // Each item pairs the node id as code with the node name as label.
      String code = node.getNodeId().toString();
      String desc = node.getNodeName();
      names.add(new DataSourceItem(code, desc));
    }
    return names;
  }
  
  /**
   * Empties and removes the session stack so a later backButton starts with no trace;
   * getSession(true) creates a session if none exists.
   */
  private void clearNodeIdTrace(){
    HttpSession session = (HttpSession)FacesContext.getCurrentInstance().
        getExternalContext().getSession(true);
    Stack<String> nodeIdStack = (Stack<String>)session.getAttribute(KEY_NODE_ID_TRACE);
    if(nodeIdStack != null){
      nodeIdStack.clear();
    }
    session.removeAttribute(KEY_NODE_ID_TRACE);
  }
  
  /**
   * Returns null when the stack is missing or empty, which backButton takes as leaving the node
   * pages.
   */
  private String popNodeId(){
    HttpSession session = (HttpSession)FacesContext.getCurrentInstance().
        getExternalContext().getSession(true);
    Stack<String> nodeIdStack = (Stack<String>)session.getAttribute(KEY_NODE_ID_TRACE);
    if(nodeIdStack != null && (!nodeIdStack.isEmpty())){
      return nodeIdStack.pop();
    }
    return null; 
  }
    
  /**
   * Creates the stack on first use; setting the attribute after the push stores a newly created
   * stack and re-sets an existing one.
   */
  private void pushNodeId(String nodeId) {
    Stack<String> nodeIdStack = null;
    HttpSession session = (HttpSession)FacesContext.getCurrentInstance().
        getExternalContext().getSession(true);

    nodeIdStack = (Stack<String>)session.getAttribute(KEY_NODE_ID_TRACE);
    if(nodeIdStack == null){
      nodeIdStack = new Stack<String>();
    }
    nodeIdStack.push(nodeId);

    session.setAttribute(KEY_NODE_ID_TRACE, nodeIdStack);
  }

  /**
   * nodeId must be a single numeric id here, since new Long parses it.
   */
  public List getMethodListForBO(){
	  List<BomMethod> list = this.methodService.findBomMethodsByBoId(new Long(nodeId));
	  return list;
  }

/**
 * Filled once, at the first call, from the node named by nodeId; a blank nodeId or an unknown node
 * leaves all five methods unset.
 */
public StandardMethods getStandardMethods() {
	if(standardMethods == null) {
		standardMethods = new StandardMethods();
		if (StringUtils.isNotBlank(nodeId)) {
			PageDatamodelNode node = pageDataModelService.getPageDataModelNode(nodeId);
			if (node != null) {
				standardMethods.setNewMethod(node.getNewMethod());
				standardMethods.setLoadMethod(node.getLoadMethod());
				standardMethods.setLoadListMethod(node.getLoadListMethod());
				standardMethods.setSaveMethod(node.getSaveMethod());
				standardMethods.setDeleteMethod(node.getDeleteMethod());
			}
		}		
	}
	return standardMethods;
}

public void setStandardMethods(StandardMethods standardMethods) {
	this.standardMethods = standardMethods;
}



/**
 * Writes the five standard method names from standardMethods onto the stored node in one
 * transaction. With a blank nodeId the handler changes nothing, and the success message and
 * outcome still follow. A failure adds a message with the stack trace and returns null.
 */
public String saveStandardMethods() {

	try {
		new TransactionTemplate().doInTransaction(new CallbackHandler() {
			public Object execute() throws GenericException {

				if (StringUtils.isNotBlank(nodeId)) {
					PageDatamodelNode node = pageDataModelService.getPageDataModelNode(nodeId);
					node.setNewMethod(standardMethods.getNewMethod());
					node.setLoadMethod(standardMethods.getLoadMethod());
					node.setLoadListMethod(standardMethods.getLoadListMethod());
					node.setSaveMethod(standardMethods.getSaveMethod());
					node.setDeleteMethod(standardMethods.getDeleteMethod());
					pageDataModelService.updateNode(node);
				}
				return null;
			}
		});
		FacesContext.getCurrentInstance().addMessage("", new FacesMessage("standard methods saves success."));
		return "resultPageSaveStandardMethodsForBo";
	} catch (Exception e) {
		FacesContext.getCurrentInstance().addMessage("saveFailed", new FacesMessage("standard methods saves failed.", ExceptionUtils.getFullStackTrace(e)));
		return null;
	}

}

public ISqlGenerator getSqlGenerator() {
  return sqlGenerator;
}

public void setSqlGenerator(ISqlGenerator sqlGenerator) {
  this.sqlGenerator = sqlGenerator;
}
  
}
