/*
 * Declares an empty interface that adds no methods, only a shared type.
 */
package com.synenia.ia;

public interface RequestHandler {

}
