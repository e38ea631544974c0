package com.synenia.jaxr.webservice;

/**
 * Implementation of the IWebServiceLocatorCallback which causes
 * exceptions to be thrown by the Imports resolver when missing
 * imports are detected.
 */
public class WebServiceExceptionLocatorCallback
    implements IWebServiceLocatorCallback
{
    public CallbackMode getMode()
    {
        // In EXCEPTION mode missing imports are reported by an exception, so the handlers below
        // return null instead of a substitute file or name.
        return CallbackMode.EXCEPTION;
    }

    public WSDLCallbackResult handleFile(WSDLCallbackParameters callbackParameters)
    {
        return null;
    }

    public String handleName(String location)
    {
        return null;
    }
}
