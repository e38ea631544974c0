/* Replacement for the maker's library com.zallador.xqj.extension (TXQSequence): the maker's XQJ extension of XQSequence; only the type (its implementation is the registry stand-in's). */
package com.zallador.xqj.extension;

import javax.xml.xquery.XQSequence;

/**
 * The maker's extension of {@link XQSequence}.
 */
public interface TXQSequence extends XQSequence {
}
