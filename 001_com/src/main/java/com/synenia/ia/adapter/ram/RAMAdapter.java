/*
 * Declares an empty interface with no methods, which the group, role, permission and user adapters
 * implement alongside IAObject.
 */
package com.synenia.ia.adapter.ram;

public interface RAMAdapter{
}
