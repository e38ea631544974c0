/*
 * Builds SOAP envelopes by string concatenation for an approval web service, posts them over HTTP
 * with Basic authentication, and reads the answers from the returned XML. Each public operation
 * follows the same path. A construct method makes the request text, sendRequest opens a connection
 * through getHttpURLConnection and writes the text as UTF-8, and a parser method reads the
 * response stream, which the public method closes in a finally block. Approve, reject and revert
 * send but do not parse the response, so their success means only that no exception came back.
 * Every member is static and the class keeps no mutable state.
 */
package com.synenia.util;

import com.synenia.jaxr.webservice.WebServiceFileUtils;
import com.synenia.jaxr.xml.XMLDomBuilder;
import com.zallador.synenia.commons.util.RegistryUtil;
import com.zallador.synenia.inmconfiguration.v2.INMConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ApprovalServiceClientUtil {
    private static final Logger logger = Logger.getLogger(ApprovalServiceClientUtil.class);
    /**
     * Read once when the class loads, so changing the logger level later does not turn these debug
     * messages on or off.
     */
    private static final boolean logDebug = logger.isDebugEnabled();

    /**
     * Used both as the default namespace of each request body and as the namespace of the elements
     * and key attributes looked up in responses.
     */
    private static final String APPROVAL_NAMESPACE = "http://importws.synenia.com/approval";
    private static final String APPROVAL_NAMESPACE_XMLNS = "xmlns=\"" + APPROVAL_NAMESPACE + "\"";

    /**
     * Envelope pieces are joined as START_SOAP_ENV, START_SOAP_BODY, the operation element,
     * END_SOAP_BODY, END_SOAP_ENV, so the body closes before the envelope does.
     */
    private static final String START_SOAP_ENV = "<soap-env:Envelope xmlns:soap-env=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap-env:Header/>";
    private static final String START_SOAP_BODY = "\n<soap-env:Body>";
    private static final String END_SOAP_ENV = "\n</soap-env:Envelope>";
    private static final String END_SOAP_BODY = "\n</soap-env:Body>";

    private static final String CONTENT_TYPE = "Content-type";
    private static final String STR_SOAP_ACTION = "SOAPAction";

    /**
     * Sent as the SOAPAction header value. The other actions are passed as literal strings where
     * they are called.
     */
    private static final String SOAP_ACTION_NAME_GET_PENDING_APPROVAL_FOR_OBJECT = "getPendingApprovalForObject";
    private static final String SOAP_ACTION_NAME_GET_PPROVAL_TYPE_FOR_APPROVAL_REQUEST = "getApprovalTypeForApprovalRequest";

    private static final String STR_POST = "POST";
    private static final String STR_TEXT_XML = "text/xml";

    /**
     * Compared with equals against the response text, so case and surrounding whitespace must
     * match exactly.
     */
    private static final String APPROVAL_TYPE_AUTO = "Auto Approval";

    /**
     * Filled from the configured external URL in getHttpURLConnection. The host and server headers
     * both get the host name.
     */
    private static final String FORWARDED_HOST_HEADER= "x-forwarded-host";
    private static final String FORWARDED_PROTO_HEADER = "x-forwarded-proto";
    private static final String FORWARDED_SERVER_HEADER = "x-forwarded-server";  
	
    /**
     * Returns the key of the first pending approval request for the object, or null when there is
     * none or that key is empty. The response stream is closed in every case.
     */
    public static String getPendingApprovalIdForObject(String userId, String password, String endPoint, String objectId, Properties sslProperties) throws Exception {
        if (logDebug) {
            logger.debug("ApprovalServiceClientUtil.getPendingApprovalIdForObject(" + userId + ", " + endPoint + ", " + objectId + ")");
        }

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
     * A new namespace-aware builder is made for each parse. Namespace awareness is what lets
     * getElementsByTagNameNS and getAttributeNS match the approval namespace.
     */
    private static DocumentBuilder getDocumentBuilder() throws Exception {
        return new XMLDomBuilder().withNamespaceAware(true).build();
    }

    /**
     * Reads the key of the first child element of the PendingApprovalRequest element. Without
     * that element or a child element, null is returned. Text nodes such as indentation are
     * skipped.
     */
    private static String getApprovalFlowId(InputStream response) throws Exception {
        Document document = getDocumentBuilder().parse(response);
        NodeList pendingApprovalRequestNodes = document.getElementsByTagNameNS(APPROVAL_NAMESPACE, "PendingApprovalRequest");
        Node pendingApprovalRequest = pendingApprovalRequestNodes.item(0);
        if (pendingApprovalRequest == null) {
            return null;
        }
        Node approvalRequestNode = pendingApprovalRequest.getFirstChild();
        while (approvalRequestNode != null && approvalRequestNode.getNodeType() != Node.ELEMENT_NODE) {
            approvalRequestNode = approvalRequestNode.getNextSibling();
        }
        if (approvalRequestNode == null) {
            return null;
        }
        Element approvalRequestElement = (Element) approvalRequestNode;
        // An unprefixed attribute has no namespace even under a default xmlns, so only a key
        // attribute whose prefix is bound to the approval namespace is read here.
        String approvalFlowId = approvalRequestElement.getAttributeNS(APPROVAL_NAMESPACE, "key");

        if (RegistryUtil.isNotEmpty(approvalFlowId)) {
            return approvalFlowId;
        }

        return null;
    }

    /**
     * Returns the keys of the pending approval requests listed by the service, in response order.
     * The response stream is closed whether or not parsing succeeds.
     */
    public static Collection<String> getPendingApprovals(String userId, String password, String endPoint, Properties sslProperties) throws Exception {
        if (logDebug) {
            logger.debug("ApprovalServiceClientUtil.getPendingApprovals(" + userId + ", " + endPoint + ")");
        }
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

    /**
     * Reads only the first ApprovalRequestList element, then the direct children of each of its
     * ApprovalRequest children. Element names are matched by local name, ignoring case and
     * namespace, while the key attribute must be namespaced. Text nodes return a null local name
     * and equalsIgnoreCase treats that as no match. Keys keep document order, duplicates stay and
     * empty keys are dropped. For example, two requests with keys k1 and an empty key yield [k1].
     */
    private static Collection<String> getPendingApprovalIds(InputStream response) throws Exception {
        Collection<String> approvalIds = new ArrayList<String>();
        Document document = getDocumentBuilder().parse(response);
        NodeList approvalRequestNodes = document.getElementsByTagNameNS(APPROVAL_NAMESPACE, "ApprovalRequestList");
        Node approvalRequest = approvalRequestNodes.item(0);
        NodeList elementList = approvalRequest.getChildNodes();
        Node n1, n2;
        NodeList scrollNodes;
        int elemCount = elementList.getLength();
        int scrollNodeCnt;

        for (int i = 0; i < elemCount; i++){
             n1 = elementList.item(i);
             if ("ApprovalRequest".equalsIgnoreCase(n1.getLocalName())) {
                  scrollNodes = n1.getChildNodes();
                  scrollNodeCnt = scrollNodes.getLength();
                  for (int j = 0; j < scrollNodeCnt; j++){
                       n2 = scrollNodes.item(j);
                       if ("registryObjectInfo".equalsIgnoreCase(n2.getLocalName())){
                            Element el = (Element)n2;
                            String key = el.getAttributeNS(APPROVAL_NAMESPACE, "key");
                            if(!RegistryUtil.isEmpty(key)) {
                                approvalIds.add(key);
                            }
                       }
                  }
             }
        }
        return approvalIds;
    }

    /**
     * Asks for the approval type of one request and returns true only when the service reports the
     * auto approval label.
     */
    public static boolean isAutoApproval(String userId, String password, String endPoint, String approvalFlowId, Properties sslProperties) throws Exception {
        if (logDebug) {
            logger.debug("ApprovalServiceClientUtil.isAutoApproval(" + userId + ", " + endPoint + ", " + approvalFlowId + ")");
        }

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

    /**
     * Sends all ids in one approve call with a shared comment. The response body is not read, and
     * an HTTP error status comes back as an exception from sendRequest.
     */
    public static void approve(String userId, String password, String endPoint, Collection<String> approvalFlowIds, String comment, Properties sslProperties) throws Exception {
        if (logDebug) {
            logger.debug("ApprovalServiceClientUtil.approve(" + userId + ", " + endPoint + ", " + approvalFlowIds + ")");
        }

        String request = constructApproveRequest(approvalFlowIds, comment);

        InputStream response = null;

        try {
            response = sendRequest(request, userId, password, endPoint, "approve", sslProperties);
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Passes null SSL properties on to the six-argument form.
     */
    public static void approve(String userId, String password, String endPoint, Collection<String> approvalFlowIds, String comment) throws Exception {
        approve(userId, password, endPoint, approvalFlowIds, comment, null);
    }

    /**
     * With null or empty ids the body carries no approvalRequestKeys elements. Only the comment is
     * escaped. A null comment is sent as an empty comment.
     */
    private static String constructApproveRequest(Collection<String> approvalFlowIds, String comment) {
        StringBuilder builder = new StringBuilder(512);

        builder.append(START_SOAP_ENV).append(START_SOAP_BODY);
        builder.append("\n<approve ").append(APPROVAL_NAMESPACE_XMLNS).append(">");

        if (RegistryUtil.isNotEmpty(approvalFlowIds)) {
            builder.append(constructApprovalFlowIDsRequest(approvalFlowIds));
        }

        builder.append("\n<comment>").append(comment == null ? "" : escapeXml(comment)).append("</comment>");
        builder.append("\n</approve>");
        builder.append(END_SOAP_BODY).append(END_SOAP_ENV);

        return builder.toString();
    }

    /**
     * Same request shape and error handling as approve, sent with the reject action.
     */
    public static void reject(String userId, String password, String endPoint, Collection<String> approvalFlowIds, String comment, Properties sslProperties) throws Exception {
        if (logDebug) {
            logger.debug("ApprovalServiceClientUtil.reject(" + userId + ", " + endPoint + ", " + approvalFlowIds + ")");
        }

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
     * Mirrors constructApproveRequest with a reject element: ids are appended as given, the
     * comment is escaped, and a null comment is sent empty.
     */
    private static String constructRejectRequest(Collection<String> approvalFlowIds, String comment) {
        StringBuilder builder = new StringBuilder(512);

        builder.append(START_SOAP_ENV).append(START_SOAP_BODY);
        builder.append("\n<reject ").append(APPROVAL_NAMESPACE_XMLNS).append(">");

        if (RegistryUtil.isNotEmpty(approvalFlowIds)) {
            builder.append(constructApprovalFlowIDsRequest(approvalFlowIds));
        }

        builder.append("\n<comment>").append(comment == null ? "" : escapeXml(comment)).append("</comment>");
        builder.append("\n</reject>");
        builder.append(END_SOAP_BODY).append(END_SOAP_ENV);

        return builder.toString();
    }

    // Escapes markup characters in free text placed into the SOAP body; null is passed through.
    private static String escapeXml(String text) {
        if (text == null) {
            return null;
        }
        // The ampersand is replaced first. Doing it last would escape the entities just written,
        // so a<b would become a&amp;lt;b instead of a&lt;b.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Uses the five-argument sendRequest, so null SSL properties are passed. The response is
     * closed unread.
     */
    public static void revert(String userId, String password, String endPoint, String assetId) throws Exception {
        if (logDebug) {
            logger.debug("ApprovalServiceClientUtil.revert(" + userId + ", " + endPoint + ", " + assetId + ")");
        }

        String request = constructRevertRequest(assetId);

        InputStream response = null;

        try {
            response = sendRequest(request, userId, password, endPoint, "revertPendingStateChange");
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    private static String constructRevertRequest(String assetId) {
        StringBuilder builder = new StringBuilder(512);

        builder.append(START_SOAP_ENV).append(START_SOAP_BODY);
        builder.append("\n<revertPendingStateChange ").append(APPROVAL_NAMESPACE_XMLNS).append(">");

        // With a null or empty asset id the element is sent with no key child.
        if (RegistryUtil.isNotEmpty(assetId)) {
            builder.append("\n<key>").append(assetId).append("</key>");
        }

        builder.append("\n</revertPendingStateChange>");
        builder.append(END_SOAP_BODY).append(END_SOAP_ENV);

        return builder.toString();
    }

    /**
     * Makes one approvalRequestKeys element per id in iteration order, each appended as given. For
     * example, ids k1 and k2 give two elements.
     */
    private static String constructApprovalFlowIDsRequest(Collection<String> approvalFlowIds) {
        StringBuilder builder = new StringBuilder(512);

        for (String approvalFlowId : approvalFlowIds) {
            builder.append("\n<approvalRequestKeys>").append(approvalFlowId).append("</approvalRequestKeys>");
        }

        return builder.toString();
    }

    /**
     * The id is placed as given inside the approvalRequestId element.
     */
    private static String constructGetApprovalTypeForApprovalRequest(String approvalRequestId) {
        StringBuilder builder = new StringBuilder(512);

        builder.append(START_SOAP_ENV).append(START_SOAP_BODY);
        builder.append("\n<getApprovalTypeForApprovalRequest ").append(APPROVAL_NAMESPACE_XMLNS).append(">");
        builder.append("\n<approvalRequestId>").append(approvalRequestId).append("</approvalRequestId>");
        builder.append("\n</getApprovalTypeForApprovalRequest>");
        builder.append(END_SOAP_BODY).append(END_SOAP_ENV);

        return builder.toString();
    }

    /**
     * Takes the first ApprovalTypeForApprovalRequest element in the approval namespace and
     * compares its whole text content with the auto approval label.
     */
    private static boolean validate(InputStream response) throws Exception {
        Document document = getDocumentBuilder().parse(response);
        NodeList approvalTypeForApprovalRequestNodes = document.getElementsByTagNameNS(APPROVAL_NAMESPACE, "ApprovalTypeForApprovalRequest");
        Element approvalTypeElement = (Element) approvalTypeForApprovalRequestNodes.item(0);

        return APPROVAL_TYPE_AUTO.equals(approvalTypeElement.getTextContent());
    }

    private static InputStream sendRequest(String request, String userId, String password, String endPoint, String soapActionName) throws Exception {
        return sendRequest(request, userId, password, endPoint, soapActionName, null);
    }

    /**
     * Returns the connection's open input stream, and the caller must close it. The body is fully
     * written and its stream closed before getInputStream, which sends the request and waits for
     * the reply. For an HTTP error status getInputStream throws IOException, which is handled
     * below.
     */
    private static InputStream sendRequest(String request, String userId, String password, String endPoint, String soapActionName, Properties sslProperties) throws Exception {
        if (logDebug) {
            logger.debug("ApprovalServiceClientUtil.sendRequest() + \n" + request);
        }

        HttpURLConnection httpURLConnection = getHttpURLConnection(userId, password, endPoint, soapActionName, sslProperties);

        try {
            httpURLConnection.connect();
            OutputStream output = httpURLConnection.getOutputStream();
            try {
                output.write(request.getBytes("UTF-8"));
            } finally {
                output.close();
            }

            InputStream inStream = httpURLConnection.getInputStream();
            return inStream;
        } catch (final IOException e) {
            logger.warn("ApprovalServiceClientUtil.sendRequest() exception: " + e.getMessage());
            // The error body is read before disconnect, since that stream belongs to the
            // connection.
            String errorMsg = getMessageFromErrorStream(httpURLConnection);
            httpURLConnection.disconnect();
            if (errorMsg != null) {
                throw new ApprovalServiceFailedException(endPoint, soapActionName, errorMsg, e);
            } else {
                throw e;
            }
        }
    }

	/**
	 * Returns the error body text with every &#xd; character reference removed. It returns null
	 * when there is no error stream or reading it fails; a read failure is logged, not thrown.
	 */
	private static String getMessageFromErrorStream(HttpURLConnection httpURLConnection) {
		try {
		    InputStream es = httpURLConnection.getErrorStream();
		    if (es == null) return null;

		    StringBuffer sb = WebServiceFileUtils.getContentFromStream(es);
		    String errorStreamMessage = sb.toString().replaceAll("&#xd;", "");
		    return errorStreamMessage;
		} catch (Exception innerEx) {
		    logger.warn("sendRequest(): unexpected exception from getContentFromStream " + innerEx);
		}
		return null;
	}

    /**
     * Builds the Basic Authorization value from userId:password, encoded in the platform default
     * charset. For user a and password b the header is Basic YTpi. SSL settings are applied before
     * any request property is set, and nothing is sent until connect.
     */
    private static HttpURLConnection getHttpURLConnection(String userId, String password, String endPoint, String soapActionName, Properties sslProperties) throws IOException {
        URL url = new URL(endPoint);
        StringBuilder credentials = new StringBuilder(userId).append(":").append(password);
        String encodedCreds = Base64.getEncoder().encodeToString(credentials.toString().getBytes());

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        SSLUtils.setSsl(conn, sslProperties);
        conn.setDoOutput(true);
        conn.setRequestMethod(STR_POST);
        conn.setRequestProperty(STR_SOAP_ACTION, soapActionName);
        conn.setRequestProperty(CONTENT_TYPE, STR_TEXT_XML);
        conn.addRequestProperty("Authorization", "Basic " + encodedCreds);
        
		// When a configuration instance exists, the forwarded headers carry the protocol and host
		// of its external URL, with the port left out. A malformed external URL throws
		// MalformedURLException from here.
		INMConfiguration inmConfiguration = INMConfiguration.getInstance();
		if (inmConfiguration != null) {
			URL externalUrl = new URL(inmConfiguration.getExternalTomcatURL());
			conn.setRequestProperty(FORWARDED_HOST_HEADER, externalUrl.getHost());
			conn.setRequestProperty(FORWARDED_PROTO_HEADER, externalUrl.getProtocol());
			conn.setRequestProperty(FORWARDED_SERVER_HEADER, externalUrl.getHost());
		}        

        return conn;
    }

    /**
     * The objectId is placed as given inside the objectId element.
     */
    private static String constructGetPendingApprovalForObjectRequest(String objectId) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder(1024);

        builder.append(START_SOAP_ENV).append(START_SOAP_BODY);
        builder.append("\n<getPendingApprovalForObject ").append(APPROVAL_NAMESPACE_XMLNS).append(">");
        builder.append("\n<objectId>").append(objectId).append("</objectId>");
        builder.append("\n</getPendingApprovalForObject>");
        builder.append(END_SOAP_BODY).append(END_SOAP_ENV);

        return builder.toString();
    }

    /**
     * The body holds an empty getPendingApprovals element, so no arguments are sent.
     */
    private static String constructGetPendingApprovalsRequest() throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder(1024);

        builder.append(START_SOAP_ENV).append(START_SOAP_BODY);
        builder.append("\n<getPendingApprovals ").append(APPROVAL_NAMESPACE_XMLNS).append(">");
        builder.append("\n</getPendingApprovals>");
        builder.append(END_SOAP_BODY).append(END_SOAP_ENV);

        return builder.toString();
    }
}
