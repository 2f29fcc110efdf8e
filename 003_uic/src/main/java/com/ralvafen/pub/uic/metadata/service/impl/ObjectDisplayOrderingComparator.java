/*
 * Orders PageDatamodelNodeInfo objects by display name, ignoring case, and places blank names
 * before non-blank ones; objects of any other type cause a ClassCastException.
 */
package com.ralvafen.pub.uic.metadata.service.impl;

import com.ralvafen.pub.uic.metadata.model.PageDatamodelNodeInfo;

import java.util.Comparator;

import org.apache.commons.lang.StringUtils;

public class ObjectDisplayOrderingComparator implements Comparator {

  public int compare(Object obj1, Object obj2) {
    String displayName1;
    String displayName2;

    PageDatamodelNodeInfo reference1 = (PageDatamodelNodeInfo)obj1;
    PageDatamodelNodeInfo reference2 = (PageDatamodelNodeInfo)obj2;

    displayName1 = reference1.getDisplayName();
    displayName2 = reference2.getDisplayName();

    //依照Display名称排序
    if (StringUtils.isNotBlank(displayName1) && StringUtils.isNotBlank(displayName2)){
      return displayName1.compareToIgnoreCase(displayName2);
    }else{
     // Two blank names compare as 0, a blank first name gives -1 and a blank second name gives 1.
     // For example, null against "Amount" gives -1.
     return StringUtils.isBlank(displayName1) ? (StringUtils.isBlank(displayName2) ? 0 : -1) : 1;
    }
  }

}
