/*
 * Converts lists of the rule view beans and operator maps into JSON array strings with json-lib,
 * and parses a JSON array back into PageRuleConfig beans. Each serializer wraps every element with
 * JSONObject.fromObject, which reads the bean's getters or the map's entries, and adds the result
 * to a JSONArray. Most serializers return null for a null or empty input. toJsonFieldsData returns
 * "{}" in that case. fromJson always returns a set, empty when the input is blank.
 */
package com.ralvafen.pub.uic.rule.web;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

public class JSONDataUtils {

    /*
    ** 将PageRuleConfig对象集合转为json格式
    */
    public String toJson(List<PageRuleConfig> pageRuleList) {
        // A null or empty list yields null rather than "[]", so callers must handle a missing
        // result.
        if (pageRuleList != null && pageRuleList.size() > 0) {
            JSONArray json = new JSONArray();
            Iterator iter = pageRuleList.iterator();
            while (iter.hasNext()) {
                PageRuleConfig pageBean = (PageRuleConfig) iter.next();
                // json-lib reads the bean's getters, so the property names derived from them
                // become the JSON keys.
                JSONObject jsonObject = JSONObject.fromObject(pageBean);
                json.add(jsonObject);

            }
            return json.toString();
        } else {
            return null;
        }
    }
    
    /*
    ** 将PageConditions对象集合转为json格式
    */
    public String toJsonValueCode(List<PageConditions> prCoditions) {
        if (prCoditions != null && prCoditions.size() > 0) {
            JSONArray json = new JSONArray();
            Iterator iter = prCoditions.iterator();
            while (iter.hasNext()) {
                PageConditions pageCodeValue = (PageConditions) iter.next();

                JSONObject jsonObject = JSONObject.fromObject(pageCodeValue);
                json.add(jsonObject);

            }
            return json.toString();
        } else {
            return null;
        }
    }

    
    /*
    **  将比较符转为json格式
    */
    public String toJsonOpt(List<Map> optDatas) {
        // toJsonOpt and toJsonOpr build their output the same way, so either one accepts the lists
        // from CompareOperator or from ActionOperator.
        if (optDatas != null && optDatas.size() > 0) {
            JSONArray json = new JSONArray();
            Iterator iter = optDatas.iterator();
            while (iter.hasNext()) {
                Map jsonOpt = (Map) iter.next();
                JSONObject jsonObject = JSONObject.fromObject(jsonOpt);
                json.add(jsonObject);

            }
            return json.toString();
        } else {
            return null;
        }
    }
    
    /*
     **  将操作符转为json格式
     */
     public String toJsonOpr(List<Map> oprDatas) {
         if (oprDatas != null && oprDatas.size() > 0) {
             JSONArray json = new JSONArray();
             Iterator iter = oprDatas.iterator();
             while (iter.hasNext()) {
                 Map jsonOpt = (Map) iter.next();
                 JSONObject jsonObject = JSONObject.fromObject(jsonOpt);
                 json.add(jsonObject);

             }
             return json.toString();
         } else {
             return null;
         }
     }
     
     /*
     **  分步分领域verify，将字段和分领域表单组合在一起的json数据
     */
     public String toJsonResultSection(List<PageContentData> pageField , List<PageContentData> pageSect){
    	 // Fields come first, then a separator entry, then the sections, and the order is kept in
    	 // the JSON array.
    	 List<PageContentData> resultAll = new ArrayList<PageContentData>();
    	 if(pageField != null && pageField.size() > 0){
    		 resultAll.addAll(pageField);
    	 }
    	 if(pageSect != null && pageSect.size() > 0){
    		 // The separator is added only when there are sections, so an output without sections
    		 // has no separator.
    		 PageContentData pcd = new PageContentData("dash", "---------------", "dash");
    		 resultAll.add(pcd);
    		 resultAll.addAll(pageSect);
    	 
    	 }
    	 // Fewer than two entries gives null. For example, one field and no sections makes a size
    	 // of 1 and returns null, while no fields and one section makes a size of 2, the separator
    	 // plus that section, and is serialized.
    	 if(resultAll.size() > 1){
    		 JSONArray json = new JSONArray();
             Iterator iter = resultAll.iterator();
             while (iter.hasNext()) {
                 PageContentData jsonOpt = (PageContentData) iter.next();
                 JSONObject jsonObject = JSONObject.fromObject(jsonOpt);
                 json.add(jsonObject);

             }
             return json.toString();
    	 }else{
    		 return null;
    	 }
    	 
     }
     
     public String toJsonFieldsData(List<PageContentFieldData> pcfds) {
    	 
         if (pcfds != null && pcfds.size() > 0) {
             JSONArray json = new JSONArray();
             Iterator iter = pcfds.iterator();
             while (iter.hasNext()) {
            	 PageContentFieldData ipcfd = (PageContentFieldData) iter.next();
            	 JSONObject jsonObject = JSONObject.fromObject(ipcfd);
                 json.add(jsonObject);

             }
             return json.toString();
         } else {
             // Unlike the other serializers, this one returns "{}" for an empty input, so callers
             // receive a string rather than null.
             return "{}";
         }
     }
     
    /*
    **  将json转为PageRuleConfig对象集合
    */    
    public Set<PageRuleConfig> fromJson(String sJson) {
        // The result is a HashSet, so array order is lost. PageRuleConfig keeps Object equality,
        // so every parsed element stays as its own entry.
        Set<PageRuleConfig> pageRuleConfigs = new HashSet<PageRuleConfig>();
        if (StringUtils.isNotBlank(sJson)) {
            JSONArray pageRuleConfigJsons = JSONArray.fromObject(sJson);
            for (int i = 0; i < pageRuleConfigJsons.size(); i++) {
                JSONObject pageRuleConfigJson = (JSONObject) pageRuleConfigJsons.get(i);
                // toBean fills PageRuleConfig through its setters from the object's keys.
                PageRuleConfig pageBean = (PageRuleConfig) JSONObject.toBean(pageRuleConfigJson, PageRuleConfig.class);
                pageRuleConfigs.add(pageBean);
            }
            return pageRuleConfigs;
        } else {
            return pageRuleConfigs;
        }

    }


    /**
     * Prints the action operator list as JSON, going through toJsonOpt, which accepts any list of
     * maps.
     */
    public static void main(String[] args) throws Exception {

        JSONDataUtils jsImp = new JSONDataUtils();

        String json = jsImp.toJsonOpt(ActionOperator.getActionOperatorList());
        System.out.print(json);

    }



}
