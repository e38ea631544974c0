/* Replacement for the maker's library com.zallador.xqj.extension (TXQPreparedExpression): the maker's XQJ extension of XQPreparedExpression; only the type (its implementation is the registry stand-in's). */
package com.zallador.xqj.extension;

import javax.xml.xquery.XQPreparedExpression;

/**
 * The maker's extension of {@link XQPreparedExpression}.
 */
public interface TXQPreparedExpression extends XQPreparedExpression {
}
