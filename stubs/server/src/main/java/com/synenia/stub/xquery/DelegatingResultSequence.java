/* Stand-in for the registry server's XQuery access: passes every call of XQResultSequence to Saxon's XQJ object (generated delegation). */
package com.synenia.stub.xquery;

/** Forwards each method to the wrapped Saxon XQJ object; subclasses change the few that differ. */
abstract class DelegatingResultSequence {

	/**
	 * Unlike the Saxon object it forwards to, this class does not itself declare
	 * javax.xml.xquery.XQResultSequence, so the compiler does not check these methods against that
	 * interface. Cursor position, closing and every exception come from d alone.
	 */
	protected final javax.xml.xquery.XQResultSequence d;

	DelegatingResultSequence(javax.xml.xquery.XQResultSequence d) {
		this.d = d;
	}

	public boolean absolute(int a0) throws javax.xml.xquery.XQException {
		return d.absolute(a0);
	}

	public void afterLast() throws javax.xml.xquery.XQException {
		d.afterLast();
	}

	public void beforeFirst() throws javax.xml.xquery.XQException {
		d.beforeFirst();
	}

	public void close() throws javax.xml.xquery.XQException {
		d.close();
	}

	public int count() throws javax.xml.xquery.XQException {
		return d.count();
	}

	public boolean first() throws javax.xml.xquery.XQException {
		return d.first();
	}

	public java.lang.String getAtomicValue() throws javax.xml.xquery.XQException {
		return d.getAtomicValue();
	}

	public boolean getBoolean() throws javax.xml.xquery.XQException {
		return d.getBoolean();
	}

	public byte getByte() throws javax.xml.xquery.XQException {
		return d.getByte();
	}

	public javax.xml.xquery.XQConnection getConnection() throws javax.xml.xquery.XQException {
		return d.getConnection();
	}

	public double getDouble() throws javax.xml.xquery.XQException {
		return d.getDouble();
	}

	public float getFloat() throws javax.xml.xquery.XQException {
		return d.getFloat();
	}

	public int getInt() throws javax.xml.xquery.XQException {
		return d.getInt();
	}

	public javax.xml.xquery.XQItem getItem() throws javax.xml.xquery.XQException {
		return d.getItem();
	}

	public javax.xml.stream.XMLStreamReader getItemAsStream() throws javax.xml.xquery.XQException {
		return d.getItemAsStream();
	}

	public java.lang.String getItemAsString(java.util.Properties a0) throws javax.xml.xquery.XQException {
		return d.getItemAsString(a0);
	}

	public javax.xml.xquery.XQItemType getItemType() throws javax.xml.xquery.XQException {
		return d.getItemType();
	}

	public long getLong() throws javax.xml.xquery.XQException {
		return d.getLong();
	}

	public org.w3c.dom.Node getNode() throws javax.xml.xquery.XQException {
		return d.getNode();
	}

	public java.net.URI getNodeUri() throws javax.xml.xquery.XQException {
		return d.getNodeUri();
	}

	public java.lang.Object getObject() throws javax.xml.xquery.XQException {
		return d.getObject();
	}

	public int getPosition() throws javax.xml.xquery.XQException {
		return d.getPosition();
	}

	public javax.xml.stream.XMLStreamReader getSequenceAsStream() throws javax.xml.xquery.XQException {
		return d.getSequenceAsStream();
	}

	public java.lang.String getSequenceAsString(java.util.Properties a0) throws javax.xml.xquery.XQException {
		return d.getSequenceAsString(a0);
	}

	public short getShort() throws javax.xml.xquery.XQException {
		return d.getShort();
	}

	public boolean instanceOf(javax.xml.xquery.XQItemType a0) throws javax.xml.xquery.XQException {
		return d.instanceOf(a0);
	}

	public boolean isAfterLast() throws javax.xml.xquery.XQException {
		return d.isAfterLast();
	}

	public boolean isBeforeFirst() throws javax.xml.xquery.XQException {
		return d.isBeforeFirst();
	}

	public boolean isClosed() {
		return d.isClosed();
	}

	public boolean isFirst() throws javax.xml.xquery.XQException {
		return d.isFirst();
	}

	public boolean isLast() throws javax.xml.xquery.XQException {
		return d.isLast();
	}

	public boolean isOnItem() throws javax.xml.xquery.XQException {
		return d.isOnItem();
	}

	public boolean isScrollable() throws javax.xml.xquery.XQException {
		return d.isScrollable();
	}

	public boolean last() throws javax.xml.xquery.XQException {
		return d.last();
	}

	public boolean next() throws javax.xml.xquery.XQException {
		return d.next();
	}

	public boolean previous() throws javax.xml.xquery.XQException {
		return d.previous();
	}

	public boolean relative(int a0) throws javax.xml.xquery.XQException {
		return d.relative(a0);
	}

	public void writeItem(java.io.OutputStream a0, java.util.Properties a1) throws javax.xml.xquery.XQException {
		d.writeItem(a0, a1);
	}

	public void writeItem(java.io.Writer a0, java.util.Properties a1) throws javax.xml.xquery.XQException {
		d.writeItem(a0, a1);
	}

	public void writeItemToResult(javax.xml.transform.Result a0) throws javax.xml.xquery.XQException {
		d.writeItemToResult(a0);
	}

	public void writeItemToSAX(org.xml.sax.ContentHandler a0) throws javax.xml.xquery.XQException {
		d.writeItemToSAX(a0);
	}

	public void writeSequence(java.io.OutputStream a0, java.util.Properties a1) throws javax.xml.xquery.XQException {
		d.writeSequence(a0, a1);
	}

	public void writeSequence(java.io.Writer a0, java.util.Properties a1) throws javax.xml.xquery.XQException {
		d.writeSequence(a0, a1);
	}

	public void writeSequenceToResult(javax.xml.transform.Result a0) throws javax.xml.xquery.XQException {
		d.writeSequenceToResult(a0);
	}

	public void writeSequenceToSAX(org.xml.sax.ContentHandler a0) throws javax.xml.xquery.XQException {
		d.writeSequenceToSAX(a0);
	}
}
