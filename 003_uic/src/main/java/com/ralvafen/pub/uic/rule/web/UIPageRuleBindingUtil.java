/*
 * Renders the client-side rule script for one page. It fetches the page's rule data from the rule
 * service and passes it as "rules" to the pagerule.ftl template, which writes into the caller's
 * Writer.
 */
package com.ralvafen.pub.uic.rule.web;

import com.ralvafen.pub.uic.rule.service.IRuleService;
import com.ralvafen.pub.uic.rule.service.impl.RuleServiceImpl;

import freemarker.template.SimpleHash;

import java.io.Writer;
import java.util.List;

public class UIPageRuleBindingUtil {

	private IRuleService iRuleService = new RuleServiceImpl();
	
	
	public void createRuleProcess(String pageId, Writer writer) {
		String rule = "";
		List<PageRuleConfigExt> pageRuleConfigs = iRuleService.getPageRuleDataByPageId(pageId);
		
		// For a null or empty rule list, nothing is written to the writer.
		if (pageRuleConfigs!=null && pageRuleConfigs.size() > 0) {
			TemplateUtils tempUtils = TemplateUtils.getInstance();
			try{
				SimpleHash root = new SimpleHash();
				root.put("rules", pageRuleConfigs);
				tempUtils.getTemplate("pagerule.ftl").process(root, writer);
			}catch(Exception e){
				// Template and loading errors are printed and swallowed, so the caller gets no
				// signal that rendering failed.
				e.printStackTrace();
			}
		}
	}
	
	public static void main(String[] args) {
		new UIPageRuleBindingUtil();
	}
}
