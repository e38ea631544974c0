/* Stand-in for the registry server's XQuery access: the server's prepared expression (TXQPreparedExpression) over Saxon's. */
package com.synenia.stub.xquery;

import javax.xml.xquery.XQException;
import javax.xml.xquery.XQPreparedExpression;
import javax.xml.xquery.XQResultSequence;

import com.zallador.xqj.extension.TXQPreparedExpression;

/** A prepared query; each run sees the stand-in's data as it is then. */
public class TxqPreparedExpression extends DelegatingPreparedExpression implements TXQPreparedExpression {

	private final TxqConnection connection;

	TxqPreparedExpression(TxqConnection connection, XQPreparedExpression d) {
		super(d);
		this.connection = connection;
	}

	@Override
	public XQResultSequence executeQuery() throws XQException {
		connection.context().beginQuery();
		return new TxqResultSequence(d.executeQuery());
	}
}
