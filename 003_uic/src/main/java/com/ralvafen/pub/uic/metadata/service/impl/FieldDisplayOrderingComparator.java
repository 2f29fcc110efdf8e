package com.ralvafen.pub.uic.metadata.service.impl;

import com.ralvafen.pub.uic.metadata.model.PageDatamodelField;

import java.util.Comparator;

import org.apache.commons.lang.StringUtils;

/**
 * FieldDisplayOrderingComparator class defines the class to implement a
 * comparator.
 */
public class FieldDisplayOrderingComparator implements Comparator {

	/**
	 * Sorts by display name, ignoring case. If either name is blank, the result is -1 whatever the
	 * argument order.
	 */
	public int compare(Object o1, Object o2) {
		PageDatamodelField item1 = (PageDatamodelField) o1;
		PageDatamodelField item2 = (PageDatamodelField) o2;
		String displayName1 = item1.getFieldDisplayName();
		String displayName2 = item2.getFieldDisplayName();
		if (StringUtils.isNotBlank(displayName1) && StringUtils.isNotBlank(displayName2)) {
			return displayName1.compareToIgnoreCase(displayName2);
		}
		return -1;
	}
}
