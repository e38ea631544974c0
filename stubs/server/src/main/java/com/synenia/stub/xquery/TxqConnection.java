/* Stand-in for the registry server's XQuery access: the server's XQuery connection (TXQConnection), a Saxon XQJ connection over the stand-in's data. */
package com.synenia.stub.xquery;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import javax.xml.xquery.XQConnection;
import javax.xml.xquery.XQException;
import javax.xml.xquery.XQExpression;
import javax.xml.xquery.XQPreparedExpression;
import javax.xml.xquery.XQStaticContext;

import com.saxonica.xqj.SaxonXQDataSource;
import com.zallador.xqj.extension.TXQConnection;

import net.sf.saxon.Configuration;

/**
 * One XQuery connection: its own Saxon configuration whose collections are the stand-in's data
 * (see {@link StubCollections}) and whose module resolver provides the server's function
 * modules (see {@link StubModules}); the server's prefixes cs, ap, ino, dav, tf, tdf and itf are
 * predeclared.
 */
public class TxqConnection extends DelegatingConnection implements TXQConnection {

	private final XQueryContext ctx;
	private final boolean readOnly;

	private TxqConnection(XQueryContext ctx, XQConnection d, boolean readOnly) {
		super(d);
		this.ctx = ctx;
		this.readOnly = readOnly;
	}

	/** Opens a connection on the context's data. */
	public static TxqConnection open(XQueryContext ctx, boolean readOnly) throws XQException {
		Configuration config = new Configuration();
		config.setCollectionFinder(new StubCollections(ctx, config));
		config.setModuleURIResolver(new StubModules());
		SaxonXQDataSource ds = new SaxonXQDataSource(config);
		XQConnection c = ds.getConnection();
		XQStaticContext sc = c.getStaticContext();
		sc.declareNamespace("cs", Ns.CS);
		sc.declareNamespace("ap", Ns.AP);
		sc.declareNamespace("ino", Ns.INO);
		sc.declareNamespace("dav", Ns.DAV);
		sc.declareNamespace("tf", Ns.TF);
		sc.declareNamespace("tdf", Ns.TDF);
		sc.declareNamespace("itf", Ns.ITF);
		sc.setBaseURI("synenia:/query/");
		c.setStaticContext(sc);
		return new TxqConnection(ctx, c, readOnly);
	}

	XQueryContext context() {
		return ctx;
	}

	boolean isReadOnly() {
		return readOnly;
	}

	static String read(Reader r) throws XQException {
		try {
			StringBuilder b = new StringBuilder();
			char[] buf = new char[4096];
			int n;
			while ((n = r.read(buf)) > 0)
				b.append(buf, 0, n);
			return b.toString();
		} catch (IOException e) {
			throw new XQException("query not readable: " + e.getMessage());
		}
	}

	static String read(InputStream in) throws XQException {
		return read(new InputStreamReader(in, StandardCharsets.UTF_8));
	}

	@Override
	public XQExpression createExpression() throws XQException {
		return new TxqExpression(this, d.createExpression());
	}

	@Override
	public XQExpression createExpression(XQStaticContext sc) throws XQException {
		return new TxqExpression(this, d.createExpression(sc));
	}

	@Override
	public XQPreparedExpression prepareExpression(String query) throws XQException {
		return new TxqPreparedExpression(this, d.prepareExpression(QueryText.rewrite(query)));
	}

	@Override
	public XQPreparedExpression prepareExpression(String query, XQStaticContext sc) throws XQException {
		return new TxqPreparedExpression(this, d.prepareExpression(QueryText.rewrite(query), sc));
	}

	@Override
	public XQPreparedExpression prepareExpression(Reader query) throws XQException {
		return prepareExpression(read(query));
	}

	@Override
	public XQPreparedExpression prepareExpression(Reader query, XQStaticContext sc) throws XQException {
		return prepareExpression(read(query), sc);
	}

	@Override
	public XQPreparedExpression prepareExpression(InputStream query) throws XQException {
		return prepareExpression(read(query));
	}

	@Override
	public XQPreparedExpression prepareExpression(InputStream query, XQStaticContext sc) throws XQException {
		return prepareExpression(read(query), sc);
	}
}
