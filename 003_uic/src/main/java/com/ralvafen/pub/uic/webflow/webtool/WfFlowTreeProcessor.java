/*
 * Builds a text description of one web flow as a tree of single-quoted, JavaScript-style object
 * literals. The root node is the flow, its children are the flow's page states, and each page
 * state's children are leaf nodes for its transitions. getWebflowTree loads the flow and passes
 * one shared StringBuffer down to encodeTreePageStateNode, which in turn calls
 * encodeTreeTransitionNode for each transition. Every child ends with "},"; the parent strips the
 * last comma with endWithDot before closing its children array. Node ids are built from the path
 * to the node, so the first transition of the third page state is "0_3_1".
 */
package com.ralvafen.pub.uic.webflow.webtool;

import com.ralvafen.pub.uic.webflow.model.WfFlow;
import com.ralvafen.pub.uic.webflow.model.WfPageState;
import com.ralvafen.pub.uic.webflow.model.WfTransition;
import com.ralvafen.pub.uic.webflow.service.IWfFlowService;
import com.ralvafen.pub.uic.webflow.service.WebflowConstants;
import com.ralvafen.pub.uic.webflow.service.impl.WfFlowServiceImpl;

import java.util.Iterator;
import java.util.List;

public class WfFlowTreeProcessor {

	/**
	 * nodeType for flow node (level 1)
	 */
	private static final String NODE_TYPE_FLOW = "flow";

	/**
	 * nodeType for pageSate node (level 2)
	 */
	private static final String NODE_TYPE_PAGE_STATE = "page_state";

	/**
	 * nodeType for transition condition node which under the subflow node
	 * (level 3)
	 */
	private static final String NODE_TYPE_TRANSITION_FOR_SUB_FLOW = "transition_forSubflow";

	/**
	 * nodeType for transition condition node which under the page state node
	 * (level 3)
	 */
	private static final String NODE_TYPE_TRANSITION_FOR_PAGE_STATE = "transition_forPageState";

	/**
	 * nodeType for flow condition node (level 2)
	 */
	private static final String NODE_TYPE_FLOW_CONDITION = "flow_condition";

	/**
	 * nodeType for subflow node (level 2)
	 */
	private static final String NODE_TYPE_SUBFLOW = "subflow";

	/**
	 * The one shared instance; with the constructor private, getInstance is the only way callers
	 * reach it, so its service field is shared too.
	 */
	private static WfFlowTreeProcessor webflowTreeProcessor = new WfFlowTreeProcessor();

	private WfFlowTreeProcessor() {

	}

	public static WfFlowTreeProcessor getInstance() {
		return webflowTreeProcessor;
	}

	/**
	 * get the treenodeDTO meta data
	 * 
	 * @param flowId
	 * @return
	 */
	public String getWebflowTree(Long flowId) {
		StringBuffer results = new StringBuffer(200);
		WfFlow flow = wfFlowService.findWfFlow(flowId);
		// The root id is always "0", and it becomes the prefix of every descendant's id.
		int id = 0;
		results.append("{'id':'" + id + "',");
		// top node(flow) icon
		results.append(" 'iconCls':'icon-webflow',");

		results.append(" 'cls':'node-cls',");

		results.append(" 'text':'" + escapeText(flow.getFlowName()) + "',");

		results.append(" 'nodeId':'" + flow.getFlowId() + "',");

		results.append(" 'nodeType':'" + NODE_TYPE_FLOW + "',");

		List pageStates = flow.getPageStates();
		if (pageStates != null && pageStates.size() > 0) {
			results.append(" 'singleClickExpand':false,");
			results.append(" 'children':[");

			WfPageState pageState = null;
			int subId = 0;
			Iterator pageStateIter = pageStates.iterator();
			while (pageStateIter.hasNext()) {
				pageState = (WfPageState) pageStateIter.next();
				// The counter is incremented before use, so child numbering starts at 1: the third
				// page state gets id "0_3".
				subId++;
				// The nodeType string is chosen from the step type; any step type other than flow
				// condition or subflow is encoded as an ordinary page state.
				if (WebflowConstants.STEP_TYPE_FLOW_CONDITION
						.equals(pageState.getStepType())) {
					// flow condition node
					encodeTreePageStateNode(pageState, results,
							NODE_TYPE_FLOW_CONDITION, id + "_" + subId);
				} else if (WebflowConstants.STEP_TYPE_SUBFLOW.equals(pageState
						.getStepType())) {
					// subflow node
					encodeTreePageStateNode(pageState, results,
							NODE_TYPE_SUBFLOW, id + "_" + subId);
				} else {
					// page state node
					encodeTreePageStateNode(pageState, results,
							NODE_TYPE_PAGE_STATE, id + "_" + subId);
				}
			}
			// The list is non-empty here, so at least one child was appended and the buffer ends
			// with that child's trailing comma, which must go before "]" closes the array.
			if (endWithDot(results))
				results = results.deleteCharAt(results.length() - 1);
			results.append("]}");
		} else {
			// A null or empty page-state list still yields an explicit empty children array.
			results.append(" 'singleClickExpand':false,");
			results.append(" 'children':[]}");
		}

		return results.toString();
	}

	/**
	 * encode the page state node
	 * 
	 * @param pageState
	 * @param results
	 * @param nodeType
	 * @param nodeInfoId
	 */
	private void encodeTreePageStateNode(WfPageState pageState,
			StringBuffer results, String nodeType, String nodeInfoId) {
		// The label shown for a page state is its ref id, not a page or flow name.
		String nodeFullName = pageState.getPageStateRefId();

		results.append("{'id':'" + nodeInfoId + "',");

		// pageState node icon
		String iconCls = null;
		if (WebflowConstants.STEP_TYPE_FLOW_CONDITION.equals(pageState
				.getStepType())) {
			// flow condition icon
			iconCls = "icon-decision-state";
		} else if (WebflowConstants.STEP_TYPE_SUBFLOW.equals(pageState
				.getStepType())) {
			// subflow node icon
			iconCls = "icon-subflow-state";
		} else {
			// The start flag is tested before the end flag, so a page state marked as both gets
			// the start icon.
			if (Boolean.TRUE.equals(pageState.getIsStartState())) {
				// start page node
				iconCls = "icon-start-pageState";
			} else if (Boolean.TRUE.equals(pageState.getIsEndState())) {
				// end page node
				iconCls = "icon-end-pageState";
			} else {
				// page node
				iconCls = "icon-pageState";
			}
		}
		results.append(" 'iconCls':'" + iconCls + "',");

		results.append(" 'cls':'node-cls',");

		results.append(" 'text':'" + escapeText(nodeFullName) + "',");

		results.append(" 'nodeId':'" + pageState.getPageStateId() + "',");

		results.append(" 'nodeType':'" + nodeType + "',");

		results.append(" 'singleClickExpand':false,");

		// The children array is opened even when there are no transitions; the result is then
		// 'children':[] because the check below finds "[" rather than a comma.
		results.append(" 'children':[");

		List transitions = pageState.getTransitions();
		if (transitions != null && transitions.size() > 0) {
			WfTransition transition = null;
			int subId = 0;
			Iterator iter = transitions.iterator();
			while (iter.hasNext()) {
				transition = (WfTransition) iter.next();
				subId++;
				// Transition ids extend the parent's id: the second transition under "0_3" becomes
				// "0_3_2".
				encodeTreeTransitionNode(results, transition, nodeInfoId + "_"
						+ subId);
			}
		}
		if (endWithDot(results))
			results = results.deleteCharAt(results.length() - 1);
		// The trailing comma is left on purpose; getWebflowTree removes the last one after the
		// loop.
		results.append("]},");
	}

	/**
	 * encode the transition node
	 * 
	 * @param results
	 * @param transition
	 * @param nodeInfoId
	 */
	private void encodeTreeTransitionNode(StringBuffer results,
			WfTransition transition, String nodeInfoId) {
		String nodeFullName = transition.getTransitionName();
		results.append("{'id':'" + nodeInfoId + "',");

		// transition node icon
		results.append(" 'iconCls':'icon-transition',");

		results.append(" 'cls':'node-cls',");

		results.append(" 'text':'" + escapeText(nodeFullName) + "',");

		// Transitions are always leaves and never get a children array.
		results.append(" 'leaf':true,");

		results.append(" 'nodeId':'" + transition.getTransitionId() + "',");

		// The type is read from the transition's own page state, not from the node type passed to
		// the caller.
		if (WebflowConstants.STEP_TYPE_SUBFLOW.equals(transition.getPageState()
				.getStepType())) {
			results.append(" 'nodeType':'" + NODE_TYPE_TRANSITION_FOR_SUB_FLOW
					+ "',");
		} else {
			results
					.append(" 'nodeType':'"
							+ NODE_TYPE_TRANSITION_FOR_PAGE_STATE + "',");
		}

		results.append(" 'singleClickExpand':false");
		results.append("},");
	}

	/**
	 * Despite the name, this checks for a trailing comma. Callers only use it after appending
	 * text, so the buffer is never empty when substring(len - 1) runs.
	 */
	private boolean endWithDot(StringBuffer sb) {
		int len = sb.length();
		if (",".equals(sb.substring(len - 1))) {
			return true;
		}
		return false;
	}

	/**
	 * escape backslashes and single quotes so the text stays inside its
	 * quoted value
	 */
	private String escapeText(String text) {
		if (text == null)
			return null;
		// Backslashes are doubled first so the backslashes added for quotes are not doubled again:
		// it's becomes it\'s and a\b becomes a\\b. A null text is returned unchanged, and string
		// concatenation then writes it as the word null.
		return text.replace("\\", "\\\\").replace("'", "\\'");
	}

	private IWfFlowService wfFlowService = new WfFlowServiceImpl();
	 
}
