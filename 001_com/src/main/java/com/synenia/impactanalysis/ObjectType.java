/*
 * Gives an object type's stored value and its name for a locale.
 */
package com.synenia.impactanalysis;

import java.util.Locale;

public interface ObjectType {
  public String getName(Locale locale);
  
  public String getValue();
}
