/*
 * Three fixed importer kinds, each with a private string id; equals and hashCode both use that id,
 * so the factory's equals checks and hash-based collections agree.
 */
package com.synenia.jaxr.importers;

/*
 * Enum-like type for the WSDL, XSD or BPEL importers 
 */
public final class ImporterType
{
	public static final ImporterType WSDL = new ImporterType("wsdl");
	public static final ImporterType XSD = new ImporterType("xsd");
	public static final ImporterType BPEL = new ImporterType("bpel");
	
	private String id;
	
	private ImporterType(String id)
	{
		this.id = id;
	}
	
	private String get()
	{
		return id;
	}
	
	public boolean equals(Object obj)
	{
		// Any object that is not an ImporterType, null included, is never equal.
		if (!(obj instanceof ImporterType))
			return false;
		
		ImporterType it = (ImporterType)obj;
		
		return it.get().equals(get());
	}
	
	public int hashCode()
	{
		return get().hashCode();
	}

}
