/*
 * Integer codes for save qualifiers, numbered 1 through 11 with no gaps. The values are distinct,
 * so each code identifies exactly one constant.
 */
package com.synenia.jaxr;

public interface SaveQualifier
{

    public static final int SAVE = 1;
    public static final int DELETE = 2;
    public static final int DEPRECATE = 3;
    public static final int IMPORT = 4;
    public static final int SCHEMA_TRANSFORM = 5;
    public static final int IMPORT_KEEPORG = 6;
    public static final int IMPORT_KEEPOWNER = 7;
    public static final int IMPORT_KEEPORGANDOWNER = 8;
    public static final int DELETE_USER = 9;
    public static final int OVERWRITE_PERMISSIONS = 10;
    public static final int NO_IMPLICIT_SAVE = 11;
}
