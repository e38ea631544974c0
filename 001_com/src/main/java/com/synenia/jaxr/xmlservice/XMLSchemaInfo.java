package com.synenia.jaxr.xmlservice;

/**
 * This class contains information about a Schema attached to the resource.
 */
public class XMLSchemaInfo 
{
	/**
	 * All string fields stay null until set; no setter in this class validates or trims its value.
	 */
	private String	schemaUrl_;
	private String	schemaAccessUsername_;
	private String	schemaAccessPassword_;
	private String	schemaOriginalFileName_;
	/**
	 * Defaults to true, so a schema counts as overwritable unless setSchemaOverwrite(false) is
	 * called, unlike the resource-level flag that starts false.
	 */
	private boolean	schemaOverwrite = true;
	
	/**
	 * Returns the URL from which schema file is accessed.
	 */
	public String getSchemaUrl() 
	{
		return schemaUrl_;
	}
	/**
	 * Sets the URL from which schema file is accessed.
	 */
	public void setSchemaUrl(String schemaUrl) 
	{
		this.schemaUrl_ = schemaUrl;
	}
	/**
	 * Returns the username used to access the schema.
	 */
	public String getSchemaAccessUsername() 
	{
		return schemaAccessUsername_;
	}
	/**
	 * Sets the username used to access the schema.
	 */
	public void setSchemaAccessUsername(String schemaAccessUsername) 
	{
		this.schemaAccessUsername_ = schemaAccessUsername;
	}
	/**
	 * Returns the password used to access the schema.
	 */
	public String getSchemaAccessPassword() 
	{
		return schemaAccessPassword_;
	}
	/**
	 * Sets the password used to access the schema.
	 */
	public void setSchemaAccessPassword(String schemaAccessPassword) 
	{
		this.schemaAccessPassword_ = schemaAccessPassword;
	}
	/**
	 * Returns the original file name of the schema.
	 */
	public String getSchemaOriginalFileName() 
	{
		return schemaOriginalFileName_;
	}
	/**
	 * Sets the original file name of the schema.
	 */
	public void setSchemaOriginalFileName(String schemaOriginalFileName) 
	{
		this.schemaOriginalFileName_ = schemaOriginalFileName;
	}
    public void setSchemaOverwrite(boolean schemaOverwrite)
    {
        this.schemaOverwrite = schemaOverwrite;
    }
    public boolean isSchemaOverwrite()
    {
        return schemaOverwrite;
    }
	/**
	 * Returns a {@link String} which consists of all information fields and their values.
	 */
	@Override
	public String toString()
	{
		// The label for the overwrite flag is written as "schemeOverwrite", so searches of this
		// output must use that spelling.
		return "XMLSchemaInfo{schemaUrl=" + schemaUrl_ + ", schemaAccessUsername=" + schemaAccessUsername_ + ", schemaAccessPassword=" +
			   schemaAccessPassword_ + ", schemaOriginalFileName=" + schemaOriginalFileName_  + ", schemeOverwrite=" + schemaOverwrite + "}";
	}
}
