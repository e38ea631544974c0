/* Replacement for the maker's library com.zallador.xqj.extension (TXQConnection): the maker's XQJ extension of XQConnection; only the type (its implementation is the registry stand-in's). */
package com.zallador.xqj.extension;

import javax.xml.xquery.XQConnection;

/**
 * The maker's extension of {@link XQConnection}.
 */
public interface TXQConnection extends XQConnection {
}
