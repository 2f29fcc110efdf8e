/*
 * Answers tree requests by writing tree text straight to the response. buildFieldsTree delegates
 * to the shared DataModelTreeProcessor. buildDataModelTree creates a LazyDataModelTreeProcessor
 * per request and calls getDataModelTree or getNodeTree depending on nodeId.
 */
package com.ralvafen.pub.uic.webtool;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

public class DataModelTreeController {
	public void buildFieldsTree(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String pageId = request.getParameter("pageId");
		// A blank pageId or a blank result writes nothing, leaving the response body empty.
		if (StringUtils.isNotBlank(pageId)) {
			String strFieldsTree = DataModelTreeProcessor.getInstance().getFieldsTree(pageId);
			if (StringUtils.isNotBlank(strFieldsTree)) {
				PrintWriter writer = response.getWriter(); 
				writer.write(strFieldsTree);
			}
		}
	}
	
	public void buildDataModelTree(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String pageId = request.getParameter("pageId");
		String nodeId = request.getParameter("nodeId");
		
		PrintWriter writer = response.getWriter(); 
		LazyDataModelTreeProcessor lazyDataModelTreeProcesser = new LazyDataModelTreeProcessor();
		if (StringUtils.isNotBlank(pageId)) {
			// A blank pageId writes nothing. Without a nodeId the root tree is written; with one,
			// the other request parameters are passed on to getNodeTree.
			if (StringUtils.isBlank(nodeId)) {
				String tree = lazyDataModelTreeProcesser.getDataModelTree(pageId);
				if (StringUtils.isNotBlank(tree))
					writer.write(tree);
			}
			else {
				String dataModelId = request.getParameter("dataModelId");
				String nodeFullName = request.getParameter("nodeFullName");
				String packageRefBoId = request.getParameter("packageRefBoId");
				String nodeReferencePath = request.getParameter("nodeReferencePath");
				
				String tree = lazyDataModelTreeProcesser.getNodeTree(pageId, packageRefBoId,
						nodeReferencePath, dataModelId, nodeId, nodeFullName);
				writer.write(tree);
			}
		}
	}
}
