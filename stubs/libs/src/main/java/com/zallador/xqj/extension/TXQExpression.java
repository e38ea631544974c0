/* Replacement for the maker's library com.zallador.xqj.extension (TXQExpression): the maker's XQJ extension of XQExpression; only the type (its implementation is the registry stand-in's). */
package com.zallador.xqj.extension;

import javax.xml.xquery.XQException;
import javax.xml.xquery.XQExpression;

/**
 * The maker's extension of {@link XQExpression}.
 */
public interface TXQExpression extends XQExpression {

	/**
	 * Runs an updating query (XQuery update: insert, replace, delete...) whose result is not
	 * needed; the change is made in the connection's current transaction.
	 */
	void executeUpdate(String query) throws XQException;
}
