package com.synenia.passman;

import com.synenia.jaxr.xml.XMLDomBuilder;
import com.zallador.synenia.inmconfiguration.v2.INMConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Utility class for the performing rest operation of passman runtime services
 *
 */
public class ServiceClientUtil {

	/** Debug logger. */
    private static final Logger logger = Logger.getLogger(ServiceClientUtil.class);

	private static final String STR_TEXT_PLAIN = "text/plain";
	private static final String STR_UTF8 = "UTF-8";
	private static final String CONTENT_TYPE = "Content-type";
	private static final String STR_POST = "POST";
	private static final String TAG_PASSMAN_RESPONSE = "passmanResponse";
	private static final String TAG_POLICY_RESPONSE = "PolicyActionResponse";
    private static final String TAG_MESSAGE = "message";
	private static final String ATTR_SUCCESS = "success";
	private static final String FORWARDED_HOST_HEADER = "x-forwarded-host";
	private static final String FORWARDED_PROTO_HEADER = "x-forwarded-proto";
	private static final String FORWARDED_SERVER_HEADER = "x-forwarded-server";

    /**
     * Stores a password in the Password Manager Subsystem.  The password
     * is stored by calling the rest service "storePassword", input to the service is handle and password
     *
     * @param endPoint Target endpoint.
     * @param handleToStore The <code>handle</code> to store.
     * @param passwordToStore the password to store
     * @return boolean value if the the store was successful or not
     * @throws Exception if there was a problem storing the password.
     */
    public static boolean storePassword(final String userId,final String password,final String handleToStore, final String passwordToStore, final String endPoint) throws Exception {
        logger.debug("ServiceClientUtil.storePassword(String, String, String, String, String)");

        // The body is built before any connection is opened, so an encoding failure happens before
        // network traffic.
        String request = constructStorePasswordRequest(handleToStore,passwordToStore);

        InputStream response =null;
        try
        {
            response = sendRequest(request, endPoint+"SyneNia/runtime/passman/storePassword", userId, password);
            // Returns true or throws: validateResponse never returns false.
            return validateResponse(response, TAG_PASSMAN_RESPONSE);
        }
        catch(Exception e)
        {
        	logger.error("storePassword", e);
        	// Logged here, then rethrown unchanged so the caller sees the original type.
        	throw e;
        }
        finally
        {
            if (response != null)
             response.close();
        }
    }

    /**
     * remove a password in the Password Manager Subsystem.  The password
     * is removed by calling the rest service "removePassword", input to the service is handle (username)
     *
     * @param endPoint Target endpoint.
     * @param handleToRemove The <code>handle</code> to remove.
     * @return boolean value if the removal was successful or not
     * @throws Exception if there was a problem removing the password.
     */
    public static boolean removePassword(final String userId,final String password,final String handleToRemove, final String endPoint)
        throws Exception {
        logger.debug("ServiceClientUtil.removePassword(String, String, String, String)");
        String request = constructRemovePasswordRequest(handleToRemove);
        InputStream response = null;
        try
        {
            response = sendRequest(request, endPoint+"SyneNia/runtime/passman/removePassword", userId, password);
            return validateResponse(response, TAG_PASSMAN_RESPONSE);
        }
        catch(Exception e)
        {
        	logger.error("removePassword", e);
        	throw e;
        }
        finally
        {
            if (response != null)
             response.close();
        }
    }

    /**
     * Continue policy action by supplying approvalInformation parameters to the underlying runtime policy framework.
     *
     * @param endPoint Target endpoint.
     * @param approvalStatus : Approval status which represents either APPROVED or REJECTED
     * @param approvalFlowCompleterId :  ID of the user performing the approval or rejection. The ID may be in one of the following formats: UUID format or Name format.
     * @param approvalFlowCompletionTimestamp : Time stamp indicating when the approval/rejection operation was completed
     * @return boolean value if the the store was successful or not
     */
    public static boolean continuePolicyAction(final String userId,final String password,final String executeAsUser,final String policyId, final String actionId, final String status, final String sessionId, final String message,
    		final String endPoint, final boolean useSameConnection, final String approvalStatus,
			final String approvalFlowCompleterId,final String approvalFlowCompletionTimestamp)
        throws Exception {
        logger.debug("ServiceClientUtil.continuePolicyAction()");

        // userId and password are not written into the body; they travel only in the Authorization
        // header.
        String request = constructContinuePolicyActionRequest(userId, password, executeAsUser, policyId, actionId, status, sessionId, message, useSameConnection,
        		approvalStatus, approvalFlowCompleterId, approvalFlowCompletionTimestamp);
        InputStream response = null;
        try
        {
            response = sendRequest(request, endPoint+"SyneNia/runtime/policyaction/continue", userId, password);
            return validateResponse(response, TAG_POLICY_RESPONSE);
        }
        catch(Exception e)
        {
        	logger.error("continuePolicyAction", e);
        	throw e;
        }
        finally
        {
            if (response != null)
             response.close();
        }
    }

    /**
     * This method constructs request to continue policy action by supplying approvalInformation parameters to the underlying runtime policy framework.
     *
     * @param userId Target UserId.
     * @param executeAsUser : User on whose behalf the pending policy action should be executed
     * @param policyId : Id of the target policy
     * @param actionId : Id of the target action with the policy
     * @param status : Exit status of the asynchronous operation
     * @param sessionId : Session ID associated with the policy
     * @param message : Message to be included with the registry event to be raised by the pending action
     * @param useSameTransaction : If true execute the action continuation in the same session as that of application call, otherwise create new context
     * @param approvalStatus : Approval status which represents either APPROVED or REJECTED
     * @param approvalFlowCompleterId :  ID of the user performing the approval or rejection. The ID may be in one of the following formats: UUID format or Name format.
     * @param approvalFlowCompletionTimestamp : Time stamp indicating when the approval/rejection operation was completed
     * @return request string containing the requested inputs in jason format
     */
    private static String constructContinuePolicyActionRequest(final String userId, final String password,
			final String executeAsUser, final String policyId, final String actionId, final String status, final String sessionId, final String message, final boolean useSameTransaction,
			final String approvalStatus, final String approvalFlowCompleterId,final String approvalFlowCompletionTimestamp)
        throws UnsupportedEncodingException {

        logger.debug("constructContinuePolicyActionRequest()");

        StringBuilder builder = new StringBuilder(512);

        // The body is assembled by hand. Fields other than executeAsUser and message are inserted
        // as given, so they must not contain a double quote or backslash.
        builder.append("\n{");
        builder.append("\n\"executeAsUser\":\"");
        // URLEncoder applies form encoding, so a space becomes "+" and "@" becomes "%40". The
        // server must decode these fields. executeAsUser and message must be non-null, or encode
        // throws NullPointerException.
        builder.append(URLEncoder.encode(executeAsUser, STR_UTF8));
        builder.append("\",");
        builder.append("\n\"policyId\":\"");
        builder.append(policyId);
        builder.append("\",");
        builder.append("\n\"actionId\":\"");
        builder.append(actionId);
        builder.append("\",");
        builder.append("\n\"status\":\"");
        builder.append(status);
        builder.append("\",");
        builder.append("\n\"sessionId\":\"");
        builder.append(sessionId);
        builder.append("\",");
        builder.append("\n\"useSameConnection\":\"");
        // Sent as the quoted string "true" or "false" under the key useSameConnection, not as a
        // JSON boolean.
        builder.append(useSameTransaction);
        builder.append("\",");
        builder.append("\n\"message\":\"");
        builder.append(URLEncoder.encode(message, STR_UTF8));
        builder.append("\",");
        builder.append("\n\"approvalStatus\":\"");
        builder.append(approvalStatus);
        builder.append("\",");
        builder.append("\n\"approvalFlowCompleterId\":\"");
        builder.append(approvalFlowCompleterId);
        builder.append("\",");
        builder.append("\n\"approvalFlowCompletionTimestamp\":\"");
        builder.append(approvalFlowCompletionTimestamp);
        builder.append("\"");
        builder.append("\n}\n");

        return builder.toString();

	}

	/**
     * This method builds REST request for removing a password attribute from
     * the runtime configuration store.
     *
     * @param handleToRemove The <code>handle</code> to remove.
     * @return request string containing the requested inputs in jason format
     */
    private static String constructRemovePasswordRequest(final String handleToRemove) throws UnsupportedEncodingException {
        logger.debug("ServiceClientUtil.constructStorePasswordRequest(String, String, String, String)");

        StringBuilder builder = new StringBuilder(512);
        builder.append("\n{");
        builder.append("\n\"username\":\"");
        // The handle is sent under the key "username", the name the service expects for the entry.
        builder.append(URLEncoder.encode(handleToRemove, STR_UTF8));
        builder.append("\"");
        builder.append("\n}\n");

        return builder.toString();
    }

    /**
     * This method builds REST request for adding a password attribute to
     * the runtime configuration store.
     *
     * @param handleToStore The <code>handle</code> to identify the Integration Server instance.
     * @param passwordToStore The password to store.
     * @return request string containing the requested inputs in jason format
     */
    private static String constructStorePasswordRequest(final String handleToStore, final String passwordToStore)
        throws UnsupportedEncodingException {

        logger.debug("ServiceClientUtil.constructStorePasswordRequest(String, String, String, String)");

        StringBuilder builder = new StringBuilder(512);

        builder.append("\n{");
        builder.append("\n\"username\":\"");
        builder.append(URLEncoder.encode(handleToStore, STR_UTF8));
        builder.append("\",");
        builder.append("\n\"password\":\"");
        // Example: password "p@ss w" is sent as "p%40ss+w".
        builder.append(URLEncoder.encode(passwordToStore, STR_UTF8));
        builder.append("\"");
        builder.append("\n}\n");

        return builder.toString();
    }


    private static InputStream sendRequest(final String request, final String endPoint,final String userId,final String password)
        throws IOException
    {
        logger.debug("ServiceClientUtil.sendRequest(String, String)");

        HttpURLConnection httpURLConnection = getHttpURLConnection(endPoint,userId,password);
        try
        {
            httpURLConnection.connect();

            OutputStream output = httpURLConnection.getOutputStream();
            try
            {
                // The body is sent as UTF-8 bytes, matching the charset used for URL encoding.
                output.write(request.getBytes(STR_UTF8));
            }
            finally
            {
                output.close();
            }

            // For an HTTP error status, getInputStream throws IOException, so only 2xx responses reach
            // validation.
            InputStream inStream = httpURLConnection.getInputStream();
            return inStream;
        }
        catch(IOException e)
        {
            httpURLConnection.disconnect();
            throw e;
        }
    }


    private static HttpURLConnection getHttpURLConnection(final String endPoint,final String userId,final String password)
        throws IOException
    {
        URL url = new URL(endPoint);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Basic authentication over the UTF-8 bytes of "userId:password". Example: "u" and "p"
        // give "u:p", encoded as "dTpw". A colon inside userId would move the split point on the
        // server side.
        String auth = userId + ":" + password;
        byte[] encodedAuth = Base64.encodeBase64(auth.getBytes(STR_UTF8));
        // Base64 output is ASCII only, so the platform charset used by new String does not change
        // the value.
        String authHeaderValue = "Basic " + new String(encodedAuth);

        conn.setUseCaches(false);
        conn.setAllowUserInteraction(false);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setRequestMethod(STR_POST);
        conn.setRequestProperty(CONTENT_TYPE, STR_TEXT_PLAIN);
        conn.setRequestProperty("Authorization", authHeaderValue);

        // When an external URL is configured, pass its host and protocol on as x-forwarded headers
        // so the AppServer sees the client-facing address and scheme.
		INMConfiguration inmConfiguration = INMConfiguration.getInstance();

		// Forwarding headers are added only when a configuration instance exists; otherwise the
		// request carries no forwarding information.
		if (inmConfiguration != null) {

			URL externalUrl = new URL(inmConfiguration.getExternalTomcatURL());

			// getHost() drops the port, so the external URL's port is not forwarded. The same host
			// is sent as both forwarded host and forwarded server.
			conn
					.setRequestProperty(FORWARDED_HOST_HEADER, externalUrl
							.getHost());
			conn.setRequestProperty(FORWARDED_PROTO_HEADER, externalUrl
					.getProtocol());
			conn.setRequestProperty(FORWARDED_SERVER_HEADER, externalUrl
					.getHost());
		}

        return conn;
    }


    private static boolean validateResponse(final InputStream response,final String ResponseTag) throws Exception
    {
        logger.debug("ServiceClientUtil.validateResponse(InputStream)");

        // Uses the first element with the given tag. If that element, its message child or the
        // message text is missing, a NullPointerException is thrown.
        DocumentBuilder documentBuilder = new XMLDomBuilder().build();
        Document document = documentBuilder.parse(response);
        NodeList responseNodeList = document.getElementsByTagName(ResponseTag);
        Element responseElement = (Element) responseNodeList.item(0);
        String attributeValue = responseElement.getAttribute(ATTR_SUCCESS);

		NodeList messageNodeList = responseElement.getElementsByTagName(TAG_MESSAGE);
		Element messageElement = (Element) messageNodeList.item(0);
		NodeList childNodes = messageElement.getChildNodes();
		String message = childNodes.item(0).getNodeValue();

        // Only "true" in any letter case counts as success. A missing attribute yields "" and is
        // treated as failure.
        boolean isSuccess = Boolean.valueOf(attributeValue).booleanValue();
        if (!isSuccess)
        {
        	// The server's message is URL-decoded before becoming the exception text.
        	throw new SyneNiaPasswordManagerException(URLDecoder.decode(message, STR_UTF8));
        }

        return isSuccess;
    }
}
