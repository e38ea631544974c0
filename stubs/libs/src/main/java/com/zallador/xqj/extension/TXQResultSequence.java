/* Replacement for the maker's library com.zallador.xqj.extension (TXQResultSequence): the maker's XQJ extension of XQResultSequence; only the type (its implementation is the registry stand-in's). */
package com.zallador.xqj.extension;

import javax.xml.xquery.XQResultSequence;

/**
 * The maker's extension of {@link XQResultSequence}.
 */
public interface TXQResultSequence extends XQResultSequence {
}
