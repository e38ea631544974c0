/*
 * Type of the indirect references, named "indirect" in every locale and not explicit.
 */
package com.synenia.impactanalysis;

import java.util.Locale;

public class IndirectReferenceType implements ReferenceType {

  public String getName(Locale locale) {
	  String displayName = "indirect";
	  return displayName;
  }

  public boolean isExplicit() {
	return false;
  } 

  public String getInternalName() {
	return "indirect";
  }


}
