/*
 * Holds a single integer flag constant used as an export qualifier.
 */
package com.synenia.jaxr;

public interface ExportQualifier
{

    public static final int KEEP_PRIMARY_CONTACT = 1;
}
