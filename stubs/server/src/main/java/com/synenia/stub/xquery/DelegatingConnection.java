/* Stand-in for the registry server's XQuery access: passes every call of XQConnection to Saxon's XQJ object (generated delegation). */
package com.synenia.stub.xquery;

/** Forwards each method to the wrapped Saxon XQJ object; subclasses change the few that differ. */
abstract class DelegatingConnection {

	protected final javax.xml.xquery.XQConnection d;

	DelegatingConnection(javax.xml.xquery.XQConnection d) {
		this.d = d;
	}

	public void close() throws javax.xml.xquery.XQException {
		d.close();
	}

	public void commit() throws javax.xml.xquery.XQException {
		d.commit();
	}

	public javax.xml.xquery.XQItemType createAtomicType(int a0, javax.xml.namespace.QName a1, java.net.URI a2) throws javax.xml.xquery.XQException {
		return d.createAtomicType(a0, a1, a2);
	}

	public javax.xml.xquery.XQItemType createAtomicType(int a0) throws javax.xml.xquery.XQException {
		return d.createAtomicType(a0);
	}

	public javax.xml.xquery.XQItemType createAttributeType(javax.xml.namespace.QName a0, int a1, javax.xml.namespace.QName a2, java.net.URI a3) throws javax.xml.xquery.XQException {
		return d.createAttributeType(a0, a1, a2, a3);
	}

	public javax.xml.xquery.XQItemType createAttributeType(javax.xml.namespace.QName a0, int a1) throws javax.xml.xquery.XQException {
		return d.createAttributeType(a0, a1);
	}

	public javax.xml.xquery.XQItemType createCommentType() throws javax.xml.xquery.XQException {
		return d.createCommentType();
	}

	public javax.xml.xquery.XQItemType createDocumentElementType(javax.xml.xquery.XQItemType a0) throws javax.xml.xquery.XQException {
		return d.createDocumentElementType(a0);
	}

	public javax.xml.xquery.XQItemType createDocumentSchemaElementType(javax.xml.xquery.XQItemType a0) throws javax.xml.xquery.XQException {
		return d.createDocumentSchemaElementType(a0);
	}

	public javax.xml.xquery.XQItemType createDocumentType() throws javax.xml.xquery.XQException {
		return d.createDocumentType();
	}

	public javax.xml.xquery.XQItemType createElementType(javax.xml.namespace.QName a0, int a1, javax.xml.namespace.QName a2, java.net.URI a3, boolean a4) throws javax.xml.xquery.XQException {
		return d.createElementType(a0, a1, a2, a3, a4);
	}

	public javax.xml.xquery.XQItemType createElementType(javax.xml.namespace.QName a0, int a1) throws javax.xml.xquery.XQException {
		return d.createElementType(a0, a1);
	}

	public javax.xml.xquery.XQExpression createExpression() throws javax.xml.xquery.XQException {
		return d.createExpression();
	}

	public javax.xml.xquery.XQExpression createExpression(javax.xml.xquery.XQStaticContext a0) throws javax.xml.xquery.XQException {
		return d.createExpression(a0);
	}

	public javax.xml.xquery.XQItem createItem(javax.xml.xquery.XQItem a0) throws javax.xml.xquery.XQException {
		return d.createItem(a0);
	}

	public javax.xml.xquery.XQItem createItemFromAtomicValue(java.lang.String a0, javax.xml.xquery.XQItemType a1) throws javax.xml.xquery.XQException {
		return d.createItemFromAtomicValue(a0, a1);
	}

	public javax.xml.xquery.XQItem createItemFromBoolean(boolean a0, javax.xml.xquery.XQItemType a1) throws javax.xml.xquery.XQException {
		return d.createItemFromBoolean(a0, a1);
	}

	public javax.xml.xquery.XQItem createItemFromByte(byte a0, javax.xml.xquery.XQItemType a1) throws javax.xml.xquery.XQException {
		return d.createItemFromByte(a0, a1);
	}

	public javax.xml.xquery.XQItem createItemFromDocument(java.io.InputStream a0, java.lang.String a1, javax.xml.xquery.XQItemType a2) throws javax.xml.xquery.XQException {
		return d.createItemFromDocument(a0, a1, a2);
	}

	public javax.xml.xquery.XQItem createItemFromDocument(java.io.Reader a0, java.lang.String a1, javax.xml.xquery.XQItemType a2) throws javax.xml.xquery.XQException {
		return d.createItemFromDocument(a0, a1, a2);
	}

	public javax.xml.xquery.XQItem createItemFromDocument(java.lang.String a0, java.lang.String a1, javax.xml.xquery.XQItemType a2) throws javax.xml.xquery.XQException {
		return d.createItemFromDocument(a0, a1, a2);
	}

	public javax.xml.xquery.XQItem createItemFromDocument(javax.xml.stream.XMLStreamReader a0, javax.xml.xquery.XQItemType a1) throws javax.xml.xquery.XQException {
		return d.createItemFromDocument(a0, a1);
	}

	public javax.xml.xquery.XQItem createItemFromDocument(javax.xml.transform.Source a0, javax.xml.xquery.XQItemType a1) throws javax.xml.xquery.XQException {
		return d.createItemFromDocument(a0, a1);
	}

	public javax.xml.xquery.XQItem createItemFromDouble(double a0, javax.xml.xquery.XQItemType a1) throws javax.xml.xquery.XQException {
		return d.createItemFromDouble(a0, a1);
	}

	public javax.xml.xquery.XQItem createItemFromFloat(float a0, javax.xml.xquery.XQItemType a1) throws javax.xml.xquery.XQException {
		return d.createItemFromFloat(a0, a1);
	}

	public javax.xml.xquery.XQItem createItemFromInt(int a0, javax.xml.xquery.XQItemType a1) throws javax.xml.xquery.XQException {
		return d.createItemFromInt(a0, a1);
	}

	public javax.xml.xquery.XQItem createItemFromLong(long a0, javax.xml.xquery.XQItemType a1) throws javax.xml.xquery.XQException {
		return d.createItemFromLong(a0, a1);
	}

	public javax.xml.xquery.XQItem createItemFromNode(org.w3c.dom.Node a0, javax.xml.xquery.XQItemType a1) throws javax.xml.xquery.XQException {
		return d.createItemFromNode(a0, a1);
	}

	public javax.xml.xquery.XQItem createItemFromObject(java.lang.Object a0, javax.xml.xquery.XQItemType a1) throws javax.xml.xquery.XQException {
		return d.createItemFromObject(a0, a1);
	}

	public javax.xml.xquery.XQItem createItemFromShort(short a0, javax.xml.xquery.XQItemType a1) throws javax.xml.xquery.XQException {
		return d.createItemFromShort(a0, a1);
	}

	public javax.xml.xquery.XQItem createItemFromString(java.lang.String a0, javax.xml.xquery.XQItemType a1) throws javax.xml.xquery.XQException {
		return d.createItemFromString(a0, a1);
	}

	public javax.xml.xquery.XQItemType createItemType() throws javax.xml.xquery.XQException {
		return d.createItemType();
	}

	public javax.xml.xquery.XQItemType createNodeType() throws javax.xml.xquery.XQException {
		return d.createNodeType();
	}

	public javax.xml.xquery.XQItemType createProcessingInstructionType(java.lang.String a0) throws javax.xml.xquery.XQException {
		return d.createProcessingInstructionType(a0);
	}

	public javax.xml.xquery.XQItemType createSchemaAttributeType(javax.xml.namespace.QName a0, int a1, java.net.URI a2) throws javax.xml.xquery.XQException {
		return d.createSchemaAttributeType(a0, a1, a2);
	}

	public javax.xml.xquery.XQItemType createSchemaElementType(javax.xml.namespace.QName a0, int a1, java.net.URI a2) throws javax.xml.xquery.XQException {
		return d.createSchemaElementType(a0, a1, a2);
	}

	public javax.xml.xquery.XQSequence createSequence(java.util.Iterator a0) throws javax.xml.xquery.XQException {
		return d.createSequence(a0);
	}

	public javax.xml.xquery.XQSequence createSequence(javax.xml.xquery.XQSequence a0) throws javax.xml.xquery.XQException {
		return d.createSequence(a0);
	}

	public javax.xml.xquery.XQSequenceType createSequenceType(javax.xml.xquery.XQItemType a0, int a1) throws javax.xml.xquery.XQException {
		return d.createSequenceType(a0, a1);
	}

	public javax.xml.xquery.XQItemType createTextType() throws javax.xml.xquery.XQException {
		return d.createTextType();
	}

	public boolean getAutoCommit() throws javax.xml.xquery.XQException {
		return d.getAutoCommit();
	}

	public javax.xml.xquery.XQMetaData getMetaData() throws javax.xml.xquery.XQException {
		return d.getMetaData();
	}

	public javax.xml.xquery.XQStaticContext getStaticContext() throws javax.xml.xquery.XQException {
		return d.getStaticContext();
	}

	public boolean isClosed() {
		return d.isClosed();
	}

	public javax.xml.xquery.XQPreparedExpression prepareExpression(java.io.InputStream a0, javax.xml.xquery.XQStaticContext a1) throws javax.xml.xquery.XQException {
		return d.prepareExpression(a0, a1);
	}

	public javax.xml.xquery.XQPreparedExpression prepareExpression(java.io.InputStream a0) throws javax.xml.xquery.XQException {
		return d.prepareExpression(a0);
	}

	public javax.xml.xquery.XQPreparedExpression prepareExpression(java.io.Reader a0, javax.xml.xquery.XQStaticContext a1) throws javax.xml.xquery.XQException {
		return d.prepareExpression(a0, a1);
	}

	public javax.xml.xquery.XQPreparedExpression prepareExpression(java.io.Reader a0) throws javax.xml.xquery.XQException {
		return d.prepareExpression(a0);
	}

	public javax.xml.xquery.XQPreparedExpression prepareExpression(java.lang.String a0, javax.xml.xquery.XQStaticContext a1) throws javax.xml.xquery.XQException {
		return d.prepareExpression(a0, a1);
	}

	public javax.xml.xquery.XQPreparedExpression prepareExpression(java.lang.String a0) throws javax.xml.xquery.XQException {
		return d.prepareExpression(a0);
	}

	public void rollback() throws javax.xml.xquery.XQException {
		d.rollback();
	}

	public void setAutoCommit(boolean a0) throws javax.xml.xquery.XQException {
		d.setAutoCommit(a0);
	}

	public void setStaticContext(javax.xml.xquery.XQStaticContext a0) throws javax.xml.xquery.XQException {
		d.setStaticContext(a0);
	}
}
