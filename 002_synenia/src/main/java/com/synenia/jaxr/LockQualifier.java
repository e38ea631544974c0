/*
 * Holds a single string constant usable as a lock qualifier value.
 */
package com.synenia.jaxr;

public interface LockQualifier
{

    public static final String LOCK_NOWAIT = "n";
}
