/*
 * Pairs a location string with a file URI, keeping the URI inside a FileAccess and reading it back
 * through it.
 */
package com.synenia.jaxr.common;

/**
 * Class declared for the LocationInfo such as Location and FileURI
 */
public class LocationInfo {

	private String location;
	private FileAccess fileAccess;

	public LocationInfo(String location, String fileURI) 
	{
		this.location = location;
		this.fileAccess = new FileAccess(fileURI);
	}

	public LocationInfo() 
	{
		// The no-argument form uses empty strings for both values.
		this("", "");
	}

	public String getLocation() 
	{
		return location;
	}

	public String getFileURI() 
    {
		return fileAccess.getFileURI();
	}

	public String toString() 
	{
		return "Location [" + location + "] fileURI [" + getFileURI() + "]";
	}
}
