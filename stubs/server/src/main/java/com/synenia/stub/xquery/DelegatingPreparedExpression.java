/* Stand-in for the registry server's XQuery access: passes every call of XQPreparedExpression to Saxon's XQJ object (generated delegation; the XQDynamicContext calls are in DelegatingDynamicContext). */
package com.synenia.stub.xquery;

/** Forwards each method to the wrapped Saxon XQJ object; subclasses change the few that differ. */
abstract class DelegatingPreparedExpression extends DelegatingDynamicContext<javax.xml.xquery.XQPreparedExpression> {

	DelegatingPreparedExpression(javax.xml.xquery.XQPreparedExpression d) {
		super(d);
	}

	public void cancel() throws javax.xml.xquery.XQException {
		d.cancel();
	}

	public void close() throws javax.xml.xquery.XQException {
		d.close();
	}

	public javax.xml.xquery.XQResultSequence executeQuery() throws javax.xml.xquery.XQException {
		return d.executeQuery();
	}

	public javax.xml.namespace.QName[] getAllExternalVariables() throws javax.xml.xquery.XQException {
		return d.getAllExternalVariables();
	}

	public javax.xml.namespace.QName[] getAllUnboundExternalVariables() throws javax.xml.xquery.XQException {
		return d.getAllUnboundExternalVariables();
	}

	public javax.xml.xquery.XQStaticContext getStaticContext() throws javax.xml.xquery.XQException {
		return d.getStaticContext();
	}

	public javax.xml.xquery.XQSequenceType getStaticResultType() throws javax.xml.xquery.XQException {
		return d.getStaticResultType();
	}

	public javax.xml.xquery.XQSequenceType getStaticVariableType(javax.xml.namespace.QName a0) throws javax.xml.xquery.XQException {
		return d.getStaticVariableType(a0);
	}

	public boolean isClosed() {
		return d.isClosed();
	}
}
