/* Stand-in for the registry server's XQuery access: passes every call of XQDynamicContext (shared by XQExpression and XQPreparedExpression) to Saxon's XQJ object (generated delegation). */
package com.synenia.stub.xquery;

/** Forwards each method of the dynamic context to the wrapped Saxon XQJ object; subclasses add the rest of their interface. */
abstract class DelegatingDynamicContext<T extends javax.xml.xquery.XQDynamicContext> {

	protected final T d;

	DelegatingDynamicContext(T d) {
		this.d = d;
	}

	public void bindAtomicValue(javax.xml.namespace.QName a0, java.lang.String a1, javax.xml.xquery.XQItemType a2) throws javax.xml.xquery.XQException {
		d.bindAtomicValue(a0, a1, a2);
	}

	public void bindBoolean(javax.xml.namespace.QName a0, boolean a1, javax.xml.xquery.XQItemType a2) throws javax.xml.xquery.XQException {
		d.bindBoolean(a0, a1, a2);
	}

	public void bindByte(javax.xml.namespace.QName a0, byte a1, javax.xml.xquery.XQItemType a2) throws javax.xml.xquery.XQException {
		d.bindByte(a0, a1, a2);
	}

	public void bindDocument(javax.xml.namespace.QName a0, java.io.InputStream a1, java.lang.String a2, javax.xml.xquery.XQItemType a3) throws javax.xml.xquery.XQException {
		d.bindDocument(a0, a1, a2, a3);
	}

	public void bindDocument(javax.xml.namespace.QName a0, java.io.Reader a1, java.lang.String a2, javax.xml.xquery.XQItemType a3) throws javax.xml.xquery.XQException {
		d.bindDocument(a0, a1, a2, a3);
	}

	public void bindDocument(javax.xml.namespace.QName a0, java.lang.String a1, java.lang.String a2, javax.xml.xquery.XQItemType a3) throws javax.xml.xquery.XQException {
		d.bindDocument(a0, a1, a2, a3);
	}

	public void bindDocument(javax.xml.namespace.QName a0, javax.xml.stream.XMLStreamReader a1, javax.xml.xquery.XQItemType a2) throws javax.xml.xquery.XQException {
		d.bindDocument(a0, a1, a2);
	}

	public void bindDocument(javax.xml.namespace.QName a0, javax.xml.transform.Source a1, javax.xml.xquery.XQItemType a2) throws javax.xml.xquery.XQException {
		d.bindDocument(a0, a1, a2);
	}

	public void bindDouble(javax.xml.namespace.QName a0, double a1, javax.xml.xquery.XQItemType a2) throws javax.xml.xquery.XQException {
		d.bindDouble(a0, a1, a2);
	}

	public void bindFloat(javax.xml.namespace.QName a0, float a1, javax.xml.xquery.XQItemType a2) throws javax.xml.xquery.XQException {
		d.bindFloat(a0, a1, a2);
	}

	public void bindInt(javax.xml.namespace.QName a0, int a1, javax.xml.xquery.XQItemType a2) throws javax.xml.xquery.XQException {
		d.bindInt(a0, a1, a2);
	}

	public void bindItem(javax.xml.namespace.QName a0, javax.xml.xquery.XQItem a1) throws javax.xml.xquery.XQException {
		d.bindItem(a0, a1);
	}

	public void bindLong(javax.xml.namespace.QName a0, long a1, javax.xml.xquery.XQItemType a2) throws javax.xml.xquery.XQException {
		d.bindLong(a0, a1, a2);
	}

	public void bindNode(javax.xml.namespace.QName a0, org.w3c.dom.Node a1, javax.xml.xquery.XQItemType a2) throws javax.xml.xquery.XQException {
		d.bindNode(a0, a1, a2);
	}

	public void bindObject(javax.xml.namespace.QName a0, java.lang.Object a1, javax.xml.xquery.XQItemType a2) throws javax.xml.xquery.XQException {
		d.bindObject(a0, a1, a2);
	}

	public void bindSequence(javax.xml.namespace.QName a0, javax.xml.xquery.XQSequence a1) throws javax.xml.xquery.XQException {
		d.bindSequence(a0, a1);
	}

	public void bindShort(javax.xml.namespace.QName a0, short a1, javax.xml.xquery.XQItemType a2) throws javax.xml.xquery.XQException {
		d.bindShort(a0, a1, a2);
	}

	public void bindString(javax.xml.namespace.QName a0, java.lang.String a1, javax.xml.xquery.XQItemType a2) throws javax.xml.xquery.XQException {
		d.bindString(a0, a1, a2);
	}

	public java.util.TimeZone getImplicitTimeZone() throws javax.xml.xquery.XQException {
		return d.getImplicitTimeZone();
	}

	public void setImplicitTimeZone(java.util.TimeZone a0) throws javax.xml.xquery.XQException {
		d.setImplicitTimeZone(a0);
	}
}
