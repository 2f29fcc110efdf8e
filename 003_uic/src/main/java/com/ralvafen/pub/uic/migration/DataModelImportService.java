/*
 * Imports page data-model metadata from JSON records into the UIC tables, as either an insert or
 * an update. It writes with plain JDBC statements on the connection of the current Hibernate
 * session, not through mapped entities. Each addOrUpdate method asks pageDataModelService whether
 * a row with the record's key exists and then calls the matching add or update method. Every add
 * and update follows the same steps: wrap the JSON, bind one value per placeholder in column
 * order, execute, close the statement and flush the session. The JSONArray overloads run the
 * single-record version on each element in turn, sharing the one session and connection held in
 * curSession and curConnection.
 */
package com.ralvafen.pub.uic.migration;

import com.ralvafen.foundation.commons.exceptions.AppException;
import com.ralvafen.pub.uic.metadata.dao.impl.BaseDAO;
import com.ralvafen.pub.uic.metadata.service.IPageDataModelService;
import com.ralvafen.pub.uic.metadata.service.impl.PageDataModelServiceImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.hibernate.Session;

public class DataModelImportService extends BaseDAO implements
		IDataModelImportService {
	public static final String DateFormation = "yyyy-MM-dd";
	public static final String TimeFormation = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Used only to look rows up by key so that the addOrUpdate methods can choose between insert
	 * and update.
	 */
	private IPageDataModelService pageDataModelService;
	/**
	 * Taken from curSession on first use. It is set back to null whenever getCurSession swaps in a
	 * new session, so the next getCurConnection call borrows one from that session.
	 */
	private Connection curConnection = null;


	public Session getCurSession() {
		// The session taken at construction is closed at the end of that request; the session-scoped
		// import controller keeps this service for the later steps, so a closed one is replaced,
		// together with the connection borrowed from it.
		if (curSession == null || !curSession.isOpen()) {
			curSession = getSession();
			curConnection = null;
		}
		return curSession;
	}

	/**
	 * Replaces only the session; curConnection keeps whatever connection it already held until
	 * that connection is found null or closed.
	 */
	public void setCurSession(Session curSession) {
		this.curSession = curSession;
	}

	/**
	 * The session of transaction.
	 */
	private Session curSession = getSession();

	/**
	 * Lookups use their own PageDataModelServiceImpl instance rather than one passed in, so every
	 * import service has its own lookup service.
	 */
	public DataModelImportService() {
		super();
		pageDataModelService = new PageDataModelServiceImpl();
	}
	

	@Override
	public void addPageDatamodelNode(JSONObject jsonObject)
			throws AppException {
		try {
			// Always called before any statement is prepared, so a session that was closed since
			// the last call is replaced first.
			Connection CurConn = getCurConnection();
			String sql = "insert into t_uic_page_datamodel_node (NODE_ID,NODE_NAME,DESCRIPTION,CLASS_NAME,METHOD_CLASS_NAME,NEW_METHOD,LOAD_METHOD,LOAD_LIST_METHOD,SAVE_METHOD,DELETE_METHOD,CREATE_TM,UPDATE_TM) values(?,?,?,?,?,?,?,?,?,?,?,?)";
			// The wrapper supplies the typed getters used below (getLong, getSqlTime and the rest)
			// on top of the raw json-lib object.
			JSONObjectEx srcObject = new JSONObjectEx(jsonObject);
			PreparedStatement statement = CurConn.prepareStatement(sql);
			PreparedStatementEx ps = new PreparedStatementEx(statement);
			try {

			// setPsValue takes no index, so the order of these calls pairs each value with a
			// placeholder. There are twelve values for twelve columns, and adding or moving a
			// column means moving its call to the same position.
			ps.setPsValue(srcObject.getLong("nodeId"));
			ps.setPsValue(srcObject.getString("nodeName"));
			ps.setPsValue(srcObject.getString("description"));
			ps.setPsValue(srcObject.getString("className"));
			ps.setPsValue(srcObject.getString("methodClassName"));
			ps.setPsValue(srcObject.getString("newMethod"));
			ps.setPsValue(srcObject.getString("loadMethod"));
			ps.setPsValue(srcObject.getString("loadListMethod"));
			ps.setPsValue(srcObject.getString("saveMethod"));
			ps.setPsValue(srcObject.getString("deleteMethod"));
			// Both timestamps come from the JSON as SQL time values, so the stored create and
			// update times are the exported ones, not the time of the import.
			ps.setPsValue(srcObject.getSqlTime("createdTime"));
			ps.setPsValue(srcObject.getSqlTime("updatedTime"));
			ps.execute();
			} finally {
				// Closing in finally releases the statement even when a bind or the execute fails.
				// The connection itself stays open for later records.
				ps.close();
			}
			// Pushes any changes the Hibernate session still holds to the same connection, so the
			// session and the rows written here stay in step.
			getCurSession().flush();
		} catch (Exception e) {
			// Every failure, including a JSON lookup or a bind error, is printed and then turned
			// into an AppException with code -1 and the original message.
			e.printStackTrace();
			throw createAppException(e.getMessage());
		}
	}

	@Override
	public void updatePageDatamodelNode(JSONObject jsonObject)
			throws AppException {
		JSONObjectEx srcObject = new JSONObjectEx(jsonObject);
		try {

			Connection CurConn = getCurConnection();
			// NODE_ID moves to the WHERE clause, so its value is bound last, after the eleven SET
			// values.
			String sql = "update t_uic_page_datamodel_node set NODE_NAME=?,DESCRIPTION=?,CLASS_NAME=?,METHOD_CLASS_NAME=?,NEW_METHOD=?,LOAD_METHOD=?,LOAD_LIST_METHOD=?,SAVE_METHOD=?,DELETE_METHOD=?,CREATE_TM=?,UPDATE_TM=? where NODE_ID=?";
			PreparedStatement statement = CurConn.prepareStatement(sql);
			PreparedStatementEx ps = new PreparedStatementEx(statement);
			try {

			ps.setPsValue(srcObject.getString("nodeName"));
			ps.setPsValue(srcObject.getString("description"));
			ps.setPsValue(srcObject.getString("className"));
			ps.setPsValue(srcObject.getString("methodClassName"));
			ps.setPsValue(srcObject.getString("newMethod"));
			ps.setPsValue(srcObject.getString("loadMethod"));
			ps.setPsValue(srcObject.getString("loadListMethod"));
			ps.setPsValue(srcObject.getString("saveMethod"));
			ps.setPsValue(srcObject.getString("deleteMethod"));
			// CREATE_TM is overwritten as well, with the record's createdTime.
			ps.setPsValue(srcObject.getSqlTime("createdTime"));
			ps.setPsValue(srcObject.getSqlTime("updatedTime"));
			ps.setPsValue(srcObject.getLong("nodeId"));
			ps.execute();
			} finally {
				ps.close();
			}
			getCurSession().flush();
		} catch (Exception e) {
			e.printStackTrace();
			throw createAppException(e.getMessage());
		}
	}

	@Override
	public void addOrUpdatePageDatamodelNode(JSONObject srcObject)
			throws AppException {
		if (srcObject != null) {
			// The key is read as a string here, while the insert and update read it as a long
			// through the wrapper.
			if (pageDataModelService.getPageDataModelNode(srcObject
					.getString("nodeId")) == null) {

				addPageDatamodelNode(srcObject);
			} else {

				updatePageDatamodelNode(srcObject);
			}

		}

	}

	@Override
	public void addPageDatamodelField(JSONObject jsonObject)
			throws AppException {
		JSONObjectEx srcObject = new JSONObjectEx(jsonObject);
		try {

			Connection CurConn = getCurConnection();
			// Thirty-one columns and thirty-one placeholders, filled in order by the thirty-one
			// setPsValue calls below.
			String sql = "insert into T_UIC_PAGE_DATAMODEL_FIELD (FIELD_ID,BUSINESS_FIELD_TYPE,NODE_ID,FIELD_NAME,TABLE_NAME,LABEL,HELP_TEXT,IS_CORE,DESCRIPTION,FOREIGN_KEY,CASCADE_P_FIELD_ID,CASCADE_C_FIELD_ID,PASSWORD,IME_DISABLED,ALLOW_DECIMALS,ALLOW_NEGATIVE,OPTIONAL,IS_IDENTITY_FIELD,MULTI_SELECTION,DISPLAY_AS_HARMONY_CALENDAR,FIELD_DISPLAY_NAME,REF_COMPT_TYPE,DEFAULT_VALUE,IS_AUTO_COMPLETE,SPECIAL_RULE,BLANK_OPTION_TEXT_PROVIDER,DECIMAL_PRECISION,CREATE_TM,UPDATE_TM,VALIDATE_REQUEST,NO_BLANK_OPTION) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			PreparedStatement statement = CurConn.prepareStatement(sql);
			PreparedStatementEx ps = new PreparedStatementEx(statement);
			try {

			ps.setPsValue(srcObject.getLong("fieldId"));
			ps.setPsValue(srcObject.getLong("businessFieldType"));
			// NODE_ID takes its value from the JSON key pageDatamodelNode, not from nodeId.
			ps.setPsValue(srcObject.getLong("pageDatamodelNode"));
			ps.setPsValue(srcObject.getString("fieldName"));
			ps.setPsValue(srcObject.getString("tableName"));
			ps.setPsValue(srcObject.getString("label"));
			ps.setPsValue(srcObject.getString("helpText"));
			ps.setPsValue(srcObject.getBoolean("core"));
			ps.setPsValue(srcObject.getString("description"));
			ps.setPsValue(srcObject.getString("foreignKey"));
			// CASCADE_P_FIELD_ID and CASCADE_C_FIELD_ID are filled from parentField and
			// childField.
			ps.setPsValue(srcObject.getLong("parentField"));
			ps.setPsValue(srcObject.getLong("childField"));
			ps.setPsValue(srcObject.getBoolean("password"));
			ps.setPsValue(srcObject.getBoolean("imeDisabled"));
			ps.setPsValue(srcObject.getBoolean("allowDecimals"));
			ps.setPsValue(srcObject.getBoolean("allowNegative"));
			ps.setPsValue(srcObject.getBoolean("optional"));
			ps.setPsValue(srcObject.getBoolean("isIdentityField"));
			ps.setPsValue(srcObject.getBoolean("multiSelection"));
			ps.setPsValue(srcObject.getBoolean("displayAsHarmonyCalendar"));
			ps.setPsValue(srcObject.getString("fieldDisplayName"));
			ps.setPsValue(srcObject.getLong("refComptType"));
			ps.setPsValue(srcObject.getString("defaultValue"));
			ps.setPsValue(srcObject.getBoolean("isAutoComplete"));
			ps.setPsValue(srcObject.getLong("specialRule"));
			ps.setPsValue(srcObject.getString("blankOptionTextProvider"));
			// DECIMAL_PRECISION is the only integer column. The other numeric columns are bound as
			// longs.
			ps.setPsValue(srcObject.getInt("decimalPrecision"));
			ps.setPsValue(srcObject.getSqlTime("createdTime"));
			ps.setPsValue(srcObject.getSqlTime("updatedTime"));
			ps.setPsValue(srcObject.getBoolean("validateRequest"));
			ps.setPsValue(srcObject.getBoolean("noBlankOption"));

			ps.execute();
			} finally {
				ps.close();
			}
			getCurSession().flush();

		} catch (Exception e) {
			e.printStackTrace();
			throw createAppException(e.getMessage());
		}

	}

	@Override
	public void updatePageDatamodelField(JSONObject jsonObject)
			throws AppException {
		JSONObjectEx srcObject = new JSONObjectEx(jsonObject);
		try {

			Connection CurConn = getCurConnection();
			// Same columns as the insert in the same order, but without FIELD_ID in the SET list.
			// That leaves thirty SET values followed by the key.
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append("update T_UIC_PAGE_DATAMODEL_FIELD ");
			sqlBuffer
					.append("set BUSINESS_FIELD_TYPE=?, NODE_ID=?, FIELD_NAME=?, TABLE_NAME=?, LABEL=?, HELP_TEXT=?, IS_CORE=?");

			sqlBuffer
					.append(", DESCRIPTION=?, FOREIGN_KEY=?, CASCADE_P_FIELD_ID=?, CASCADE_C_FIELD_ID=?, PASSWORD=? ");
			sqlBuffer
					.append(", IME_DISABLED=?, ALLOW_DECIMALS=?, ALLOW_NEGATIVE=?, OPTIONAL=?, IS_IDENTITY_FIELD=?, MULTI_SELECTION=?");
			sqlBuffer
					.append(", DISPLAY_AS_HARMONY_CALENDAR=?, FIELD_DISPLAY_NAME=?, REF_COMPT_TYPE=?");

			sqlBuffer
					.append(", DEFAULT_VALUE=?, IS_AUTO_COMPLETE=?, SPECIAL_RULE=?, BLANK_OPTION_TEXT_PROVIDER=?");

			sqlBuffer
					.append(", DECIMAL_PRECISION=?, CREATE_TM=?, UPDATE_TM=?, VALIDATE_REQUEST=?, NO_BLANK_OPTION=?  where FIELD_ID=?");
			String sql = sqlBuffer.toString();
			PreparedStatement statement = CurConn.prepareStatement(sql);
			PreparedStatementEx ps = new PreparedStatementEx(statement);
			try {

			ps.setPsValue(srcObject.getLong("businessFieldType"));
			ps.setPsValue(srcObject.getLong("pageDatamodelNode"));
			ps.setPsValue(srcObject.getString("fieldName"));
			ps.setPsValue(srcObject.getString("tableName"));
			ps.setPsValue(srcObject.getString("label"));
			ps.setPsValue(srcObject.getString("helpText"));
			ps.setPsValue(srcObject.getBoolean("core"));
			ps.setPsValue(srcObject.getString("description"));
			ps.setPsValue(srcObject.getString("foreignKey"));
			ps.setPsValue(srcObject.getLong("parentField"));
			ps.setPsValue(srcObject.getLong("childField"));
			ps.setPsValue(srcObject.getBoolean("password"));
			ps.setPsValue(srcObject.getBoolean("imeDisabled"));
			ps.setPsValue(srcObject.getBoolean("allowDecimals"));
			ps.setPsValue(srcObject.getBoolean("allowNegative"));
			ps.setPsValue(srcObject.getBoolean("optional"));
			ps.setPsValue(srcObject.getBoolean("isIdentityField"));
			ps.setPsValue(srcObject.getBoolean("multiSelection"));
			ps.setPsValue(srcObject.getBoolean("displayAsHarmonyCalendar"));
			ps.setPsValue(srcObject.getString("fieldDisplayName"));
			ps.setPsValue(srcObject.getLong("refComptType"));
			ps.setPsValue(srcObject.getString("defaultValue"));
			ps.setPsValue(srcObject.getBoolean("isAutoComplete"));
			ps.setPsValue(srcObject.getLong("specialRule"));
			ps.setPsValue(srcObject.getString("blankOptionTextProvider"));
			ps.setPsValue(srcObject.getInt("decimalPrecision"));
			ps.setPsValue(srcObject.getSqlTime("createdTime"));
			ps.setPsValue(srcObject.getSqlTime("updatedTime"));
			ps.setPsValue(srcObject.getBoolean("validateRequest"));
			ps.setPsValue(srcObject.getBoolean("noBlankOption"));
			// FIELD_ID is bound last to match the trailing WHERE clause. Moving it earlier would
			// shift every column by one.
			ps.setPsValue(srcObject.getLong("fieldId"));

			ps.execute();
			} finally {
				ps.close();
			}
			getCurSession().flush();

		} catch (Exception e) {
			e.printStackTrace();
			throw createAppException(e.getMessage());
		}

	}

	@Override
	public void addOrUpdatePageDatamodelField(JSONObject srcObject)
			throws AppException {
		if (srcObject != null) {
			// Unlike the node and data-model lookups, the key is read here as a long.
			if (pageDataModelService.getPageDatamodelField(srcObject
					.getLong("fieldId")) != null) {
				updatePageDatamodelField(srcObject);
			} else {
				addPageDatamodelField(srcObject);
			}

		}

	}

	@Override
	public void addPageDatamodelNodeInfo(JSONObject jsonObject)
			throws AppException {
		JSONObjectEx srcObject = new JSONObjectEx(jsonObject);
		try {

			Connection CurConn = getCurConnection();
			String sql = "insert into t_uic_page_datamodel_node_info (DATA_MODEL_NODE_INFO_ID,FROM_NODE_ID,RELATIONSHIP_TYPE,ALIAS_NAME,DISPLAY_NAME,TO_NODE_ID)  values(?,?,?,?,?,?)";
			PreparedStatement statement = CurConn.prepareStatement(sql);
			PreparedStatementEx ps = new PreparedStatementEx(statement);
			try {

			ps.setPsValue(srcObject.getLong("dataModelNodeInfoId"));
			// FROM_NODE_ID and TO_NODE_ID take their values from the JSON keys fromBo and toBo.
			ps.setPsValue(srcObject.getLong("fromBo"));
			ps.setPsValue(srcObject.getLong("relationshipType"));
			ps.setPsValue(srcObject.getString("aliasName"));
			ps.setPsValue(srcObject.getString("displayName"));
			ps.setPsValue(srcObject.getLong("toBo"));
			ps.execute();
			} finally {
				ps.close();
			}
			getCurSession().flush();

		} catch (Exception e) {
			e.printStackTrace();
			throw createAppException(e.getMessage());
		}

	}

	@Override
	public void updatePageDatamodelNodeInfo(JSONObject jsonObject)
			throws AppException {

		JSONObjectEx srcObject = new JSONObjectEx(jsonObject);
		try {

			Connection CurConn = getCurConnection();
			String sql = "update t_uic_page_datamodel_node_info set FROM_NODE_ID=?,RELATIONSHIP_TYPE=?,ALIAS_NAME=?,DISPLAY_NAME=?,TO_NODE_ID=?  where DATA_MODEL_NODE_INFO_ID=?";
			PreparedStatement statement = CurConn.prepareStatement(sql);
			PreparedStatementEx ps = new PreparedStatementEx(statement);
			try {
			ps.setPsValue(srcObject.getLong("fromBo"));
			ps.setPsValue(srcObject.getLong("relationshipType"));
			ps.setPsValue(srcObject.getString("aliasName"));
			ps.setPsValue(srcObject.getString("displayName"));
			ps.setPsValue(srcObject.getLong("toBo"));
			ps.setPsValue(srcObject.getLong("dataModelNodeInfoId"));

			ps.execute();
			} finally {
				ps.close();
			}
			getCurSession().flush();
		} catch (Exception e) {
			e.printStackTrace();
			throw createAppException(e.getMessage());
		}

	}

	@Override
	public void addOrUpdatePageDatamodelNodeInfo(JSONObject srcObject)
			throws AppException {

		// Any failure from the lookup, the insert or the update is caught and thrown again as a
		// new AppException carrying the caught exception's message.
		try {
			if (srcObject != null) {
				if (pageDataModelService.getDatamodelNodeInfoById(srcObject.getLong("dataModelNodeInfoId")) != null) {
					updatePageDatamodelNodeInfo(srcObject);
				} else {

					addPageDatamodelNodeInfo(srcObject);
				}

			}
		} catch (Exception e) {
			throw createAppException(e.getMessage());
		}
	}

	/**
	 * Counts rows whose idName column equals idValue. For example, ("NODE_ID", 5L,
	 * "t_uic_page_datamodel_node") runs "select count(*) from t_uic_page_datamodel_node where
	 * NODE_ID=?" with 5 bound.
	 */
	public int getStoredObjectsCount(String idName, Long idValue,
			String tableName) {
		try {
			Connection CurConn = getCurConnection();
			// Table and column names become part of the statement text. Only idValue is passed as
			// a bound parameter.
			String sql = "select count(*) from  " + tableName + "  where " + idName + "=?";
			PreparedStatement	statement = CurConn.prepareStatement(sql);
			PreparedStatementEx ps = new PreparedStatementEx(statement);
			try {
			ps.setPsValue(idValue);
			// The query runs on the underlying statement that the wrapper has just filled, since
			// both refer to the same PreparedStatement.
			ResultSet rs = statement.executeQuery();
			// A count query returns one row. The 0 covers the case where no row comes back at all.
			return rs.next() ? rs.getInt(1) : 0;
			} finally {
				ps.close();
			}

		} catch (Exception e) {
			// AppException must be unchecked, because it leaves this method without a throws
			// clause.
			throw createAppException(e.getMessage());
		}
	}

	@Override
	public void addPageDatamodel(JSONObject jsonObject) throws AppException {
		JSONObjectEx srcObject = new JSONObjectEx(jsonObject);
		try {
			Connection CurConn = getCurConnection();
			String sql = "insert into T_UIC_PAGE_DATAMODEL (DATA_MODEL_ID,DATA_MODEL_NAME,DESCRIPTION,NEW_METHOD,LOAD_METHOD,LOAD_LIST_METHOD,SAVE_METHOD,DELETE_METHOD,METHOD_CLASS_NAME,ON_THE_FLY) values(?,?,?,?,?,?,?,?,?,?)";

			PreparedStatement statement = CurConn.prepareStatement(sql);
			PreparedStatementEx ps = new PreparedStatementEx(statement);
			try {

			ps.setPsValue(srcObject.getLong("dataModelId"));
			ps.setPsValue(srcObject.getString("dataModelName"));
			ps.setPsValue(srcObject.getString("description"));
			ps.setPsValue(srcObject.getString("newMethod"));
			ps.setPsValue(srcObject.getString("loadMethod"));
			ps.setPsValue(srcObject.getString("loadListMethod"));
			ps.setPsValue(srcObject.getString("saveMethod"));
			ps.setPsValue(srcObject.getString("deleteMethod"));
			ps.setPsValue(srcObject.getString("methodClassName"));
			// ON_THE_FLY is the only boolean column in this table and is bound last, matching its
			// position in the column list.
			ps.setPsValue(srcObject.getBoolean("onTheFly"));

			ps.execute();
			} finally {
				ps.close();
			}
			getCurSession().flush();
		} catch (Exception e) {
			e.printStackTrace();
			throw createAppException(e.getMessage());
		}

	}

	@Override
	public void updatePageDatamodel(JSONObject jsonObject) throws AppException {
		JSONObjectEx srcObject = new JSONObjectEx(jsonObject);
		try {

			Connection CurConn = getCurConnection();
			String sql = "update T_UIC_PAGE_DATAMODEL set DATA_MODEL_NAME=?,DESCRIPTION=?,NEW_METHOD=?,LOAD_METHOD=?,LOAD_LIST_METHOD=?,SAVE_METHOD=?,DELETE_METHOD=?,METHOD_CLASS_NAME=?,ON_THE_FLY=? where DATA_MODEL_ID=? ";
			PreparedStatement statement = CurConn.prepareStatement(sql);
			PreparedStatementEx ps = new PreparedStatementEx(statement);
			try {

			ps.setPsValue(srcObject.getString("dataModelName"));
			ps.setPsValue(srcObject.getString("description"));
			ps.setPsValue(srcObject.getString("newMethod"));
			ps.setPsValue(srcObject.getString("loadMethod"));
			ps.setPsValue(srcObject.getString("loadListMethod"));
			ps.setPsValue(srcObject.getString("saveMethod"));
			ps.setPsValue(srcObject.getString("deleteMethod"));
			ps.setPsValue(srcObject.getString("methodClassName"));
			ps.setPsValue(srcObject.getBoolean("onTheFly"));
			ps.setPsValue(srcObject.getLong("dataModelId"));

			ps.execute();
			} finally {
				ps.close();
			}
			getCurSession().flush();
		} catch (Exception e) {
			e.printStackTrace();
			throw createAppException(e.getMessage());
		}

	}

	@Override
	public void addOrUpdatePageDatamodel(JSONObject srcObject)
			throws AppException {
		if (srcObject != null) {

			// Looked up by the string form of dataModelId. A non-null result means the row exists
			// and is updated in place.
			if (pageDataModelService.getDataModelById(srcObject
					.getString("dataModelId")) != null) {
				updatePageDatamodel(srcObject);
			} else {
				addPageDatamodel(srcObject);
			}

		}

	}

	@Override
	public void addBomPackageRefBo(JSONObject jsonObject) throws AppException {
		JSONObjectEx srcObject = new JSONObjectEx(jsonObject);
		try {
			// BO_PACKAGE_ID and BO_ID are filled from the JSON keys bop and bo.
			String sql = "insert into t_uic_bom_package_ref_bo(PACKAGE_REF_BO_ID,BO_PACKAGE_ID,CARDINALITY_TYPE,BO_ID,ALIAS_NAME,DISPLAY_NAME,MASTER_BO_IN_PACKAGE) values(?,?,?,?,?,?,?)";
			Connection curCon = getCurConnection();
			PreparedStatement statement = curCon.prepareStatement(sql);
			PreparedStatementEx ps = new PreparedStatementEx(statement);
			try {
			ps.setPsValue(srcObject.getLong("packageRefBoId"));
			ps.setPsValue(srcObject.getLong("bop"));
			ps.setPsValue(srcObject.getLong("cardinalityType"));
			ps.setPsValue(srcObject.getLong("bo"));
			ps.setPsValue(srcObject.getString("aliasName"));
			ps.setPsValue(srcObject.getString("displayName"));
			ps.setPsValue(srcObject.getBoolean("masterBoInPackage"));
			ps.execute();
			} finally {
				ps.close();
			}
			getCurSession().flush();

		} catch (SQLException e) {
			e.printStackTrace();
			throw createAppException(e.getMessage());
		}
	}

	@Override
	public void updateBomPackageRefBo(JSONObject jsonObject)
			throws AppException {
		JSONObjectEx srcObject = new JSONObjectEx(jsonObject);
		try {
			String sql = "update  t_uic_bom_package_ref_bo set BO_PACKAGE_ID=?,CARDINALITY_TYPE=?,BO_ID=?,ALIAS_NAME=?,DISPLAY_NAME=?,MASTER_BO_IN_PACKAGE=? where PACKAGE_REF_BO_ID=? ";
			Connection curConn = getCurConnection();
			PreparedStatement statement = curConn.prepareStatement(sql);
			PreparedStatementEx ps = new PreparedStatementEx(statement);
			try {
			ps.setPsValue(srcObject.getLong("bop"));
			ps.setPsValue(srcObject.getLong("cardinalityType"));
			ps.setPsValue(srcObject.getLong("bo"));
			ps.setPsValue(srcObject.getString("aliasName"));
			ps.setPsValue(srcObject.getString("displayName"));
			ps.setPsValue(srcObject.getBoolean("masterBoInPackage"));
			ps.setPsValue(srcObject.getLong("packageRefBoId"));
			ps.execute();
			} finally {
				ps.close();
			}
			getCurSession().flush();
		} catch (SQLException e) {
			e.printStackTrace();
			throw createAppException(e.getMessage());
		}

	}

	/**
	 * Declares no exceptions, yet any AppException from the add or update methods passes through
	 * it unchanged.
	 */
	public void addOrUpdateBomPackageRefBo(JSONObject srcObject) {
		if (srcObject != null) {
			if (pageDataModelService.getBomPackageRefBoById(srcObject
					.getLong("packageRefBoId")) != null) {
				updateBomPackageRefBo(srcObject);
			} else {

				addBomPackageRefBo(srcObject);
			}

		}

	}

	/**
	 * Code -1 is the same for every import failure. Only the localized message tells the failures
	 * apart.
	 */
	private AppException createAppException(String errorMsg) {
		AppException appException = new AppException(-1L);
		appException.setLocalizedErrorMessage(errorMsg);
		return appException;
	}

	/**
	 * Returns the cached connection while it is still open, and otherwise borrows a new one from
	 * the current session.
	 */
	public Connection getCurConnection() {
		try {
			// Called first because getCurSession clears curConnection when it has to open a new
			// session. That stops a connection from a closed session being reused.
			Session session = getCurSession();
			if (curConnection == null || curConnection.isClosed()) {
				curConnection = session.connection();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return curConnection;
	}

	/**
	 * The next getCurConnection keeps this connection as long as it is open and getCurSession does
	 * not replace the session.
	 */
	public void setCurConnection(Connection curConnection) {
		this.curConnection = curConnection;
	}

	@Override
	public void addOrUpdateBomPackageRefBo(JSONArray srcObjects)
			throws AppException {
		// A null array does nothing. Elements are handled in index order, and a failure stops the
		// loop, leaving earlier rows already written on the connection.
		if (srcObjects != null) {
			JSONObject srcObject = null;
			for (int i = 0; i < srcObjects.size(); i++) {
				srcObject = srcObjects.getJSONObject(i);
				addOrUpdateBomPackageRefBo(srcObject);
			}

		}

	}

	@Override
	public void addOrUpdatePageDatamodel(JSONArray srcObjects)
			throws AppException {
		// Same loop as for package references. Each element is inserted or updated on its own,
		// keyed by its dataModelId.
		if (srcObjects != null) {
			JSONObject srcObject = null;
			for (int i = 0; i < srcObjects.size(); i++) {
				srcObject = srcObjects.getJSONObject(i);
				addOrUpdatePageDatamodel(srcObject);
			}

		}

	}

	@Override
	public void addOrUpdatePageDatamodelField(JSONArray srcObjects)
			throws AppException {
		// Runs addOrUpdatePageDatamodelField on each element in index order, stopping at the first
		// exception.
		if (srcObjects != null) {
			JSONObject srcObject = null;
			for (int i = 0; i < srcObjects.size(); i++) {
				srcObject = srcObjects.getJSONObject(i);
				addOrUpdatePageDatamodelField(srcObject);
			}

		}

	}

	@Override
	public void addOrUpdatePageDatamodelNodeInfo(JSONArray srcObjects)
			throws AppException {
		// Each element goes through the single-record method, which turns any failure into a new
		// AppException.
		if (srcObjects != null) {
			JSONObject srcObject = null;
			for (int i = 0; i < srcObjects.size(); i++) {
				srcObject = srcObjects.getJSONObject(i);
				addOrUpdatePageDatamodelNodeInfo(srcObject);
			}

		}

	}

	@Override
	public void addOrUpdatePageDatamodelNode(JSONArray srcObjects)
			throws AppException {
		// Node rows are looked up by the string form of their nodeId before each is inserted or
		// updated.
		if (srcObjects != null) {
			JSONObject srcObject = null;
			for (int i = 0; i < srcObjects.size(); i++) {
				srcObject = srcObjects.getJSONObject(i);
				addOrUpdatePageDatamodelNode(srcObject);
			}

		}

	}

}
