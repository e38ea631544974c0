package com.synenia.jaxr.message;

import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.webservice.WsdlImportFileTable;
import com.zallador.util.messages.I18NString;

import java.util.Locale;

import javax.xml.registry.Connection;

import org.apache.log4j.Logger;

/*
 * A utility class for SyneNia error message handling.
 * An instance describes the locale (language) that is used to
 * generate messages with SyneNia.
 * 
 * The locale affects the retrieval of localized
 * (translated) messages.
 * 
 * The 'getLocalizedMsg' methods retrieve a message for the given
 * message ID, filled with the given parameter(s).
 */
public class MessageUtil
{

	// Log4J Category for the message handling of
	// SyneNia error messages 
	private static final Logger logger = 
		Logger.getLogger(MessageUtil.class); 

	// Locale that is used to generate error
	// messages with SyneNia
	private Locale locale = null;
	
	public MessageUtil(JAXRAccessor jaxr)
	{
		// A null accessor leaves the locale null, so messages use the default locale.
		if (jaxr == null)
		{
			setLocale(null);
		}
		else
			setLocale(jaxr.getMessageLocale());
	}
	
	public MessageUtil(Connection connection)
	{
		// Any Connection that is not a SyneNiaConnection throws ClassCastException here.
		SyneNiaConnection csConn = (SyneNiaConnection)connection;
		logger.debug("MessageUtil: connection: " + csConn + ", locale: " + csConn.getErrorMessageLocale() + ", default: " + Locale.getDefault());
		setLocale(csConn.getErrorMessageLocale());
	}
	
	public MessageUtil(WsdlImportFileTable wsdlImportFileTable)
	{
		// Without a table or its accessor, the locale stays null, as with a null JAXRAccessor.
		if ((wsdlImportFileTable == null) || (wsdlImportFileTable.getJaxr() == null))
		{
			setLocale(null);
		}
		else
			setLocale(wsdlImportFileTable.getJaxr().getMessageLocale());
	}
	
	public MessageUtil(Locale locale)
	{
		setLocale(locale);
	}
	
	private void setLocale(Locale locale)
	{
		this.locale = locale;
		// Logs through toString, which tolerates a null locale.
		logger.debug(this);
	}
	
	/*
	 * Get a localized (translated) message for the given message ID
	 */
	public String getLocalizedMsg(String msgID)
	{
		try
		{
			I18NString message = new I18NString(msgID);
			return getLocalizedMessage(message);
		}
		catch (RuntimeException e)
		{
			// MessageBundle error (e.g. missing message ID): return the message ID
			return msgID;
		}
	}
	
	/*
	 * Get a localized (translated) message for the given message ID and a
	 * one-string parameter
	 */
	public String getLocalizedMsg(String msgID, String para)
	{
		try
		{
			I18NString message = new I18NString(msgID, new Object[]{para});
			return getLocalizedMessage(message);
		}
		catch (RuntimeException e)
		{
			// MessageBundle error (e.g. missing message ID): return the message ID together
			// with the given parameter
			return msgID + ": " + para;
		}
	}
	
	/*
	 * Get a localized (translated) message for the given message ID and a
	 * two-string parameter
	 */
	public String getLocalizedMsg(String msgID, String para1, String para2)
	{
		// On a lookup failure, ID "E1" with "a" and "b" gives "E1: a b". A null parameter appears
		// as "null".
		try
		{
			I18NString message = new I18NString(msgID, new Object[]{para1, para2});
			return getLocalizedMessage(message);
		}
		catch (RuntimeException e)
		{
			// MessageBundle error (e.g. missing message ID): return the message ID together
			// with the given parameters
			return msgID + ": " + para1 + " " + para2;
		}
	}
	
	/*
	 * Get a localized (translated) message for the given message ID and a
	 * three-string parameter
	 */
	public String getLocalizedMsg(String msgID, String para1, String para2, String para3)
	{
		try
		{
			I18NString message = new I18NString(msgID, new Object[]{para1, para2, para3});
			return getLocalizedMessage(message);
		}
		catch (RuntimeException e)
		{
			// MessageBundle error (e.g. missing message ID): return the message ID together
			// with the given parameters
			return msgID + ": " + para1 + " " + para2 + " " + para3;
		}
	}
	
	
	/*
	 * Get a message with the Locale of this object
	 * (default locale if no Locale is set)
	 */
	private String getLocalizedMessage(I18NString message)
	{
		if (locale != null)
		{
			return message.getMessage(locale);
		}
		else
			return message.getMessage();
	}
	
	public String toString()
	{
		// The raw locale is appended after the display name, so an unset locale prints
		// "MessageUtil with Locale: null (null)".
		return "MessageUtil with Locale: " +
			   ((locale == null) ? "null" : locale.getDisplayName()) +
			   " (" + locale + ")";
	}
	
	/*
	 * Helper functions for a MessageUtil instance that is used only once
	 */
	
	public static String getLocalizedMsg(JAXRAccessor jaxr, String msgID)
	{
		// Each static helper builds a fresh MessageUtil, so the accessor's locale is read again on
		// every call.
		MessageUtil mu = new MessageUtil(jaxr);
		return mu.getLocalizedMsg(msgID);
	}
	
	public static String getLocalizedMsg(JAXRAccessor jaxr, String msgID, String para)
	{
		MessageUtil mu = new MessageUtil(jaxr);
		return mu.getLocalizedMsg(msgID, para);
	}
	
	public static String getLocalizedMsg(JAXRAccessor jaxr, String msgID, String para1, String para2)
	{
		MessageUtil mu = new MessageUtil(jaxr);
		return mu.getLocalizedMsg(msgID, para1, para2);
	}
	
	public static String getLocalizedMsg(Locale locale, String msgID)
	{
		MessageUtil mu = new MessageUtil(locale);
		return mu.getLocalizedMsg(msgID);
	}
	
	public static String getLocalizedMsg(Locale locale, String msgID, String para)
	{
		MessageUtil mu = new MessageUtil(locale);
		return mu.getLocalizedMsg(msgID, para);
	}
}
