/*
 * Declares one shared constant holding a relative URI path.
 */
package com.synenia.util;

public interface SyneNiaConstant {
    String DAV_RELATIVE_URI = "/ino:dav/ino:dav";
}
