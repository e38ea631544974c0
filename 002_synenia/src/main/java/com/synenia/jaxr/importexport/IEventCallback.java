package com.synenia.jaxr.importexport;

import javax.xml.registry.infomodel.RegistryObject;

/**
 *
 * Represents a listener for export or import feedback messages. This is used
 * during the import or export to listen to any messages that occur and take
 * appopriate actions with these messages. An example implementation would be to
 * write all messages into a log file.
 *
 */
public interface IEventCallback {
    /**
     * Returns the maximum amount of steps necessary to complete the import or
     * export. It is usually approximated. This can be used to display something
     * like a progressbar.
     * @param steps The maximum amount of steps to perform for the import or
     * export process.
     */
    public void setSteps(int steps);
    /**
     * Sets the callback into its <I>running</I> state.
     */
    public void start();
    /**
     * Sets the callback into its <I>ended</I> state.
     */
    public void end();
    /**
     * Increases the amount of already completed steps. This type of feedback may
     * be used for e.g. giving feedback about the import or export in a
     * progressbar.
     */
    public void incStep();
    /**
     * Can be called with an action name, e.g. the name of a selector to export.
     */
    public void actionMsg(String name);
    /**
     * Can be called with an arbitrary message that does not fit in any of the
     * other messages.
     */
    public void stepMsg(String msg);
    /**
     * Called after an object was exported with the RegistryObject that was
     * exported successfully.
     * @param registryObject The JAXR RegistryObject that was exported.
     */
    public void accept(RegistryObject registryObject);
    /**
     * Called when a problem occured during export. This may not be a big
     * problem, e.g. some field could not be read but the export and import will
     * go on and the import will continue with a partially filled object.
     * @param registryObject The JAXR RegistryObject that was exported.
     * @param exception The ExportException describing the problem that was
     * caught.
     */
    public void accept(RegistryObject registryObject,
        ExportException exception);
    /**
     * Called when a problem occured during export. This is a big
     * problem, e.g. some field could not be read but the export and import will
     * go on and the import will continue with a partially filled object.
     * @param registryObject The JAXR RegistryObject that was exported.
     * @param exception The ExportException describing the problem that was
     * caught.
     */
        public void warning(RegistryObject registryObject,
            ExportException exception);
    /**
     * Called when a problem occured during export. This is a big
     * problem, e.g. some field could not be read but the export and import will
     * go on and the import will continue with a partially filled object.
     * @param registryObject The JAXR RegistryObject that was exported.
     * @param exception The ExportException describing the problem that was
     * caught.
     */
    public void reject(RegistryObject registryObject,
        ExportException exception);
    /**
     * Called after an object was exported successfully.
     * @param registryObjectId The id of the JAXR RegistryObject that was
     * exported.
     */
    public void accept(String registryObjectId);
    /**
     * Called when a problem occured during export. This may not be a big
     * problem, e.g. some field could not be read but the export and import will
     * go on and the import will continue with a partially filled object.
     * @param registryObjectId The id of the JAXR RegistryObject that was
     * exported.
     * @param exception The ExportException describing the problem that was
     * caught.
     */
    public void accept(String registryObjectId, ExportException exception);
    /**
     * Called when a problem occured during export. This may not be a big
     * problem, e.g. some field could not be read but the export and import will
     * go on and the import will continue with a partially filled object.
     * @param registryObjectId The id of the JAXR RegistryObject that was
     * exported.
     * @param exception The ExportException describing the problem that was
     * caught.
     */
    public void warning(String registryObjectId, ExportException exception);
    /**
     * Called when a problem occured during export. This is a big problem. The
     * object that caused this callback to be called will not be created.
     * @param registryObjectId The id or name of the JAXR RegistryObject that was
     * exported.
     * @param exception The ExportException describing the problem that was
     * caught.
     */
    public void reject(String registryObjectId,
        ExportException exception);
    /**
     * Called when a big problem occured during export. This is a big problem.
     * Expect partial problems.
     * @param exception The ExportException describing the problem that was
     * caught.
     */
    public void error(ExportException exception);
    /**
     * Called after an object was exported with the ObjectType that was
     * exported successfully.
     * @param objType The JAXR ObjectType that was exported.
     */
    public void accept(Object objType);
    /**
     * Called after an object was exported with the ObjectType that was
     * exported but with problems. These problems may result in partial exported
     * fields. An example is an exception caused by insufficient permissions to
     * read some field.
     * @param objType The JAXR ObjectType that was exported.
     */
    public void warning(Object objType);
    /**
     * Called after an object was exported with the ObjectType that was
     * not exported.
     * @param objType The JAXR ObjectType that was exported.
     */
    public void reject(Object objType);
}
