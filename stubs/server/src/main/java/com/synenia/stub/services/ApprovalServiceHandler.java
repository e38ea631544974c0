/*
 * Stand-in for the registry server: the approval SOAP service (namespace
 * http://importws.synenia.com/approval) that com.synenia.util.ApprovalServiceClientUtil calls:
 * getPendingApprovalForObject, getPendingApprovals, getApprovalTypeForApprovalRequest, approve,
 * reject and revertPendingStateChange, answered from the approval requests in <data>/approvals/.
 */
package com.synenia.stub.services;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Answers SOAP 1.1 requests posted with basic authentication. The operation is the first element in
 * the SOAP body; a SOAPAction header, when sent, must name the same operation. Failures are answered
 * with HTTP 500 and a SOAP fault.
 */
public class ApprovalServiceHandler implements HttpHandler {

	private static final Logger logger = Logger.getLogger(ApprovalServiceHandler.class);

	/** Namespace of the service's elements and of the key attributes in its answers. */
	public static final String APPROVAL_NAMESPACE = "http://importws.synenia.com/approval";
	private static final String SOAP_ENV_NAMESPACE = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String CONTENT_TYPE = "text/xml; charset=UTF-8";

	private final String url;

	/** @param url the registry URL of the stand-in (its data folder and users) */
	public ApprovalServiceHandler(String url) {
		this.url = url;
	}

	public void handle(HttpExchange exchange) throws IOException {
		try {
			if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
				exchange.getResponseHeaders().set("Allow", "POST");
				ServiceSupport.send(exchange, 405, "text/plain; charset=UTF-8", "The approval service accepts POST only");
				return;
			}
			String user = ServiceSupport.authenticate(exchange, url);
			if (user == null) {
				return;
			}
			byte[] body = ServiceSupport.readBody(exchange);
			Element operation;
			try {
				operation = operationElement(body);
			} catch (Exception e) {
				sendFault(exchange, "Client", "Malformed SOAP request: " + e.getMessage());
				return;
			}
			String name = operation.getLocalName();
			String soapAction = exchange.getRequestHeaders().getFirst("SOAPAction");
			if (soapAction != null) {
				soapAction = soapAction.trim();
				if (soapAction.startsWith("\"") && soapAction.endsWith("\"") && soapAction.length() >= 2) {
					soapAction = soapAction.substring(1, soapAction.length() - 1);
				}
				if (soapAction.length() > 0 && !soapAction.equals(name) && !soapAction.endsWith("/" + name)) {
					sendFault(exchange, "Client", "SOAPAction " + soapAction + " does not match the operation " + name);
					return;
				}
			}
			if (!APPROVAL_NAMESPACE.equals(operation.getNamespaceURI())) {
				sendFault(exchange, "Client", "Operation " + name + " is not in the namespace " + APPROVAL_NAMESPACE);
				return;
			}
			logger.debug("approval service: " + name + " by " + user);
			String answer;
			try {
				answer = dispatch(url, user, name, operation);
			} catch (ApprovalRequests.ApprovalException e) {
				sendFault(exchange, "Client", e.getMessage());
				return;
			}
			if (answer == null) {
				sendFault(exchange, "Client", "Unknown operation " + name);
				return;
			}
			ServiceSupport.send(exchange, 200, CONTENT_TYPE, envelope(answer));
		} catch (Exception e) {
			logger.error("approval service failed", e);
			sendFault(exchange, "Server", String.valueOf(e));
		}
	}

	/** The answer body of the operation, or null if the operation is unknown. */
	private String dispatch(String url, String user, String name, Element operation) throws Exception {
		if ("getPendingApprovalForObject".equals(name)) {
			String objectId = childText(operation, "objectId");
			if (ServiceSupport.isEmpty(objectId)) {
				throw new ApprovalRequests.ApprovalException("No objectId given");
			}
			List<Properties> pending = ApprovalRequests.pendingForObject(url, objectId.trim());
			// The client reads the key of the first child of PendingApprovalRequest; an empty
			// ApprovalRequest element (no key) tells it that there is no pending request.
			StringBuilder b = new StringBuilder();
			b.append("<getPendingApprovalForObjectResponse ").append(namespaces()).append("><PendingApprovalRequest>");
			if (pending.isEmpty()) {
				b.append("<ApprovalRequest/>");
			} else {
				for (Properties p : pending) {
					appendRequestInfo(b, "ApprovalRequest", p);
				}
			}
			b.append("</PendingApprovalRequest></getPendingApprovalForObjectResponse>");
			return b.toString();
		}
		if ("getPendingApprovals".equals(name)) {
			StringBuilder b = new StringBuilder();
			b.append("<getPendingApprovalsResponse ").append(namespaces()).append("><ApprovalRequestList>");
			for (Properties p : ApprovalRequests.pendingForUser(url, user)) {
				b.append("<ApprovalRequest>");
				appendRequestInfo(b, "registryObjectInfo", p);
				b.append("</ApprovalRequest>");
			}
			b.append("</ApprovalRequestList></getPendingApprovalsResponse>");
			return b.toString();
		}
		if ("getApprovalTypeForApprovalRequest".equals(name)) {
			String key = childText(operation, "approvalRequestId");
			Properties p = ApprovalRequests.get(url, key);
			if (p == null) {
				throw new ApprovalRequests.ApprovalException("Approval request " + key + " does not exist");
			}
			return "<getApprovalTypeForApprovalRequestResponse " + namespaces() + "><ApprovalTypeForApprovalRequest>"
					+ ServiceSupport.xml(p.getProperty(ApprovalRequests.APPROVAL_TYPE)) + "</ApprovalTypeForApprovalRequest>"
					+ "</getApprovalTypeForApprovalRequestResponse>";
		}
		if ("approve".equals(name) || "reject".equals(name)) {
			List<String> keys = childTexts(operation, "approvalRequestKeys");
			String comment = childText(operation, "comment");
			if ("approve".equals(name)) {
				ApprovalRequests.approve(url, keys, user, comment);
			} else {
				ApprovalRequests.reject(url, keys, user, comment);
			}
			return "<" + name + "Response " + namespaces() + "/>";
		}
		if ("revertPendingStateChange".equals(name)) {
			String key = childText(operation, "key");
			ApprovalRequests.revert(url, key, user);
			return "<revertPendingStateChangeResponse " + namespaces() + "/>";
		}
		return null;
	}

	/** An element with the request's key and details as attributes in the approval namespace. */
	private static void appendRequestInfo(StringBuilder b, String elementName, Properties p) {
		b.append('<').append(elementName);
		attribute(b, "key", p.getProperty(ApprovalRequests.KEY));
		attribute(b, "objectKey", p.getProperty(ApprovalRequests.OBJECT_KEY));
		attribute(b, "approvalType", p.getProperty(ApprovalRequests.APPROVAL_TYPE));
		attribute(b, "status", p.getProperty(ApprovalRequests.STATUS));
		attribute(b, "requester", p.getProperty(ApprovalRequests.REQUESTER));
		attribute(b, "created", p.getProperty(ApprovalRequests.CREATED));
		b.append("/>");
	}

	private static void attribute(StringBuilder b, String name, String value) {
		if (value != null) {
			b.append(" ap:").append(name).append("=\"").append(ServiceSupport.xml(value)).append('"');
		}
	}

	/** Default namespace for the elements and the prefix ap for the attributes. */
	private static String namespaces() {
		return "xmlns=\"" + APPROVAL_NAMESPACE + "\" xmlns:ap=\"" + APPROVAL_NAMESPACE + "\"";
	}

	private static String envelope(String bodyContent) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soap-env:Envelope xmlns:soap-env=\"" + SOAP_ENV_NAMESPACE + "\"><soap-env:Header/><soap-env:Body>"
				+ bodyContent + "</soap-env:Body></soap-env:Envelope>";
	}

	private static void sendFault(HttpExchange exchange, String code, String message) throws IOException {
		logger.info("approval service fault: " + message);
		String fault = "<soap-env:Fault><faultcode>soap-env:" + code + "</faultcode><faultstring>"
				+ ServiceSupport.xml(message) + "</faultstring></soap-env:Fault>";
		ServiceSupport.send(exchange, 500, CONTENT_TYPE, envelope(fault));
	}

	/** The first element inside the SOAP Body. */
	private static Element operationElement(byte[] body) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.parse(new ByteArrayInputStream(body));
		Element envelope = document.getDocumentElement();
		if (!"Envelope".equals(envelope.getLocalName()) || !SOAP_ENV_NAMESPACE.equals(envelope.getNamespaceURI())) {
			throw new IllegalArgumentException("no SOAP 1.1 Envelope");
		}
		Element soapBody = firstChild(envelope, "Body");
		if (soapBody == null) {
			throw new IllegalArgumentException("no SOAP Body");
		}
		for (Node n = soapBody.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		throw new IllegalArgumentException("empty SOAP Body");
	}

	private static Element firstChild(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && localName.equals(n.getLocalName())) {
				return (Element) n;
			}
		}
		return null;
	}

	/** Trimmed text of the first child element with the local name, or null. */
	private static String childText(Element parent, String localName) {
		Element e = firstChild(parent, localName);
		return e == null ? null : e.getTextContent().trim();
	}

	/** Trimmed, non-empty texts of all child elements with the local name. */
	private static List<String> childTexts(Element parent, String localName) {
		List<String> result = new ArrayList<String>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && localName.equals(n.getLocalName())) {
				String text = n.getTextContent().trim();
				if (text.length() > 0) {
					result.add(text);
				}
			}
		}
		return result;
	}
}
