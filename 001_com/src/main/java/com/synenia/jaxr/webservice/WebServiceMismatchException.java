/*
 * Unchecked exception that carries an int reason code, one of the MISMATCH_ constants 0 to 7, next
 * to its message. The four-argument constructor builds the message as itemID, a space, the name, a
 * colon and the message. The other multi-argument constructors delegate to it with itemID
 * "Service" or "File".
 */
package com.synenia.jaxr.webservice;

public class WebServiceMismatchException extends RuntimeException {

    public static final int MISMATCH_ANYREASON = 0;
    public static final int MISMATCH_ORGANIZATION = 1;
    public static final int MISMATCH_CLASSIFICATION = 2;
    public static final int MISMATCH_NOSERVICE = 3;
    public static final int MISMATCH_PORTTYPE = 4;
    public static final int MISMATCH_ATTACHED = 5;
    public static final int MISMATCH_IMPORTFILE = 6;
    public static final int MISMATCH_VIRTSERVICE = 7;

    private int mismatchReason;

    public WebServiceMismatchException(String message, int mismatchReason) {
        super(message);
        this.mismatchReason = mismatchReason;
    }

    public WebServiceMismatchException(String message) {
        this(message, MISMATCH_ANYREASON);
    }

    /**
     * 
     * @param itemID either "Service" or "File"
     * @param name
     * @param mismatchReason
     * @param message
     */

    public WebServiceMismatchException(String itemID, String name,
            int mismatchReason, String message) {
        super(itemID + " " + name + ": " + message);
        this.mismatchReason = mismatchReason;
    }

    public WebServiceMismatchException(String serviceName, int mismatchReason,
            String message) {
        this("Service", serviceName, mismatchReason, message);

    }

    public WebServiceMismatchException(String fileName, String message,
            String param) {
        // Example: fileName "a.wsdl", message "bad tag" and param "x" give "File a.wsdl: bad tag:
        // x" with reason MISMATCH_IMPORTFILE.
        this("File", fileName, MISMATCH_IMPORTFILE, message + ": " + param);
    }

    /**
     * Unlike the single-message constructor, this one prefixes the text with "Service " and the
     * name, and uses reason MISMATCH_ANYREASON.
     */
    public WebServiceMismatchException(String serviceName, String message) {
        this(serviceName, MISMATCH_ANYREASON, message);
    }

    public int getMismatchReason() {
        return mismatchReason;
    }
}
