/*
 * Keeps per-user notification subscriptions in a JAXR registry, each stored as a separate
 * "collaboration" registry entry. Each entry carries two classifications, a slot with the watched
 * object's id and a slot with an acknowledged timestamp. Every lookup builds a query with
 * getCollaborationQuery, which filters by the notification-type concept key and optionally by
 * owner and target id, and runs it through findCollaborations. Notification state comes from
 * comparing the target's last modification date with the acknowledged timestamp. A separate
 * "removed" timestamp hides a target from the notification list until that target is modified
 * again. The two concepts are fetched lazily and cached per instance.
 */
package com.synenia.notification;

import com.synenia.jaxr.SyneNiaBusinessQuery;
import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.SyneNiaLifeCycleManager;
import com.synenia.jaxr.SyneNiaQueryManager;
import com.synenia.jaxr.SyneNiaRegistryService;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.jaxr.util.XMLDataTypeConverter;
import com.zallador.synenia.commons.util.RegistryUtil;
import com.zallador.cst.util.base.Log4jUtil;
import com.zallador.util.messages.I18NString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;
import javax.xml.registry.JAXRResponse;
import javax.xml.registry.infomodel.AuditableEvent;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Slot;
import javax.xml.registry.infomodel.User;

import org.apache.log4j.Logger;

/**
 * An instance is bound to the query and life-cycle managers of one connection, so the caller
 * identity used when choosing an owner is that connection's caller.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public final class NotificationManager {

  private static final Logger logger   = Logger.getLogger(NotificationManager.class);
  // The debug level is read once, when the class loads, so later changes to the logger level do
  // not turn these debug messages on or off.
  private static final boolean logDebug  = logger.isDebugEnabled();

  // Namespace-qualified name of the slot holding the watched object's id; queries match the same
  // value through the "registryObject" element under the namespace prefix.
  private static final String  SLOT_REGISTRYOBJECT = "{http://namespaces.SyneNia.com/Schema}registryObject";
  // Default acknowledged time, so a new subscription treats any modification after the epoch as
  // not yet acknowledged.
  private static final Date    EPOCH_START = new Date(0L);
  private static final String ACTIVE_SLOT = "active";
  private static final String ACKNOWLEDGED_TIMESTAMP_SLOT = "acknowledgedTimestamp";
  // Slot value is epoch milliseconds written as a decimal string, which getNotifiedRegistryObject
  // parses with Long.parseLong.
  private static final String REMOVED_FROM_NOTIFICATION_LIST = "removedFromNotificationList";
  private Locale locale;
  // Both concepts start null and are loaded on first use by the classification helpers, then
  // reused for the life of this instance.
  private Concept              collaborationConcept  = null;
  private Concept              notificationTypeConcept = null;
  private SyneNiaQueryManager   queryManager;        // all finds are here
  private SyneNiaLifeCycleManager lifeCycleManager;   // all creates, deletes are done thru here


  // The casts require the connection and its business managers to be the registry-specific
  // subtypes, otherwise a ClassCastException is thrown; the locale is only used for the localized
  // RuntimeException messages.
  public NotificationManager(Connection connection) throws JAXRException {
    locale = ((SyneNiaConnection) connection).getErrorMessageLocale();
    queryManager = (SyneNiaQueryManager) connection.getRegistryService().getBusinessQueryManager();
    lifeCycleManager = (SyneNiaLifeCycleManager) connection.getRegistryService().getBusinessLifeCycleManager();
  }


  public NotificationManager(Connection connection, String associationKey) throws JAXRException {
    this(connection);
  }

  // Does nothing if the user already has a collaboration for this object, so repeated calls create
  // at most one entry per existing pair; otherwise builds and saves a single new entry.
  public void addNotificationSubscription(User user, RegistryObject regObj) throws JAXRException {

    if(logDebug){
      logger.debug("addNotificationSubscription() " + Log4jUtil.toString("user", user, "regObj", regObj));
    }

    if (getCollaborationObject(regObj, user) != null) {
      return; // already there
    }

    SyneNiaRegistryObject collaboration = (SyneNiaRegistryObject) lifeCycleManager.createObject("RegistryEntry");
    String requestUserName = ((SyneNiaRegistryService) lifeCycleManager.getRegistryService()).getCaller().getKey().getId();
    String targetUserName = user.getKey().getId();
    // When the caller subscribes someone else, the entry is owned by that user so owner-based
    // queries find it; when the ids match, no owner is set here.
    if (!requestUserName.equals(targetUserName)) {
      collaboration.setOwner(user);
    }
    // Queries filter only on the notification-type concept, so an entry without that second
    // classification would not be found again.
    collaboration.addClassification(getCollaborationClassification()); // get the Concept to be this type
    collaboration.addClassification(getNotificationTypeClassification()); // Notification-type
    collaboration.addSlot(lifeCycleManager.createSlot(SLOT_REGISTRYOBJECT, regObj.getKey().getId(), "string"));
    collaboration.addSlot(lifeCycleManager.createSlot(ACKNOWLEDGED_TIMESTAMP_SLOT, XMLDataTypeConverter.toXMLFormat(EPOCH_START), "xs:dateTime"));
    // A save failure is logged at info level and rethrown unchecked, so callers get a
    // RuntimeException rather than the declared JAXRException.
    try {
      lifeCycleManager.saveObjects(Collections.singletonList(collaboration));
    } catch (JAXRException e) {
      if (logger.isInfoEnabled()) {
        logger.info("EXCEPTION", e);
      }
      throw new RuntimeException(e);
    }
  }

  // Runs one existence query per object, then saves all new entries in a single call; null or
  // empty input returns without any query. Because existence is checked against the registry
  // before anything is saved, an object listed twice that had no entry yields two new entries.
  public void addNotificationSubscriptions(User user, Collection<SyneNiaRegistryObject> regObjs) throws JAXRException {
    
    if (regObjs == null || regObjs.isEmpty()) {
      return;
    }
    
    Collection<RegistryObject> objectsToSave = new ArrayList<RegistryObject>(regObjs.size() + 1);
    for (RegistryObject regObj : regObjs) {
      if(logDebug){
        logger.debug("addNotificationSubscriptions() " + Log4jUtil.toString("user", user, "regObj", regObj));
      }
      if (getCollaborationObject(regObj, user) != null) {
        continue;
      }
      
      SyneNiaRegistryObject collaboration = (SyneNiaRegistryObject) lifeCycleManager.createObject("RegistryEntry");
      String requestUserName = ((SyneNiaRegistryService) lifeCycleManager.getRegistryService()).getCaller().getKey().getId();
      String targetUserName = user.getKey().getId();
      if (!requestUserName.equals(targetUserName)) {
        collaboration.setOwner(user);
      }
      collaboration.addClassification(getCollaborationClassification()); // get the Concept to be this type
      collaboration.addClassification(getNotificationTypeClassification()); // Notification-type
      collaboration.addSlot(lifeCycleManager.createSlot(SLOT_REGISTRYOBJECT, regObj.getKey().getId(), "string"));
      collaboration.addSlot(lifeCycleManager.createSlot(ACKNOWLEDGED_TIMESTAMP_SLOT, XMLDataTypeConverter.toXMLFormat(EPOCH_START), "xs:dateTime"));
      objectsToSave.add(collaboration);
    }
    
    // Every object already had a subscription, so the save call is skipped.
    if (objectsToSave.isEmpty()) {
      return;
    }
    
    // save all in one call
    try {
      lifeCycleManager.saveObjects(objectsToSave);
    } catch (JAXRException e) {
      if (logger.isInfoEnabled()) {
        logger.info("EXCEPTION", e);
      }
      throw new RuntimeException(e);
    }
  }
  
  // Deletes only the first matching collaboration by key; with no match this is a no-op.
  public void removeNotificationSubscription(User user, RegistryObject regObj) throws JAXRException {

    if(logDebug){
      logger.debug("removeNotificationSubscription() " + Log4jUtil.toString("user", user, "regObj", regObj));
    }
    SyneNiaRegistryObject collaboration = getCollaborationObject(regObj, user);
    if (collaboration != null) {
      lifeCycleManager.deleteObjects(Collections.singletonList(collaboration.getKey()));
    }
  }

  // Unlike getAssociatedRegistryObjects, this skips targets marked removed and not modified since,
  // along with entries whose id slot is empty or whose target no longer resolves.
  public Collection<RegistryObject> getMyNotificationRegistryObjects(User user) throws JAXRException {
    if (logDebug) {
      logger.debug("getMyNotificationRegistryObjects(): user: " + JAXRBasics.getJAXRObjectName(user));
    }
    // get my notification list
    ArrayList<RegistryObject> objects = new ArrayList<RegistryObject>();
    SyneNiaBusinessQuery query = getCollaborationQuery(user, null);
    Collection<SyneNiaRegistryObject> collaborations = findCollaborations(query);
    for (SyneNiaRegistryObject collaboration : collaborations) {
        RegistryObject registryObject = getNotifiedRegistryObject(collaboration);
        if(registryObject != null){
          objects.add(registryObject);
        }
    }
    if (logDebug) {
      logger.debug("getMyNotificationRegistryObjects(): objects: " + objects.size());
    }
    return objects;
  }

  // get the objects that this user has requested notification
  public Collection<RegistryObject> getAssociatedRegistryObjects(User user) throws JAXRException {
    if (logDebug) {
      logger.debug("getAssociatedRegistryObjects(): user: " + JAXRBasics.getJAXRObjectName(user));
    }
    ArrayList<RegistryObject> objects = new ArrayList<RegistryObject>();
    SyneNiaBusinessQuery query = getCollaborationQuery(user, null);
    Collection<SyneNiaRegistryObject> collaborations = findCollaborations(query);
    for (SyneNiaRegistryObject collaboration : collaborations) {
        RegistryObject registryObject = getRegistryObject(collaboration);
        if(registryObject != null){
          objects.add(registryObject);
        }
    }
    if (logDebug) {
      logger.debug("getAssociatedRegistryObjects(): objects: " + objects.size());
    }
    return objects;
  }

  // Returns a Collection of SyneNiaRegistryObjects
  public Collection<RegistryObject> getCollaborations(User user) throws JAXRException {
    if (logDebug) {
      logger.debug("getCollaborations() " + JAXRBasics.getJAXRObjectName(user));
    }
    SyneNiaBusinessQuery query = getCollaborationQuery(user, null);
    Collection collaborations = findCollaborations(query);
    return collaborations;
  }

  // Collects the owner of every collaboration pointing at the object, across all users; a user
  // with several entries for it appears once per entry.
  public Collection<RegistryObject> getAssociatedUsers(RegistryObject regObj) throws JAXRException {
    if (logDebug) {
      logger.debug("getAssociatedUsers() for object: " + JAXRBasics.getObjectInfo(regObj));
    }
    ArrayList<RegistryObject> objects = new ArrayList<RegistryObject>();
    SyneNiaBusinessQuery query = getCollaborationQuery(null, regObj);
    Collection<SyneNiaRegistryObject> collaborations = findCollaborations(query);
    for (SyneNiaRegistryObject collaboration : collaborations) {
      objects.add(collaboration.getOwner());
    }
    if (logDebug) {
      logger.debug("getAssociatedUsers() return users object: " + objects.size());
    }
    return objects;
  }

  public boolean isUserNotification(User user, RegistryObject regObj) throws JAXRException {
    return (getCollaborationObject(regObj, user) != null);
  }

  // Takes the final element of each target's audit trail array as its event, skipping targets
  // whose trail is empty; the result has at most one event per subscribed target.
  public Collection<AuditableEvent> getRecentAuditableEvents(User user) throws JAXRException {
    if (logDebug) {
      logger.debug("getRecentAuditableEvents() " + Log4jUtil.toString("user", user));
    }
    ArrayList<AuditableEvent> events = new ArrayList<AuditableEvent>();
    for (RegistryObject ro : getAssociatedRegistryObjects(user)) {
      Object[] arr = ro.getAuditTrail().toArray();
      if (arr.length == 0) {
        continue;
      }
      AuditableEvent ae = (AuditableEvent) arr[arr.length - 1];
      events.add(ae);
    }
    return events;
  }

  // /////////////////////////////////////////////////////////////////////////////////
  // NOTIFICATION-SPECIFIC METHODS
  // /////////////////////////////////////////////////////////////////////////////////

  // Returns the collaborations that refer to the given object
  public Collection<RegistryObject> getNotifications(RegistryObject regObj) throws JAXRException {
    if (logDebug) {
      logger.debug("getNotifications() " + JAXRBasics.getJAXRObjectName(regObj));
    }
    ArrayList<RegistryObject> objects = new ArrayList<RegistryObject>();
    SyneNiaBusinessQuery query = getCollaborationQuery(null, regObj);
    Collection<SyneNiaRegistryObject> collaborations = findCollaborations(query);
    for (SyneNiaRegistryObject collaboration : collaborations) {
      objects.add(collaboration);
    }
    return objects;
  }

  // Requires an existing subscription, otherwise throws a localized RuntimeException; stores the
  // flag as "true" or "false" and saves the entry at once.
  public void setActive(User user, RegistryObject regObj, boolean flag) throws JAXRException {
    if(logDebug){
      logger.debug("setActive() " + Log4jUtil.toString("user", user, "regObj", regObj, "flag", Boolean.toString(flag)));
    }
    SyneNiaRegistryObject collaboration = getCollaborationObject(regObj, user);
    if (collaboration == null) {
      throw new RuntimeException(new I18NString("INMJU_ASSOCIATION_EXPECTED").getMessage(locale));
    }
    Slot slot = collaboration.getSlot(ACTIVE_SLOT);
    if (slot == null) { // Slot may not exist (this is a non-mandatory Slot)
      slot = lifeCycleManager.createSlot(ACTIVE_SLOT, Boolean.toString(flag), "xs:boolean");
      collaboration.addSlot(slot);
    } else { // replace old Value
      ArrayList<String> values = new ArrayList<String>();
      values.add(Boolean.toString(flag));
      slot.setValues(values);
    }
    lifeCycleManager.saveObjects(Collections.singletonList(collaboration));
  }

  // A missing slot means false; a slot with more or fewer than one value is an error; any single
  // value other than exactly "true" is false.
  public boolean getActive(User user, RegistryObject regObj) throws JAXRException {
    if(logDebug){
      logger.debug("getActive() " + Log4jUtil.toString("user", user, "regObj", regObj));
    }
    SyneNiaRegistryObject collaboration = getCollaborationObject(regObj, user);
    if (collaboration == null) {
      throw new RuntimeException(new I18NString("INMJU_ASSOCIATION_EXPECTED").getMessage(locale));
    }
    Slot slot = collaboration.getSlot(ACTIVE_SLOT);
    if(slot != null) {
      Collection<String> collection = slot.getValues();
      if (collection.size() == 1) {
        String value = collection.iterator().next();
        return value.equals("true") ? true : false;
      } else {
        throw new RuntimeException(new I18NString("INMJU_SLOT_EXPECTED").getMessage(locale));
      }
    } else {
      return false;
    }
  }

  // Requires an existing subscription; recreates the slot if it is absent, then saves, wrapping a
  // save failure like addNotificationSubscription.
  public void setAcknowledgedTimestamp(User user, RegistryObject regObj, Date date) throws JAXRException {

    if(logDebug){
      logger.debug("setAcknowledgedTimestamp() " + Log4jUtil.toString("user", user, "regObj", regObj, "date", date));
    }
    SyneNiaRegistryObject collaboration = getCollaborationObject(regObj, user);
    if (collaboration == null) {
      throw new RuntimeException(new I18NString("INMJU_ASSOCIATION_EXPECTED").getMessage(locale));
    }
    Slot slot = collaboration.getSlot(ACKNOWLEDGED_TIMESTAMP_SLOT);
    if (slot == null) { // should be there
      slot = lifeCycleManager.createSlot(ACKNOWLEDGED_TIMESTAMP_SLOT, XMLDataTypeConverter.toXMLFormat(date), "xs:dateTime");
      collaboration.addSlot(slot);
    } else { // replace old Value
      ArrayList<String> values = new ArrayList<String>();
      values.add(XMLDataTypeConverter.toXMLFormat(date));
      slot.setValues(values);
    }
    
    try {
      lifeCycleManager.saveObjects(Collections.singletonList(collaboration));
    } catch (JAXRException e) {
      if (logger.isInfoEnabled()) {
        logger.info("EXCEPTION", e);
      }
      throw new RuntimeException(e);
    }
  }

  // Returns the epoch when the user has no subscription for the object or the slot is missing.
  public Date getAcknowledgedTimestamp(User user, RegistryObject regObj) throws JAXRException {
    if(logDebug){
      logger.debug("getAcknowledgedTimestamp() " + Log4jUtil.toString("user", user, "regObj", regObj));
    }
    return new Date(getAcknowledgedTimestampLong(user, regObj));
 }

  public String getAcknowledgedTimestampString(User user, RegistryObject regObj) throws JAXRException {
    if(logDebug){
      logger.debug("getAcknowledgedTimestampString() " + Log4jUtil.toString("user", user, "regObj", regObj));
    }
    return XMLDataTypeConverter.toXMLFormat(new Date(getAcknowledgedTimestampLong(user, regObj)));
  }

  // Strict comparison: with ack at 0 and modification at 1000 ms the result is true; after the ack
  // is set to 1000 it becomes false. Without a subscription the ack defaults to the epoch, so any
  // object modified after 1970 reports true. regObj must be the registry-specific subtype.
  public boolean isUserToBeNotified(User user, RegistryObject regObj) throws JAXRException {
    long modTime = ((SyneNiaRegistryObject)regObj).getLastModificationDate().getTime();
    long ackTime = getAcknowledgedTimestampLong(user,regObj);
    if(logDebug){
      logger.debug("isUserToBeNotified() " + Log4jUtil.toString("user", user, "regObj", regObj, "notifiable", (modTime > ackTime)));
    }
    return (modTime > ackTime);
  }

  // ////////////////////////////////////////////////////////////////////////////////
  // PRIVATE METHODS
  // ////////////////////////////////////////////////////////////////////////////////

  private long getAcknowledgedTimestampLong(User user, RegistryObject regObj) throws JAXRException {
    if(logDebug){
      logger.debug("getAcknowledgedTimestampLong() " + Log4jUtil.toString("user", user, "regObj", regObj));
    }
    Date result = EPOCH_START;
    SyneNiaRegistryObject collaboration = getCollaborationObject(regObj, user);
    if (collaboration != null) {
      Slot slot = collaboration.getSlot(ACKNOWLEDGED_TIMESTAMP_SLOT);
      if(slot != null) {
        Collection<String> collection = slot.getValues();
        if (collection.size() == 1) {
          String time = collection.iterator().next();
          result = XMLDataTypeConverter.toTimestamp(time);
        } else {
          throw new RuntimeException(new I18NString("INMJU_SLOT_EXPECTED").getMessage(locale));
        }
      }
    }

    return result.getTime();
  }

  // Creates a fresh Classification on every call, while the Concept behind it is fetched only
  // once.
  private Classification getCollaborationClassification() throws JAXRException {
    if (collaborationConcept == null) {
      collaborationConcept = (Concept) queryManager.getRegistryObject("uddi:dceb2e08-4bb8-11df-ae4b-8dd8da660c6e");
    }
    return lifeCycleManager.createClassification(collaborationConcept);
  }

  private Classification getNotificationTypeClassification() throws JAXRException {
    if (notificationTypeConcept == null) {
      notificationTypeConcept = (Concept) queryManager.getRegistryObject("uddi:2f56bf00-4c51-11df-9bca-c2854b24b4ec");
    }
    return lifeCycleManager.createClassification(notificationTypeConcept);
  }

  // Marks the user's collaborations for the given objects as removed from the notification list
  public void removeAllNotificationSubscription(User user, List<String> regObjIds) throws JAXRException {
    if(logDebug){
      logger.debug("removeAllNotificationSubscription() " + Log4jUtil.toString("user", user, "regObj", regObjIds));
    }
    Collection<SyneNiaRegistryObject> collaborationObjectKeys = getCollaborationObjects(regObjIds, user);
    // A null result from the helper means no entries were changed, so nothing is saved.
    if (collaborationObjectKeys != null) {
        lifeCycleManager.saveObjects(collaborationObjectKeys);
    }
  }
  
  private Collection<SyneNiaRegistryObject> getCollaborationObjects(List<String> regObjIds, User user) throws JAXRException {
    Collection<SyneNiaRegistryObject> collaborationObjects = new ArrayList<SyneNiaRegistryObject>();
    // Same filters as getCollaborationQuery, except the whole id list is passed as a single
    // comparison value and the owner filter is always applied.
    SyneNiaBusinessQuery query = queryManager.createSyneNiaBusinessQuery("{http://namespaces.SyneNia.com/Schema}Collaboration", SyneNiaQueryManager.NO_SORT_QUALIFIER);
    query.addComparison("cs:owner", user.getKey().getId());
    query.addComparison("cs:classifications/cs:classification/cs:concept", "uddi:2f56bf00-4c51-11df-9bca-c2854b24b4ec");
    String prefix = query.getPrefixForNamespaceUri("http://namespaces.SyneNia.com/Schema", false);
    query.addComparison(prefix + ":" + "registryObject", regObjIds);
    BulkResponse response = query.execute();
    if (response.getStatus() == JAXRResponse.STATUS_SUCCESS) {
        Collection<SyneNiaRegistryObject> collaborations = response.getCollection();
        if (collaborations != null) {
          // A single timestamp is taken once and written to every matched collaboration, so all
          // entries in one call get the same removal time.
          Date date = new Date();
          long currentTime = date.getTime();
          String dateString = Long.toString(currentTime);
          for (SyneNiaRegistryObject collaboration : collaborations) {
            Slot slot =
                collaboration.getSlot(NotificationManager.REMOVED_FROM_NOTIFICATION_LIST);
            // An existing slot with at least one value is overwritten; a missing or empty slot
            // leads to adding a new slot with the timestamp.
            if (slot != null && slot.getValues().iterator().hasNext()) {
                slot.setValues(RegistryUtil.getAsCollection(dateString));
            } else {
                collaboration.addSlot(lifeCycleManager.createSlot(REMOVED_FROM_NOTIFICATION_LIST,
                    dateString, "string"));
            }
            collaborationObjects.add(collaboration);
          }
          return collaborationObjects;
        }
      } else {
        // On failure the first reported exception is thrown; if none is reported, control reaches
        // the final null return.
        Iterator<JAXRException> it = response.getExceptions().iterator();
        if (it.hasNext()) {
          throw it.next();
        } 
      }
    return null;
  }
  
  // Returns only the first match in query order, or null when the user has no subscription for the
  // object.
  private SyneNiaRegistryObject getCollaborationObject(RegistryObject regObj, User user) throws JAXRException {
    SyneNiaBusinessQuery query = getCollaborationQuery(user, regObj);
    Collection<SyneNiaRegistryObject> collaborations = findCollaborations(query);
    Iterator iterator = collaborations.iterator();
    if (iterator.hasNext()) {
      SyneNiaRegistryObject collaboration = (SyneNiaRegistryObject) iterator.next();
      return collaboration;
    }
    return null;
  }


  // Returns null when the collaboration's id slot is missing or empty; otherwise returns whatever
  // the query manager resolves for that id.
  public  RegistryObject getRegistryObject(RegistryObject collaboration) throws JAXRException {
    RegistryObject result = null;
    String id = getRegistryObjectId(collaboration);
    if(id != null){
      result = queryManager.getRegistryObject(id);
    }
    return result;
  }
  
  // Reads only the first value of the id slot, or null if the slot is absent or holds no values.
  private String getRegistryObjectId(RegistryObject collaboration) throws JAXRException {
    String result = null;
    Slot slot = collaboration.getSlot(SLOT_REGISTRYOBJECT);
    if(slot != null && slot.getValues().iterator().hasNext()) {
      result = (String)slot.getValues().iterator().next();
     }
    return result;
  }
  
  // A target is hidden when its removal time is at least its last modification time. For example,
  // removal at 5000 and modification at 4000 hides it, and a later change at 6000 shows it again;
  // equal times still hide it. A non-numeric removed value makes Long.parseLong throw
  // NumberFormatException.
  public RegistryObject getNotifiedRegistryObject(RegistryObject collaboration) throws JAXRException {
    boolean isRemoved = false;
    String id = getRegistryObjectId(collaboration);
    if(id != null){
      RegistryObject result = queryManager.getRegistryObject(id);
      if(result == null) {
          return null;
      }
      Slot removedSlot = collaboration.getSlot(REMOVED_FROM_NOTIFICATION_LIST);
      if(removedSlot != null && removedSlot.getValues().iterator().hasNext()) {
          String removedSlotValue = (String)removedSlot.getValues().iterator().next();
          long removedEventTime = Long.parseLong(removedSlotValue);
          SyneNiaRegistryObject csro = (SyneNiaRegistryObject)result;
          long lastEventTime = csro.getLastModificationDate().getTime();
          isRemoved = (removedEventTime >= lastEventTime);
      }
      if(!isRemoved){
         return result;
      }
    }
    return null;
  }
  
  // A null user matches any owner and a null object matches any target, so passing both as null
  // selects every notification-type collaboration.
  private SyneNiaBusinessQuery getCollaborationQuery(User user, RegistryObject regObj) throws JAXRException {
    SyneNiaBusinessQuery query = queryManager.createSyneNiaBusinessQuery("{http://namespaces.SyneNia.com/Schema}Collaboration", SyneNiaQueryManager.NO_SORT_QUALIFIER);
    query.addComparison("cs:classifications/cs:classification/cs:concept", "uddi:2f56bf00-4c51-11df-9bca-c2854b24b4ec");
    if(user != null) {
      query.addComparison("cs:owner", user.getKey().getId());
    }
    if(regObj != null){
      // The prefix for the namespace is looked up on the query, unlike the fixed "cs:" prefix used
      // for the owner and concept paths.
      String prefix = query.getPrefixForNamespaceUri("http://namespaces.SyneNia.com/Schema", false);
      query.addComparison(prefix + ":" + "registryObject", regObj.getKey().getId());
    }
                    
    return query;
  }

  // Never returns null: a successful response with no collection gives an empty list. On failure
  // it throws the first reported exception, or a new JAXRException with an empty message if none
  // was reported.
  private Collection<SyneNiaRegistryObject> findCollaborations(SyneNiaBusinessQuery query) throws JAXRException {
    BulkResponse response = query.execute();
    if (response.getStatus() == JAXRResponse.STATUS_SUCCESS) {
      Collection<SyneNiaRegistryObject> collaborations = response.getCollection();
      if (collaborations == null) {
        collaborations = new ArrayList<SyneNiaRegistryObject>();
      }
      return collaborations;
    } else {
      Iterator<JAXRException> it = response.getExceptions().iterator();
      if (it.hasNext()) {
        throw it.next();
      }  else {
        throw new JAXRException("");
      }
     
    }
  }
}
