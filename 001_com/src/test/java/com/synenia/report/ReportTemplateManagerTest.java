/*
 * Takes a report template through its lifecycle with one ReportTemplateManager per connection.
 * Reopening the connection after publishing proves that the template and both locale sources were
 * stored, not only held in memory. The stored German source is read back, and its info must carry
 * the template's key and locale. Assignments to the owner and to the Service type decide which
 * templates are applicable to a service. Sharing with the API portal is switched on and off. The
 * repository path is read before removal so the file's absence can be checked afterwards.
 */
package com.synenia.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;
import javax.xml.registry.infomodel.User;

import org.junit.ClassRule;
import org.junit.Test;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.testsupport.StandInServer;

/**
 * A report template is published from a report design, its sources for two locales are
 * added, read back and removed, it is assigned to a user and to an object type, found as
 * applicable for an object of that type, shared with the API portal and back, updated and removed
 * with its sources.
 */
public class ReportTemplateManagerTest {

	@ClassRule
	public static final StandInServer STANDIN = new StandInServer();

	/**
	 * Each call opens a new stream because every consumer reads the stream to its end.
	 */
	private InputStream design() {
		return getClass().getResourceAsStream("/samples/report/service-overview.rptdesign");
	}

	@Test
	public void publishAssignAndRemove() throws Exception {
		JAXRAccessor jaxr = STANDIN.admin();
		try {
			ReportTemplateManager rtm = new ReportTemplateManager(jaxr.getConnection());
			Map<String, String> info = rtm.getInfo(design());
			assertEquals("Service Overview", info.get(ReportTemplateManager.REPORT_TEMPLATE_NAME));
			// The name and description read from the design are published as the US source.
			RegistryObject template = rtm.publishReportTemplate(design(), info.get(ReportTemplateManager.REPORT_TEMPLATE_NAME),
					info.get(ReportTemplateManager.REPORT_TEMPLATE_DESCRIPTION), Locale.US);
			String key = template.getKey().getId();
			rtm.addSource(template, design(), Locale.GERMANY);

			// read back in a new connection
			jaxr.close();
			jaxr = STANDIN.admin();
			rtm = new ReportTemplateManager(jaxr.getConnection());
			assertTrue(rtm.isExistingReportTemplate(key));
			template = rtm.getExistingReportTemplate(key);
			// "%" is a wildcard, so the pattern matches names starting with "Service".
			assertEquals(1, rtm.getReportTemplates("Service%").size());
			// One source per locale: US from publishing and Germany from addSource.
			assertEquals(2, rtm.countAllSources(template));
			ByteArrayOutputStream stored = new ByteArrayOutputStream();
			rtm.obtainSource(template, stored, Locale.GERMANY);
			Map<String, String> storedInfo = rtm.getInfo(new java.io.ByteArrayInputStream(stored.toByteArray()));
			assertEquals(key, storedInfo.get(ReportTemplateManager.REPORT_TEMPLATE_KEY));
			// The stored source carries the template key and the locale tag, not just the original
			// design.
			assertEquals("de-DE", storedInfo.get(ReportTemplateManager.REPORT_TEMPLATE_LOCALE));
			rtm.removeSource(template, Locale.GERMANY);
			assertEquals(1, rtm.countAllSources(template));

			// assigned to the user and to the Service type: applicable to a service
			Service service = jaxr.getLCMgr().createService("Reported Service");
			jaxr.getLCMgr().saveObjects(Collections.singletonList(service));
			// The service's owner is the administrator who saved it.
			User admin = ((SyneNiaRegistryObject) service).getOwner();
			rtm.addToUser(admin, template);
			assertTrue(rtm.isUserReportTemplate(admin, template));
			Concept serviceType = service.getObjectType();
			rtm.addToObject(serviceType, template);
			assertTrue(rtm.isObjectReportTemplate(serviceType, template));
			// Assignment to the object type makes the template applicable to this service, and it
			// is the only one.
			assertEquals(Collections.singletonList(key), keys(rtm.getApplicableReportTemplates(service)));
			rtm.removeFromObject(serviceType, template);
			assertTrue(rtm.getApplicableReportTemplates(service).isEmpty());
			rtm.removeFromUser(admin, template);
			assertFalse(rtm.isUserReportTemplate(admin, template));

			rtm.shareWithApiPortal(template, true);
			assertEquals(1, rtm.getReportsSharedWithApiPortal().size());
			rtm.shareWithApiPortal(template, false);
			assertFalse(rtm.isSharedWithApiPortal(template));

			// Only the name is given here.
			rtm.updateReportTemplate(template, null, "Service List", null);
			assertEquals("Service List", rtm.getName(rtm.getExistingReportTemplate(key)));
			// Read before removal because the template is gone afterwards.
			String path = rtm.getRepositoryPath(template, Locale.US);
			rtm.removeReportTemplate(template);
			assertNull(rtm.getExistingReportTemplate(key));
			// Removing the template also deletes its source file from the server's data folder.
			assertFalse(STANDIN.dataDir().toPath().resolve("repository" + path).toFile().exists());
		} finally {
			jaxr.close();
		}
	}

	/**
	 * Collects object keys in iteration order for the list compare.
	 */
	private static java.util.List<String> keys(java.util.Collection<RegistryObject> objects) throws Exception {
		java.util.List<String> l = new java.util.ArrayList<String>();
		for (RegistryObject o : objects)
			l.add(o.getKey().getId());
		return l;
	}
}
