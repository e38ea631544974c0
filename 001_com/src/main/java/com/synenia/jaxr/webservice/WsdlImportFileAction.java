/*
 * Type-safe set of the four actions an import can take for a file, each constant wrapping its own
 * int mode. Equality, hashing and printing all go by that mode alone.
 */
package com.synenia.jaxr.webservice;

public final class WsdlImportFileAction {
    public static final WsdlImportFileAction IGNORE = new WsdlImportFileAction(1);
    public static final WsdlImportFileAction REUSE = new WsdlImportFileAction(2);
    public static final WsdlImportFileAction OVERWRITE = new WsdlImportFileAction(3);
    public static final WsdlImportFileAction CREATE_VERSION = new WsdlImportFileAction(4);
    private final int mode;

    private WsdlImportFileAction(int mode) {
        this.mode = mode;
    }

    private int getMode() {
        return this.mode;
    }

    public boolean equals(Object obj) {
        if (obj instanceof WsdlImportFileAction) {
            final WsdlImportFileAction currentMode = (WsdlImportFileAction) obj;
            return currentMode.getMode() == mode;
        } else {
            return false;
        }
    }

    public int hashCode() {
        return mode;
    }

    public String toString() {
        // Compares the mode with each constant in turn to find its name; a mode matching none of
        // them prints as a question mark.
        return mode == REUSE.getMode() ? "REUSE" : mode == IGNORE.getMode() ? "IGNORE" : mode == OVERWRITE.getMode() ? "OVERWRITE" : mode == CREATE_VERSION.getMode() ? "CREATE_VERSION" : "?";
    }
}
