package com.synenia.jaxr.infomodel;

import java.util.Collection;
import java.util.Locale;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.AuditableEvent;
import javax.xml.registry.infomodel.RegistryObject;

/**
 *
 * This is the SyneNia specific AuditableEvent interface with several methods
 * for setting and getting additional attributes that SyneNia supports.
 *
 */
public interface SyneNiaAuditableEvent extends SyneNiaRegistryObject, AuditableEvent {


    /**
     * SyneNia event types are numbered from 100 to stay clear of the event type values that
     * JAXR AuditableEvent defines itself, since both share the int from getEventType.
     */
    public static final int EVENT_TYPE_IMPORTED = 100;

    public static final int EVENT_TYPE_OWNERSHIPTRANSFERRED = 101;

    public static final int EVENT_TYPE_AUDITTRAIL_PURGED = 102;

    /**
     * The values run 100 to 105 with no gaps. A new type needs an unused number, or equality
     * checks on the event type would match two kinds.
     */
    public static final int EVENT_TYPE_MOVED = 103;

    public static final int EVENT_TYPE_LCSTATECHANGE = 104;

    /**
     * Highest value so far. addCustomAuditableEvent on SyneNiaRegistryObject returns a newly
     * created custom event.
     */
    public static final int EVENT_TYPE_CUSTOM = 105;

    /**
     * Returns event type as a String.
     * @return event type as a String.
     * @throws JAXRException any unexpected error
     */
    public String getEventTypeAsString() throws JAXRException;

    /**
     * Returns localized event type.
     * @param locale the target locale.
     * @return the localized event type as a String.
     * @throws JAXRException any unexpected error
     */
    public String getEventTypeAsString(Locale locale)
        throws JAXRException;

    /**
     * Returns a server timezone offset from GMT of the server at the time of the
     * auditable event
     * @return a timezone offset in ms if known, -1 if unknown
     */
    public long getServerTimezoneOffet();

    /**
     * Returns the list of <code>RegistryObject</code>s referenced by this auditable event.
     * @return a list of {@link RegistryObject}s
     * @throws JAXRException any unexpected error
     */
    public Collection<RegistryObject> getRegistryObjects() throws JAXRException;

    /**
     * Returns true if this audit trail event represents an object update,
     * otherwise returns false.
     * @return true if this audit trail event represents an object update,
     *         otherwise returns false
     */
    public boolean isUpdateType();

}
