package com.synenia.report;

import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.SyneNiaQueryManager;
import com.synenia.jaxr.importexport.IEventCallback;
import com.synenia.jaxr.infomodel.SyneNiaConcept;
import com.synenia.jaxr.infomodel.SyneNiaExternalLink;
import com.synenia.jaxr.infomodel.SyneNiaInternationalString;
import com.synenia.util.RepositoryConnector;
import com.synenia.util.RepositoryConnectorFactory;
import com.zallador.cst.util.base.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.wvcm.WvcmException;
import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;
import javax.xml.registry.JAXRResponse;
import javax.xml.registry.LifeCycleManager;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.InternationalString;
import javax.xml.registry.infomodel.Key;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.User;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Provides methods for managing report templates.
 */
public class ReportTemplateManager {
	/**
	 * Includes the leading underscore so it can be appended directly to the key-based file path.
	 */
	private static final String REPORT_TEMPLATE_DEFAULT_LOCALE = "_en-US";
	private static final String REPORT_TEMPLATE_EXTENSION = ".rptdesign";
	/**
	 * Paths are this folder plus the template key with ':' replaced by '_', the locale suffix and
	 * the extension.
	 */
	private static final String REPORT_TEMPLATE_FOLDER = "/projects/SyneNia/Reports/";
	/**
	 * Concept key whose classification marks a template as shared. It is compared and fetched by
	 * this exact id.
	 */
	private static final String SHARED_WITH_API_PORTAL = "uddi:54b04d6d-7a06-11e4-931e-dd66432e5653";

	// report design strings
	private static final String STRING_LOCALE = "Locale";
	private static final String STRING_JAXR_KEY = "JAXR_KEY";
	private static final String STRING_STRUCTURE = "structure";
	private static final String STRING_USER_PROPERTIES = "userProperties";

	// report design property types
	private static final String PROPERTY_TYPE_PROPERTY = "property";
	private static final String PROPERTY_TYPE_HTML_PROPERTY = "html-property";
	private static final String PROPERTY_TYPE_LIST_PROPERTY = "list-property";
	private static final String PROPERTY_TYPE_TEXT_PROPERTY = "text-property";

	/**
	 * The report template key.
	 */
	public static final String REPORT_TEMPLATE_KEY = "Key";

	/**
	 * The report template name.
	 */
	public static final String REPORT_TEMPLATE_NAME = "Name";

	/**
	 * The report template locale (as a <code>String</code>).
	 */
	public static final String REPORT_TEMPLATE_LOCALE = "Locale";

	/**
	 * The report template description.
	 */
	public static final String REPORT_TEMPLATE_DESCRIPTION = "Description";

	private SyneNiaConnection connection;
	private BusinessLifeCycleManager lifeCycleManager;
	private SyneNiaQueryManager queryManager;
	private RepositoryConnector repositoryConnector = null;

	/**
	 * Optional. It receives the registry object after each successful save and the repository path
	 * after each source write.
	 */
	private IEventCallback eventCallback = null;

	/**
	 * Concepts are fetched lazily on first use and then cached for the life of this instance.
	 */
	private Concept reportTemplateConcept = null;
	private Concept reportDefinitionConcept = null;
	private Concept usesConcept = null;
	private Concept myReportsConcept = null;

	/**
	 * Creates an instance for a JAXR connection.
	 * 
	 * @param connection
	 *            The JAXR connection.
	 * @throws JAXRException
	 */
	public ReportTemplateManager(Connection connection) throws JAXRException {
		// The connection and its managers must be the SyneNia implementations, otherwise these
		// casts throw ClassCastException.
		this.connection = (SyneNiaConnection) connection;
		this.lifeCycleManager = connection.getRegistryService().getBusinessLifeCycleManager();
		this.queryManager = (SyneNiaQueryManager) connection.getRegistryService().getBusinessQueryManager();
	}

	/**
	 * Tests the existence of a registry object as a report template.
	 * 
	 * @param uniqueKey
	 *            The unique key of the registry object.
	 * @return True if the registry object is a report template, otherwise false.
	 * @throws JAXRException
	 */
	public boolean isExistingReportTemplate(String uniqueKey) throws JAXRException {
		boolean result = false;

		RegistryObject registryObject = this.queryManager.getRegistryObject(uniqueKey);
		if (registryObject != null) {
			// Same key as the concept used to classify new templates in getReportTemplateConcept.
			if (registryObject.getObjectType().getKey().getId().equals("uddi:975656b7-ff21-1966-5405-d6741f9e71d7")) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Gets and returns an existing report template for a given key.
	 * 
	 * @param uniqueKey
	 *            The unique key of the report template.
	 * @return The report template.
	 * @throws JAXRException
	 */
	public RegistryObject getExistingReportTemplate(String uniqueKey) throws JAXRException {
		RegistryObject registryObject = this.queryManager.getRegistryObject(uniqueKey);
		if (registryObject != null) {
			if (registryObject.getObjectType().getKey().getId().equals("uddi:975656b7-ff21-1966-5405-d6741f9e71d7")) {
				return registryObject;
			}
		}

		return null;
	}

	/**
	 * Returns report design information.
	 * 
	 * @param source
	 *            The input source of the report design.
	 * @return A map of report design information as <code>Key</code> (the report
	 *         template key), <code>Locale</code> (the report template locale as
	 *         <code>String</code>), <code>Name</code> (the report template name) and
	 *         <code>Description</code> (the report template description).
	 * @throws IOException
	 */
	public Map<String, String> getInfo(InputStream source) throws IOException {
		// Properties missing from the design are left out of the map rather than stored as null.
		Map<String, String> result = new HashMap<String, String>();

		Document document;
		try {
			// The builder disables external entities. JDOMException is wrapped so this method
			// declares only IOException, whereas updateSource lets it propagate.
			document = this.getSaxBuilder().build(source);

		} catch (JDOMException e) {
			throw new RuntimeException(e);
		}

		Element rootElement = document.getRootElement();

		// get report design asset key
		Element property = this.getProperty(rootElement, STRING_JAXR_KEY);
		if (property != null) {
			result.put(REPORT_TEMPLATE_KEY, property.getText());
		}

		// get report design locale
		property = this.getProperty(rootElement, STRING_LOCALE);
		if (property != null) {
			result.put(REPORT_TEMPLATE_LOCALE, property.getText());
		}

		// get report design name
		property = this.getTextProperty(rootElement, "title");
		if (property != null) {
			result.put(REPORT_TEMPLATE_NAME, property.getText());
		}

		// get report design description
		property = this.getHtmlProperty(rootElement, "description");
		if (property != null) {
			result.put(REPORT_TEMPLATE_DESCRIPTION, property.getText());
		}

		return result;
	}

	/**
	 * Publishes a report template.
	 * 
	 * @param source
	 *            The input source of the report template (it can be null).
	 * @param name
	 *            The report template name.
	 * @param description
	 *            The report template description (it can be null).
	 * @return The registry object that represents the report template.
	 * @throws JAXRException
	 * @throws Exception
	 * @throws WvcmException
	 */
	public RegistryObject publishReportTemplate(InputStream source, String name, String description)
			throws WvcmException, Exception {
		return this.publishReportTemplate(source, name, description, null);
	}

	/**
	 * Publishes a report template without InputStream.
	 * 
	 * @param name
	 *            The report template name.
	 * @param description
	 *            The report template description (it can be null).
	 * @return The registry object that represents the report template.
	 * @throws JAXRException
	 * @throws Exception
	 * @throws WvcmException
	 */
	public RegistryObject publishReportTemplate(String name, String description) throws WvcmException, Exception {
		return this.publishReportTemplate(null, name, description, null);
	}

	/**
	 * Publishes a report template.
	 * 
	 * @param name
	 *            The report template name.
	 * @param description
	 *            The report template description (it can be null).
	 * @param locale
	 *            The locale to use.
	 * @return The registry object that represents the report template.
	 * @throws JAXRException
	 * @throws Exception
	 * @throws WvcmException
	 */
	public RegistryObject publishReportTemplate(String name, String description, Locale locale) throws WvcmException,
			Exception {
		return this.publishReportTemplate(null, name, description, locale);
	}

	/**
	 * Publishes a report template.
	 * 
	 * @param source
	 *            The input source of the report template (it can be null).
	 * @param name
	 *            The name of the report template.
	 * @param description
	 *            The description of the report template.
	 * @param locale
	 *            The locale to use.
	 * @return The registry object that represents the report template.
	 * @throws JAXRException
	 *             If the report template cannot be created for technical reasons.
	 * @throws Exception
	 * @throws WvcmException
	 */
	public RegistryObject publishReportTemplate(InputStream source, String name, String description, Locale locale)
	        throws WvcmException, Exception {
		RegistryObject newReport = null;

		// A null locale falls back to the connection's error message locale, as in every overload.
		if (locale == null) {
			locale = this.getLocale();
		}

		List<RegistryObject> objectsToSave = new ArrayList<RegistryObject>();

		// new report template asset
		newReport = (RegistryObject) this.lifeCycleManager.createObject(LifeCycleManager.REGISTRY_ENTRY);
		objectsToSave.add(newReport);

		// set name and description
		if (StringUtil.isNonEmpty(name)) {
			newReport.setName(createInternationalString(name, locale));
		}
		if (StringUtil.isNonEmpty(description)) {
			newReport.setDescription(createInternationalString(description, locale));
		}

		// set classification with report template
		Classification classification = this.lifeCycleManager.createClassification(this.getReportTemplateConcept());
		newReport.addClassification(classification);

		// Must run before saveObjects so the external link that updateSource adds to newReport and
		// objectsToSave is stored in the same save call.
		if (source != null) {
			this.updateSource(newReport, source, locale, objectsToSave);
		}

		// save
		this.lifeCycleManager.saveObjects(objectsToSave);

		// fire event
		if (this.eventCallback != null) {
			// Fired only after the save succeeded.
			this.eventCallback.accept(newReport);
		}

		return newReport;
	}

	/**
	 * Updates the report template using an input source and or name and description.
	 * 
	 * @param reportTemplate
	 *            The registry object of the report template.
	 * @param source
	 *            The input source of the report template.
	 * @param name
	 *            The (modified) name of the report template.
	 * @param description
	 *            The (modified) description of the report template.
	 * @throws JAXRException
	 * @throws Exception
	 * @throws WvcmException
	 */
	public void updateReportTemplate(RegistryObject reportTemplate, InputStream source, String name,
			String description) throws WvcmException, Exception {
		this.updateReportTemplate(reportTemplate, source, name, description, null);
	}

	/**
	 * Updates the report template using an input source and or name and description.
	 * 
	 * @param reportTemplate
	 *            The registry object of the report template.
	 * @param source
	 *            The input source of the report template.
	 * @param name
	 *            The (modified) name of the report template.
	 * @param description
	 *            The (modified) description of the report template.
	 * @param locale
	 *            The locale to use.
	 * @throws JAXRException
	 * @throws Exception
	 * @throws WvcmException
	 */
	public void updateReportTemplate(RegistryObject reportTemplate, InputStream source, String name,
	        String description, Locale locale) throws WvcmException, Exception {
		if (locale == null) {
			locale = this.getLocale();
		}

		List<RegistryObject> objectsToSave = new ArrayList<RegistryObject>();

		// set international string values where necessary
		if (StringUtil.isNonEmpty(name)) {
			reportTemplate.setName(createInternationalString(name, locale));
			objectsToSave.add(reportTemplate);
		}
		if (StringUtil.isNonEmpty(description)) {
			reportTemplate.setDescription(createInternationalString(description, locale));
			// Keeps the template from being added twice when both name and description change.
			if (objectsToSave.isEmpty()) {
				objectsToSave.add(reportTemplate);
			}
		}

		// update source
		if (source != null) {
			this.updateSource(reportTemplate, source, locale, objectsToSave);
		}

		// save report template
		if (!objectsToSave.isEmpty()) {
			this.lifeCycleManager.saveObjects(objectsToSave);

			// fire event
			if (this.eventCallback != null) {
				this.eventCallback.accept(reportTemplate);
			}
		}
	}

	/**
	 * Removes a report template from the repository.
	 * 
	 * @param reportTemplate
	 *            The registry object that represents the report template to remove.
	 * @throws JAXRException
	 *             If the report template cannot be removed for technical reasons.
	 * @throws Exception
	 * @throws WvcmException
	 */
	public void removeReportTemplate(RegistryObject reportTemplate) throws WvcmException, Exception {
		ArrayList<Key> keys = new ArrayList<Key>();
		ArrayList<String> paths = new ArrayList<String>();

		Collection<SyneNiaExternalLink> externalLinks = this.getLinksToSource(reportTemplate);
		for (SyneNiaExternalLink externalLink : externalLinks) {
			// get relative path that determines the source
			String path = externalLink.getRelativeURI();
			// Links with an empty relative URI are still deleted, but no repository file is looked
			// up for them.
			if (StringUtil.isNonEmpty(path)) {
				paths.add(path);
			}

			// add external link key to remove
			keys.add(externalLink.getKey());
		}

		// remove report template
		this.lifeCycleManager.deleteObjects(Collections.singletonList(reportTemplate.getKey()));

		// remove links to sources
		this.lifeCycleManager.deleteObjects(keys);

		// remove all source(s)
		for (String path : paths) {
			// Files already missing are skipped, so removal does not fail on them.
			if (this.getRepositoryConnector().resourceExists(path)) {
				this.getRepositoryConnector().removeResource(path);
			}
		}
	}

	/**
	 * Adds or replaces a report design source to a report template.
	 * 
	 * @param reportTemplate
	 *            The report template.
	 * @param source
	 *            The new report design source.
	 * @throws JAXRException
	 *             If the report design source couldn't be added for technical
	 *             reasons.
	 * @throws WvcmException
	 * @throws Exception
	 */
	public void addSource(RegistryObject reportTemplate, InputStream source) throws WvcmException, Exception {
		// Same as updateSource: an existing source for the locale is replaced.
		this.updateSource(reportTemplate, source, this.getLocale());
	}

	/**
	 * Adds or replaces a report design source to a report template.
	 * 
	 * @param reportTemplate
	 *            The report template.
	 * @param source
	 *            The new report design source.
	 * @param locale
	 *            The locale to use.
	 * @throws JAXRException
	 *             If the report design source couldn't be added for technical
	 *             reasons.
	 * @throws WvcmException
	 * @throws Exception
	 */
	public void addSource(RegistryObject reportTemplate, InputStream source, Locale locale) throws WvcmException,
			Exception {
		this.updateSource(reportTemplate, source, locale);
	}

	/**
	 * Updates a report design in the repository.
	 * 
	 * @param reportTemplate
	 *            The registry object of the report template.
	 * @param source
	 *            The new input source of the report design.
	 * @throws JAXRException
	 *             If the report design cannot be modified for technical reasons.
	 * @throws WvcmException
	 * @throws Exception
	 */
	public void updateSource(RegistryObject reportTemplate, InputStream source) throws WvcmException, Exception {
		this.updateSource(reportTemplate, source, this.getLocale());
	}

	/**
	 * Updates a report design in the repository.
	 * 
	 * @param reportTemplate
	 *            The registry object of the report template.
	 * @param source
	 *            The new input source of the report design.
	 * @param locale
	 *            The locale to use.
	 * @throws JAXRException
	 *             If the report design cannot be modified for technical reasons.
	 * @throws WvcmException
	 * @throws Exception
	 */
	public void updateSource(RegistryObject reportTemplate, InputStream source, Locale locale) throws WvcmException,
	        Exception {
		List<RegistryObject> objectsToSave = new ArrayList<RegistryObject>();

		if (locale == null) {
			locale = this.getLocale();
		}

		this.updateSource(reportTemplate, source, locale, objectsToSave);

		// save new/modified objects
		if (!objectsToSave.isEmpty()) {
			this.lifeCycleManager.saveObjects(objectsToSave);

			// fire event
			if (this.eventCallback != null) {
				this.eventCallback.accept(reportTemplate);
			}
		}
	}

	/**
	 * Removes a report design for a report template.
	 * 
	 * @param reportTemplate
	 *            The report template (the source to remove belongs to).
	 * @param locale
	 *            The locale of the report design to remove.
	 * @throws JAXRException
	 *             If the report design couldn't be removed for technical reasons.
	 * @throws WvcmException
	 * @throws Exception
	 */
	public void removeSource(RegistryObject reportTemplate, Locale locale) throws WvcmException, Exception {
		if (locale == null) {
			locale = this.getLocale();
		}

		// get relative path that determines the source
		String path = this.createRepositoryPath(reportTemplate, locale);

		// remove link to that source
		SyneNiaExternalLink linkToSource = this.getLinkToSource(reportTemplate, path);
		if (linkToSource != null) {
			this.lifeCycleManager.deleteObjects(Collections.singletonList(linkToSource.getKey()));
		}

		// remove source
		if (this.getRepositoryConnector().resourceExists(path)) {
			this.getRepositoryConnector().removeResource(path);
		}
	}

	/**
	 * Gets and returns the name of a report template.
	 * 
	 * @param reportTemplate
	 *            The registry object of the report template.
	 * @return The name of the report template as string.
	 * @throws JAXRException
	 */
	public String getName(RegistryObject reportTemplate) throws JAXRException {
		return this.getName(reportTemplate, this.getLocale());
	}

	/**
	 * Gets and returns the name of a report template.
	 * 
	 * @param reportTemplate
	 *            The registry object of the report template.
	 * @param locale
	 *            The locale to use.
	 * @return The name of the report template as string.
	 * @throws JAXRException
	 */
	public String getName(RegistryObject reportTemplate, Locale locale) throws JAXRException {
		if (locale == null) {
			locale = this.getLocale();
		}

		// get name for locale
		InternationalString is = reportTemplate.getName();
		String name = ((SyneNiaInternationalString) is).getLocalStringValue(locale);

		return name;
	}

	/**
	 * Sets the name of a report template.
	 * 
	 * @param reportTemplate
	 *            The registry object of the report template.
	 * @param name
	 *            The name to use.
	 * @throws JAXRException
	 */
	public void setName(RegistryObject reportTemplate, String name) throws JAXRException {
		this.setName(reportTemplate, name, this.getLocale());
	}

	/**
	 * Sets the name of a report template.
	 * 
	 * @param reportTemplate
	 *            The registry object of the report template.
	 * @param name
	 *            The name to use.
	 * @param locale
	 *            The locale to use.
	 * @throws JAXRException
	 */
	public void setName(RegistryObject reportTemplate, String name, Locale locale) throws JAXRException {
		// set name for locale if necessary
		if (StringUtil.isNonEmpty(name)) {
			// Saves immediately. A null or empty name is ignored and nothing is saved.
			reportTemplate.setName(this.createInternationalString(name, locale));

			// save
			this.lifeCycleManager.saveObjects(Collections.singletonList(reportTemplate));
		}
	}

	/**
	 * Gets and returns the description of a report template.
	 * 
	 * @param reportTemplate
	 *            The registry object of the report template.
	 * @return The description of the report template as string.
	 * @throws JAXRException
	 */
	public String getDescription(RegistryObject reportTemplate) throws JAXRException {
		return this.getDescription(reportTemplate, this.getLocale());
	}

	/**
	 * Gets and returns the description of a report template.
	 * 
	 * @param reportTemplate
	 *            The registry object of the report template.
	 * @param locale
	 *            The locale to use.
	 * @return The description of the report template as string.
	 * @throws JAXRException
	 */
	public String getDescription(RegistryObject reportTemplate, Locale locale) throws JAXRException {
		if (locale == null) {
			locale = this.getLocale();
		}

		// get description for locale
		InternationalString is = reportTemplate.getDescription();
		String description = ((SyneNiaInternationalString) is).getLocalStringValue(locale);

		return description;
	}

	/**
	 * Sets the description of a report template.
	 * 
	 * @param reportTemplate
	 *            The registry object of the report template.
	 * @param description
	 *            The description to use.
	 * @throws JAXRException
	 */
	public void setDescription(RegistryObject reportTemplate, String description) throws JAXRException {
		this.setDescription(reportTemplate, description, this.getLocale());
	}

	/**
	 * Sets the description of a report template.
	 * 
	 * @param reportTemplate
	 *            The registry object of the report template.
	 * @param description
	 *            The description to use.
	 * @param locale
	 *            The locale to use.
	 * @throws JAXRException
	 */
	public void setDescription(RegistryObject reportTemplate, String description, Locale locale) throws JAXRException {
		// set description for locale if necessary
		if (StringUtil.isNonEmpty(description)) {
			// Saves immediately. A null or empty description is ignored and nothing is saved.
			reportTemplate.setDescription(this.createInternationalString(description, locale));

			// save
			this.lifeCycleManager.saveObjects(Collections.singletonList(reportTemplate));
		}
	}

	/**
	 * Searches for and returns registry objects that match the specified namePattern
	 * and are classified as report templates.
	 * 
	 * @param namePattern
	 *            The name pattern to match.
	 * @return A collection of all report templates that matches the specified name
	 *         pattern.
	 * @throws JAXRException
	 *             If an error occurs.
	 */
	public Collection<RegistryObject> getReportTemplates(String namePattern) throws JAXRException {
		return this.getReportTemplates(namePattern, this.getLocale());
	}

	/**
	 * Searches for and returns registry objects with the specified name pattern.
	 * 
	 * @param namePattern
	 *            The name pattern to match.
	 * @param locale
	 *            The locale (not used for matching).
	 * @return A collection of all report templates that matches the specified name
	 *         pattern.
	 * @throws JAXRException
	 *             If an error occurs.
	 */
	public Collection<RegistryObject> getReportTemplates(String namePattern, Locale locale) throws JAXRException {
		// The locale argument is not used here.
		BulkResponse response = this.queryManager.findObjects(SyneNiaQueryManager.NO_SORT_QUALIFIER, this
				.getReportTemplateConcept().getValue(), Collections.singletonList(namePattern), null, null, null, null);
		return this.getRegistryObjects(response);
	}

	/**
	 * Gets and returns all report templates.
	 * 
	 * @return A collection of all report templates.
	 * @throws JAXRException
	 *             If an error occurs.
	 */
	public Collection<RegistryObject> getReports() throws JAXRException {
		BulkResponse response = this.queryManager.findObjects(SyneNiaQueryManager.NO_SORT_QUALIFIER, this
				.getReportTemplateConcept().getValue(), /* names */null, /* classifications */null);
		return this.getRegistryObjects(response);
	}

	/**
	 * Gets and returns all report templates shared with API Portal.
	 * 
	 * @return A collection of all report templates.
	 * @throws JAXRException
	 *             If an error occurs.
	 */
	public Collection<RegistryObject> getReportsSharedWithApiPortal() throws JAXRException {
		ArrayList<RegistryObject> result = new ArrayList<RegistryObject>();

		// Filtering by share state is done in memory over all report templates.
		BulkResponse response = this.queryManager.findObjects(SyneNiaQueryManager.NO_SORT_QUALIFIER, this
				.getReportTemplateConcept().getValue(), /* names */null, /* classifications */null);
		Collection<RegistryObject> reportTemplates = this.getRegistryObjects(response);
		for (RegistryObject reportTemplate : reportTemplates) {
			if (this.isSharedWithApiPortal(reportTemplate)) {
				result.add(reportTemplate);
			}
		}

		return result;
	}

	/**
	 * Counts and returns all report design sources of a report template.
	 * 
	 * @param reportTemplate
	 *            The registry object of the report template.
	 * @return The number of all report design sources of the report template.
	 * @throws JAXRException
	 */
	public int countAllSources(RegistryObject reportTemplate) throws JAXRException {
		// Only links with a non-empty relative URI are counted.
		int result = 0;

		Collection<SyneNiaExternalLink> externalLinks = this.getLinksToSource(reportTemplate);
		for (SyneNiaExternalLink externalLink : externalLinks) {
			// get relative path that determines the source
			String path = externalLink.getRelativeURI();
			if (StringUtil.isNonEmpty(path)) {
				result++;
			}
		}

		return result;
	}

	/**
	 * Gets and returns all report design sources of a report template.
	 * 
	 * @param reportTemplate
	 *            The registry object of the report template.
	 * @return A collection of all report design sources of the report template.
	 * @throws JAXRException
	 */
	public Collection<String> getAllSources(RegistryObject reportTemplate) throws JAXRException {
		ArrayList<String> result = new ArrayList<String>();

		Collection<SyneNiaExternalLink> externalLinks = this.getLinksToSource(reportTemplate);
		for (SyneNiaExternalLink externalLink : externalLinks) {
			// get relative path that determines the source
			String path = externalLink.getRelativeURI();
			if (StringUtil.isNonEmpty(path)) {
				result.add(path);
			}
		}

		return result;
	}

	/**
	 * Returns the report design source location.
	 * 
	 * @param reportTemplate
	 *            The registry object of the report template.
	 * @param locale
	 *            The locale to use.
	 * @return The source location of the report template in the design repository.
	 * @throws WvcmException
	 * @throws Exception
	 */
	public String getSourceLocation(RegistryObject reportTemplate, Locale locale) throws WvcmException, Exception {
		String path = this.getRepositoryPath(reportTemplate, locale);
		return StringUtil.isNonEmpty(path) ? path : null;
	}

	/**
	 * Obtains a report design source using an output stream.
	 * 
	 * @param reportTemplate
	 *            The registry object of the report template.
	 * @param outputStream
	 *            The output stream to store the report design source.
	 * @throws WvcmException
	 * @throws Exception
	 */
	public void obtainSource(RegistryObject reportTemplate, OutputStream outputStream) throws WvcmException, Exception {
		this.obtainSource(reportTemplate, outputStream, null);
	}

	/**
	 * Obtains a report design source using an output stream.
	 * 
	 * @param reportTemplate
	 *            The registry object of the report template.
	 * @param outputStream
	 *            The output stream to store the report design source.
	 * @param locale
	 *            The locale to use.
	 * @throws WvcmException
	 * @throws Exception
	 */
	public void obtainSource(RegistryObject reportTemplate, OutputStream outputStream, Locale locale)
	        throws WvcmException, Exception {
		String path = this.getRepositoryPath(reportTemplate, locale);
		this.getRepositoryConnector().obtainResource(path, outputStream);
	}

	/**
	 * Adds a report template to a user.
	 * 
	 * @param user
	 *            The user to add the report template.
	 * @param reportTemplate
	 *            The report template to add.
	 * @throws JAXRException
	 */
	public void addToUser(User user, RegistryObject reportTemplate) throws JAXRException {
		List<RegistryObject> objectsToSave = new ArrayList<RegistryObject>();

		// add report template association to user
		Association association = this.lifeCycleManager.createAssociation(user, this.getMyReportsConcept());
		objectsToSave.add(association);

		// The template is saved with the association because the association is attached to it.
		objectsToSave.add(reportTemplate);
		reportTemplate.addAssociation(association);

		// save
		this.lifeCycleManager.saveObjects(objectsToSave);
	}

	/**
	 * Removes a report template from a user.
	 * 
	 * @param user
	 *            The user to remove the report template.
	 * @param reportTemplate
	 *            The report template to remove.
	 * @throws JAXRException
	 */
	public void removeFromUser(User user, RegistryObject reportTemplate) throws JAXRException {
		// Every matching association is removed. The template is saved even when none matched.
		BulkResponse response = this.queryManager.findAssociations(SyneNiaQueryManager.NO_SORT_QUALIFIER,
				reportTemplate.getKey().getId(), user.getKey().getId(), Collections
						.singletonList(this.getMyReportsConcept()));
		for (Association association : this.getAssociations(response)) {
			reportTemplate.removeAssociation(association);
		}

		// save
		this.lifeCycleManager.saveObjects(Collections.singletonList(reportTemplate));
	}

	/**
	 * Gets and returns all report templates that belong to a user.
	 * 
	 * @param user
	 *            The user.
	 * @return A collection of all report templates that belong to a user.
	 * @throws JAXRException
	 */
	public Collection<RegistryObject> getReportTemplates(User user) throws JAXRException {
		ArrayList<RegistryObject> result = new ArrayList<RegistryObject>();

		BulkResponse response = this.queryManager.findAssociations(SyneNiaQueryManager.NO_SORT_QUALIFIER,
				/* source */null, user.getKey().getId(), Collections.singletonList(this.getMyReportsConcept()));
		for (Association association : this.getAssociations(response)) {
			// Unlike getReportTemplates(RegistryObject), sources are not filtered by object type
			// here.
			result.add(association.getSourceObject());
		}

		return result;
	}

	/**
	 * Gets and returns all users that own a specified report template.
	 * 
	 * @param reportTemplate
	 *            The report template.
	 * @return A collection of all users that own the specified report template.
	 * @throws JAXRException
	 */
	public Collection<User> getReportTemplateUsers(RegistryObject reportTemplate) throws JAXRException {
		ArrayList<User> result = new ArrayList<User>();

		BulkResponse response = this.queryManager.findAssociations(SyneNiaQueryManager.NO_SORT_QUALIFIER,
				reportTemplate.getKey().getId(), /* target */null, Collections.singletonList(this.getMyReportsConcept()));
		for (Association association : this.getAssociations(response)) {
			// Assumes every target of a my-reports association is a User, otherwise a
			// ClassCastException is thrown.
			result.add((User) association.getTargetObject());
		}

		return result;
	}

	/**
	 * Tests if a user owns a specified report template.
	 * 
	 * @param user
	 *            The user.
	 * @param reportTemplate
	 *            The report template.
	 * @return True if the user owns the report template, otherwise false.
	 * @throws JAXRException
	 */
	public boolean isUserReportTemplate(User user, RegistryObject reportTemplate) throws JAXRException {
		boolean result = false;

		// Compares key ids, so equal keys match even if the objects are distinct instances.
		Collection<RegistryObject> ros = this.getReportTemplates(user);
		for (RegistryObject ro : ros) {
			if (ro.getKey().getId().equals(reportTemplate.getKey().getId())) {
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Adds a report template to an object.
	 * 
	 * @param object
	 *            The object to add the report template.
	 * @param reportTemplate
	 *            The report template to add.
	 * @throws JAXRException
	 */
	public void addToObject(RegistryObject object, RegistryObject reportTemplate) throws JAXRException {
		// check if object has already report template
		if (!this.isObjectReportTemplate(object, reportTemplate)) {
			// add report template association to object
			List<RegistryObject> objectsToSave = new ArrayList<RegistryObject>();

			// Guarded by isObjectReportTemplate, so calling this again does not create a second
			// association.
			Association association = this.lifeCycleManager.createAssociation(object, this.getUsesConcept());
			objectsToSave.add(association);

			objectsToSave.add(reportTemplate);
			reportTemplate.addAssociation(association);

			// save
			this.lifeCycleManager.saveObjects(objectsToSave);
		}
	}

	/**
	 * Removes a report template from an object.
	 * 
	 * @param object
	 *            The object to remove the report template.
	 * @param reportTemplate
	 *            The report template to remove.
	 * @throws JAXRException
	 */
	public void removeFromObject(RegistryObject object, RegistryObject reportTemplate) throws JAXRException {
		BulkResponse response = this.queryManager.findAssociations(SyneNiaQueryManager.NO_SORT_QUALIFIER,
				reportTemplate.getKey().getId(), object.getKey().getId(), Collections.singletonList(this.getUsesConcept()));
		for (Association association : this.getAssociations(response)) {
			reportTemplate.removeAssociation(association);
		}

		// save
		this.lifeCycleManager.saveObjects(Collections.singletonList(reportTemplate));
	}

	/**
	 * Gets and returns all report templates that belong to an object.
	 * 
	 * @param object
	 *            The object.
	 * @return A collection of all report templates that belong to the object.
	 * @throws JAXRException
	 */
	public Collection<RegistryObject> getReportTemplates(RegistryObject object) throws JAXRException {
		ArrayList<RegistryObject> result = new ArrayList<RegistryObject>();

		BulkResponse response = this.queryManager.findAssociations(SyneNiaQueryManager.NO_SORT_QUALIFIER,
				/* source */null, object.getKey().getId(), Collections.singletonList(this.getUsesConcept()));
		for (Association association : this.getAssociations(response)) {
			RegistryObject sourceObject = association.getSourceObject();
			// Only sources whose object type is the report template type are kept. The same key is
			// used by getReportTemplateConcept.
			if (sourceObject.getObjectType().getKey().getId().equals("uddi:975656b7-ff21-1966-5405-d6741f9e71d7")) {
				result.add(sourceObject);
			}
		}

		return result;
	}

	/**
	 * Gets and returns all applicable custom report templates for an object.
	 * 
	 * @param regObject
	 *            The registry object that needs a creation of a custom report from a
	 *            template.
	 * @return A collection of all applicable custom report templates for an object.
	 * @throws JAXRException
	 */
	public Collection<RegistryObject> getApplicableReportTemplates(RegistryObject regObject) throws JAXRException {
		Collection<String> concepts = new ArrayList<String>();
		SyneNiaConcept objectType = (SyneNiaConcept) regObject.getObjectType();

		// add the specific objectType
		concepts.add(objectType.getKey().getId());

		// The generic type is added only when the object type carries both classifications. A
		// template associated with either concept then matches.
		if (objectType.isClassifiedWith("uddi:0890ce6f-eab5-11dc-97f4-a62991caebeb")
		        && objectType.isClassifiedWith("uddi:01e924c2-15c5-11dd-93d5-8a104f104f98")) {
			// add the generic objectType
			concepts.add("uddi:0890ce6f-eab5-11dc-97f4-a62991caebeb");
		}

		// get applicable report templates
		BulkResponse response = this.queryManager.findObjectsByAssociation(SyneNiaQueryManager.NO_SORT_QUALIFIER,
		        "{http://namespaces.SyneNia.com/Schema}Report", concepts, Collections
		                .singletonList(this.getUsesConcept()));
		return this.getRegistryObjects(response);
	}

	/**
	 * Gets and returns all global report templates.
	 * 
	 * @return A collection of all global report templates.
	 * @throws JAXRException
	 */
	public Collection<RegistryObject> getGlobalReportTemplates() throws JAXRException {
		BulkResponse response = this.queryManager.findObjects(SyneNiaQueryManager.EXACT_NAME_QUALIFIER,
		        "{http://namespaces.SyneNia.com/Schema}Report", /* names */null, /* classifications */null);
		return this.getRegistryObjects(response);
	}

	/**
	 * Gets and returns all registry objects that belong to a report template.
	 * 
	 * @param reportTemplate
	 *            The report template.
	 * @return A collection of registry objects that belong to the report template.
	 * @throws JAXRException
	 */
	public Collection<RegistryObject> getReportTemplateObjects(RegistryObject reportTemplate) throws JAXRException {
		ArrayList<RegistryObject> result = new ArrayList<RegistryObject>();

		BulkResponse response = this.queryManager.findAssociations(SyneNiaQueryManager.NO_SORT_QUALIFIER,
				reportTemplate.getKey().getId(), /* target */null, Collections.singletonList(this.getUsesConcept()));
		for (Association association : this.getAssociations(response)) {
			result.add(association.getTargetObject());
		}

		return result;
	}

	/**
	 * Tests if an object has a specified report template.
	 * 
	 * @param object
	 *            The object.
	 * @param reportTemplate
	 *            The report template.
	 * @return True if the object has the report template, otherwise false.
	 * @throws JAXRException
	 */
	public boolean isObjectReportTemplate(RegistryObject object, RegistryObject reportTemplate) throws JAXRException {
		boolean result = false;

		Collection<RegistryObject> ros = this.getReportTemplates(object);
		for (RegistryObject ro : ros) {
			if (ro.getKey().getId().equals(reportTemplate.getKey().getId())) {
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Creates and returns a locale from a locale as <code>String</code>.
	 * 
	 * @param localeName
	 *            The locale as <code>String</code>.
	 * @return The new created <code>java.util.Locale</code>.
	 */
	public static Locale createLocale(String localeName) {
		// Parses a BCP 47 tag such as "en-US". Null or empty input returns null, and a malformed
		// tag such as "en_US" throws IllformedLocaleException.
		return StringUtil.isNullOrEmpty(localeName) ? null : new Locale.Builder().setLanguageTag(localeName).build();
	}

	/**
	 * Sets the event callback.
	 * 
	 * @param eventCallback
	 *            The event callback.
	 */
	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	/**
	 * Gets and returns a source path that determines the report template source in
	 * the repository.
	 * 
	 * @param reportTemplate
	 *            The report template.
	 * @param locale
	 *            The source locale.
	 * @return The source path.
	 * @throws JAXRException
	 */
	public String getRepositoryPath(RegistryObject reportTemplate, Locale locale) throws JAXRException {
		if (locale == null) {
			locale = this.getLocale();
		}

		// search source path that determines the source in the repository
		Collection<String> paths = this.getAllSources(reportTemplate);

		String path;
		// For key "uddi:abc" this is "/projects/SyneNia/Reports/uddi_abc".
		String filePath = REPORT_TEMPLATE_FOLDER + reportTemplate.getKey().getId().replace(':', '_');

		// The lookup tries, in order, language-country, language alone, the connection's locale,
		// then getAnySourcePath. For example, with locale de_AT, existing sources "_de" and
		// "_en-US", and a French connection locale, "_de-AT" is missing, so the "_de" path is
		// returned.
		String language = this.getLocaleLanguage(locale);
		if (StringUtil.isNonEmpty(language)) {
			String country = this.getLocaleCountry(locale);
			if (StringUtil.isNonEmpty(country)) {
				// language and country
				path = filePath + '_' + language + '-' + country + REPORT_TEMPLATE_EXTENSION;
				if (!this.isExistingPath(paths, path)) {
					// language
					path = filePath + '_' + language + REPORT_TEMPLATE_EXTENSION;
					if (!this.isExistingPath(paths, path)) {
						// default
						path = filePath + this.getLocaleExtension(this.getLocale()) + REPORT_TEMPLATE_EXTENSION;
						if (!this.isExistingPath(paths, path)) {
							path = this.getAnySourcePath(filePath, paths);
						}
					}
				}
			} else {
				// language
				path = filePath + '_' + language + REPORT_TEMPLATE_EXTENSION;
				if (!this.isExistingPath(paths, path)) {
					// default
					path = filePath + this.getLocaleExtension(this.getLocale()) + REPORT_TEMPLATE_EXTENSION;
					if (!this.isExistingPath(paths, path)) {
						path = this.getAnySourcePath(filePath, paths);
					}
				}
			}
		} else {
			// default
			path = filePath + this.getLocaleExtension(this.getLocale()) + REPORT_TEMPLATE_EXTENSION;
			if (!this.isExistingPath(paths, path)) {
				path = this.getAnySourcePath(filePath, paths);
			}
		}

		return path;
	}

	/**
	 * Last-resort fallback: the "_en-US" source if it exists, otherwise the first path in
	 * external-link order. Returns an empty string when the template has no sources, and
	 * getSourceLocation maps that to null.
	 */
	private String getAnySourcePath(String filePath, Collection<String> paths) {
		String path;
		if (!paths.isEmpty()) {
			// first default language
			path = filePath + REPORT_TEMPLATE_DEFAULT_LOCALE + REPORT_TEMPLATE_EXTENSION;
			if (!this.isExistingPath(paths, path)) {
				// anything
				path = paths.iterator().next();
			}
		} else {
			path = "";
		}
		return path;
	}

	/**
	 * Shares/unshares a report template with API Portal.
	 * 
	 * @param reportTemplate
	 *            The report template.
	 * @param share
	 *            True for share, false for unshare.
	 * @throws JAXRException
	 */
	public void shareWithApiPortal(RegistryObject reportTemplate, boolean share) throws JAXRException {
		Classification classification = null;
		List<RegistryObject> objectsToSave = new ArrayList<RegistryObject>();

		// get existing share with api portal classification
		Collection<Classification> classifications = reportTemplate.getClassifications();
		// Only the first classification with the shared concept is considered, and only that one
		// is removed.
		for (Classification tmpClassification : classifications) {
			Concept concept = tmpClassification.getConcept();
			if (concept.getKey().getId().equals(SHARED_WITH_API_PORTAL)) {
				classification = tmpClassification;
				break;
			}
		}

		// Sharing is idempotent: nothing is saved when the template is already in the requested
		// state.
		if (share && classification == null) {
			// add share with api portal classification
			Concept sfapConcept = (Concept) this.queryManager.getRegistryObject(SHARED_WITH_API_PORTAL);
			classification = this.lifeCycleManager.createClassification(sfapConcept);
			objectsToSave.add(classification);

			objectsToSave.add(reportTemplate);
			reportTemplate.addClassification(classification);
		} else if (!share && classification != null) {
			// remove share with api portal classification
			reportTemplate.removeClassification(classification);

			objectsToSave.add(reportTemplate);
		}

		if (!objectsToSave.isEmpty()) {
			// save
			this.lifeCycleManager.saveObjects(objectsToSave);
		}
	}

	/**
	 * Tests if a report template is shared with API Portal.
	 * 
	 * @param reportTemplate
	 *            The report template.
	 * @return True for shared, false for unshared.
	 * @throws JAXRException
	 */
	public boolean isSharedWithApiPortal(RegistryObject reportTemplate) throws JAXRException {
		// get existing share with api portal classification
		Collection<Classification> classifications = reportTemplate.getClassifications();
		for (Classification classification : classifications) {
			Concept concept = classification.getConcept();
			if (concept.getKey().getId().equals(SHARED_WITH_API_PORTAL)) {
				return true;
			}
		}

		return false;
	}

	private boolean isExistingPath(Collection<String> paths, String pathToSearchFor) {
		for (String path : paths) {
			if (path.equals(pathToSearchFor)) {
				return true;
			}
		}
		return false;
	}

	private void updateSource(RegistryObject reportTemplate, InputStream source, Locale locale,
			List<RegistryObject> objectsToSave) throws WvcmException, Exception {
		// Parse errors propagate as the declared Exception.
		Document document = this.getSaxBuilder().build(source);

		Element rootElement = document.getRootElement();
		if (locale == null) {
			locale = this.getLocale();
		}

		// add meta structures if necessary
		Element listProperty = this.getListProperty(rootElement);
		// A missing userProperties list is created with both meta structures. An existing list
		// only gets whichever of the two it lacks, so repeated writes add no duplicates.
		if (listProperty == null) {
			listProperty = this.addListProperty(rootElement);

			this.addMetaStructure(listProperty, STRING_LOCALE);
			this.addMetaStructure(listProperty, STRING_JAXR_KEY);
		} else {
			if (this.getMetaStructure(listProperty, STRING_LOCALE) == null) {
				this.addMetaStructure(listProperty, STRING_LOCALE);
			}
			if (this.getMetaStructure(listProperty, STRING_JAXR_KEY) == null) {
				this.addMetaStructure(listProperty, STRING_JAXR_KEY);
			}
		}

		// set asset key in report design
		Element property = this.getProperty(rootElement, STRING_JAXR_KEY);
		// The key property is always overwritten with this template's key, so a design taken from
		// another template is rebound to this one.
		if (property == null) {
			property = new Element(PROPERTY_TYPE_PROPERTY, rootElement.getNamespace());
			property.setAttribute("name", STRING_JAXR_KEY);
			property.setText(reportTemplate.getKey().getId());
			rootElement.addContent(property);
		} else {
			property.setText(reportTemplate.getKey().getId());
		}

		// set report design locale
		property = this.getProperty(rootElement, STRING_LOCALE);
		if (property == null) {
			property = new Element(PROPERTY_TYPE_PROPERTY, rootElement.getNamespace());
			property.setAttribute("name", STRING_LOCALE);
			// Written as language or language-country, for example "de-AT". It is empty when the
			// locale has no language.
			property.setText(this.getLocaleName(locale));
			rootElement.addContent(property);
		} else {
			property.setText(this.getLocaleName(locale));
		}

		// The modified document is serialized to memory so the repository receives the rewritten
		// XML, not the caller's stream. Pretty format may change the whitespace of the stored
		// design.
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		new XMLOutputter(Format.getPrettyFormat()).output(document, outputStream);
		ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());

		// get relative path that determines the source
		String path = this.createRepositoryPath(reportTemplate, locale);

		// create new or replace existing source
		this.getRepositoryConnector().createResource(inputStream, "text/xml", path, true);
		// The callback receives the repository path as soon as the file is written. The registry
		// objects are saved later by the caller.
		if (this.eventCallback != null) {
			this.eventCallback.accept(path);
		}

		outputStream.close();
		inputStream.close();

		// create link to that source if necessary
		SyneNiaExternalLink linkToSource = this.getLinkToSource(reportTemplate, path);
		// A link is created only the first time a path is written. Replacing a source for the same
		// locale reuses the link and adds nothing to objectsToSave, so the caller then skips the
		// save and the template event.
		if (linkToSource == null) {
			ExternalLink link = this.lifeCycleManager.createExternalLink(path, "link: " + path);
			// The link is classified with the same concept key that getLinksToSource filters on,
			// so later lookups, counts and removals find it.
			link.addClassification(this.lifeCycleManager.createClassification(this.getReportDefinitionConcept()));

			reportTemplate.addExternalLink(link);

			objectsToSave.add(reportTemplate);
			objectsToSave.add(link);
		}
	}

	private String createRepositoryPath(RegistryObject reportTemplate, Locale locale) throws JAXRException {
		// For key "uddi:abc" and locale en_US this yields
		// "/projects/SyneNia/Reports/uddi_abc_en-US.rptdesign". A locale without a language
		// adds no suffix.
		String fileName = reportTemplate.getKey().getId().replace(':', '_') + this.getLocaleExtension(locale)
		        + REPORT_TEMPLATE_EXTENSION;
		String path = REPORT_TEMPLATE_FOLDER + fileName;
		return path;
	}

	private InternationalString createInternationalString(String string) throws JAXRException {
		return this.lifeCycleManager.createInternationalString(string);
	}

	private InternationalString createInternationalString(String string, Locale locale) throws JAXRException {
		return this.lifeCycleManager.createInternationalString(locale, string);
	}

	private String getLocaleLanguage(Locale locale) {
		String result = "";

		if (locale != null) {
			String language = locale.getLanguage();
			if (StringUtil.isNonEmpty(language)) {
				result = language.toLowerCase(locale);
			}
		}

		return result;
	}

	private String getLocaleCountry(Locale locale) {
		String result = "";

		if (locale != null) {
			String country = locale.getCountry();
			if (StringUtil.isNonEmpty(country)) {
				result = country.toUpperCase(locale);
			}
		}

		return result;
	}

	private String getLocaleName(Locale locale) {
		StringBuffer result = new StringBuffer();

		if (locale != null) {
			String language = this.getLocaleLanguage(locale);
			if (StringUtil.isNonEmpty(language)) {
				result.append(language);

				String country = this.getLocaleCountry(locale);
				if (StringUtil.isNonEmpty(country)) {
					result.append('-');
					result.append(country);
				}
			}
		}

		return result.toString();
	}

	private String getLocaleExtension(Locale locale) {
		String result = "";

		if (locale != null) {
			String localeName = this.getLocaleName(locale);
			if (StringUtil.isNonEmpty(localeName)) {
				result = "_" + localeName;
			}
		}

		return result;
	}

	private Locale getLocale() {
		// All overloads without a locale use the connection's error message locale.
		return this.connection.getErrorMessageLocale();
	}

	private RepositoryConnector getRepositoryConnector() throws Exception {
		// Created once on first use with the connection's credentials and then reused.
		if (this.repositoryConnector == null) {
			Set<Object> credentials = this.connection.getCredentials();
			this.repositoryConnector = RepositoryConnectorFactory.newRepositoryConnector(this.connection, credentials, "");
		}
		return this.repositoryConnector;
	}

	private Element getProperty(Element parent, String name) {
		return this.getPropertyWithType(parent, PROPERTY_TYPE_PROPERTY, name);
	}

	private Element getTextProperty(Element parent, String name) {
		return this.getPropertyWithType(parent, PROPERTY_TYPE_TEXT_PROPERTY, name);
	}

	private Element getHtmlProperty(Element parent, String name) {
		return this.getPropertyWithType(parent, PROPERTY_TYPE_HTML_PROPERTY, name);
	}

	private Element getListProperty(Element parent) {
		return this.getPropertyWithType(parent, PROPERTY_TYPE_LIST_PROPERTY, STRING_USER_PROPERTIES);
	}

	private Element getPropertyWithType(Element parent, String type, String name) {
		Element result = null;
		// Only children in the root element's namespace are searched. A child matches only if its
		// first attribute is "name", and the value is compared ignoring case.
		List<Element> childs = parent.getChildren(type, parent.getNamespace());
		for (Element child : childs) {
			Attribute attribute = (Attribute) child.getAttributes().get(0);
			if (attribute != null) {
				if (attribute.getName().equals("name") && attribute.getValue().equalsIgnoreCase(name)) {
					result = child;
					break;
				}
			}
		}
		return result;
	}

	private Element addListProperty(Element parent) {
		Element element = new Element(PROPERTY_TYPE_LIST_PROPERTY, parent.getNamespace());
		element.setAttribute("name", STRING_USER_PROPERTIES);
		parent.addContent(element);

		return element;
	}

	private Element getMetaStructure(Element parent, String name) {
		List<Element> structures = parent.getChildren(STRING_STRUCTURE, parent.getNamespace());
		for (Element structure : structures) {
			List<Element> properties = structure.getChildren(PROPERTY_TYPE_PROPERTY, structure.getNamespace());
			for (Element property : properties) {
				Attribute attribute = (Attribute) property.getAttributes().get(0);
				if (attribute != null) {
					// A structure is recognised by a property whose first attribute is name="name"
					// and whose text equals the wanted name exactly. That comparison is
					// case-sensitive, unlike getPropertyWithType.
					if (attribute.getName().equals("name") && attribute.getValue().equals("name")
							&& property.getText().equals(name)) {
						return property;
					}
				}
			}
		}
		return null;
	}

	private void addMetaStructure(Element parent, String name) {
		// create structure
		Element structureElement = new Element(STRING_STRUCTURE, parent.getNamespace());

		Element propertyElement = new Element(PROPERTY_TYPE_PROPERTY, parent.getNamespace());
		propertyElement.setAttribute("name", "name");
		propertyElement.setText(name);
		structureElement.addContent(propertyElement);

		propertyElement = new Element(PROPERTY_TYPE_PROPERTY, parent.getNamespace());
		propertyElement.setAttribute("name", "type");
		propertyElement.setText("string");
		structureElement.addContent(propertyElement);

		propertyElement = new Element(PROPERTY_TYPE_PROPERTY, parent.getNamespace());
		propertyElement.setAttribute("name", "isVisible");
		propertyElement.setText("false");
		structureElement.addContent(propertyElement);

		// add structure to the parent
		parent.addContent(structureElement);
	}

	private Collection<SyneNiaExternalLink> getLinksToSource(RegistryObject reportTemplate) throws JAXRException {
		ArrayList<SyneNiaExternalLink> result = new ArrayList<SyneNiaExternalLink>();

		Collection<SyneNiaExternalLink> externalLinks = reportTemplate.getExternalLinks();
		for (SyneNiaExternalLink externalLink : externalLinks) {
			// Only relative links classified with the report definition concept count as sources.
			if (externalLink.isRelative()) {
				// get classification for that external link
				Collection<Classification> classifications = externalLink.getClassifications();
				for (Classification classification : classifications) {
					Concept concept = classification.getConcept();
					if (concept.getKey().getId().equals("uddi:f054571c-1601-e38c-7504-d2c686c6df2b")) {
						result.add(externalLink);
					}
				}
			}
		}

		return result;
	}

	private SyneNiaExternalLink getLinkToSource(RegistryObject reportTemplate, String path) throws JAXRException {
		SyneNiaExternalLink result = null;

		Collection<SyneNiaExternalLink> externalLinks = this.getLinksToSource(reportTemplate);
		for (SyneNiaExternalLink externalLink : externalLinks) {
			// get relative path that determines the source
			String relativeURI = externalLink.getRelativeURI();
			if (path.equals(relativeURI)) {
				result = externalLink;
				break;
			}
		}

		return result;
	}

	private Collection<RegistryObject> getRegistryObjects(BulkResponse response) throws JAXRException {
		Collection<RegistryObject> result = new ArrayList<RegistryObject>();

		// A non-success response without exceptions yields an empty collection. Otherwise only the
		// first exception is thrown.
		if (response.getStatus() == JAXRResponse.STATUS_SUCCESS) {
			@SuppressWarnings("unchecked")
			Collection<RegistryObject> tmpResult = response.getCollection();
			if (tmpResult != null) {
				result = tmpResult;
			}
		} else {
			// raise the first exception if there is one
			Collection<JAXRException> exceptions = response.getExceptions();
			Iterator<JAXRException> it = exceptions.iterator();
			if (it.hasNext()) {
				throw it.next();
			}
		}

		return result;
	}

	private Collection<Association> getAssociations(BulkResponse response) throws JAXRException {
		Collection<Association> result = new ArrayList<Association>();

		if (response.getStatus() == JAXRResponse.STATUS_SUCCESS) {
			@SuppressWarnings("unchecked")
			Collection<Association> tmpResult = response.getCollection();
			if (tmpResult != null) {
				result = tmpResult;
			}
		} else {
			// raise the first exception if there is one
			Collection<JAXRException> exceptions = response.getExceptions();
			Iterator<JAXRException> it = exceptions.iterator();
			if (it.hasNext()) {
				throw it.next();
			}
		}

		return result;
	}

	private Concept getReportTemplateConcept() throws JAXRException {
		if (this.reportTemplateConcept == null) {
			this.reportTemplateConcept = (Concept) this.queryManager
					.getRegistryObject("uddi:975656b7-ff21-1966-5405-d6741f9e71d7");
		}
		return this.reportTemplateConcept;
	}

	private Concept getReportDefinitionConcept() throws JAXRException {
		if (this.reportDefinitionConcept == null) {
			this.reportDefinitionConcept = (Concept) this.queryManager
					.getRegistryObject("uddi:f054571c-1601-e38c-7504-d2c686c6df2b");
		}
		return this.reportDefinitionConcept;
	}

	private Concept getMyReportsConcept() throws JAXRException {
		if (this.myReportsConcept == null) {
			this.myReportsConcept = (Concept) this.queryManager
					.getRegistryObject("uddi:410a6588-aac5-0fda-a166-7d292ec2a3f9");
		}
		return this.myReportsConcept;
	}

	private Concept getUsesConcept() throws JAXRException {
		if (this.usesConcept == null) {
			this.usesConcept = (Concept) this.queryManager
			        .getRegistryObject("uddi:6a003c8f-9c16-f387-c674-0ea93a99dc87");
		}
		return this.usesConcept;
	}

	private SAXBuilder getSaxBuilder() {
		SAXBuilder builder = new SAXBuilder();

		// disable external entities
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		return builder;
	}
}
