/*
 * Orders BomPackageRefBo objects by display name, ignoring case. Blank names sort before non-blank
 * ones, and two blank names compare equal.
 */
package com.ralvafen.pub.uic.metadata.service.impl;

import com.ralvafen.pub.uic.metadata.model.BomPackageRefBo;

import java.util.Comparator;

import org.apache.commons.lang.StringUtils;

public class PackageRefBoDisplayOrderingComparator implements Comparator {

  @Override
  public int compare(Object o1, Object o2) {
    BomPackageRefBo fs = (BomPackageRefBo) o1;
    BomPackageRefBo fs2 = (BomPackageRefBo) o2;
    String displayName1 = fs.getDisplayName();
    String displayName2 = fs2.getDisplayName();
    if (StringUtils.isNotBlank(displayName1) && StringUtils.isNotBlank(displayName2)) {
      int n = displayName1.compareToIgnoreCase(displayName2);
      return n;
    } else {
      // Example: a blank name against "Alpha" gives -1 and "Alpha" against a blank gives 1, so
      // blank-named entries come first in an ascending sort.
      return StringUtils.isBlank(displayName1) ? (StringUtils.isBlank(displayName2) ? 0 : -1) : 1;
    }

  }

}
