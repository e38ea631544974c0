package com.synenia.report;

import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.SyneNiaQueryManager;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.importexport.IEventCallback;
import com.synenia.jaxr.infomodel.SyneNiaExternalLink;
import com.synenia.util.AssociationHandler;
import com.synenia.util.RepositoryConnector;
import com.synenia.util.RepositoryConnectorFactory;
import com.zallador.cst.util.base.StringUtil;
import com.zallador.cst.util.security.Credentials;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.PasswordAuthentication;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.Connection;
import javax.xml.registry.ConnectionFactory;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.InternationalString;
import javax.xml.registry.infomodel.Key;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.User;

import org.apache.log4j.Logger;

/**
 * This class provides a means for managing reports. 
 * It manages three types of information:
 * <ul>
 * <li>information about the reports themselves, such as their names, descriptions, and who owns them</li>
 * <li>information about which objects the reports report on</li>
 * <li>the contents of the reports</li>
 * </ul>
 * The first two types of information are associated with {@link RegistryObject}s in the SyneNia registry,
 * see {@link #addReport}, {@link #addObject}.
 * The latter mentioned type of information is the contents of the actual report, for example an XML
 * document.
 * This will be stored as a resource in SyneNia's repository, and will be referenced by an
 * {@link ExternalLink} of the report.
 * <p/>
 * This class provides two kinds of methods:
 * {@link #storeReport}, {@link #updateReport} and {@link #removeReport}
 * handle all three types of information: they manage the RegistryObjects, the
 * link to the actual report, and take care of (re)storing the actual report.
 * For example, {@link #storeReport} both creates a report (a RegistryEntry)
 * and stores the report itself (in SyneNia's repository).
 * At the other extreme, for example {@link #addReport} just handles management of the
 * RegistryObject information, and does not take care of updating the actual report itself.
 * In other words, it is a middle level API for reports.
 * <p/>
 * Though the administration of reports, such as ownership, is managed in SyneNia,
 * the logic about what is actually reported on, and how, still resides with the
 * clients (which create the report contents).
 * 
 */
public class ReportManager
{
    private Connection connection_;
    private String user_;
    private String password_;

    private BusinessQueryManager queryManager_;
    private BusinessLifeCycleManager lifecycleManager_;

    private AssociationHandler myReportHandler_;
    private AssociationHandler usesObjectHandler_;

    private IEventCallback eventCallback_;

    private static Logger logger_ = Logger.getLogger(ReportManager.class);
    // By default, SyneNia places reports in this context.
    private static final String REPORT_FOLDER = "/projects/SyneNia/Reports/";
    // When searching for reports this qualifier ensures we search for all reports with the right
    // name, and not all reports starting with this prefix. 
    private static final List<String> exactNameQualifiers_;
    static
    {
        exactNameQualifiers_ = new ArrayList<>(1);
        exactNameQualifiers_.add("exactNameMatch");
    }

    /**
     * Constructor
     * 
     * @param connection the JAXR connection
     * @throws JAXRException
     */
    public ReportManager(Connection connection) throws JAXRException
    {
    	// The connection must be a SyneNiaConnection. This cast, and the one in
    	// getRepositoryConnector, throw ClassCastException for any other JAXR connection.
    	if (logger_.isDebugEnabled()) logger_.debug("ReportManager(): "+((SyneNiaConnection)connection).getQueryManagerURL());
        connection_ = connection;
        lifecycleManager_ = connection_.getRegistryService().getBusinessLifeCycleManager();
        queryManager_ = connection_.getRegistryService().getBusinessQueryManager();
        user_ = "";
        password_ = "";
        // The first PasswordAuthentication found supplies the default credentials used by the
        // overloads without user and password. If there is none, both stay empty strings.
        Set credentials = connection_.getCredentials();
        for (Iterator iter = credentials.iterator(); iter.hasNext();)
        {
            Object o = iter.next();
            if (o instanceof PasswordAuthentication)
            {
                PasswordAuthentication pa = (PasswordAuthentication) o;
                user_ = pa.getUserName();
                password_ = new String(pa.getPassword());
                break;
            }
        }

        // One handler keeps the report-to-user associations and the other keeps the
        // report-to-object associations. In each association the report is the source.
        myReportHandler_ = new AssociationHandler(connection_, "uddi:410a6588-aac5-0fda-a166-7d292ec2a3f9");
        usesObjectHandler_ = new AssociationHandler(connection_, "uddi:6a003c8f-9c16-f387-c674-0ea93a99dc87");
        // Both handlers share the same qualifier list for their queries.
        Collection<String> findQualifiers = new ArrayList<>();
        findQualifiers.add("noImplicitSortByName");
        findQualifiers.add("noImplicitSortByDate");
        myReportHandler_.setFindQualifiers(findQualifiers);
        usesObjectHandler_.setFindQualifiers(findQualifiers);
    }

    public void setEventCallback(IEventCallback eventCallback)
    {
        eventCallback_ = eventCallback;
    }

    // Assocation with user and report:

    /**
     * Associate a report with a user.
     * 
     * @param user the user, never null
     * @param report the report, never null
     * @throws JAXRException
     */
    public void addReport(User user, RegistryObject report) throws JAXRException
    {
    	if (logger_.isDebugEnabled()) logger_.debug("addReport(): user "+user.getName());
        // Every method that takes a report checks its object type first and throws
        // IllegalArgumentException for anything else. getReports and getObjectReports take no
        // report and skip the check.
        assertReport(report);
        myReportHandler_.addAssociation(report, user);
    }

    /**
     * Disassociate a report from a user.
     * 
     * @param user the user, never null
     * @param report the report, never null
     * @throws JAXRException
     */
    public void removeReport(User user, RegistryObject report) throws JAXRException
    {
    	if (logger_.isDebugEnabled()) logger_.debug("removeReport(): user "+user.getName());
        assertReport(report);
        myReportHandler_.removeAssociation(report, user);
    }

    /**
     * Which reports, if any, is a user associated with?
     * 
     * @param user the user, never null
     * @return a collection of Reports; if there are none, the collection will be empty
     * @throws JAXRException
     */
    public Collection getReports(User user) throws JAXRException
    {
    	if (logger_.isDebugEnabled()) logger_.debug("getReports(): user "+user.getName());
        return myReportHandler_.getSourceObjects(user);
    }
    
    /**
     * Who are the users, if any, that is associated with this report?
     * 
     * @param report the report, never null
     * @return a collection of Users; if there are none, the collection will be empty
     * @throws JAXRException
     */
    public Collection getReportUsers(RegistryObject report) throws JAXRException
    {
    	if (logger_.isDebugEnabled()) logger_.debug("getReportUsers(): report "+report.getKey().getId());
        assertReport(report);
        return myReportHandler_.getTargetObjects(report);
    }
    
    /**
     * Is a user associated with a given report?
     * @param user the user, never null
     * @param report the report, never null
     * @return if the user and report are associated it returns true, false otherwise
     * @throws JAXRException
     */
    public boolean isUserReport(User user, RegistryObject report) throws JAXRException
    {
       	if (logger_.isDebugEnabled()) logger_.debug("isUserReport(): user "+user.getName()+", report "+report.getKey().getId());
       	assertReport(report);
        Collection<RegistryObject> reports = getReports(user);
        for (RegistryObject regObj : reports)
        {
            // Reports are compared by key id, not by object identity, because the query returns
            // different instances from the one passed in.
            if (regObj.getKey().getId().equals(report.getKey().getId()))
            {
                return true;
            }
        }
        return false;
    }
    
    // Association to between report and RegistryObject:

    /**
     * Creates an association between a report and an object.
     * <p/>
     * This is used when a report contains information about an object.
     * 
     * @param report the report, never null
     * @param object the object, never null
     * @throws JAXRException
     */
    public void addObject(RegistryObject report, RegistryObject object) throws JAXRException
    {
        assertReport(report);        
        usesObjectHandler_.addAssociation(report, object);
    }

    /**
     * Disassociate a report and an object.
     * 
     * @param report the report, never null
     * @param object the object, never null
     * @throws JAXRException
     */
    public void removeObject(RegistryObject report, RegistryObject object) throws JAXRException
    {
        assertReport(report);
        usesObjectHandler_.removeAssociation(report, object);
    }

    /**
     * Returns the objects that have an association with a specified report.
     * 
     * @param report the report, never null  
     * @return a {@link Collection} of {@link RegistryObject}s
     * @throws JAXRException
     */
    public Collection getObjects(RegistryObject report) throws JAXRException
    {
        assertReport(report);
        return usesObjectHandler_.getTargetObjects(report);
    }

    /**
     * Returns the reports that have an association with a given object.
     * @param object the object, never null
     * @return a {@link Collection} of {@link RegistryObject}s
     * @throws JAXRException
     */
    public Collection getObjectReports(RegistryObject object) throws JAXRException
    {
        // No report check is made here, because the argument is the associated object and not the
        // report.
        return usesObjectHandler_.getSourceObjects(object);
    }

    // Querying on reports:
    
    /**
     * Check whether a report exists or not.
     * This method throws an exception if something goes wrong determining whether the
     * report exists or not.
     * So for example if a communication error occurs the exception will be thrown
     * instead of a (possibly forced) false value.
     * 
     * @param reportName the name of the report
     * @return true if the report exists, false otherwise
     * @throws Exception
     */    
    public boolean isExistingReport(String reportName) throws Exception
    {
        return isExistingReport(reportName, user_, password_);
    }

    /**
     * Check whether a report exists or not.
     * This method throws an exception if something goes wrong determining whether the
     * report exists or not.
     * So for example if a communication error occurs the exception will be thrown
     * instead of a (possibly forced) false value.
     * 
     * @param reportName the name of the report
     * @param user the name of the user to check with
     * @param password the password of the user
     * @return true if the report exists, false otherwise
     * @throws Exception
     */
    public boolean isExistingReport(String reportName, String user, String password) throws Exception
    {
        if (logger_.isDebugEnabled()) logger_.debug("isExistingReport(): "+reportName);
        // Only the repository resource is checked, not the registry entry. The path uses the
        // report name, so content stored under a different source name is not found.
        String path = REPORT_FOLDER+reportName;
        RepositoryConnector repCon = getRepositoryConnector(user, password);
        return repCon.resourceExists(path);
    }
    
    // Store a new or update an existing report:
    
    /**
     * Store a new or update an existing report using the logged in credentials.
     * <p/>
     * The report information <code>RegistryObject</code> will be stored/updated with the value(s) provided in the method
     * call, while the report itself will be persisted as a resource in SyneNia's repository.
     * <p/>
     * If the report already exists (for example as a result of {@link #isExistingReport}) then it will be updated.
     * Otherwise, if the report doesn't already exist, it will be created.
     * <p/>
     * A single report or multiple reports may be associated with (multiple) objects and users using the respective
     * <code>ReportManager</code> methods (see {@link #addObject} and {@link #addReport}).
     * <p/>
     * 
     * @param reportName the report name
     * @param reportDescription the short description of the report (if <code>null</code> the report name will be used instead)
     * @param stream the stream representation of the report 
     * @param overwrite whether an existing report resource may be overwritten
     * @return the newly created/updated RegistryEntry that represents the report.
     * @throws Exception
     */
    public RegistryEntry storeReport(String reportName, String reportDescription, InputStream stream, boolean overwrite) throws Exception
    {
        return storeReport(reportName, null, reportDescription, stream, overwrite);
    }
    
    /**
     * Store a new or update an existing report using the logged in credentials.
     * <p/>
     * The report information <code>RegistryObject</code> will be stored/updated with the value(s) provided in the method
     * call, while the report itself will be persisted as a resource in SyneNia's repository.
     * <p/>
     * If the report already exists (for example as a result of {@link #isExistingReport}) then it will be updated.
     * Otherwise, if the report doesn't already exist, it will be created.
     * <p/>
     * A single report or multiple reports may be associated with (multiple) objects and users using the respective
     * <code>ReportManager</code> methods (see {@link #addObject} and {@link #addReport}).
     * <p/>
     * 
     * @param reportName the report name
     * @param sourceName the source name for the resource
     * @param reportDescription the short description of the report (if <code>null</code> the report name will be used instead)
     * @param stream the stream representation of the report 
     * @param overwrite whether an existing report resource may be overwritten
     * @return the newly created/updated RegistryEntry that represents the report.
     * @throws Exception
     */
    public RegistryEntry storeReport(String reportName, String sourceName, String reportDescription, InputStream stream, boolean overwrite) throws Exception
    {
        return storeReport(reportName, sourceName, reportDescription, stream, overwrite, user_, password_);
    }

    /**
     * Store a new or update an existing report using the logged in credentials.
     * <p/>
     * The report name is used as the description of a newly created report.
     * 
     * @param reportName the report name
     * @param stream the stream representation of the report 
     * @param overwrite whether an existing report resource may be overwritten
     * @return the newly created/updated RegistryEntry that represents the report.
     * @throws Exception
     */
    public RegistryEntry storeReport(String reportName, InputStream stream, boolean overwrite) throws Exception
    {
        return storeReport(reportName, null, stream, overwrite);
    }

    /**
     * Store a new or update an existing report.
     * <p/>
     * The username and password with which to store the report may be provided in the method
     * call, and do not have to be the same as those with which this instance of the
     * <code>ReportManager</code> was constructed with.
     * <p/>
     * The report information <code>RegistryObject</code> will be stored/updated with the value(s) provided in the method
     * call, while the report itself will be persisted as a resource in SyneNia's repository.
     * <p/>
     * If the report already exists (for example as a result of {@link #isExistingReport}) then it will be updated.
     * Otherwise, if the report doesn't already exist, it will be created.
     * <p/>
     * A single report or multiple reports may be associated with (multiple) objects and users using the respective
     * <code>ReportManager</code> methods (see {@link #addObject} and {@link #addReport}).
     * <p/>
     * 
     * @param reportName the report name
     * @param stream the stream representation of the report 
     * @param overwrite whether an existing report resource may be overwritten
     * @param user the name of the user to store the report for
     * @param password the password of the user
     * @return the newly created/updated RegistryEntry that represents the report.
     * @throws Exception
     */
    public RegistryEntry storeReport(String reportName, InputStream stream, boolean overwrite, String user, String password) throws Exception
    {
        return storeReport(reportName, null, stream, overwrite, user, password);
    }

    /**
     * Store a new or update an existing report.
     * <p/>
     * The username and password with which to store the report may be provided in the method
     * call, and do not have to be the same as those with which this instance of the
     * <code>ReportManager</code> was constructed with.
     * <p/>
     * The report information <code>RegistryObject</code> will be stored/updated with the value(s) provided in the method
     * call, while the report itself will be persisted as a resource in SyneNia's repository.
     * <p/>
     * If the report already exists (for example as a result of {@link #isExistingReport}) then it will be updated.
     * Otherwise, if the report doesn't already exist, it will be created.
     * <p/>
     * A single report or multiple reports may be associated with (multiple) objects and users using the respective
     * <code>ReportManager</code> methods (see {@link #addObject} and {@link #addReport}).
     * <p/>
     * 
     * @param reportName the report name
     * @param reportDescription the short description of the report (if <code>null</code> the report name will be used instead)
     * @param stream the stream representation of the report 
     * @param overwrite whether an existing report resource may be overwritten
     * @param user the name of the user to store the report for
     * @param password the password of the user
     * @return the newly created/updated RegistryEntry that represents the report.
     * @throws Exception
     */
    public RegistryEntry storeReport(String reportName, String reportDescription, InputStream stream, boolean overwrite, String user, String password) throws Exception
    {
        return storeReport(reportName, null, reportDescription, stream, overwrite, user, password);
    }

    /**
     * Store a new or update an existing report.
     * <p/>
     * The username and password with which to store the report may be provided in the method
     * call, and do not have to be the same as those with which this instance of the
     * <code>ReportManager</code> was constructed with.
     * <p/>
     * The report information <code>RegistryObject</code> will be stored/updated with the value(s) provided in the method
     * call, while the report itself will be persisted as a resource in SyneNia's repository.
     * <p/>
     * If the report already exists (for example as a result of {@link #isExistingReport}) then it will be updated.
     * Otherwise, if the report doesn't already exist, it will be created.
     * <p/>
     * A single report or multiple reports may be associated with (multiple) objects and users using the respective
     * <code>ReportManager</code> methods (see {@link #addObject} and {@link #addReport}).
     * <p/>
     * 
     * @param reportName the report name
     * @param sourceName the source name of the resource
     * @param reportDescription the short description of the report (if <code>null</code> the report name will be used
     * instead)
     * @param stream the stream representation of the report 
     * @param overwrite whether an existing report resource may be overwritten
     * @param user the name of the user to store the report for
     * @param password the password of the user
     * @return the newly created/updated RegistryEntry that represents the report.
     * @throws Exception
     */
    public RegistryEntry storeReport(String reportName, String sourceName, String reportDescription, InputStream stream, boolean overwrite, String user, String password) throws Exception
    {
        if (logger_.isDebugEnabled()) logger_.debug("storeReport(): "+reportName+", overwrite "+overwrite);
        // An empty or null source name falls back to the report name. For example, reportName
        // "weekly.xml" stores to "/projects/SyneNia/Reports/weekly.xml".
        if (StringUtil.isNullOrEmpty(sourceName))
        {
            sourceName = reportName;
        }
        String path = REPORT_FOLDER+sourceName;
        RepositoryConnector repCon = getRepositoryConnector(user, password);
        // Existence is checked before createResource runs, because once the content is written the
        // resource always exists and every call would take the update branch. An existing resource
        // alone is not enough; at least one registry entry with this exact report name must also
        // be found. Otherwise a new entry is created.
        boolean alreadyExists = (repCon.resourceExists(path) && findReports(reportName).size() >= 1);
        repCon.createResource(stream, "text/xml", path, overwrite);
        // The callback sees the repository path first. It then sees the saved registry entry
        // below, only after saveObjects has succeeded.
        if (eventCallback_ != null) eventCallback_.accept(path);
        List<RegistryObject> objectsToSave = new ArrayList<>();
        if (alreadyExists)
        {
            objectsToSave.add(updateReport(reportName, reportDescription, path));
        }
        else
        {
            objectsToSave.add(createReport(reportName, reportDescription, path));
        }
        JAXRBasics.analyseBulkResponse(lifecycleManager_.saveObjects(objectsToSave));
        // The list holds exactly one entry, either updated or created.
        RegistryEntry regEntry = (RegistryEntry)objectsToSave.get(0);
        if (eventCallback_ != null) eventCallback_.accept(regEntry);
        return regEntry;
    }
    
    /**
     * Update an existing {@link RegistryObject} using the logged in credentials.
     * <p/>
     * Unlike other update methods of this class this method only supports setting
     * the source name, the description, and the contents of the report.
     * 
     * @param report the report to update, never null
     * @param sourceName the source name of the report
     * @param reportDescription the description of the report; if <code>null</code> the description is left unchanged
     * @param stream the report itself, may be null if for example only the description needs to be updated
     * @throws Exception when something goes wrong
     */
    public void updateReport(RegistryObject report, String sourceName, String reportDescription,  InputStream stream) throws Exception
    {
    	if (logger_.isDebugEnabled()) logger_.debug("updateReport(): "+report+", source "+sourceName);
        assertReport(report);

        String path = REPORT_FOLDER+sourceName;
        // With a null stream the repository is left untouched and only the registry entry is
        // changed. The content is always written with overwrite enabled.
        if (stream != null)
        {
            RepositoryConnector repCon = getRepositoryConnector(user_, password_);
            repCon.createResource(stream, "text/xml", path, true);
            if (eventCallback_ != null) eventCallback_.accept(path);
        }
        if (reportDescription != null)
        {
            report.setDescription(lifecycleManager_.createInternationalString(reportDescription));
        }
        Iterator it = report.getExternalLinks().iterator();
        while (it.hasNext())
        {
            SyneNiaExternalLink link = (SyneNiaExternalLink) it.next();
            // Only relative links classified as report links are repointed to the new path. Other
            // links keep their URIs.
            if (isReportLink(link) && link.isRelative())
            {
                link.setExternalURI(path);
            }
        }
        ArrayList<RegistryObject> objectsToSave = new ArrayList<>();
        objectsToSave.add(report);
        JAXRBasics.analyseBulkResponse(lifecycleManager_.saveObjects(objectsToSave));
        if (eventCallback_ != null) eventCallback_.accept(report);
    }

    /**
     * Update the report specified by report name using the logged in credentials.
     * <p/>
     * The description and the link of the report information <code>RegistryObject</code> will be updated with the value(s) provided in the method
     * call, while the report itself will be persisted as a resource in SyneNia's repository.
     * <p/>
     * If the report doesn't already exist an exception will be thrown.
     * <p/>
     * 
     * @param reportName the report name
     * @param sourceName the source name of the report
     * @param reportDescription the short description of the report (if <code>null</code> the description is left
     * unchanged)
     * @param stream the stream representation of the report, may be null
     * @throws Exception
     */
    public void updateReport(String reportName, String sourceName, String reportDescription, InputStream stream) throws Exception
    {
    	if (logger_.isDebugEnabled()) logger_.debug("updateReport(): "+reportName+", source "+sourceName);
        String path = REPORT_FOLDER+sourceName;
        // The content is written, and the path event fired, before the registry entry is looked
        // up. So this step has already happened if the name then turns out not to exist.
        if (stream != null)
        {
            RepositoryConnector repCon = getRepositoryConnector(user_, password_);
            repCon.createResource(stream, "text/xml", path, true);
            if (eventCallback_ != null) eventCallback_.accept(path);
        }
        ArrayList<RegistryEntry> objectsToSave = new ArrayList<>();
        objectsToSave.add(updateReport(reportName, reportDescription, path));
        JAXRBasics.analyseBulkResponse(lifecycleManager_.saveObjects(objectsToSave));
        RegistryEntry regEntry = objectsToSave.get(0);
        if (eventCallback_ != null) eventCallback_.accept(regEntry);
    }

    /**
     * Update the report specified by report name using the logged in credentials.
     * <p/>
     * The description and the link of the report information <code>RegistryObject</code> will be updated with the value(s) provided in the method
     * call, while the report itself will be persisted as a resource in SyneNia's repository.
     * <p/>
     * If the report doesn't already exist an exception will be thrown.
     * <p/>
     * 
     * @param reportName the report name
     * @param reportDescription the short description of the report (if <code>null</code> the description is left
     * unchanged)
     * @param stream the stream representation of the report, may be null
     * @throws Exception
     */
    public void updateReport(String reportName, String reportDescription, InputStream stream) throws Exception
    {
        updateReport(reportName, reportName, reportDescription, stream);
    }

    // Removing a report:

    /**
     * Deletes an existing report from the SyneNia repository using the logged in credentials.
     * 
     * @param report the report to delete
     * @throws Exception
     */
    public void removeReport(RegistryObject report) throws Exception
    {
        removeReport(report, user_, password_);
    }

    /**
     * Deletes an existing report from the SyneNia repository using the given credentials.
     * The username and password must have the necessary permissions to delete the content.
     * 
     * @param report the report to delete
     * @param user the username
     * @param password the password
     * @throws Exception
     */
    public void removeReport(RegistryObject report, String user, String password) throws Exception
    {
    	if (logger_.isDebugEnabled()) logger_.debug("removeReport(): "+report);
        assertReport(report);

        String path = null;
        // The report key and the link keys are deleted in two separate calls, report first. Both
        // registry deletions happen before the repository content is removed, so if either
        // deletion throws, the content stays in place.
        List<Key> reportKeys = Collections.singletonList(report.getKey());
        ArrayList<Key> linkKeys = new ArrayList<>();
        Iterator it = report.getExternalLinks().iterator();
        while (it.hasNext())
        {
            SyneNiaExternalLink link = (SyneNiaExternalLink) it.next();
            // Only relative links classified as report links give the content path. If several
            // match, the last one wins. If none match, path stays null and no repository resource
            // is removed.
            if (isReportLink(link) && link.isRelative())
            {
                path = link.getRelativeURI();
            }
            // Every external link of the report is deleted, not only the report link.
            linkKeys.add(link.getKey());
        }
        lifecycleManager_.deleteObjects(reportKeys);
        lifecycleManager_.deleteObjects(linkKeys);
        if (StringUtil.isNonEmpty(path))
        {
            RepositoryConnector repCon = getRepositoryConnector(user, password);
            repCon.removeResource(path);
        }
    }

    /**
     * Remove a report using the logged in credentials.
     * 
     * @param reportName the report to remove
     * @throws Exception
     */
    public void removeReport(String reportName) throws Exception
    {
        removeReport(reportName, user_, password_);
    }

    /**
     * Remove a report using the given credentials.
     * 
     * @param reportName the report to remove
     * @param user the username
     * @param password the password
     * @throws Exception
     */
    public void removeReport(String reportName, String user, String password) throws Exception
    {
    	if (logger_.isDebugEnabled()) logger_.debug("removeReport(): "+reportName);
        // Every entry with this exact name is removed, so duplicates all go. An empty result still
        // reaches the resource removal below.
        Collection reports = findReports(reportName);
        List<Key> reportKeys = new ArrayList<>();
        List<Key> linkKeys = new ArrayList<>();
        for (Iterator repIter = reports.iterator(); repIter.hasNext();)
        {
            RegistryEntry regEntry = (RegistryEntry) repIter.next();
            reportKeys.add(regEntry.getKey());
            for (Iterator it = regEntry.getExternalLinks().iterator(); it.hasNext();)
            {
                ExternalLink link = (ExternalLink) it.next();
                linkKeys.add(link.getKey());
            }
        }
        lifecycleManager_.deleteObjects(reportKeys);
        lifecycleManager_.deleteObjects(linkKeys);
        // The path is built from the report name, so it matches content stored with an empty
        // source name. For example, "weekly.xml" gives "/projects/SyneNia/Reports/weekly.xml".
        String path = REPORT_FOLDER+reportName;
        RepositoryConnector repCon = getRepositoryConnector(user, password);
        repCon.removeResource(path);
    }
    
    //
    // Internal methods
    //
    
    private RepositoryConnector getRepositoryConnector(String user, String password) throws Exception
    {
        // A new repository connector is built for every call with the given credentials. These may
        // differ from the ones on the JAXR connection.
        Credentials credentials = new Credentials(user, password);
        return RepositoryConnectorFactory.newRepositoryConnector((SyneNiaConnection) connection_, credentials);
    }

    private RegistryEntry updateReport(String name, String description, String path) throws Exception
    {
        // Takes the first entry returned for the name, so with duplicate names only one of them is
        // updated. If no entry has the name, next() throws NoSuchElementException, so callers must
        // only use this for reports that already exist.
        RegistryEntry regEntry = (RegistryEntry) findReports(name).iterator().next();
        if (description != null)
        {
            regEntry.setDescription(lifecycleManager_.createInternationalString(description));
        }
        if (path != null)
        {
            // The first external link is treated as the content link without checking its
            // classification. This relies on createReport giving each report exactly one link.
            ExternalLink link = (ExternalLink) regEntry.getExternalLinks().iterator().next();
            link.setExternalURI(path);
        }
        return regEntry;
    }

    private RegistryEntry createReport(String name, String description, String path) throws Exception
    {
        // A new report gets its name, a description, the report type classification and exactly
        // one external link. When description is null, the name's InternationalString is reused as
        // the description.
        RegistryEntry regEntry = (RegistryEntry) lifecycleManager_.createObject("RegistryEntry");
        InternationalString isName = lifecycleManager_.createInternationalString(name);
        regEntry.setName(isName);
        InternationalString isDescription;
        if (description == null)
        {
            isDescription = isName;
        }
        else
        {
            isDescription = lifecycleManager_.createInternationalString(description);
        }
        regEntry.setDescription(isDescription);
        // This is the same concept key that assertReport compares object types against and that
        // findReports uses as the class type. If it differs, created entries are not found by name
        // and are rejected by the association methods.
        Concept concept = (Concept) queryManager_.getRegistryObject("uddi:975656b7-ff21-1966-5405-d6741f9e71d7");
        Classification classification = lifecycleManager_.createClassification(concept);
        regEntry.addClassification(classification);
        // Create a link, a URL, that points to the report contents:
        ExternalLink link = lifecycleManager_.createExternalLink(path, "Link: " + path);
        // The link gets the classification that isReportLink looks for. Without it,
        // updateReport(RegistryObject, ...) and removeReport(RegistryObject, ...) would not
        // recognise the link, and the content path would be neither updated nor removed.
        concept = (Concept) queryManager_.getRegistryObject("uddi:f054571c-1601-e38c-7504-d2c686c6df2b");
        classification = lifecycleManager_.createClassification(concept);
        link.addClassification(classification);
        regEntry.addExternalLink(link);
        return regEntry;
    }

    /**
     * Matches the name exactly, because of exactNameQualifiers_, and only among objects of the
     * report type. It returns an empty collection when nothing matches.
     */
    private Collection findReports(String name) throws JAXRException
    {
        SyneNiaQueryManager qm = (SyneNiaQueryManager) queryManager_;
        List<String> names = new ArrayList<>(1);
        names.add(name);
        Concept concept = (Concept)queryManager_.getRegistryObject("uddi:975656b7-ff21-1966-5405-d6741f9e71d7");
        BulkResponse response = qm.findObjects(
                exactNameQualifiers_, // findQualifiers
                concept.getValue(), // classType
                names, // namePatterns
                null, // classifications
                null, // externalIdentifiers
                null, // specificationConcepts
                null); // recipientName
        return response.getCollection();
    }

    /**
     * A link counts as a report link when any of its classifications uses the concept that
     * createReport attaches to the content link.
     */
    private boolean isReportLink(ExternalLink link) throws JAXRException
    {
        Collection<Classification> classifications = link.getClassifications();
        for (Classification classification : classifications)
        {
            Concept concept = classification.getConcept();
            if (concept.getKey().getId().equals("uddi:f054571c-1601-e38c-7504-d2c686c6df2b"))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * The IllegalArgumentException message includes the actual type key and the object's XML.
     */
    private void assertReport(RegistryObject regObj) throws JAXRException
    {
        if (!regObj.getObjectType().getKey().getId().equals("uddi:975656b7-ff21-1966-5405-d6741f9e71d7"))
        {
            throw new IllegalArgumentException("Report expected: type "+regObj.getObjectType().getKey().getId()+"\n"+regObj.toXML());
        }
    }

    //
    // Main methods
    //
    
    private static Connection createConnection(String url, String user, String password) throws JAXRException
    {
        // This changes the default locale and the factory system property for the whole JVM, not
        // just this connection.
        Locale.setDefault(Locale.US);
        System.setProperty("javax.xml.registry.ConnectionFactoryClass", "com.synenia.jaxr.ConnectionFactoryImpl");
        ConnectionFactory connectionFactory = ConnectionFactory.newInstance();
        Properties properties = new Properties();
        properties.setProperty("javax.xml.registry.queryManagerURL", url);
        properties.setProperty("com.synenia.jaxr.BrowserBehaviour", "yes");
        connectionFactory.setProperties(properties);
        Connection connection = connectionFactory.createConnection();
        // Credentials are attached only when both user and password are non-null. main passes
        // empty strings rather than null, so credentials are always set from the command line.
        if (user != null && password != null)
        {
            // Create credentials.
            HashSet<PasswordAuthentication> credentials = new HashSet<>(1);
            credentials.add(new PasswordAuthentication(user, password.toCharArray()));
            // Set the credentials with the connection.
            connection.setCredentials(credentials);
        }
        return connection;
    }

    private static void abortWithUsage()
    {
        System.err.println("Usage: {store|remove|exists} report-name [report-file] URL [user password]");
        System.err.println("For each operation the required arguments are:");
        System.err.println("store  report-name report-file URL [user password]");
        System.err.println("remove report-name URL [user password]");
        System.err.println("exists report-name URL [user password]");
        // The program exits here, so callers never continue after abortWithUsage.
        System.exit(1);
    }
    
    public static void main(String[] args) throws Exception
    {
        // Fewer than 3 or more than 6 arguments end the program with exit status 1 before anything
        // else runs.
        if (args.length < 3 || args.length > 6)
        {
            abortWithUsage();
        }
        String operation = args[0];
        String reportName = args[1];
        String reportFile = "";
        String url = "";
        String user = "";
        String password = "";
        if (operation.equals("store"))
        {
            // For store, the report file is the third argument and the URL the fourth. For
            // example, "store weekly weekly.xml URL user password" uses args[2] and args[3].
            reportFile = args[2];
            url = args[3];
            if (args.length >= 5)
            {
                if (args.length < 6) abortWithUsage();
                user = args[4];
                password = args[5];
            }
        }
        else if (operation.equals("remove") || operation.equals("exists"))
        {
            // For remove and exists there is no file argument, so the URL is the third argument.
            url = args[2];
            if (args.length >= 4)
            {
                if (args.length < 5) abortWithUsage();
                user = args[3];
                password = args[4];
            }
        }
        else
        {
            abortWithUsage();
        }
        Connection connection = null;
        try
        {
            connection = createConnection(url, user, password);
            ReportManager rm = new ReportManager(connection);
            if (operation.equals("store"))
            {
                // The command-line store always overwrites existing content and stores under the
                // given user.
                try (InputStream reportStream = new FileInputStream(reportFile))
                {
                    rm.storeReport(reportName, reportStream, true, user, password);
                }
            }
            else if (operation.equals("remove"))
            {
                rm.removeReport(reportName, user, password);
            }
            else if (operation.equals("exists"))
            {
                System.out.println(reportName+" exists? "+rm.isExistingReport(reportName, user, password));
            }
            else
            {
                System.err.println("unrecognised operation: "+operation);
            }
        }
        finally
        {
            // The connection is closed even when an operation throws. It is null only when
            // createConnection itself failed.
            if (connection != null)
                connection.close();
        }
    }

}
