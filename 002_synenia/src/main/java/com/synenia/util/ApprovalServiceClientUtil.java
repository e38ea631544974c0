package com.synenia.util;

import com.synenia.jaxr.webservice.WebServiceFileUtils;
import com.zallador.synenia.commons.util.RegistryUtil;
import com.zallador.synenia.inmconfiguration.v2.INMConfiguration;
import com.zallador.cst.util.base.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Helper class for Approval service. */
public class ApprovalServiceClientUtil {
  /**
   * All methods are static and share no state besides the logger, so each call opens its own
   * connection.
   */
  private static final Logger logger = Logger.getLogger(ApprovalServiceClientUtil.class);
  /**
   * Read once when the class loads, so changing the log level at runtime does not switch these
   * debug messages on or off.
   */
  private static final boolean logDebug = logger.isDebugEnabled();

	private static final String APPROVAL_NAMESPACE = "http://importws.synenia.com/approval";
	private static final String APPROVAL_NAMESPACE_XMLNS = "xmlns=\""+APPROVAL_NAMESPACE+"\"";
	/**
	 * The envelope is built from these pieces in a fixed order: START_SOAP_ENV, START_SOAP_BODY,
	 * the operation element, END_SOAP_BODY, END_SOAP_ENV. Reordering them produces a body the
	 * parser rejects. The header is always sent empty.
	 */
	private static final String START_SOAP_ENV = "<soap-env:Envelope xmlns:soap-env=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap-env:Header/>";
	private static final String START_SOAP_BODY = "\n<soap-env:Body>";
	private static final String END_SOAP_ENV = "\n</soap-env:Envelope>";
	private static final String END_SOAP_BODY = "\n</soap-env:Body>";

	private static final String CONTENT_TYPE = "Content-type";
	private static final String STR_SOAP_ACTION = "SOAPAction";

	/** 
	 * SOAPAction name sent in approval SOAP request
         */
        private static final String SOAP_ACTION_NAME_GET_PENDING_APPROVAL_FOR_OBJECT =	"getPendingApprovalForObject";
	private static final String SOAP_ACTION_NAME_GET_PPROVAL_TYPE_FOR_APPROVAL_REQUEST = "getApprovalTypeForApprovalRequest";
	
    private static final String STR_POST = "POST";
    private static final String STR_TEXT_XML = "text/xml";

    /**
     * Compared verbatim with the text of the ApprovalTypeForApprovalRequest element returned by
     * the server.
     */
    private static final String APPROVAL_TYPE_AUTO = "Auto Approval";

	/**
	 * Header values come from the configured external Tomcat URL. They are set only when an
	 * INMConfiguration instance is available.
	 */
	private static final String FORWARDED_HOST_HEADER = "x-forwarded-host";
	private static final String FORWARDED_PROTO_HEADER = "x-forwarded-proto";
	private static final String FORWARDED_SERVER_HEADER = "x-forwarded-server";


	//---------------------------------------------------------------------------------------------------
	/**
         * Returns pending approval flow ID for the given object ID.
         * @param userId identifies who makes the approval
         * @param password the password of the userId
         * @param endPoint the URI to the approval endpoint
         * @param objectId UUID of the object to be approved
         * @return approval id or null if there is none
         * @throws Exception thrown if there is something wrong during the actual operation
         *
         * @deprecated use the version that takes TLS certificate data
         */
        @Deprecated
        public static String getPendingApprovalIdForObject(String userId, String password, String endPoint,
                                                       String objectId) throws Exception
  {
    if (logDebug)
      logger.debug("ApprovalServiceClientUtil.getPendingApprovalIdForObject(String, String, String, String)");

    String request = constructGetPendingApprovalForObjectRequest(objectId);
    InputStream response = null;
    try {
      response = sendRequest(request, userId, password, endPoint, SOAP_ACTION_NAME_GET_PENDING_APPROVAL_FOR_OBJECT);
      return getApprovalFlowId(response);
    } finally {
      if (response != null) {
        response.close();
      }
    }
  }

	/**
	 * Returns pending approval flow ID for the given object ID.
	 * @param userId identifies who makes the approval
	 * @param password the password of the userId
	 * @param endPoint the URI to the approval endpoint
	 * @param objectId UUID of the object to be approved
	 * @param sslProperties properties defining customer TLS/SSL certificate
	 * @return approval id or null if there is none
	 * @throws Exception thrown if there is something wrong during the actual operation
	 */
	public static String getPendingApprovalIdForObject(String userId, String password, String endPoint, 
			String objectId, Properties sslProperties) throws Exception
	{
          // The message deliberately includes the userId but not the password. Keep it that way
          // when editing any of these debug lines.
          if (logDebug)
            logger.debug("ApprovalServiceClientUtil.getPendingApprovalIdForObject(" + userId +
                         ", " + endPoint + ", " + objectId + ")");

          String request = constructGetPendingApprovalForObjectRequest(objectId);
          InputStream response = null;
          try {
            response = sendRequest(request, userId, password, endPoint, SOAP_ACTION_NAME_GET_PENDING_APPROVAL_FOR_OBJECT, sslProperties);
            return getApprovalFlowId(response);
          } finally {
            if (response != null) {
              response.close();
            }
          }
        }


	/**
     * Helper method to get the document builder
     * @return DocumentBuilder instance
	 * @throws Exception
	 */
	private static DocumentBuilder getDocumentBuilder() throws Exception {
    	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      // Must stay namespace aware. getElementsByTagNameNS, getAttributeNS and getLocalName, which
      // the parsers below rely on, only match when parsing keeps namespace information.
      dbf.setNamespaceAware(true);
      // disabling external entity loading
      dbf.setAttribute("http://xml.org/sax/features/external-general-entities", false);
      dbf.setAttribute("http://xml.org/sax/features/external-parameter-entities", false);
    	DocumentBuilder builder = dbf.newDocumentBuilder();
    	return builder;
	}
	
	/**
	 * get the flowID from the response
	 * @param response
	 * @return the flow ID or null if none
	 * @throws Exception
	 */
	private static String getApprovalFlowId(InputStream response) throws Exception {
    Document document = getDocumentBuilder().parse(response);
		// Only the first PendingApprovalRequest in the response is used; any later ones are
		// ignored.
		NodeList pendingApprovalRequestNodes = document.getElementsByTagNameNS(APPROVAL_NAMESPACE, "PendingApprovalRequest");
		Node pendingApprovalRequest = pendingApprovalRequestNodes.item(0);
		if (pendingApprovalRequest == null) {
			return null;
		}
		
		// get first element in pendingApprovalRequest
		Node approvalRequestNode = pendingApprovalRequest.getFirstChild();
		while (approvalRequestNode != null && approvalRequestNode.getNodeType() != Node.ELEMENT_NODE) {
			approvalRequestNode = approvalRequestNode.getNextSibling();
		}
		if (approvalRequestNode == null) {
			return null;
		}
		Element approvalRequestElement = (Element) approvalRequestNode;
		// Reads a namespaced key attribute, not element text. An empty value is reported as null
		// so callers can test for "no pending approval".
		String approvalFlowId = approvalRequestElement.getAttributeNS(APPROVAL_NAMESPACE, "key");
		
	    if (RegistryUtil.isNotEmpty(approvalFlowId)) {
	        return approvalFlowId;
	    } else {
	        return null;
	    }
	}
	
	public static Collection<String> getPendingApprovals(String userId, String password, String endPoint, Properties sslProperties)
    throws Exception {
      if (logDebug)
        logger.debug("ApprovalServiceClientUtil.getPendingApprovals("  + userId +
                     ", " + endPoint + ")");

      String request = constructGetPendingApprovalsRequest();
      InputStream response = null;
      try {
        response = sendRequest(request, userId, password, endPoint, "getPendingApprovals", sslProperties);
        return getPendingApprovalIds(response);
      } finally {
        if (response != null) {
          response.close();
        }
      }
    }
	
  private static Collection<String> getPendingApprovalIds(InputStream response) throws Exception {
		Collection<String> approvalIds = new ArrayList<String>();
		
		Document document = getDocumentBuilder().parse(response);
		// Only the first ApprovalRequestList is read. Its registryObjectInfo grandchildren supply
		// the keys.
		NodeList approvalRequestNodes =  document.getElementsByTagNameNS(APPROVAL_NAMESPACE, "ApprovalRequestList");
		Node approvalRequest = approvalRequestNodes.item(0);
		NodeList elementList = approvalRequest.getChildNodes();
		int elemCount = elementList.getLength();

		for (int i=0; i < elemCount; i++)
		{
			Node n1 = elementList.item(i);
			// Children are matched by local name, ignoring case and namespace. Text nodes have a
			// null local name, so whitespace between elements is skipped without error.
			if ("ApprovalRequest".equalsIgnoreCase(n1.getLocalName()))
			{
				NodeList scrollNodes = n1.getChildNodes();
				int scrollNodeCnt = scrollNodes.getLength();
				for (int j=0; j < scrollNodeCnt; j++)
				{
					Node n2 = scrollNodes.item(j);
					if ("registryObjectInfo".equalsIgnoreCase(n2.getLocalName()))
					{
						Element el = (Element)n2;
						// The key is read as an attribute in the approval namespace. An unprefixed
						// key attribute has no namespace and reads as empty. Empty keys are
						// dropped, so the result may be an empty list but never holds blanks.
						String key = el.getAttributeNS(APPROVAL_NAMESPACE, "key");
						if (!RegistryUtil.isEmpty(key))
						{
							approvalIds.add(key);
						}
					}
				}
			}
		}
		
		return approvalIds;
		
	}
	//---------------------------------------------------------------------------------------------------
	/**
	 * Verifies if the given flow is auto approved. 
	 * @param userId
	 * @param password
	 * @param endPoint
	 * @param approvalFlowId
	 * @return true if this is auto-approved, false otherwise.
   *
   * @deprecated use the version that takes TLS certificate data
	 */
  @Deprecated
	public static boolean isAutoApproval(String userId, String password, String endPoint, String approvalFlowId)
			throws Exception {
        if (logDebug)
          logger.debug("ApprovalServiceClientUtil.isAutoApprove(String, String, String, String)");

        String request = constructGetApprovalTypeForApprovalRequest(approvalFlowId);
        InputStream response = null;
        try {
          response = sendRequest(request, userId, password, endPoint, SOAP_ACTION_NAME_GET_PPROVAL_TYPE_FOR_APPROVAL_REQUEST);
          return validate(response);
        } finally {
          if (response != null) {
            response.close();
          }
        }
	}


	/**
	 * Verifies if the given flow is auto approved. 
	 * @param userId
	 * @param password
	 * @param endPoint
	 * @param approvalFlowId
	 * @param sslProperties
	 * @return true if this is auto-approved, false otherwise.
	 */
	public static boolean isAutoApproval(String userId, String password, String endPoint, String approvalFlowId, 
			Properties sslProperties) throws Exception
	{
          if (logDebug)
            logger.debug("ApprovalServiceClientUtil.isAutoApproval(" + userId +
                         ", " + endPoint + ", " + approvalFlowId + ")");

          String request = constructGetApprovalTypeForApprovalRequest(approvalFlowId);
          InputStream response = null;
          try {
            response = sendRequest(request, userId, password, endPoint, SOAP_ACTION_NAME_GET_PPROVAL_TYPE_FOR_APPROVAL_REQUEST, sslProperties);
            return validate(response);
          } finally {
            if (response != null) {
              response.close();
            }
          }
        }
	
	//---------------------------------------------------------------------------------------------------
	/**
	 * Approves asset with the given approvalFlowIds.
	 * @param userId the userId of the approver
	 * @param password the password for the approver
	 * @param endPoint the URI to the web service
	 * @param approvalFlowIds a collection of approval flow IDs to be approved
	 * @param comment comment for this approve, optional (can be null)
     * @param sslProperties ssl properties to be used for the connection
	 * @throws throws an exception if anything went wrong with the call
	 */
	public static void approve(String userId, String password, String endPoint, Collection<String> approvalFlowIds, String comment, Properties sslProperties)
	    		throws Exception
	{
      if (logDebug)
        logger.debug("ApprovalServiceClientUtil.approve(" + userId +
                     ", " + endPoint + ", " + approvalFlowIds + ")");

      String request = constructApproveRequest(approvalFlowIds, comment);
      InputStream response = null;
      try {
        // The response body is not parsed. Success means only that the HTTP call did not fail.
        response = sendRequest(request, userId, password, endPoint, "approve", sslProperties);
      } finally {
        if (response != null) {
          response.close();
        }
      }
    }


    /**
     * Approves asset with the given approvalFlowIds.
     *
     * @param userId the userId of the approver
     * @param password the password for the approver
     * @param endPoint the URI to the web service
     * @param approvalFlowIds a collection of approval flow IDs to be approved
     * @param comment comment for this approve, optional (can be null)
     * @throws throws an exception if anything went wrong with the call
     */
	public static void approve(String userId, String password, String endPoint, Collection<String> approvalFlowIds, String comment)
    		throws Exception
    {
        // Same as the TLS variant with null sslProperties.
        approve(
            userId,
            password,
            endPoint,
            approvalFlowIds,
            comment,
            null
        );
    }
	
	/**
	 * string representation for registry approval SOAP request body
         * @param approvalFlowIds
         * @param comment
         * @return approve string
	 */
	private static String constructApproveRequest(Collection<String> approvalFlowIds, String comment) {
		
		// The capacity is only an initial size. The builder grows as needed for long key lists or
		// comments.
		StringBuilder builder = new StringBuilder (512); // this is an estimate 
		builder.append(START_SOAP_ENV);
		builder.append(START_SOAP_BODY);
		builder.append("\n<approve xmlns=\"").append(APPROVAL_NAMESPACE).append("\">");
		// for each flowID, construct a <approvalRequestKeys> element
		if (RegistryUtil.isNotEmpty(approvalFlowIds)) {
			builder.append(constructApprovalFlowIDsRequest(approvalFlowIds));
		}
		
		builder.append("\n<comment>").append(comment == null ? "" : escapeXml(comment)).append("</comment>");
		builder.append("\n</approve>");
		builder.append(END_SOAP_BODY);
		builder.append(END_SOAP_ENV);

		return builder.toString();
	}
	
	//---------------------------------------------------------------------------------------------------	
	/**
	 * 
         * Rejects asset with the given approvalFlowIds.
         * 
         * @param userId the userId of the rejecter
         * @param password the password for the rejecter
         * @param endPoint the URI to the web service
         * @param approvalFlowIds a collection of approval flow IDs to be rejected
         * @param comment comment for this reject, optional (can be null)
         * 
         * @throws throws an exception if anything went wrong with the call
	 * 
   *
   * @deprecated use the version that takes TLS certificate data
   */
  @Deprecated
  public static void reject(String userId, String password, String endPoint, Collection<String> approvalFlowIds, String comment)
			throws Exception {

        if (logDebug)
          logger.debug("ApprovalServiceClientUtil.reject(String, String, String, Collection, String)");

        String request = constructRejectRequest(approvalFlowIds, comment);
        InputStream response = null;
        try {
          // As with approve, only the absence of an HTTP error is checked; the stream is opened
          // and closed unread.
          response = sendRequest(request, userId, password, endPoint, "reject");
        } finally {
          if (response != null) {
            response.close();
          }
        }
	}

	/**
	 * Rejects asset with the given approvalFlowIds.
	 * 
	 * @param userId the userId of the rejecter
	 * @param password the password for the rejecter
	 * @param endPoint the URI to the web service
	 * @param approvalFlowIds a collection of approval flow IDs to be rejected
	 * @param comment comment for this reject, optional (can be null)
     * @param sslProperties certificate properties to use for this connection
     *
	 * @throws throws an exception if anything went wrong with the call
	 */
	public static void reject(String userId, String password, String endPoint, 
    		Collection<String> approvalFlowIds, String comment, Properties sslProperties) throws Exception
	{
          if (logDebug)
            logger.debug("ApprovalServiceClientUtil.reject(" + userId + ", " + endPoint +
                         ", " + approvalFlowIds + ")");

          String request = constructRejectRequest(approvalFlowIds, comment);
          InputStream response = null;
          try {
            response = sendRequest(request, userId, password, endPoint, "reject", sslProperties);
          } finally {
            if (response != null) {
              response.close();
            }
          }
        }
	
	/**
	 * string representation for registry reject SOAP request body
         * @param approvalFlowIds
         * @param comment
         * @return reject string
	 */
	private static String constructRejectRequest(Collection<String> approvalFlowIds, String comment) 
	{
		
		StringBuilder builder = new StringBuilder (512); // this is an estimate 
		builder.append(START_SOAP_ENV);
		builder.append(START_SOAP_BODY);
		builder.append("\n<reject xmlns=\"").append(APPROVAL_NAMESPACE).append("\">");
		// for each flowID, construct a <approvalRequestKeys> element
		if (RegistryUtil.isNotEmpty(approvalFlowIds)) {
			builder.append(constructApprovalFlowIDsRequest(approvalFlowIds));
		}
		
		builder.append("\n<comment>").append(comment == null ? "" : escapeXml(comment)).append("</comment>");
		builder.append("\n</reject>");
		builder.append(END_SOAP_BODY);
		builder.append(END_SOAP_ENV);
		
		return builder.toString();
	}
	
	//---------------------------------------------------------------------------------------------------
  /**
   * Reverts all pending approval requests, and asset, for the given asset ID.
   * @param userId the userId of the reverter
   * @param password the password for the reverter
   * @param endPoint the URI to the web service
   * @param assetId the IDs of the asset, whose approval requests should be reverted
   * @throws throws an exception if anything went wrong with the call
   */
  public static void revert(String userId, String password, String endPoint, String assetId)
    throws Exception
  {
    if (logDebug)
      logger.debug("ApprovalServiceClientUtil.revert(" + userId + ", " + endPoint +
                   ", " + assetId + ")");

    String request = constructRevertRequest(assetId);
    InputStream response = null;
    try {
      // No TLS overload exists for revert, so this always goes through the path that passes null
      // sslProperties.
      response = sendRequest(request, userId, password, endPoint, "revertPendingStateChange");
    } finally {
      if (response != null) {
        response.close();
      }
    }
  }

	/**
	 * string representation for registry revert SOAP request body
         * @param assetId
         * @return revert string
	 */
	private static String constructRevertRequest(String assetId) 
	{
		
		 StringBuilder builder = new StringBuilder (512); // this is an estimate 
		builder.append(START_SOAP_ENV);
		builder.append(START_SOAP_BODY);
		builder.append("\n<revertPendingStateChange xmlns=\"").append(APPROVAL_NAMESPACE).append("\">");
		// A null or empty assetId sends the revert element with no key child.
		if (RegistryUtil.isNotEmpty(assetId)) {
      builder.append("\n<key>");
      builder.append(escapeXml(assetId));
      builder.append("</key>");
		}
		builder.append("\n</revertPendingStateChange>");
		builder.append(END_SOAP_BODY);
		builder.append(END_SOAP_ENV);

		return builder.toString();
	}
	
	/**
	 * construct a sequence of <approvalRequestKeys> elements for each id delimited by
	 * a newline, ie
	 * <operationName>
	 * <approvalRequestKeys>23KL32KL4LKL</approvalRequestKeys>
	 * <approvalRequestKeys>LKJ432L243LKL</approvalRequestKeys>
	 * </operationName>
         * @param approvalFlowIds
         * @return approvalFlowIDs string
	 */
	private static String constructApprovalFlowIDsRequest(Collection<String> approvalFlowIds) {
		StringBuilder builder = new StringBuilder (512); // estimate
		// One approvalRequestKeys element per id, in the collection's iteration order. Each id is
		// escaped, so ids containing markup characters cannot change the element structure.
		for (String approvalFlowId : approvalFlowIds) {
			builder.append("\n<approvalRequestKeys>").append(escapeXml(approvalFlowId))
			.append("</approvalRequestKeys>");
		}
		return builder.toString();
	}

	/**
	 * Escapes XML special characters in the given text for use as element content.
	 * @param value the text, may be null
	 * @return the escaped text, or null if value is null
	 */
	private static String escapeXml(String value) {
		// Callers append the result straight into the request, so a null here reaches
		// StringBuilder.append.
		if (value == null) {
			return null;
		}
		// Escapes all five XML special characters one at a time, so the order of the cases does
		// not matter. For example, "a<b&c" becomes "a&lt;b&amp;c". Every other character,
		// including control characters, passes through unchanged.
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	
	/**
	 * constructs the SOAP body for getApprovalTypeForApprovalRequest
         * @param approvalFlowId
         * @return getApprovalTypeForApprovalRequest string
	 */
	private static String constructGetApprovalTypeForApprovalRequest(String approvalFlowId) 
	{
		
		StringBuilder builder = new StringBuilder (512); // this is an estimate 
		builder.append(START_SOAP_ENV);
		builder.append(START_SOAP_BODY);
		builder.append("\n<getApprovalTypeForApprovalRequest xmlns=\"").append(APPROVAL_NAMESPACE).append("\">");
		builder.append("\n<approvalRequestId>").append(escapeXml(approvalFlowId)).append("</approvalRequestId>");
		builder.append("\n</getApprovalTypeForApprovalRequest>");
		builder.append(END_SOAP_BODY);
		builder.append(END_SOAP_ENV);
		
		return builder.toString();
		
	}
	
	/**
	 * Gets the value from the SOAP response Document's ApprovalTypeForApprovalRequest element, which will contain either
         * Manual Approval or Auto Approval from the GetApprovalTypeForApprovalRequest operation.
         *
         * @param response the response stream
         * @return true if this is auto-approved, false otherwise.
	 */
	private static boolean validate(InputStream response) throws Exception
	{		
		// construct the document
		Document document = getDocumentBuilder().parse(response);

		NodeList approvalTypeForApprovalRequestNodes = document.getElementsByTagNameNS(APPROVAL_NAMESPACE, "ApprovalTypeForApprovalRequest");
		Element approvalTypeElement = (Element) approvalTypeForApprovalRequestNodes.item(0);
		// Exact, case-sensitive match against the whole text content. Any other value, including
		// surrounding whitespace or "Manual Approval", yields false.
		return APPROVAL_TYPE_AUTO.equals(approvalTypeElement.getTextContent());
	}
	
	//---------------------------------------------------------------------------------------------------

	/**
	 * sends an HTTP request to the registry with the SOAP request buffer and returns the response stream.
	 */
        private static InputStream sendRequest(String request, String userId, String password, String endPoint, String soapActionName)
                                       throws Exception
        {
          // Overload for callers without TLS certificate data; it forwards null sslProperties.
          return sendRequest(request, userId, password, endPoint, soapActionName, null);
        }

	private static InputStream sendRequest(String request, String userId, String password, String endPoint, String soapActionName, Properties sslProperties)
			  throws Exception
	{
    if (logDebug){
      // Logs the whole SOAP body, including comments and keys. Credentials travel only in the
      // Authorization header, so they never appear here.
      logger.debug("ApprovalServiceClientUtil.sendRequest() + \n"+ request);
    }

		HttpURLConnection httpURLConnection = getHttpURLConnection(userId, password, endPoint, soapActionName, sslProperties); 

    try {
      httpURLConnection.connect();
      OutputStream output = httpURLConnection.getOutputStream();
      // The body is always encoded as UTF-8. It is written after connect() and before
      // getInputStream(), which is when the request is actually sent.
      try {
        output.write(request.getBytes("UTF-8"));
      } finally {
        output.close();
      }

      // For an HTTP status of 400 or above, HttpURLConnection throws IOException here instead of
      // returning a stream. The catch below then reads the server's error body. On success the
      // caller owns the returned stream and must close it; every public method here closes it in a
      // finally block.
      InputStream inStream = httpURLConnection.getInputStream();
      return inStream;
    } catch (IOException e) {
      // an error response code from the server surfaces as an IOException
      logger.warn("ApprovalServiceClientUtil.sendRequest() exception: " + e.getMessage());
      // Only a non-null error body turns the failure into ApprovalServiceFailedException carrying
      // the endpoint, SOAP action and server text. Otherwise the original IOException is rethrown
      // unchanged.
      String errorMsg = getMessageFromErrorStream(httpURLConnection);
      httpURLConnection.disconnect();
      if (errorMsg != null) {
        throw new ApprovalServiceFailedException(endPoint, soapActionName, errorMsg, e);
      }
      throw e;
    }
	}

	//---------------------------------------------------------------------------------------------------
	
        /**
         * Return Error message from error stream
         *
         * @param httpURLConnection
         *
         * @return string
         */
	private static String getMessageFromErrorStream(HttpURLConnection httpURLConnection){
      try {
    	InputStream es = httpURLConnection.getErrorStream();
    	// getErrorStream gives null when the server sent no error body.
    	if (es == null) return null; // no error stream

    	// we do not need to worry about failures in this section
    	StringBuffer sb = WebServiceFileUtils.getContentFromStream(es);
    	// Removes escaped carriage returns from the server message. The pattern holds no regex
    	// metacharacters, so it matches literally.
    	String errorStreamMessage = sb.toString().replaceAll("&#xd;", "");
        return errorStreamMessage;

      } catch (Exception innerEx) {
    	logger.warn("sendRequest(): unexpected exception from getContentFromStream " +innerEx);
      }
      return null;
	}

    //---------------------------------------------------------------------------------------------------

    /**
     * Create HTTP URL connection
     *
     * @param userId
     * @param password
     * @param endPoint
     * @param soapActionName
     * @param sslProperties
     *
     * @return HttpURLConnection
     */
    private static HttpURLConnection getHttpURLConnection(String userId, String password, String endPoint, String soapActionName, Properties sslProperties) throws IOException {
	// create url connection given the endpoint provided.
	URL url = new URL(endPoint);
	// HTTP Basic credentials are "userId:password" in Base64. For example, user "a" with password
	// "b" gives "a:b", which encodes as "YTpi". Under that scheme the server splits at the first
	// colon, so a userId containing ':' would be read wrongly.
	StringBuilder credentials = new StringBuilder(userId);
	credentials.append(":");
	credentials.append(password);
	
	// encode the userId and password
	String encodedCreds = Base64.encodeString(credentials.toString(), false);
	
	HttpURLConnection conn = ((HttpURLConnection) url.openConnection());
	SSLUtils.setSsl(conn, sslProperties);
	conn.setDoOutput(true);
	// setDoOutput must be true for getOutputStream to work. POST with a SOAPAction header is what
	// the approval service expects for every operation here.
	conn.setRequestMethod(STR_POST);
	conn.setRequestProperty(STR_SOAP_ACTION, soapActionName);
	conn.setRequestProperty(CONTENT_TYPE, STR_TEXT_XML);
	conn.addRequestProperty("Authorization", "Basic " + encodedCreds);
	// When the INM configuration exists, the forwarded headers tell the server which external host
	// and scheme the request is meant for. URL.getHost drops the port. For an https external URL
	// with host h and port 8443, both host headers get h and the proto header gets "https".
	INMConfiguration inmConfiguration =
               INMConfiguration.getInstance();
	if (null != inmConfiguration) {
	    // A malformed external URL makes this throw MalformedURLException, an IOException, before
	    // any request is sent.
	    URL externalUrl = new URL(inmConfiguration.getExternalTomcatURL());
	    conn.setRequestProperty(FORWARDED_HOST_HEADER, externalUrl.getHost());
	    conn.setRequestProperty(FORWARDED_PROTO_HEADER, externalUrl.getProtocol());
	    conn.setRequestProperty(FORWARDED_SERVER_HEADER, externalUrl.getHost());
	}
	  return conn;
	}

	//---------------------------------------------------------------------------------------------------
	
	/**
	 * string representation for registry getPendingApprovalForObject SOAP request body
         * @param objectId
         * @return getPendingApprovalForObject string
	 */
	private static String constructGetPendingApprovalForObjectRequest(String objectId) throws UnsupportedEncodingException
	{
		StringBuilder builder = new StringBuilder(1024); // this is an estimate
		builder.append(START_SOAP_ENV);
		builder.append(START_SOAP_BODY);
		builder.append("\n<getPendingApprovalForObject xmlns=\"").append(APPROVAL_NAMESPACE).append("\">");
		builder.append("\n<objectId>").append(escapeXml(objectId)).append("</objectId>");
		builder.append("\n</getPendingApprovalForObject>");
		builder.append(END_SOAP_BODY);
		builder.append(END_SOAP_ENV);

		return builder.toString();
	}
				
	/**
	 * The operation takes no arguments, so the body holds just the empty getPendingApprovals
	 * element.
	 */
	private static String constructGetPendingApprovalsRequest() throws UnsupportedEncodingException
	{	
	    	StringBuilder builder = new StringBuilder(1024); // this is an estimate
                builder.append(START_SOAP_ENV);
                builder.append(START_SOAP_BODY);
		builder.append("\n<getPendingApprovals xmlns=\"").append(APPROVAL_NAMESPACE).append("\">");
		builder.append("\n</getPendingApprovals>");
                builder.append(END_SOAP_BODY);
                builder.append(END_SOAP_ENV);

		return builder.toString();		
    	}
	
}
