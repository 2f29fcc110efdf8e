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
	 * Sorts by display name, ignoring case. Blank names come first.
	 */
	public int compare(Object o1, Object o2) {
		PageDatamodelField item1 = (PageDatamodelField) o1;
		PageDatamodelField item2 = (PageDatamodelField) o2;
		String displayName1 = item1.getFieldDisplayName();
		String displayName2 = item2.getFieldDisplayName();
		if (StringUtils.isNotBlank(displayName1) && StringUtils.isNotBlank(displayName2)) {
			return displayName1.compareToIgnoreCase(displayName2);
		}
		return StringUtils.isBlank(displayName1) ? (StringUtils.isBlank(displayName2) ? 0 : -1) : 1;
	}
}
