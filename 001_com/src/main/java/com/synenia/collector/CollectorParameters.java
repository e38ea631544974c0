package com.synenia.collector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * This class represents the parameters that will be used during collection.
 *
 */
public class CollectorParameters implements Cloneable {

    /**
     * Constant implying that no external link targets will be collected.
     */
    public static final int EXTLINK_COLLECT_NONE = 1;

    /**
     * Constant implying that only external link targets whose associations to the collected objects are
     * typed as required will be collected.
     */
    public static final int EXTLINK_COLLECT_DEFAULT = 2;

    /**
     * Constant implying that all external link targets will be collected.
     */
    public static final int EXTLINK_COLLECT_ALL = 3;

    /**
     * This shared list holds NON_SHARED and SHARED. Because SHARED is present, any instance built
     * from it collects all external links.
     */
    private static Collection<CollectorQualifierUtils> nosharedSharedQualifiers = new ArrayList<CollectorQualifierUtils>();

    static {
        nosharedSharedQualifiers.add(CollectorQualifierUtils.NON_SHARED);
        nosharedSharedQualifiers.add(CollectorQualifierUtils.SHARED);
    }

    private int includeExternalLinks;

    private boolean collectRequired;

    private boolean includeTargetAssocs;

    private boolean includeAuditTrail;

    private boolean minimizeAuditables;

    private boolean objectsInsteadKeys;


    /**
     * Constructor with the given qualifiers
     *
     * @param collectorQualifiers  zero or more <code>CollectorQualifierUtils</code> to be used to determine collection settings
     * @param allSchemas           Whether included all schemas (as opposed to required schemas only)
     * @param includeTargetAssocs  not used; target assocs are never included
     */
    CollectorParameters(Collection<CollectorQualifierUtils> collectorQualifiers, boolean allSchemas, boolean includeTargetAssocs) {
        // These are the defaults before the qualifiers apply: ALL when allSchemas is set,
        // otherwise DEFAULT. A null qualifier collection leaves them unchanged.
        setIncludeExternalLinks(allSchemas ? this.EXTLINK_COLLECT_ALL :  this.EXTLINK_COLLECT_DEFAULT);
        // Both setters called here are final, so an override in a subclass cannot run on a partly
        // built object.
        setCollectRequired(false);
        this.includeTargetAssocs = false;
        this.includeAuditTrail = false;
        this.minimizeAuditables = false;
        this.objectsInsteadKeys = false;
        if (collectorQualifiers != null) {
            Iterator<CollectorQualifierUtils> iter = collectorQualifiers.iterator();
            while (iter.hasNext()) {
                CollectorQualifierUtils qualifier = iter.next();
                // Qualifiers compare by id. Duplicates simply reapply the same setting, and
                // qualifiers other than SHARED and REQUIRED are ignored.
                if (qualifier.equals(CollectorQualifierUtils.SHARED)) {
                    setIncludeExternalLinks(this.EXTLINK_COLLECT_ALL);
                }
                if (qualifier.equals(CollectorQualifierUtils.REQUIRED)) {
                    setCollectRequired (true);
                }
            }
        }
    }

    public CollectorParameters() {
        // No qualifiers are given, so this yields DEFAULT external links and collectRequired
        // false.
        this(null, false, false);
    }

    public CollectorParameters(boolean allSchemas) {
        // SHARED forces EXTLINK_COLLECT_ALL, so the result is ALL whether allSchemas is true or
        // false.
        this(nosharedSharedQualifiers, allSchemas, false);
    }

    /**
     * Here the link mode is taken as given and no qualifiers are consulted. collectRequired and
     * the audit trail always start off false.
     */
    public CollectorParameters(int includeExternalLinks, boolean includeTargetAssocs, boolean minimizeAuditables) {
        setIncludeExternalLinks(includeExternalLinks);
        this.includeTargetAssocs = includeTargetAssocs;
        this.includeAuditTrail = false;
        this.minimizeAuditables = minimizeAuditables;
        this.objectsInsteadKeys = false;
        this.collectRequired = false;
    }

    public CollectorParameters(int includeExternalLinks) {
        // Target assocs and minimized auditables are both off.
        this(includeExternalLinks, false, false);
    }

    /**
     * Sets whether to include all external link targets.  Valid values are:
     * <ul>
     * <li>CollectorParameters.EXTLINK_COLLECT_NONE</li>
     * <li>CollectorParameters.EXTLINK_COLLECT_DEFAULT</li>
     * <li>CollectorParameters.EXTLINK_COLLECT_ALL</li>
     * </ul>
     *
     * @param includeExternalLinks   An <code>int</code> value indicating whether to include external link targets
     * @see CollectorParameters
     */
    public final void setIncludeExternalLinks(int includeExternalLinks) {
        // Only values above 3 (EXTLINK_COLLECT_ALL) are rejected here.
        if ( includeExternalLinks > 3 ) {
            throw new IllegalArgumentException("Invalid parameter for includeExternalLinks");
        }
        this.includeExternalLinks = includeExternalLinks;
    }

    /**
     * Gets whether to include all external link targets
     *
     * @return        int value indicating whether to include external link targets
     * @see CollectorParameters
     */
    public int getIncludeExternalLinks() {
        return this.includeExternalLinks;
    }

    /**
     * Sets a flag indicating to collect in its child objects also the targetsAssocs .
     *
     * @param includeTargetAssocs     A <code>boolean</code> value indicating whether to include all
     *                                target assocs
     * @see CollectorParameters
     */
    public void setIncludeTargetAssocs(boolean includeTargetAssocs) {
        this.includeTargetAssocs = includeTargetAssocs;
    }

    /**
     * Gets a flag indicating to collect in its child objects also the targetsAssocs
     *
     * @return        boolean value indicating whether to include target assoc objects
     * @see CollectorParameters
     */
    public boolean isIncludeTargetAssocs() {
        return this.includeTargetAssocs;
    }

    /**
     * Sets a flag indicating to collect the audit trail records for the features that track it.
     * @param includeAuditTrail     A <code>boolean</code> value indicating whether to include  all
     *                                audit trail object
     * @see CollectorParameters
     */
    public void setIncludeAuditTrail(boolean includeAuditTrail) {
        this.includeAuditTrail = includeAuditTrail;
    }

    /**
     * returns a flag indicating whether to collect the audit trail records for the features that track it.
     * @return        boolean value indicating whether to include audit trail objects
     * @see CollectorParameters
     */
    public boolean isIncludeAuditTrail() {
        return this.includeAuditTrail;
    }

    /**
     * Sets a flag indicating whether to collect from auditables only objectID, status and audit Trail.
     * @param minimizeAuditables
     * @see CollectorParameters
     */
    public void setMinimizeAuditables(boolean minimizeAuditables) {
        this.minimizeAuditables = minimizeAuditables;
    }

    /**
     * returns a flag indicating whether to collect from auditables only objectID, status and audit Trail.
     * @return boolean
     * @see CollectorParameters
     */
    public boolean isMinimizeAuditables() {
        return this.minimizeAuditables;
    }

    /**
     * Sets collect required paramter of collector
     * @param collectRequired
     */
    public final void setCollectRequired(boolean collectRequired) { this.collectRequired = collectRequired; }

    /**
     * gets whether to collect from required qualifier
     * @return boolean
     */
    public boolean isCollectRequired() { return collectRequired; }

    /**
     * setObjectsInsteadKeys
     * @param objectsInsteadKeys
     */
    public void setObjectsInsteadKeys(boolean objectsInsteadKeys) { this.objectsInsteadKeys = objectsInsteadKeys; }

    /**
     * isObjectsInsteadKeys
     * @return objectsInsteadKeys
     */
    public boolean isObjectsInsteadKeys() { return this.objectsInsteadKeys; }

    @Override
    protected CollectorParameters clone() {
    	try {
            // Every field is a primitive, so the field-by-field copy from Object.clone shares no
            // state with the source.
            return (CollectorParameters)super.clone();
        } catch (CloneNotSupportedException e) {
            //won't happen
            return null;
        }
    }

    /**
     * Describes the main collection settings
     */
    @Override
    public String toString() {
        // includeAuditTrail and objectsInsteadKeys are not part of this text.
        return "includeExternalLinks: " + includeExternalLinks +
                ", includeTargetAssocs: " + includeTargetAssocs +
                ", collectRequired: " + collectRequired +
                ", minimizeAuditables: " + minimizeAuditables;
    }
}
