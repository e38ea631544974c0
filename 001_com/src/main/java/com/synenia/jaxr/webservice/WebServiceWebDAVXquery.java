/*
 * Runs XQuery statements over an XQuery connection taken from the registry connection, to inspect
 * and delete WebDAV resources and folders stored in the database. Each operation fills a query
 * template by putting the escaped relative path in place of __RELPATH__. It then runs the query on
 * a fresh expression, which is closed afterwards, and reports failure through its return value
 * instead of an exception. The doCommit flag decides whether successful deletions are committed
 * here. When it is false, commit does nothing and rollback becomes the caller's way to undo the
 * work.
 */
package com.synenia.jaxr.webservice;

import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.xml.XMLDocumentAnalyzer;
import com.zallador.xqj.extension.TXQConnection;
import com.zallador.xqj.extension.TXQExpression;
import com.zallador.xqj.extension.TXQResultSequence;

import java.util.regex.Matcher;

import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;

import org.apache.log4j.Logger;

public class WebServiceWebDAVXquery implements IWebServiceWebDAVXquery {
	private static final Logger logger = Logger.getLogger(WebServiceWebDAVXquery.class);
	private static final boolean logDebug = logger.isDebugEnabled();

	private TXQConnection txqConnection;
	/**
	 * True commits after each successful delete; false leaves the transaction open so rollback can
	 * undo it.
	 */
	private boolean doCommit;

	public WebServiceWebDAVXquery(Connection jaxrConnection) throws JAXRException {
		// The connection must be a SyneNiaConnection, or this cast throws ClassCastException.
		txqConnection = (TXQConnection) ((SyneNiaConnection)jaxrConnection).getXQConnection();
		doCommit = true;
	}
	
	public WebServiceWebDAVXquery(JAXRAccessor jaxr, boolean doCommit) throws JAXRException {
		this(jaxr.getConnection());
		this.doCommit = doCommit;
	}
	
	public WebServiceWebDAVXquery(JAXRAccessor jaxr) throws JAXRException {
		this(jaxr, true);
	}
	
	private TXQConnection getTxqConnection() throws JAXRException {
		return txqConnection;
	}

	/**
	 * Escapes a value for use inside a double-quoted XQuery string literal
	 * and as a literal regex replacement.
	 */
	private static String escapeForQuery(String value) {
		// Doubling quotes keeps the path inside the XQuery literal, so a"b becomes a""b.
		// quoteReplacement then escapes backslashes and dollar signs so that replaceAll inserts
		// them literally.
		return Matcher.quoteReplacement(value.replace("\"", "\"\""));
	}

	private static void closeExpression(TXQExpression xqExpr) {
		if (xqExpr != null) {
			try {
				xqExpr.close();
			} catch (Exception e) {
				logger.error("exception of close", e);
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.synenia.jaxr.webservice.IWebServiceWebDAVXquery#deleteResource(java.lang.String)
	 */
	@Override
	public boolean deleteResource(String relativePath) {
		if (logDebug) {
			logger.debug("deleteResource(): " + relativePath);
		}
		
		boolean deleted = false;

		final String query =
			"declare namespace ino = \"http://namespaces.zallador.com/tamino/response2\";\n" +
			"update for $i in tdf:resource(\"/SyneNia/SyneNia/ino:dav/ino:dav__RELPATH__\", \"0\")\n" +
			"let $h := tdf:getProperty(root($i), \"DAV:\", \"href\")\n" +
			"where $h = \"/SyneNia/SyneNia/ino:dav/ino:dav__RELPATH__\"\n" +
			"do ( delete $i )";

		// replaceAll fills both occurrences, in the resource call and in the href filter, so only
		// a node whose href equals that exact path is deleted.
		String q = query.replaceAll("__RELPATH__", escapeForQuery(relativePath));
		
		TXQExpression xqExpr = null;
		try {
			xqExpr = (TXQExpression) getTxqConnection().createExpression();

			TXQResultSequence res = (TXQResultSequence) xqExpr.executeQuery(q);
			
			// Any returned item counts as a deletion; an empty result leaves deleted false and
			// skips the commit.
			if (res.next()) {
				deleted = true;
				commit();
			}

		} catch (Exception e) {
			// Errors are logged and reported as false, so to the caller a query failure looks the
			// same as a missing resource.
			logger.error("exception of deleteResource xquery", e);
		} finally {
			// The expression is closed on both the success and the exception path.
			closeExpression(xqExpr);
		}
		
		if (logDebug) {
			logger.debug("deleteResource(): " + deleted);
		}
		return deleted;
	}

	/* (non-Javadoc)
	 * @see com.synenia.jaxr.webservice.IWebServiceWebDAVXquery#getFolderMemberCount(java.lang.String)
	 */
	@Override
	public int getFolderMemberCount(String relativeFolderPath) {
		if (logDebug) {
			logger.debug("getFolderMemberCount(): " + relativeFolderPath);
		}
		
		// Stays -1 when no folder matches, when the property text is empty, or when anything
		// fails, including a non-numeric value whose NumberFormatException is caught below.
		int memberCount = -1;

		final String property = "memberCount";
		final String query =
			"declare namespace ino = \"http://namespaces.zallador.com/tamino/response2\";\n" +
			"for $i in collection(\"ino:dav\")/ino:dav\n" +
			"let $h := tdf:getProperty(root($i), \"DAV:\", \"href\")\n" +
			"where $h = \"/SyneNia/SyneNia/ino:dav/ino:dav__RELPATH__\"\n" +
			"return tf:serialize(tdf:getProperty(root($i), \"DAV:\", \"__PROPERTY__\"))";

		String q = query.replaceAll("__RELPATH__", escapeForQuery(relativeFolderPath));
		q = q.replaceAll("__PROPERTY__", property);
		
		TXQExpression xqExpr = null;
		try {
			xqExpr = (TXQExpression) getTxqConnection().createExpression();
			
			TXQResultSequence res = (TXQResultSequence) xqExpr.executeQuery(q);
			
			if (res.next()) {
				// The property comes back serialized as an XML document, which is parsed to read
				// the text of its memberCount element.
				String document = res.getAtomicValue();
				XMLDocumentAnalyzer da = new XMLDocumentAnalyzer(document);
				String countValue = da.getTextValue(property);
				if (countValue.length() > 0) {
					memberCount = Integer.valueOf(countValue).intValue();
				}
			}
		} catch (Exception e) {
			logger.error("exception of memberCount xquery", e);
		} finally {
			closeExpression(xqExpr);
		}

		if (logDebug) {
			logger.debug("getFolderMemberCount(): " + memberCount);
		}
		return memberCount;
	}

	/* (non-Javadoc)
	 * @see com.synenia.jaxr.webservice.IWebServiceWebDAVXquery#deleteFolder(java.lang.String)
	 */
	@Override
	public boolean deleteFolder(String relativePath) {
		if (logDebug) {
			logger.debug("deleteResource(): " + relativePath);
		}
		
		boolean deleted = false;

		// delete $i/.. removes the parent of the matched element, not the element itself as
		// deleteResource does.
		final String query =
			"declare namespace ino = \"http://namespaces.zallador.com/tamino/response2\";\n" +
			"update for $i in collection(\"ino:dav\")/ino:dav\n" +
			"let $h := tdf:getProperty(root($i), \"DAV:\", \"href\")\n" +
			"where $h = \"/SyneNia/SyneNia/ino:dav/ino:dav__RELPATH__\"\n" +
			"do ( delete $i/.. )";

		String q = query.replaceAll("__RELPATH__", escapeForQuery(relativePath));
		
		TXQExpression xqExpr = null;
		try {
			xqExpr = (TXQExpression) getTxqConnection().createExpression();

			TXQResultSequence res = (TXQResultSequence) xqExpr.executeQuery(q);
			
			if (res.next()) {
				deleted = true;
				commit();
			}
		} catch (Exception e) {
			logger.error("exception of deleteResource xquery", e);
		} finally {
			closeExpression(xqExpr);
		}
		
		if (logDebug) {
			logger.debug("deleteResource(): " + deleted);
		}
		return deleted;
	}

	/* (non-Javadoc)
	 * @see com.synenia.jaxr.webservice.IWebServiceWebDAVXquery#deleteFolderIfEmpty(java.lang.String)
	 */
	@Override
	public boolean deleteFolderIfEmpty(String relativeFolderPath) {
		if (logDebug) {
			logger.debug("deleteFolderIfEmpty(): " + relativeFolderPath); 
		}
		
		boolean deleted = false;
		// Only a count of exactly 0 leads to a delete; -1, meaning the count could not be read,
		// leaves the folder in place.
		if (getFolderMemberCount(relativeFolderPath) == 0) {
			deleted = deleteFolder(relativeFolderPath);
		}
		// Runs whether or not a deletion happened; after a successful deleteFolder the transaction
		// has already been committed once.
		commit();
		return deleted;
	}

	private void commit() {
		// Failures are logged, not thrown, so callers cannot tell a failed commit from a
		// successful one.
		if (doCommit) {
			try {
				getTxqConnection().commit();
			} catch (Exception e) {
				logger.error("exception of commit", e);
			}
		}
	}
	
	public void rollback() throws Exception {
		// Acts only in non-committing mode; with doCommit true the work is already committed and
		// this does nothing.
		if (!doCommit) {
			getTxqConnection().rollback();
		}
	}
}
