/* Stand-in for the registry server's XQuery access: passes every call of XQExpression to Saxon's XQJ object (generated delegation; the XQDynamicContext calls are in DelegatingDynamicContext). */
package com.synenia.stub.xquery;

/** Forwards each method to the wrapped Saxon XQJ object; subclasses change the few that differ. */
abstract class DelegatingExpression extends DelegatingDynamicContext<javax.xml.xquery.XQExpression> {

	DelegatingExpression(javax.xml.xquery.XQExpression d) {
		super(d);
	}

	public void cancel() throws javax.xml.xquery.XQException {
		d.cancel();
	}

	public void close() throws javax.xml.xquery.XQException {
		d.close();
	}

	public void executeCommand(java.io.Reader a0) throws javax.xml.xquery.XQException {
		d.executeCommand(a0);
	}

	public void executeCommand(java.lang.String a0) throws javax.xml.xquery.XQException {
		d.executeCommand(a0);
	}

	public javax.xml.xquery.XQResultSequence executeQuery(java.io.InputStream a0) throws javax.xml.xquery.XQException {
		return d.executeQuery(a0);
	}

	public javax.xml.xquery.XQResultSequence executeQuery(java.io.Reader a0) throws javax.xml.xquery.XQException {
		return d.executeQuery(a0);
	}

	public javax.xml.xquery.XQResultSequence executeQuery(java.lang.String a0) throws javax.xml.xquery.XQException {
		return d.executeQuery(a0);
	}

	public javax.xml.xquery.XQStaticContext getStaticContext() throws javax.xml.xquery.XQException {
		return d.getStaticContext();
	}

	public boolean isClosed() {
		return d.isClosed();
	}
}
