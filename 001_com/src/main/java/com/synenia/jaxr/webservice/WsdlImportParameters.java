/*
 * Collects the answers a caller gives to import callbacks and records them in the inherited file
 * table, so the import later knows per file whether to reuse, overwrite, version or revector it.
 * Each add method checks its WSDLCallbackParameters, then finds or creates a table entry and sets
 * its action, file URL, credentials and names. Reuse entries are keyed by the used object's WebDAV
 * path. When an attach schema map exists, it is updated alongside. Missing WSDL names are kept in
 * a separate map keyed by import path. The shorter overloads fill the absent credentials, object
 * names or flags with null or false and delegate to the full form.
 */
package com.synenia.jaxr.webservice;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.common.LocationInfo;
import com.synenia.jaxr.common.WebDAVFolderBasics;
import com.synenia.jaxr.message.MessageUtil;
import com.synenia.jaxr.schema.SchemaClassification;

import java.util.HashMap;
import java.util.Map;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;

import org.apache.log4j.Logger;

public class WsdlImportParameters extends WsdlImportFileTable {
    private static Logger logger = Logger.getLogger(WsdlImportParameters.class);
    /**
     * Read once when the class loads, so a log level changed later does not switch these debug
     * messages on or off.
     */
    private static final boolean logDebug = logger.isDebugEnabled();
    private boolean interactiveResolution = false;
    /**
     * Maps an import path to the name supplied for it; a second call for the same path replaces
     * the earlier name.
     */
    private Map<String,String> missingNameMap = new HashMap();
    private IWebServiceLocatorCallback locatorCallback;

    public WsdlImportParameters(JAXRAccessor jaxr) {
        super(jaxr, 1);
        // Passing null installs the default WebServiceExceptionLocatorCallback, so
        // getLocatorCallback never returns null.
        this.setLocatorCallback((IWebServiceLocatorCallback)null);
    }

    public boolean isInteractiveResolution() {
        return this.interactiveResolution;
    }

    public void setInteractiveResolution(boolean interactiveResolution) {
        this.interactiveResolution = interactiveResolution;
    }

    public final void setLocatorCallback(IWebServiceLocatorCallback locatorCallback) {
        this.locatorCallback = locatorCallback != null ? locatorCallback : new WebServiceExceptionLocatorCallback();
    }

    public IWebServiceLocatorCallback getLocatorCallback() {
        return this.locatorCallback;
    }

    /**
     * Tries three places for the entry, in order. First, an existing entry for a WebDAV import
     * path, which is also switched to OVERWRITE. Second, an existing entry for a foreign HTTP
     * revectored file, whose action is left unchanged. Otherwise, a new revectored entry. The file
     * URL, credentials and new object name end up on whichever entry is chosen.
     */
    public void addRevectored(WSDLCallbackParameters callbackParameters, String revectoredFile, String user, String password, String objectName) {
        if (logDebug) {
            logger.debug("addRevectored(): revectoredFile: " + revectoredFile + ", user: " + user + "\n\t" + callbackParameters);
        }

        WsdlImportFileTable.ExistingWsdlTableEntry existing;
        // A WebDAV import path with no existing entry does not return here; it falls through to
        // the HTTP check and then to a new entry.
        if (WebDAVFolderBasics.isWebDAVAddress(callbackParameters.getImportPath())) {
            existing = this.getExistingUrlEntry(callbackParameters.getImportPath());
            if (existing != null) {
                existing.setFileAction(WsdlImportFileAction.OVERWRITE);
                existing.setFileURL(revectoredFile, user, password);
                existing.setNewObjectName(objectName);
                if (logDebug) {
                    logger.debug("addRevectored(): for an existing webdav entry, prepared entry: " + existing);
                }

                return;
            }
        }

        // This check looks at the revectored file, not the import path, and the lookup is by that
        // file's absolute URL.
        if (WebServiceFileUtils.isForeignHttp(revectoredFile)) {
            existing = this.getExistingAbsoluteUrlEntry(revectoredFile);
            if (existing != null) {
                existing.setFileURL(revectoredFile, user, password);
                existing.setNewObjectName(objectName);
                if (logDebug) {
                    logger.debug("addRevectored(): for an existing http entry, prepared entry: " + existing);
                }

                return;
            }
        }

        WsdlImportFileTable.WsdlTableEntry entry = this.addRevectoredFileTable(callbackParameters.getLocation(), callbackParameters.getNamespace(), revectoredFile, callbackParameters.getOriginalImportLocation());
        entry.setFileURL(revectoredFile, user, password);
        entry.setNewObjectName(objectName);
    }

    public void addRevectored(WSDLCallbackParameters callbackParameters, String revectoredFile, String user, String password) {
        this.addRevectored(callbackParameters, revectoredFile, user, password, (String)null);
    }

    public void addRevectored(WSDLCallbackParameters callbackParameters, String revectoredFile, String objectName) {
        this.addRevectored(callbackParameters, revectoredFile, (String)null, (String)null, objectName);
    }

    public void addRevectored(WSDLCallbackParameters callbackParameters, String revectoredFile) {
        this.addRevectored(callbackParameters, revectoredFile, (String)null, (String)null);
    }

    /**
     * Reuses an existing registry object for the file named in the callback. The object must be
     * non-null and must have an external link; otherwise an IllegalArgumentException with a
     * localized message is thrown. The entry is then marked REUSE with that link and the object's
     * namespace.
     */
    public void addReuseFileObject(WSDLCallbackParameters callbackParameters, RegistryObject regObj) throws JAXRException {
        if (logDebug) {
            logger.debug("addReuseFileObject(): regObj: " + regObj + "\n\t" + callbackParameters);
        }

        if (regObj == null) {
            MessageUtil mu = new MessageUtil(this.getJaxr());
            String msg = mu.getLocalizedMsg("INMJU_UNEXP_PARA", "RegistryObject null");
            throw new IllegalArgumentException(msg);
        } else {
            WebServiceWebDAVFileObject wfo = new WebServiceWebDAVFileObject(regObj);
            ExternalLink newElink = wfo.getExternalLink();
            if (newElink == null) {
                MessageUtil mu = new MessageUtil(this.getJaxr());
                String msg = mu.getLocalizedMsg("INMJU_UNEXP_PARA", "ExternalLink null for " + JAXRBasics.getObjectInfo(regObj));
                throw new IllegalArgumentException(msg);
            } else {
                if (callbackParameters.isAmbiguousSelection()) {
                    // Must happen before addExistingForReuse, which looks up and creates the entry
                    // by this path.
                    callbackParameters.setUsedObjectWebdavPath(newElink.getExternalURI());
                }

                WsdlImportFileTable.WsdlTableEntry entry = this.addExistingForReuse(callbackParameters);
                entry.setFileAction(WsdlImportFileAction.REUSE);
                entry.setNewElink(newElink);
                entry.setNewNamespace(this.getNewNamespace(wfo));
                if (this.getAttachSchemaMap() != null) {
                    // Marks this callback's attach id as kept in the attach schema map.
                    this.getAttachSchemaMap().setKeep(callbackParameters.getAttachId());
                }

                // The cast holds because addExistingForReuse only returns an
                // ExistingWsdlTableEntry.
                WsdlImportFileTable.ExistingWsdlTableEntry existingEntry = (WsdlImportFileTable.ExistingWsdlTableEntry)entry;
                // When the chosen object's link URI differs from the URL already in the table, the
                // entry is flagged as a changed reuse object and the new link is registered in the
                // elink references. Reusing the same object changes neither.
                if (!existingEntry.getExistingURL().equals(newElink.getExternalURI())) {
                    existingEntry.setReuseObjectChange(true);
                    this.getElinkReferences().setNodes(newElink);
                }

                if (logDebug) {
                    logger.debug("addReuseFileObject(): end " + entry);
                }

            }
        }
    }

    /**
     * Only an XML schema top object yields a namespace, read through SchemaClassification. Any
     * other object, or a schema without a namespace, gives an empty string, so callers need no
     * null check.
     */
    private String getNewNamespace(WebServiceWebDAVFileObject wfo) throws JAXRException {
        String namespace = null;
        RegistryObject regObj = wfo.getTopObject();
        if (SchemaClassification.isXMLSchemaObject(this.getJaxr().getQMgr(), regObj)) {
            SchemaClassification sc = new SchemaClassification(this.getJaxr());
            namespace = sc.getNamespace((RegistryEntry)regObj);
        }

        return namespace == null ? "" : namespace;
    }

    /**
     * Marks the entry for the used WebDAV path as OVERWRITE, with no original local name.
     */
    public void addReuseFileOverwrite(WSDLCallbackParameters callbackParameters, String overwriteFile, String user, String password) {
        this.addReuseFileOverwrite(callbackParameters, overwriteFile, (String)null, user, password);
    }

    /**
     * Throws IllegalArgumentException for a null file before touching the table. Otherwise it
     * finds or creates the entry and sets OVERWRITE, the file URL with its credentials, and the
     * original local name, which may be null.
     */
    public void addReuseFileOverwrite(WSDLCallbackParameters callbackParameters, String overwriteFile, String originalLocalName, String user, String password) {
        if (logDebug) {
            logger.debug("addReuseFileObject(): overwriteFile: " + overwriteFile + ", user: " + user + "\n\t" + callbackParameters);
        }

        if (overwriteFile == null) {
            MessageUtil mu = new MessageUtil(this.getJaxr());
            String msg = mu.getLocalizedMsg("INMJU_UNEXP_PARA", "File null");
            throw new IllegalArgumentException(msg);
        } else {
            WsdlImportFileTable.WsdlTableEntry entry = this.addExistingForReuse(callbackParameters);
            entry.setFileAction(WsdlImportFileAction.OVERWRITE);
            entry.setFileURL(overwriteFile, user, password);
            entry.setOriginalLocalName(originalLocalName);
        }
    }

    /**
     * Only accepted for callback event 3; any other event throws IllegalArgumentException. Runs
     * the overwrite path first, then records the file in the attach schema map with its XML target
     * namespace. Finally it switches the entry to versioning and sets a new object name when
     * requested.
     */
    public void addReuseFileAttach(WSDLCallbackParameters callbackParameters, String overwriteFile, String originalLocalName, boolean createVersion, String user, String password, String objectName) {
        if (logDebug) {
            logger.debug("addReuseFileAttach(): overwriteFile: " + overwriteFile + ", orig: " + originalLocalName + ", user: " + user + ", createVersion: " + createVersion + ", objectName: " + objectName + "\n\t" + callbackParameters);
        }

        if (callbackParameters.getEvent() != 3) {
            MessageUtil mu = new MessageUtil(this.getJaxr());
            String errorTxt = mu.getLocalizedMsg("INMJU_UNEXP_EVENT", Integer.toString(callbackParameters.getEvent()));
            String msg = mu.getLocalizedMsg("INMJU_UNEXP_PARA", errorTxt);
            throw new IllegalArgumentException(msg);
        } else {
            // The entry receives the original local name as passed, before the defaulting below,
            // so a null stays null in the table.
            this.addReuseFileOverwrite(callbackParameters, overwriteFile, originalLocalName, user, password);
            if (this.getAttachSchemaMap() != null) {
                if (originalLocalName == null) {
                    // Only the attach schema map sees this fallback. With no original local name,
                    // the overwrite file serves as both location and file, e.g. a.xsd gives
                    // LocationInfo(a.xsd, a.xsd).
                    originalLocalName = overwriteFile;
                }

                LocationInfo info = new LocationInfo(originalLocalName, overwriteFile);
                String locationNamespace = WebServiceFileUtils.getXmlTargetNamespace(this.getJaxr(), info.getFileURI(), user, password);
                this.getAttachSchemaMap().setFileURI(callbackParameters.getAttachId(), info, locationNamespace, createVersion);
            }

            WsdlImportFileTable.WsdlTableEntry entry;
            if (createVersion) {
                // Looks up the entry by the same used WebDAV path that addExistingForReuse handled
                // in the overwrite step, and replaces OVERWRITE with CREATE_VERSION.
                entry = this.getExistingUrlEntry(callbackParameters.getUsedObjectWebdavPath());
                entry.setFileAction(WsdlImportFileAction.CREATE_VERSION);
            }

            if (objectName != null) {
                entry = this.getExistingUrlEntry(callbackParameters.getUsedObjectWebdavPath());
                entry.setNewObjectName(objectName);
            }

            if (logDebug) {
                logger.debug("addReuseFileAttach(): end");
            }

        }
    }

    public void addReuseFileAttach(WSDLCallbackParameters callbackParameters, String overwriteFile, String originalLocalName, boolean createVersion, String user, String password) {
        this.addReuseFileAttach(callbackParameters, overwriteFile, originalLocalName, createVersion, user, password, (String)null);
    }

    public void addReuseFileAttach(WSDLCallbackParameters callbackParameters, String overwriteFile, String originalLocalName, String user, String password) {
        this.addReuseFileAttach(callbackParameters, overwriteFile, originalLocalName, false, user, password);
    }

    public void addReuseFileAttach(WSDLCallbackParameters callbackParameters, String overwriteFile, String originalLocalName, String objectName) {
        this.addReuseFileAttach(callbackParameters, overwriteFile, originalLocalName, false, (String)null, (String)null, objectName);
    }

    public void addReuseFileAttach(WSDLCallbackParameters callbackParameters, String overwriteFile, String originalLocalName) {
        this.addReuseFileAttach(callbackParameters, overwriteFile, originalLocalName, (String)null, (String)null);
    }

    public void addReuseFileAttach(WSDLCallbackParameters callbackParameters, String overwriteFile, String originalLocalName, boolean createVersion) {
        this.addReuseFileAttach(callbackParameters, overwriteFile, originalLocalName, createVersion, (String)null, (String)null);
    }

    public void addReuseFileOverwrite(WSDLCallbackParameters callbackParameters, String overwriteFile) {
        this.addReuseFileOverwrite(callbackParameters, overwriteFile, (String)null, (String)null);
    }

    /**
     * Requires both a file and a used WebDAV path; if either is null it throws
     * IllegalArgumentException with the event-mismatch message. Otherwise the entry is set
     * straight to CREATE_VERSION. The attach schema map, if any, gets the file with its namespace
     * and the version flag true, using the callback location instead of an original local name.
     */
    public void addReuseFileCreateVersion(WSDLCallbackParameters callbackParameters, String overwriteFile, String user, String password) {
        if (logDebug) {
            logger.debug("addReuseFileObject(): overwriteFile: " + overwriteFile + "user: " + user + "\n\t" + callbackParameters);
        }

        if (overwriteFile != null && callbackParameters.getUsedObjectWebdavPath() != null) {
            WsdlImportFileTable.WsdlTableEntry entry = this.addExistingForReuse(callbackParameters);
            entry.setFileAction(WsdlImportFileAction.CREATE_VERSION);
            entry.setFileURL(overwriteFile, user, password);
            if (this.getAttachSchemaMap() != null) {
                LocationInfo info = new LocationInfo(callbackParameters.getLocation(), overwriteFile);
                String locationNamespace = WebServiceFileUtils.getXmlTargetNamespace(this.getJaxr(), info.getFileURI(), user, password);
                this.getAttachSchemaMap().setFileURI(callbackParameters.getAttachId(), info, locationNamespace, true);
            }

        } else {
            MessageUtil mu = new MessageUtil(this.getJaxr());
            String errorText = mu.getLocalizedMsg("INMJU_EVENT_MISMATCH", Integer.toString(callbackParameters.getEvent()));
            String msg = mu.getLocalizedMsg("INMJU_UNEXP_PARA", errorText);
            throw new IllegalArgumentException(msg);
        }
    }

    /**
     * Finds the entry for the used WebDAV path, or creates one from the callback's location,
     * namespace and that path. It then flags the entry as reuse-handled, whether it was found or
     * new.
     */
    private WsdlImportFileTable.WsdlTableEntry addExistingForReuse(WSDLCallbackParameters callbackParameters) {
        WsdlImportFileTable.ExistingWsdlTableEntry entry = this.getExistingUrlEntry(callbackParameters.getUsedObjectWebdavPath());
        if (entry == null) {
            entry = this.addExistingFileTable(callbackParameters.getLocation(), callbackParameters.getNamespace(), callbackParameters.getUsedObjectWebdavPath());
        }

        entry.setReuseHandled(true);
        return entry;
    }

    public void addReuseFileCreateVersion(WSDLCallbackParameters callbackParameters, String overwriteFile) {
        this.addReuseFileCreateVersion(callbackParameters, overwriteFile, (String)null, (String)null);
    }

    /**
     * Accepted only for event 1 with a non-null name; anything else throws
     * IllegalArgumentException.
     */
    public void addMissingWsdlName(WSDLCallbackParameters callbackParameters, String wsdlName) {
        if (callbackParameters.getEvent() == 1 && wsdlName != null) {
            String key = callbackParameters.getImportPath();
            this.missingNameMap.put(key, wsdlName);
        } else {
            MessageUtil mu = new MessageUtil(this.getJaxr());
            String errorText = mu.getLocalizedMsg("INMJU_EVENT_MISMATCH", Integer.toString(callbackParameters.getEvent()));
            String msg = mu.getLocalizedMsg("INMJU_UNEXP_PARA", errorText);
            throw new IllegalArgumentException(msg);
        }
    }

    public String getMissingWsdlName(String filePath) {
        // Returns null when no name was recorded; the lookup must use the exact import path string
        // that served as the key.
        return this.missingNameMap.get(filePath);
    }

    /**
     * True only for a WsdlImportParameters whose interactive resolution is set; any other table,
     * or null, gives false.
     */
    public static boolean isInteractiveHandling(WsdlImportFileTable importFileTable) {
        boolean reusage = false;
        if (importFileTable instanceof WsdlImportParameters) {
            WsdlImportParameters wimp = (WsdlImportParameters)importFileTable;
            reusage = wimp.isInteractiveResolution();
        }

        return reusage;
    }
}
