package com.synenia.passman;

import com.zallador.synenia.inmconfiguration.v2.INMConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class is responsible for invoking a web service to store/remove a password.
 * 
 */
public class ServiceClientUtil
{
    private static final Logger logger = Logger.getLogger(ServiceClientUtil.class);

    private static final String START_SOAP_ENV = "<soap-env:Envelope xmlns:soap-env=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                                                       + "<soap-env:Header/>";

    private static final String START_SOAP_BODY = "\n<soap-env:Body>";

    private static final String START_HANDLE_TAG = "\n<handle>";

    private static final String END_SOAP_ENV = "\n</soap-env:Envelope>";

    private static final String END_SOAP_BODY = "\n</soap-env:Body>";

    private static final String END_HANDLE_TAG = "\n</handle>";

    private static final String STR_TEXT_XML = "text/xml";

    private static final String STR_UTF8 = "UTF-8";

    private static final String CONTENT_TYPE = "Content-type";

    private static final String STR_SOAP_ACTION = "SOAPAction";

    private static final String STR_POST = "POST";

    private static final String TAG_PASSMAN_RESPONSE = "passmanResponse";

    private static final String TAG_MESSAGE = "message";

    private static final String ATTR_SUCCESS = "success";

    private static final String FORWARDED_HOST_HEADER = "x-forwarded-host";

    private static final String FORWARDED_PROTO_HEADER = "x-forwarded-proto";
    
    private static final String FORWARDED_SERVER_HEADER = "x-forwarded-server";

    /**
     * This method is responsible for storing a password in the remote passman instance.
     * This method will open a HTTP connection with the remote passman instance and will store the passed password
     * using the remote passman instance. 
     * 
     * @param userId - Valid SyneNia user to which the passman instance belongs to.
     * @param password - user's password
     * @param handleToStore - handle under which the password needs to be stored.
     * @param passwordToStore the password to store
     * @param endPoint URL of the passman.
     * @return <b><i>true</i></b> if the password is stored.
     * @throws Exception the exception
     */
    public static boolean storePassword(String userId, String password, String handleToStore, String passwordToStore, String endPoint) throws Exception
    {
        if(logger.isDebugEnabled())
        {
            logger.debug("ServiceClientUtil.storePassword(String, String, String, String, String)");
        }
        String request = constructStorePasswordRequest(userId, password, handleToStore, passwordToStore);
        InputStream response = null;
        try
        {
            response = sendRequest(request, endPoint);
            return validateResponse(response);
        }
        catch(Exception e)
        {
            logger.error("storePassword" , e);
            throw e;
        }
        finally
        {
            if (response != null)
                response.close();
        }
    }

    public static boolean removePassword(String userId, String password, String handleToStore, String endPoint) throws Exception
    {
        if(logger.isDebugEnabled())
        {
            logger.debug("ServiceClientUtil.removePassword(String, String, String, String)");
        }
        String request = constructRemovePasswordRequest(userId, password, handleToStore);
        InputStream response = null;
        try
        {
            response = sendRequest(request, endPoint);
            return validateResponse(response);
        }
        catch(Exception e)
        {
            logger.error("removePassword" , e);
            throw e;
        }
        finally
        {
            if (response != null)
                response.close();
        }
    }

    public static boolean continuePolicyAction(String userId, String password, String executeAsUser, String policyId, String actionId, 
        String status, String sessionId, String message, String endPoint, boolean useSameConnection, String approvalStatus,
        String approvalFlowCompleterId, String approvalFlowCompletionTimestamp) throws Exception
    {
        if(logger.isDebugEnabled())
        {
            logger.debug("ServiceClientUtil.continuePolicyAction()");
        }

        String request = constructContinuePolicyActionRequest(userId, password, executeAsUser, policyId, actionId, status, sessionId, message, useSameConnection,
            approvalStatus, approvalFlowCompleterId, approvalFlowCompletionTimestamp);

        InputStream response = null;
        try
        {
            response = sendRequest(request, endPoint);
            return validateResponse(response);
        }
        catch(Exception e)
        {
            logger.error("continuePolicyAction" , e);
            throw e;
        }
        finally
        {
            if (response != null)
                response.close();
        }
    }

    /**
     * This method is responsible for constructing the SOAP continuePolicyAction request to talk to remote passman instance.
     * This method will construct a SOAP request with the passed values. This request will be used to call the remote
     * passman instance.
     * 
     * @param userId - Valid user id
     * @param password - The password of the above userId
     * @return The SOAP request to send to remote passman instance.
     * @throws UnsupportedEncodingException the unsupported encoding exception
     */
    private static String constructContinuePolicyActionRequest(String userId,
                                                               String password,
                                                               String executeAsUser,
                                                               String policyId,
                                                               String actionId,
                                                               String status,
                                                               String sessionId,
                                                               String message,
                                                               boolean useSameConnection,
                                                               String approvalStatus,
                                                               String approvalFlowCompleterId,
                                                               String approvalFlowCompletionTimestamp) throws UnsupportedEncodingException
    {
        if(logger.isDebugEnabled())
        {
            logger.debug("constructContinuePolicyActionRequest()");
        }
        StringBuilder builder = new StringBuilder(512);
        builder.append(START_SOAP_ENV);
        builder.append(START_SOAP_BODY);
        builder.append("\n<continuePolicyAction xmlns=\"http://namespaces.SyneNia.com/Schema/service\">"); //body

        constructCredential(userId, password, builder);

        builder.append("\n<executeAsUser>");
        builder.append(URLEncoder.encode(executeAsUser,STR_UTF8));
        builder.append("\n</executeAsUser>");

        builder.append("\n<policyId>");
        builder.append(policyId);
        builder.append("\n</policyId>");

        builder.append("\n<actionId>");
        builder.append(actionId);
        builder.append("\n</actionId>");

        builder.append("\n<status>");
        builder.append(status);
        builder.append("\n</status>");

        builder.append("\n<sessionId>");
        builder.append(sessionId);
        builder.append("\n</sessionId>");

        builder.append("\n<useSameConnection>");
        builder.append(useSameConnection);
        builder.append("\n</useSameConnection>");

        builder.append("\n<message>");
        builder.append(URLEncoder.encode(message,STR_UTF8));
        builder.append("\n</message>");
        
        builder.append("\n<approvalStatus>");
        builder.append(approvalStatus);
        builder.append("</approvalStatus>");

        builder.append("\n<approvalFlowCompleterId>");
        builder.append(approvalFlowCompleterId);
        builder.append("</approvalFlowCompleterId>");

        builder.append("\n<approvalFlowCompletionTimestamp>");
        builder.append(approvalFlowCompletionTimestamp);
        builder.append("</approvalFlowCompletionTimestamp>");
        
        builder.append("\n</continuePolicyAction>");
        builder.append(END_SOAP_BODY);
        builder.append(END_SOAP_ENV);
        return builder.toString();
    }

    /**
     * This method is responsible for constructing the SOAP remove request to talk to remote passman instance.
     * This method will construct a SOAP remove request with the passed values. This request will be used to call the remote
     * passman instance.
     * 
     * @param userId - Valid user id
     * @param password - The password of the above userId
     * @param handleToStore - This is the handle under which the password will be removed.
     * @return The SOAP request to send to remote passman instance.
     * @throws UnsupportedEncodingException the unsupported encoding exception
     */
    private static String constructRemovePasswordRequest(String userId, String password, String handleToStore) 
        throws UnsupportedEncodingException
    {
        if(logger.isDebugEnabled())
        {
            logger.debug("ServiceClientUtil.constructStorePasswordRequest(String, String, String, String)");
        }
        StringBuilder builder = new StringBuilder(512);
        builder.append(START_SOAP_ENV);
        builder.append(START_SOAP_BODY);
        builder.append("\n<removePassword xmlns=\"http://namespaces.SyneNia.com/Schema/service\">");

        constructCredential(userId, password, builder);

        builder.append(START_HANDLE_TAG);
        builder.append(URLEncoder.encode(handleToStore,STR_UTF8));
        builder.append(END_HANDLE_TAG);

        builder.append("\n</removePassword>");
        builder.append(END_SOAP_BODY);
        builder.append(END_SOAP_ENV);
        return builder.toString();
    }

    /**
     * This method is responsible for constructing the SOAP request to talk to remote passman instance.
     * This method will construct a SOAP request with the passed values. This request will be used to call the remote
     * passman instance.
     * 
     * @param userId - Valid user id
     * @param password - The password of the above userId
     * @param handleToStore - This is the handle under which the password will be stored.
     * @param passwordToStore The password to store
     * @return The SOAP request to send to remote passman instance.
     * @throws UnsupportedEncodingException the unsupported encoding exception
     */
    private static String constructStorePasswordRequest(String userId, String password, String handleToStore, 
        String passwordToStore) throws UnsupportedEncodingException
    {
        if(logger.isDebugEnabled())
        {
            logger.debug("ServiceClientUtil.constructStorePasswordRequest(String, String, String, String)");
        }
        StringBuilder builder = new StringBuilder(512);
        builder.append(START_SOAP_ENV);
        builder.append(START_SOAP_BODY);
        builder.append("\n<storePassword xmlns=\"http://namespaces.SyneNia.com/Schema/service\">"); //body

        constructCredential(userId, password, builder);

        builder.append(START_HANDLE_TAG);
        builder.append(URLEncoder.encode(handleToStore,STR_UTF8));
        builder.append(END_HANDLE_TAG);

        builder.append("\n<password>");
        builder.append(URLEncoder.encode(passwordToStore,STR_UTF8));
        builder.append("\n</password>");

        builder.append("\n</storePassword>");
        builder.append(END_SOAP_BODY);
        builder.append(END_SOAP_ENV);
        return builder.toString();
    }

    /**
     * This method is responsible for constructing the Credential portion of the request.
     * The various parameters used to construct the SOAP request are passed as arguments and the
     * credential portion of the SOAP request is constructed using them. The resulting XML is appended to the 
     * "StringBuilder". This request will be used to call the remote passman instance.
     * 
     * @param userId - Valid user id
     * @param password - The password of the above userId
     * @param builder - The builder the credential portion is appended to
     * @throws UnsupportedEncodingException the unsupported encoding exception
     */
    private static void constructCredential(String userId, String password, StringBuilder builder) 
        throws UnsupportedEncodingException
    {
        if(logger.isDebugEnabled())
        {
            logger.debug("ServiceClientUtil.constructCredential(String, String)");
        }
        builder.append("\n<credential>");
        builder.append("\n<userId>");
        builder.append(URLEncoder.encode(userId,STR_UTF8));
        builder.append("</userId>");

        builder.append("\n<cred>");
        builder.append(URLEncoder.encode(password,STR_UTF8));
        builder.append("</cred>");
        builder.append("\n</credential>");

    }

    /**
     * This method is responsible for opening an HTTP connection. 
     * The passed request is sent over this connection to remote passman instance.
     * 
     * @param request - The constructed SOAP request
     * @param endPoint - The URL to which the SOAP request needs to be sent.
     * @return The Response received from remote passman
     * @throws IOException the IO exception
     */
    private static InputStream sendRequest(String request, String endPoint) throws IOException
    {
        if(logger.isDebugEnabled())
        {
            logger.debug("ServiceClientUtil.sendRequest(String, String)");
        }
        HttpURLConnection httpURLConnection = getHttpURLConnection(endPoint);
        try
        {
            httpURLConnection.connect();
            OutputStream output = httpURLConnection.getOutputStream();
            try
            {
                output.write(request.getBytes(STR_UTF8));
                output.flush();
            }
            finally
            {
                output.close();
            }
            
            InputStream inStream = httpURLConnection.getInputStream();

            return inStream;
        }
        catch(IOException e)
        {
            httpURLConnection.disconnect();
            throw e;
        }
    }

    /**
     * This method will create and provide the HttpURLConnection object and the configuration.
     * 
     * @param endPoint - The end point to connect
     * @return HttpURLConnection.
     * @throws IOException
     */
    private static HttpURLConnection getHttpURLConnection(String endPoint) throws IOException
    {
        String requestType = "POST";
        
        URL url = new URL(endPoint);
        
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setUseCaches(false);
        conn.setAllowUserInteraction(false);

        conn.setDoInput(true);
        conn.setDoOutput(true);
               
        conn.setRequestMethod(requestType);
        conn.setRequestProperty(STR_SOAP_ACTION, STR_POST);
        conn.setRequestProperty(CONTENT_TYPE, STR_TEXT_XML);
        

        INMConfiguration inmConfiguration = INMConfiguration.getInstance();
        if (inmConfiguration != null) 
        {
            URL externalUrl = new URL(inmConfiguration.getExternalTomcatURL());
            conn.setRequestProperty(FORWARDED_HOST_HEADER, externalUrl.getHost());
            conn.setRequestProperty(FORWARDED_PROTO_HEADER, externalUrl.getProtocol());
            conn.setRequestProperty(FORWARDED_SERVER_HEADER, externalUrl.getHost());
        }
       
        return conn;
    }

    /**
     * This method is responsible for receiving the SOAP response from remote instance and
     * parsing the response and checking whether the operation succeeded.
     * 
     * @param response - The response sent to us
     * @return <b><i>true</i></b> if the response reports success
     * @throws Exception the exception, or a SyneNiaPasswordManagerException carrying the response message on failure
     */
    private static boolean validateResponse(InputStream response) throws Exception
    {
        if(logger.isDebugEnabled())
        {
            logger.debug("ServiceClientUtil.validateResponse(InputStream)");
        }
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setAttribute("http://xml.org/sax/features/external-general-entities", false);
        dbf.setAttribute("http://xml.org/sax/features/external-parameter-entities", false);
        Document document = dbf.newDocumentBuilder().parse(response);
        NodeList responseNodeList = document.getElementsByTagName(TAG_PASSMAN_RESPONSE);
        Element responseElement = (Element)responseNodeList.item(0);
        String attributeValue = responseElement.getAttribute(ATTR_SUCCESS);

        NodeList messageNodeList = responseElement.getElementsByTagName(TAG_MESSAGE);
        Element messageElement = (Element)messageNodeList.item(0);
        NodeList childNodes = messageElement.getChildNodes();
        String message = childNodes.item(0).getNodeValue();
        boolean isSuccess = Boolean.valueOf(attributeValue).booleanValue();
        if(!isSuccess)
        {
            throw new SyneNiaPasswordManagerException(URLDecoder.decode(message , STR_UTF8));
        }
        return isSuccess;
    }
}
