/*
 * Backs the rule configuration screen for one UI page. toRuleConfigePage loads the page's saved
 * rules and the operator, action, field and section lists, turns each into JSON with
 * JSONDataUtils, and stores the results in fields that the view reads through the getters.
 * submitProcess takes the edited rules back as JSON. Inside one user transaction it deletes the
 * page's existing rules and adds every rule again, with its conditions and actions, through
 * iRuleService.
 */
package com.ralvafen.pub.uic.rule.web;

import com.ralvafen.foundation.module.db.Trans;
import com.ralvafen.pub.uic.metadata.model.Page;
import com.ralvafen.pub.uic.rule.model.Rule;
import com.ralvafen.pub.uic.rule.service.IRuleService;
import com.ralvafen.pub.uic.rule.service.impl.RuleServiceImpl;
import com.ralvafen.pub.uic.webtool.BasePage;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.transaction.UserTransaction;

public class RulePageController extends BasePage {
	/**
	 * Defaults to RuleServiceImpl and can be replaced through setIRuleService. Every service call
	 * in both actions goes to whichever instance is set here.
	 */
	private IRuleService iRuleService = new RuleServiceImpl();

	/**
	 * Read only by toRuleConfigePage. submitProcess reads pageId from the request into a local
	 * variable instead.
	 */
	private String pageId;

	private String data;
	
	private String optdata;
	
	private String value_codes;
	
	private String oprdata;
	
	private String fieldsdata;
	
	private String resultSectiondata;

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
	
	public String getOprdata() {
		return oprdata;
	}

	public void setOprdata(String oprdata) {
		this.oprdata = oprdata;
	}
	

	public String getOptdata() {
		return optdata;
	}

	public void setOptdata(String optdata) {
		this.optdata = optdata;
	}
	
	
	public String getResultSectiondata() {
		return resultSectiondata;
	}

	public void setResultSectiondata(String resultSectiondata) {
		this.resultSectiondata = resultSectiondata;
	}

	/**
	 * Takes data and pageId from the request parameters, not from the bound fields, and
	 * returns "configurePage" on success; a failed save is rethrown after rollback.
	 */
	public String submitProcess() {
		String storeData = getRequest().getParameter("data");
		String pageId = getRequest().getParameter("pageId");
		
		// The transaction is obtained before the try so that the catch block can roll back this
		// same transaction.
		UserTransaction ut = Trans.getUserTransaction();
		try{
			ut.begin();
			
			//首先删除引擎中这个页面的所有规则
			iRuleService.deleteRulesByPageId(pageId);
			
			JSONDataUtils jsImp = new JSONDataUtils();
			
			//获得全部之后的规则集合(新增的规则)
			Set<PageRuleConfig> sPageRuleConf = jsImp.fromJson(storeData);			
			Iterator iter = sPageRuleConf.iterator();
			while (iter.hasNext()) {
				PageRuleConfig prc = (PageRuleConfig) iter.next();
				
				Long ruleId = null;
				String rulename=prc.getRname();
				boolean fireOnWinLoad = prc.isWL();
				boolean fireOnFieldValueChanged = prc.isVC();
				Page page = new Page();
				// new Long throws NumberFormatException for a non-numeric pageId such as "12a".
				// The throw happens inside the try, after deleteRulesByPageId has run, so it ends
				// in rollback and a wrapped rethrow.
				page.setPageId(new Long(pageId));
				// The id is null. This same ruleModel object goes to addRule first and is then
				// passed to every condition and action below as their owner.
				Rule ruleModel = new Rule(ruleId, rulename, fireOnWinLoad, fireOnFieldValueChanged, page, null, null);
				
				iRuleService.addRule(ruleModel);
				
				RuleCondition[] rcs = prc.getWhen();
				for (int i=0; i<rcs.length; i++) {
					RuleCondition rc = rcs[i];
					
					Long rcId = null;
					String fieldClientName = rc.getContent_id();
					String opt = rc.getComp_id();
					String expectedCodeValue = rc.getWhen_result_id();
					String expectedValue = rc.getWhen_result_txt();
					
					// JSON names map to the model as follows: content_id is the field, comp_id the
					// operator, when_result_id the expected code value and when_result_txt the
					// expected text. The constructor takes the operator before the field.
					com.ralvafen.pub.uic.rule.model.RuleCondition rcModel = new com.ralvafen.pub.uic.rule.model.RuleCondition(rcId, 
																	   opt, 
																	   fieldClientName, 
																	   expectedValue, 
																	   expectedCodeValue, 
																	   ruleModel);
					
					iRuleService.addRuleCondition(rcModel);
				}
				
				RuleAction[] ras = prc.getAction();
				for (int i=0; i<ras.length; i++) {
					RuleAction ra = ras[i];
					
					Long raId = null;
					String action = ra.getAct_action();
					String fieldClientName = ra.getAct_result_id();
					String sectionClientName = ra.getAct_section_id();
					String changeToValue = ra.getAct_change_val();
					String displayMessage = ra.getAct_result_txt();
					
					// act_action becomes the action, act_result_id the field, act_section_id the
					// section, act_change_val the new value and act_result_txt the message to
					// display.
					com.ralvafen.pub.uic.rule.model.RuleAction raModel = new com.ralvafen.pub.uic.rule.model.RuleAction(raId, 
																	   action, 
																	   fieldClientName, 
																	   sectionClientName, 
																	   changeToValue, 
																	   displayMessage, 
																	   ruleModel);
					
					iRuleService.addRuleAction(raModel);
				}
			}
			// Reached only after every rule, condition and action was added. Any exception before
			// this line skips the commit.
			ut.commit();
		}catch (Exception e) {
			// Rollback errors are dropped; the original failure is rethrown to the caller.
			if(ut != null){
				try{
					ut.rollback();
				}catch(Exception e1){}
			}
			throw new RuntimeException(e);
		}
		
		return "configurePage";
	}

	/**
	 * Uses the bound pageId field, which must already be set when this runs. Each call overwrites
	 * all six JSON fields.
	 */
	public String toRuleConfigePage() {
		JSONDataUtils jsImp = new JSONDataUtils();
		
		List<PageRuleConfig> pageRuleConfigs = iRuleService.findPageRuleByPageId(pageId);
		data=jsImp.toJson(pageRuleConfigs);

		List<Map> optDatas = CompareOperator.getJsonOptList();
		optdata=jsImp.toJsonOpt(optDatas);

		//专门为了拿到constant
		List<PageConditions> prCodes = iRuleService.findPageRuleCodeListByPageId(pageId);
		value_codes=jsImp.toJsonValueCode(prCodes);
		
		List<Map> oprDatas = ActionOperator.getActionOperatorList();
		oprdata=jsImp.toJsonOpr(oprDatas);
		
		List<PageContentFieldData> pageContentFieldData = iRuleService.findFieldContentWithTypeByPageId(pageId);
		fieldsdata = jsImp.toJsonFieldsData(pageContentFieldData);
		
		List<PageContentData> pageFieldContent = iRuleService.findFieldContentByPageId(pageId);
		List<PageContentData> pageSectionContent = iRuleService.findSectionContentByPageId(pageId);
		// Field content and section content are fetched separately and merged into one JSON
		// string.
		resultSectiondata = jsImp.toJsonResultSection(pageFieldContent, pageSectionContent);
		
		return "toRuleConfigePage";
	}
	
	public IRuleService getIRuleService() {
		return iRuleService;
	}

	public void setIRuleService(IRuleService ruleService) {
		iRuleService = ruleService;
	}

	public String getFieldsdata() {
		return fieldsdata;
	}

	public void setFieldsdata(String fieldsdata) {
		this.fieldsdata = fieldsdata;
	}

	public String getValue_codes() {
		return value_codes;
	}

	public void setValue_codes(String value_codes) {
		this.value_codes = value_codes;
	}

}
