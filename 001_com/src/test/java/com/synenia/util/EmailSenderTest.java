package com.synenia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.testsupport.StandInServer;
import com.zallador.cst.util.security.Credentials;

/**
 * An e-mail is sent with the SMTP settings kept in the repository
 * (configuration/SmtpProperties.xml, from the sample) to an SMTP server on this machine, and
 * arrives, with and without an attachment.
 */
public class EmailSenderTest {

	@ClassRule
	public static final StandInServer STANDIN = new StandInServer();

	/**
	 * A new server is made per test, so no messages from an earlier test are counted.
	 */
	private GreenMail smtp;

	@Before
	public void startSmtp() throws Exception {
		// Port 0 lets the system choose a free port; the real port is read back through
		// getSmtp().getPort() when the settings are rewritten.
		smtp = new GreenMail(new ServerSetup(0, "localhost", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		// Registers the account registry@localhost, the address the first received message is
		// expected to come from.
		smtp.setUser("registry@localhost", "mailer", "mailer-secret");
		// The sample holds the port as the element text 3025; if the system chose 49152, ">3025<"
		// becomes ">49152<".
		String settings = new String(Files.readAllBytes(Paths.get(getClass().getResource("/samples/SmtpProperties.xml").toURI())),
				StandardCharsets.UTF_8).replace(">3025<", ">" + smtp.getSmtp().getPort() + "<");
		RepositoryConnectorFactory.newRepositoryConnector(STANDIN.server().getWebdavRoot(), new Credentials("Administrator", "manage"))
				.createResource(new ByteArrayInputStream(settings.getBytes(StandardCharsets.UTF_8)), "text/xml",
						"/projects/SyneNia/configuration/SmtpProperties.xml", true);
	}

	@After
	public void stopSmtp() {
		// Stopping after each test frees the port and drops the received messages.
		smtp.stop();
	}

	@Test
	public void mailArrives() throws Exception {
		JAXRAccessor jaxr = STANDIN.admin();
		try {
			EmailSender sender = EmailSender.getEmailUtilInstance(jaxr.getConnection());
			// The non-ASCII Ä in the body is checked below to arrive unchanged.
			sender.sendEmail("jdoe@localhost", "Approval needed", "Please approve Ä-Service.");
			ByteArrayOutputStream report = new ByteArrayOutputStream();
			report.write("a,b\n1,2\n".getBytes(StandardCharsets.UTF_8));
			// Two recipients make GreenMail receive this mail twice, so the two calls give 1 + 2 =
			// 3 messages.
			sender.sendEmail(Arrays.asList("jdoe@localhost", "ann@localhost"), "Report", "<p>see attachment</p>", "html",
					"report.csv", report);
		} finally {
			jaxr.close();
		}
		// Waits up to 5000 ms for three messages and answers false if fewer came.
		assertTrue(smtp.waitForIncomingEmail(5000, 3));
		MimeMessage[] received = smtp.getReceivedMessages();
		assertEquals(3, received.length);
		assertEquals("Approval needed", received[0].getSubject());
		assertEquals("registry@localhost", received[0].getFrom()[0].toString());
		assertEquals("Please approve Ä-Service.", String.valueOf(received[0].getContent()).trim());
		// The attachment mail is multipart: the HTML body and the report.csv part, which is why
		// there are two parts and the file name is on part 1.
		Multipart parts = (Multipart) received[1].getContent();
		assertEquals(2, parts.getCount());
		assertEquals("report.csv", parts.getBodyPart(1).getFileName());
	}
}
