/* Stand-in for the registry server's XQuery access: the server's result sequence (TXQResultSequence, TXQSequence) over Saxon's. */
package com.synenia.stub.xquery;

import javax.xml.xquery.XQException;
import javax.xml.xquery.XQResultSequence;

import com.zallador.xqj.extension.TXQResultSequence;
import com.zallador.xqj.extension.TXQSequence;

/**
 * A result of a query: Saxon's result sequence, seen as the server's types. getAtomicValue also
 * answers for a node (its string value), as the server's driver does.
 */
public class TxqResultSequence extends DelegatingResultSequence implements TXQResultSequence, TXQSequence {

	TxqResultSequence(XQResultSequence d) {
		super(d);
	}

	@Override
	public String getAtomicValue() throws XQException {
		try {
			return d.getAtomicValue();
		} catch (XQException e) {
			return d.getItemAsString(null);
		}
	}
}
