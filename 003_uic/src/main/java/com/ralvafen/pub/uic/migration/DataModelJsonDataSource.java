package com.ralvafen.pub.uic.migration;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 
 * <p>
 * Description : Json data model source
 * </p>
 */
public class DataModelJsonDataSource implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public static final String PAGE_DATAMODEL_FIELD = "PAGE_DATAMODEL_FIELD";

	public static final String PAGE_DATAMODEL_NODE = "PAGE_DATAMODEL_NODE";

	public static final String PAGE_DATAMODEL_NODE_INFO = "PAGE_DATAMODEL_NODE_INFO";
	
	public static final String PAGE_BOM_PACKAGE_REF_BO = "BOM_PACKAGE_REF_BO";
	
	public static final String PAGE_DATAMODEL = "PAGE_DATAMODEL";
	
	private FileManager fileManager = new FileManager();

	/**
	 * Map key is typeName
	 */
	private Map<String, JSONArray> objectsMap = null;

	private void init() {
		this.objectsMap = new HashMap<String, JSONArray>();
	}

	/**
	 * Get objects by objectTypeName
	 * 
	 * @param typeName
	 */
	public JSONArray getObjectsByTypeName(String typeName) {
		if (typeName == null || this.objectsMap == null) {
			return null;
		}
		// Returns null both for a null typeName and for a type the loaded data did not contain.
		return this.objectsMap.get(typeName);
	}

	/**
	 * Load json data to the local data source from file.
	 * 
	 * @param fullFileName
	 * @throws Exception
	 */
	public void loadJsonDataFromFile(String fullFileName) throws Exception {
		try {
			String jsonData = fileManager.readTextFileToStr(fullFileName);
			loadJsonData(jsonData);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Load json data to the local data source from json string.
	 * 
	 * @param jsonData
	 */
	public void loadJsonData(String jsonData) {
		// Each load replaces the whole map, so types missing from the new data return null rather
		// than earlier arrays.
		init();
		JSONObject jsonObject = JSONObject.fromObject(jsonData);
		JSONArray jsonArray = null;
		String key = null;
		Iterator iter = jsonObject.keys();
		while (iter.hasNext()) {
			key = (String) iter.next();
			// Every top-level value must be an array, shaped like {"PAGE_DATAMODEL_NODE":[{...}],
			// ...}. Otherwise getJSONArray throws and the map stays partly built.
			jsonArray = jsonObject.getJSONArray(key);
			buildObjectList(key, jsonArray);
		}
	}

	/**
	 * Load json data to the local data source from json from a byte array.
	 * 
	 * @param contentBytes
	 * @throws Exception
	 */
	public void loadJsonData(byte[] contentBytes) throws Exception {
		// Null bytes change nothing, and the previously loaded map stays in place.
		if (contentBytes != null) {
			try {
				String jsonData = fileManager.readTextFileToStr(contentBytes);
				loadJsonData(jsonData);
			} catch (Exception e) {
				throw e;
			}
		}
	}

	/**
	 * Build the objects map.
	 * 
	 * @param objectTypeKey
	 * @param jsonArray
	 */
	private void buildObjectList(String objectTypeKey, JSONArray jsonArray) {
		if (jsonArray != null && objectTypeKey != null) {
			this.objectsMap.put(objectTypeKey, jsonArray);
		}
	}
}
