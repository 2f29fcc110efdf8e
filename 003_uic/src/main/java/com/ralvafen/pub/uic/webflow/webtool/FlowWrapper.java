/*
 * Presents either a flow or a flow folder through one set of getters, so one list can show both
 * kinds of row. Each constructor sets just one of the two fields, and every getter checks the flow
 * first, then the folder, returning null if neither is set.
 */
package com.ralvafen.pub.uic.webflow.webtool;

import com.ralvafen.pub.uic.webflow.model.WfFlow;
import com.ralvafen.pub.uic.webflow.model.WfFlowFolder;

import java.util.Date;

public class FlowWrapper {

	private WfFlow flow;
	private WfFlowFolder folder;

	public FlowWrapper(WfFlow flow) {
		this.flow = flow;
	}

	public FlowWrapper(WfFlowFolder folder) {
		this.folder = folder;
	}

	/**
	 * True only when built from a non-null folder; a wrapper given a null flow or folder reports
	 * false.
	 */
	public Boolean getIsFolder() {
		if (folder != null)
			return (true);
		return false;
	}

	public String getName() {
		if (flow != null)
			return (flow.getFlowName());
		else if (folder != null)
			return (folder.getFlowFolderName());
		return null;
	}

	public String getDescription() {
		if (flow != null)
			return (flow.getDescription());
		else if (folder != null)
			return (folder.getDescription());
		return null;
	}

	public Long getId() {
		if (flow != null)
			return (flow.getFlowId());
		else if (folder != null) {
			return (folder.getFlowFolderId());
		}
		return null;
	}

	public Date getCreatedTm() {
		if (flow != null)
			return (flow.getCreatedTm());
		else if (folder != null)
			return (folder.getCreatedTm());
		return null;
	}

	public Date getUpdatedTm() {
		if (flow != null)
			return (flow.getUpdatedTm());
		else if (folder != null)
			return (folder.getUpdatedTm());
		return null;
	}

	/**
	 * Folders get the folder icon; flows and empty wrappers get the flow icon.
	 */
	public String getIcon() {

		if (Boolean.TRUE.equals(this.getIsFolder()))
			return "icon_folder.gif";

		return "webflow.gif";

	}

}
