/*
 * Sends email through a javax.mail Session built from SMTP settings. The constructor takes the
 * user and password from a registry connection, reads an XML properties resource through a
 * repository connector, converts the timeout from seconds to milliseconds and keeps the resulting
 * Session, the only state the send methods share. Every sendEmail overload ends in either the
 * five-argument text method or the six-argument multipart method. Each of those builds a
 * MimeMessage and then either connects an SMTP Transport with the stored username and password, or
 * falls back to the static Transport.send.
 */
package com.synenia.util;

import com.synenia.jaxr.SyneNiaConnection;
import com.zallador.synenia.policy.PolicyException;
import com.zallador.cst.util.base.StringUtil;
import com.zallador.cst.util.security.Credentials;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.PasswordAuthentication;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;
import javax.xml.registry.Connection;

//Class name is EmailSender , the class is final

public final class EmailSender {

    private static final String DEFAULT_TRANSPORT = "smtp";

    private static final String DEFAULT_MIME_SUB_TYPE = "plain";

    /**
     * Used when mail.replyto is missing or empty, and it ends up as the From address of messages,
     * not as a Reply-To header.
     */
    private static final String DEFAULT_MAIL_REPLY_TO = "noreply@mailer.example";

    /**
     * Resolved by obtainResource relative to the "/projects/SyneNia" base the connector is created
     * with; the resource must be in java.util.Properties XML format.
     */
    private static final String DEFAULT_FILE_NAME_PATH = "configuration/SmtpProperties.xml";

    // SMTP Host
    private static final String SMTP_HOST = "mail.smtp.host";

    // SMTP Port
    private static final String SMTP_PORT = "mail.smtp.port";

    // Reply To
    private static final String SMTP_REPLYTO = "mail.replyto";

    // Username
    private static final String SMTP_USERNAME = "mail.username";

    // Password
    private static final String SMTP_PASSWORD = "mail.password";

    // Authentication Enable
    private static final String SMTP_AUTH_ENABLE = "mail.smtp.auth";

    // Connection Timeout
    private static final String SMTP_CONNECTION_TIMEOUT = "mail.smtp.connectiontimeout";

    /**
     * Holds every loaded property, including mail.username and mail.password, which the send
     * methods read back through getProperty.
     */
    private Session session;

    // Constructor
    public EmailSender(Connection connection) throws Exception {
        // Stay empty strings if the connection offers no PasswordAuthentication, and are still
        // passed to Credentials.
        String user = "";
        String password = "";

        // Only the first PasswordAuthentication among the credentials is used; the loop stops
        // there.
        for (Iterator it = connection.getCredentials().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof PasswordAuthentication) {
                PasswordAuthentication pa = (PasswordAuthentication) o;
                user = pa.getUserName();
                password = new String(pa.getPassword());
                break;
            }
        }

        Credentials cred = new Credentials(user, password);

        // The cast requires a SyneNiaConnection; any other Connection causes a
        // ClassCastException.
        RepositoryConnector rep = RepositoryConnectorFactory.newRepositoryConnector((SyneNiaConnection) connection,
                cred, "/projects/SyneNia");
        Properties properties = new Properties();
        InputStream is = rep.obtainResource(DEFAULT_FILE_NAME_PATH);
        try {
            // A malformed resource throws here, and the finally block still closes the stream.
            properties.loadFromXML(is);
        } finally {
            is.close();
        }
        // Example: a configured value of "30" is stored back as "30000". A non-numeric value makes
        // BigInteger throw NumberFormatException, so construction fails.
        String timeOutProperty = (String) properties.get(SMTP_CONNECTION_TIMEOUT);
        if (StringUtil.isNonEmpty(timeOutProperty)) {
            BigInteger timeOutInSeconds = new BigInteger(timeOutProperty);
            // Time out is configured in seconds, TimeOut in
            // milliseconds is needed in this option.
            BigInteger timeOutInMilliSeconds = timeOutInSeconds.multiply(new BigInteger("1000"));
            properties.put(SMTP_CONNECTION_TIMEOUT, timeOutInMilliSeconds.toString());

        }
        // Session.getInstance(Properties) creates a new Session, so each EmailSender keeps its own
        // settings.
        session = javax.mail.Session.getInstance(properties);
    }

    /**
     * Each call builds a new sender, which fetches and parses the properties resource again.
     */
    public static EmailSender getEmailUtilInstance(Connection connection) throws Exception {
        return new EmailSender(connection);
    }

    // Email Sender method to send email template
    public void sendEmail(String replyTo, String recipient, String subject, String messageContent) throws Exception {
        // The single recipient is wrapped in a one-element list and the text goes out as
        // text/plain.
        sendEmail(replyTo, Collections.singletonList(recipient), subject, messageContent, DEFAULT_MIME_SUB_TYPE);
    }

    // Email Sender method to send email template
    public void sendEmail(String replyTo, Collection<String> recipients, String subject, String messageContent,
            String mimeSubType) throws Exception {
        MimeMessage message = new MimeMessage(session);
        // The replyTo argument becomes the sender (From) address.
        message.setFrom(new InternetAddress(replyTo));
        message.setRecipients(Message.RecipientType.TO, getInternetAddresses(recipients));
        message.setSubject(subject, "UTF-8");
        // The subtype completes the text MIME type, so "html" yields text/html with UTF-8 charset.
        message.setText(messageContent, "UTF-8", mimeSubType);
        String user = session.getProperty(SMTP_USERNAME);
        String password = session.getProperty(SMTP_PASSWORD);

        // Boolean.parseBoolean is true only for "true" in any case; a missing property counts as
        // false.
        boolean smtpAuth = Boolean.parseBoolean(session.getProperty(SMTP_AUTH_ENABLE));
        try {
            // Authentication needs all three: the flag set plus both username and password
            // present; otherwise Transport.send uses the session settings without explicit login.
            if ((smtpAuth) && (user != null && password != null)) {

                String smtpPort = session.getProperty(SMTP_PORT);
                // A missing or empty port gives 0; a non-numeric port throws
                // NumberFormatException, which is rethrown as PolicyException below.
                int port = (StringUtil.isNullOrEmpty(smtpPort)) ? 0 : Integer.valueOf(smtpPort).intValue();
                Transport tr = session.getTransport(DEFAULT_TRANSPORT);

                String smtpHost = session.getProperty(SMTP_HOST);
                // Connects before sending; the finally block closes the transport even when
                // sending fails.
                tr.connect(smtpHost, port, user, password);
                try {
                    sendMessage(message, tr);
                } finally {
                    tr.close();
                }
            } else {
                sendMessage(message);
            }
        } catch (NumberFormatException nfe) {
            throw new PolicyException(nfe);
        }
    }

    // Email Sender method to send email template
    public void sendEmail(String recipient, String subject, String messageContent)
            throws Exception {
        sendEmail(getReplyTo(), recipient, subject, messageContent);
    }

    // Email Sender method to send email template
    public void sendEmail(Collection<String> recipients, String subject, String messageContent)
            throws Exception {
        sendEmail(getReplyTo(), recipients, subject, messageContent, DEFAULT_MIME_SUB_TYPE);
    }

    // Email Sender method to send email template
    public void sendEmail(Collection<String> recipients, String subject, String messageContent, String mimeSubType)
            throws Exception {
        sendEmail(getReplyTo(), recipients, subject, messageContent, mimeSubType);
    }

    // Email Sender method to send email with attachments
    public void sendEmail(Collection<String> recipients, String subject, String messageContent, String mimeSubType,
            String attachmentLocation) throws Exception {
        sendEmail(recipients, subject, messageContent, mimeSubType, attachmentLocation, null);

    }

    /**
     * A non-null attachmentContent must be a ByteArrayOutputStream, otherwise setMultiPart throws
     * ClassCastException.
     */
    public void sendEmail(Collection<String> recipients, String subject, String messageContent, String mimeSubType,
            String attachmentLocation, OutputStream attachmentContent) throws Exception {

        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(getReplyTo()));
        message.setRecipients(Message.RecipientType.TO, getInternetAddresses(recipients));
        message.setSubject(subject, "UTF-8");
        MimeBodyPart mailContent = new MimeBodyPart();
        mailContent.setText(messageContent, "UTF-8", mimeSubType);
        Multipart multipart = new MimeMultipart();
        multipart.addBodyPart(mailContent);
        // The text body is added first, so the attachment, if any, is the second part of the
        // multipart.
        setMultiPart(attachmentLocation, multipart, attachmentContent);
        message.setContent(multipart);

        String user = session.getProperty(SMTP_USERNAME);

        String password = session.getProperty(SMTP_PASSWORD);

        boolean smtpAuth = Boolean.parseBoolean(session.getProperty(SMTP_AUTH_ENABLE));
        try {
            // Same choice between authenticated transport and Transport.send as in the plain-text
            // method, with the same PolicyException wrapping of a bad port.
            if ((smtpAuth) && (user != null && password != null)) {

                String smtpPort = session.getProperty(SMTP_PORT);
                int port = (StringUtil.isNullOrEmpty(smtpPort)) ? 0 : Integer.valueOf(smtpPort).intValue();
                Transport tr = session.getTransport(DEFAULT_TRANSPORT);

                String smtpHost = session.getProperty(SMTP_HOST);
                tr.connect(smtpHost, port, user, password);
                try {
                    sendMessage(message, tr);
                } finally {
                    tr.close();
                }
            } else {
                sendMessage(message);
            }
        } catch (NumberFormatException nfe) {
            throw new PolicyException(nfe);
        }
    }

    // Get Reply To return String type
    private String getReplyTo() {
        // Empty and null both fall back to the default address.
        String from = session.getProperty(SMTP_REPLYTO);
        if (StringUtil.isNullOrEmpty(from)) {
            from = DEFAULT_MAIL_REPLY_TO;
        }
        return from;
    }

    // Message Transfer:
    private void sendMessage(MimeMessage message, Transport tr) throws MessagingException {

        // The context class loader is switched to the loader of the mail library while sending and
        // restored in finally, even on failure, so the calling thread keeps its own loader.
        ClassLoader oldCl = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(Session.class.getClassLoader());
        try {
            tr.sendMessage(message, message.getAllRecipients());
        } finally {
            Thread.currentThread().setContextClassLoader(oldCl);

        }
    }

    /**
     * Unlike the Transport overload, this sends through Transport.send, which opens and closes its
     * own connection from the session settings.
     */
    private void sendMessage(MimeMessage message) throws MessagingException {

        ClassLoader oldCl = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(Session.class.getClassLoader());
        try {
            Transport.send(message);
        } finally {
            Thread.currentThread().setContextClassLoader(oldCl);

        }
    }

    /**
     * A null or empty name, or a path that does not exist, adds no attachment and no error.
     */
    private void setMultiPart(String attachmentName, Multipart multipart) throws Exception {

        MimeBodyPart attachment = new MimeBodyPart();

        if (StringUtil.isNullOrEmpty(attachmentName))
            return;

        File fileAttach = new File(attachmentName);

        if (!fileAttach.exists())
            return;

        // Overrides the detected type so every file attachment is sent as
        // application/octet-stream.
        FileDataSource fileDataSource = new FileDataSource(fileAttach) {
            @Override
            public String getContentType() {
                return "application/octet-stream";
            }
        };
        attachment.setDataHandler(new DataHandler(fileDataSource));
        // FileDataSource.getName gives the file name without its directory, so only the bare name
        // reaches the recipient.
        attachment.setFileName(fileDataSource.getName());

        multipart.addBodyPart(attachment);

    }

    private void setMultiPart(String attachmentName, Multipart multipart, OutputStream attachmentContent)
            throws Exception {

        // With no in-memory content, attachmentName is treated as a file path instead.
        if (attachmentContent == null) {
            setMultiPart(attachmentName, multipart);
            return;
        }
        MimeBodyPart attachment = new MimeBodyPart();
        DataSource attachmentData = new ByteArrayDataSource(
                ((ByteArrayOutputStream) attachmentContent).toByteArray(), "application/octet-stream");
        attachment.setDataHandler(new DataHandler(attachmentData));
        // Unlike the file case, the name is used as given, directory part included.
        attachment.setFileName(attachmentName);
        multipart.addBodyPart(attachment);

    }

    /**
     * Addresses are parsed in iteration order; the first invalid one throws AddressException, and
     * an empty collection yields an empty array.
     */
    private InternetAddress[] getInternetAddresses(Collection<String> addresses) throws AddressException {
        int i = 0;
        InternetAddress[] result = new InternetAddress[addresses.size()];
        for (String toAddressStr : addresses)
            result[i++] = new InternetAddress(toAddressStr);
        return result;
    }

}
