package com.synenia.collector;

/**
 * Represents the collection options to be included in the collection process
 * This is used in various collector calls as per the collection options.
 *
 */
final class CollectorQualifierUtils {
    /**
     *  Collect all non-shared objects
     */
    static final CollectorQualifierUtils NON_SHARED = new CollectorQualifierUtils("nonShared");
    /**
     *  Collect shared objects
     */
    static final CollectorQualifierUtils SHARED = new CollectorQualifierUtils("shared");
    /**
     *  Collect required objects
     */
    static final CollectorQualifierUtils REQUIRED = new CollectorQualifierUtils("required");

    /**
     *  Collect all non-shared objects
     */
    static final CollectorQualifierUtils WEBDAV_NON_SHARED = new CollectorQualifierUtils("webdavNonShared");
    /**
     *  Collect shared objects
     */
    static final CollectorQualifierUtils WEBDAV_SHARED = new CollectorQualifierUtils("webdavShared");
    /**
     *  Collect required objects
     */
    static final CollectorQualifierUtils WEBDAV_REQUIRED = new CollectorQualifierUtils("webdavRequired");


    /**
     * identifier of the qualifier
     */
    private final String id;

    /**
     * The constructor is private, so the six constants are the only instances.
     */
    private CollectorQualifierUtils(String id) {
        this.id = id;
    }

    private String get() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {

        // This is also false for null. Equality rests only on the id string.
        if ((obj instanceof CollectorQualifierUtils) == false) {
            return false;
        }
        CollectorQualifierUtils currId = (CollectorQualifierUtils) obj;
        return (currId.get().equals(id));
    }

    @Override
    public int hashCode() {
        // The hash comes from the id, consistent with equals, so qualifiers behave correctly in
        // hash-based collections.
        return get().hashCode();
    }

    @Override
    public String toString() {
        return this.id;
    }
}
