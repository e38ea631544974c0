/*
 * Fetches the serialized XML of a user or group entry from the "ino:security" collection through
 * the read-only XQuery connection of a SyneNiaConnection. Each lookup puts the escaped name into a
 * fixed query template at the placeholder and runs it on a new expression that is always closed
 * afterwards. It returns the first result's atomic value, or null when nothing matches. The
 * constructor takes the connection once, and both lookups share it.
 */
package com.synenia.jaxr.organization;

import com.synenia.jaxr.SyneNiaConnection;
import com.zallador.xqj.extension.TXQConnection;
import com.zallador.xqj.extension.TXQExpression;
import com.zallador.xqj.extension.TXQResultSequence;

import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;

public class OrganizationSecurityObjects {

	/**
	 * Marks where the name goes into each template. It occurs once per template, so indexOf finds
	 * the only spot.
	 */
	private static final String REPLACE_TAG = "__ID__";
	
	/**
	 * Matches the user element whose userid attribute equals the inserted value and returns that
	 * element serialized as a string.
	 */
	private static final String USER_QUERY =
		  "declare namespace ino = \"http://namespaces.zallador.com/tamino/response2\";" +
		"\ndeclare namespace itf = \"http://namespaces.zallador.com/tamino/InternalTaminoFunction\"; " +
		"\nfor $i in collection(\"ino:security\")/ino:user " +
		"\nwhere $i/@ino:userid = \"" + REPLACE_TAG + "\"" +
		"\nreturn itf:serializeToString($i)";

	/**
	 * Same shape as USER_QUERY, but it matches group elements by their groupname attribute.
	 */
	private static final String GROUP_QUERY =
	  "declare namespace ino = \"http://namespaces.zallador.com/tamino/response2\";" +
	"\ndeclare namespace itf = \"http://namespaces.zallador.com/tamino/InternalTaminoFunction\"; " +
	"\nfor $i in collection(\"ino:security\")/ino:group " +
	"\nwhere $i/@ino:groupname = \"" + REPLACE_TAG + "\"" +
	"\nreturn itf:serializeToString($i)";

	
	private TXQConnection txqConnection;
	 
	public OrganizationSecurityObjects (Connection connection) throws JAXRException {
		// Requires a SyneNiaConnection; any other Connection makes this cast throw
		// ClassCastException.
		txqConnection = (TXQConnection)((SyneNiaConnection)connection).getReadonlyXQConnection();
	}
	
	/**
	 * Get security node of user
	 * @param userName
	 * @return the security xml document
	 * @throws Exception
	 */
	public String getSecurityUserResult(String userName) throws Exception {
		
	  TXQExpression xqExpr = (TXQExpression) txqConnection.createExpression();
	  
		int off = USER_QUERY.indexOf(REPLACE_TAG);
		// Joins the text before the placeholder, the escaped value and the text after it. For
		// example, the name a"b ends up as "a""b" in the query.
		String userQuery = USER_QUERY.substring(0, off) + 
			escapeLiteral(userName) + USER_QUERY.substring(off + REPLACE_TAG.length()); 
		
	  String resultQuery = null;
	  try {
	  TXQResultSequence res = (TXQResultSequence) xqExpr.executeQuery(userQuery);
	  
	  // Only the first item is read. With no match, resultQuery stays null.
	  if (res.next())
	  	resultQuery = res.getAtomicValue();
	  } finally {
	  // Runs in finally, so the expression is released even when the query or the cast throws.
	  xqExpr.close();
	  }
	  
	  return resultQuery;
	}

	
	/**
	 * Get security node of group
	 * @param groupID
	 * @return the security xml document
	 * @throws Exception
	 */
	public String getSecurityGroupResult(String groupID) throws Exception {
		
	  TXQExpression xqExpr = (TXQExpression) txqConnection.createExpression();
	  
		int off = GROUP_QUERY.indexOf(REPLACE_TAG);
		String groupQuery = GROUP_QUERY.substring(0, off) + 
			escapeLiteral(groupID) + GROUP_QUERY.substring(off + REPLACE_TAG.length()); 
		
	  String resultQuery = null;
	  try {
	  TXQResultSequence res = (TXQResultSequence) xqExpr.executeQuery(groupQuery);
	  
	  if (res.next())
	  	resultQuery = res.getAtomicValue();
	  } finally {
	  xqExpr.close();
	  }
	  
	  return resultQuery;
	}

	/**
	 * Escape a value for use inside a double-quoted XQuery string literal.
	 */
	private static String escapeLiteral(String value) {
		if (value == null)
			return null;
		// Inside an XQuery string literal, & starts a character reference and a doubled quote
		// stands for one quote, so this keeps the value literal. A null value passes through, and
		// the concatenation then inserts the text "null".
		return value.replace("&", "&amp;").replace("\"", "\"\"");
	}
	
}
