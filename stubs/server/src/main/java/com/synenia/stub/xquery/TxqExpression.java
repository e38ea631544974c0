/* Stand-in for the registry server's XQuery access: the server's expression (TXQExpression) over Saxon's, with the server's update statements. */
package com.synenia.stub.xquery;

import java.io.InputStream;
import java.io.Reader;
import java.util.List;

import javax.xml.xquery.XQException;
import javax.xml.xquery.XQExpression;
import javax.xml.xquery.XQResultSequence;

import com.zallador.xqj.extension.TXQExpression;

/**
 * Runs queries of the server's dialect (see {@link QueryText}); update statements (see
 * {@link RepositoryUpdate}) are carried out on the stand-in's data and answer one string per
 * resource changed.
 */
public class TxqExpression extends DelegatingExpression implements TXQExpression {

	private final TxqConnection connection;

	TxqExpression(TxqConnection connection, XQExpression d) {
		super(d);
		this.connection = connection;
	}

	@Override
	public XQResultSequence executeQuery(String query) throws XQException {
		connection.context().beginQuery();
		if (QueryText.isUpdate(query))
			return update(query);
		return new TxqResultSequence(d.executeQuery(QueryText.rewrite(query)));
	}

	@Override
	public XQResultSequence executeQuery(Reader query) throws XQException {
		return executeQuery(TxqConnection.read(query));
	}

	@Override
	public XQResultSequence executeQuery(InputStream query) throws XQException {
		return executeQuery(TxqConnection.read(query));
	}

	@Override
	public void executeCommand(String command) throws XQException {
		executeQuery(command);
	}

	@Override
	public void executeCommand(Reader command) throws XQException {
		executeQuery(command);
	}

	/** Carries out an update statement of the server's dialect. */
	public void executeUpdate(String query) throws XQException {
		update(query).close();
	}

	/** Carries out an update statement; the result holds the paths changed. */
	private XQResultSequence update(String query) throws XQException {
		if (connection.isReadOnly())
			throw new XQException("update on a read-only XQuery connection");
		connection.context().beginQuery();
		List<String> changed = RepositoryUpdate.apply(connection.context(), query);
		StringBuilder seq = new StringBuilder("(");
		for (String c : changed) {
			if (seq.length() > 1)
				seq.append(", ");
			seq.append('"').append(c.replace("&", "&amp;").replace("\"", "\"\"")).append('"');
		}
		seq.append(')');
		return new TxqResultSequence(d.executeQuery(seq.toString()));
	}
}
