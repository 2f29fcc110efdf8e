/*
 * Builds SQL export files for pages and for the data models those pages use. For a model export,
 * each page yields its package id, and every node its package references is walked recursively to
 * collect all reachable node ids. Those ids become per-table WHERE conditions that the SQL
 * generator applies using the table list in the bo/bop config file. Page export passes the page
 * ids to the generator unchanged.
 */
package com.ralvafen.pub.uic.migration;

import com.ralvafen.pub.uic.metadata.model.BomPackageRefBo;
import com.ralvafen.pub.uic.metadata.model.Page;
import com.ralvafen.pub.uic.metadata.model.PageDatamodel;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelNode;
import com.ralvafen.pub.uic.metadata.model.PageDatamodelNodeInfo;
import com.ralvafen.pub.uic.metadata.service.IPageService;
import com.ralvafen.pub.uic.metadata.service.impl.PageServiceImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class ExternalDataExport implements IExternalDataExport {

	private IPageService pageService = new PageServiceImpl();

	private ISqlGenerator sqlGenerator = new SqlGeneratorImpl();

	private static final String BO_AND_BOP_TABLE_CONFIG_FILE_PATH = "/com/ralvafen/pub/uic/migration/tableconfig/boAndBopTables.xml";

	@Override
	public String exportUICModel(List<Long> pageIds) throws Exception {
		if (pageIds == null || pageIds.isEmpty())
			return null;
		// Sets remove duplicates, since several pages may share one package or node.
		Set<String> bopIds = new HashSet<String>();
		Set<String> boIds = new HashSet<String>();
		Set<BomPackageRefBo> refBoSet;
		for (Long pageId : pageIds) {
			Page page = pageService.findPage(pageId);
			PageDatamodel pageDataModel = page.getPageDatamodel();
			bopIds.add(pageDataModel.getDataModelId().toString());
			refBoSet = pageDataModel.getBomPackageRefBos();
			for (BomPackageRefBo bo : refBoSet) {
				PageDatamodelNode parentNode = bo.getBo();
				setBoIds(parentNode, boIds);
			}
		}
		return exportModel(bopIds, boIds);
	}

	private String exportModel(Collection<String> bopIds,
			Collection<String> boIds) throws Exception {
		HashMap<String, String> condition = new HashMap<String, String>();

		// Ids are joined by commas, for example {5, 7} gives "DATA_MODEL_ID in (5,7)"; HashSet
		// order is unspecified.
		String bopIdsStr = StringUtils.join(bopIds.iterator(), ",");
		condition.put("T_UIC_PAGE_DATAMODEL", new StringBuilder().append(
				"DATA_MODEL_ID in (").append(bopIdsStr).append(")").toString());

		if (boIds.isEmpty()) {
			// "1 = 2" matches no rows, so no node rows are exported; string resources get no
			// condition in this case.
			condition.put("T_UIC_PAGE_DATAMODEL_NODE", "1 = 2");
		} else {
			String boIdsStr = StringUtils.join(boIds.iterator(), ",");
			condition.put(
					"T_UIC_PAGE_DATAMODEL_NODE",
					new StringBuilder().append("NODE_ID in (").append(boIdsStr)
							.append(")").toString());

			String whereClause = new StringBuilder()
					.append("STR_ID IN (SELECT LABEL FROM T_UIC_PAGE_DATAMODEL_FIELD WHERE NODE_ID IN (")
					.append("BOIDSTR")
					.append("))\n")
					.append("OR STR_ID IN (SELECT HELP_TEXT FROM T_UIC_PAGE_DATAMODEL_FIELD WHERE NODE_ID IN (")
					.append("BOIDSTR").append("))\n").toString();
			// Both BOIDSTR placeholders are replaced with the joined node ids, selecting resources
			// used as a field label or help text.
			whereClause = whereClause.replaceAll("BOIDSTR", boIdsStr);

			condition.put("T_STRING_RESOURCE", whereClause);
		}

		return sqlGenerator.generateSqlFile("uic2_data_model",
				BO_AND_BOP_TABLE_CONFIG_FILE_PATH, condition);
	}

	@Override
	public String exportUICPages(List<Long> pageIds) throws Exception {
		if (pageIds == null || pageIds.isEmpty())
			return null;
		List<String> pageIdsList = new ArrayList<String>();
		for (Long pageId : pageIds) {
			pageIdsList.add(pageId.toString());
		}
		return sqlGenerator.generatePageSqlById(pageIdsList);
	}

	/**
	 * Set.add returning false stops the walk, so shared or cyclic references end. For example, if
	 * A refers to B and B refers to A, A is added, then B, then A is refused and recursion stops.
	 */
	private void setBoIds(PageDatamodelNode parentNode, Set<String> boIds) {
		if (!boIds.add(parentNode.getNodeId().toString()))
			return;
		Set<PageDatamodelNodeInfo> childNodeInfos = parentNode
				.getReferenceList();
		for (PageDatamodelNodeInfo nodeInfo : childNodeInfos) {
			setBoIds(nodeInfo.getToBo(), boIds);
		}
	}
}
