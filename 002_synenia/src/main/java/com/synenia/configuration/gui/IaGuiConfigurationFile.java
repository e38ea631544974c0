/*
 * Keeps a user's impact analysis filter settings in a flat property map and writes them back to
 * the repository as XML. After the superclass constructor runs, reParseFile reads the config
 * file's XML and turns each ExplicitAssociation, ImplicitAssociation, Value, Type and id element
 * into a path-style key of userProps_. saveConfiguration first swaps userProps_ for a copy built
 * by prepareProperties and alterKey, whose keys carry each element's id as an attribute segment.
 * It then serialises that copy, trims those attributes from closing tags, uploads the text and
 * restores the plain map.
 */
package com.synenia.configuration.gui;

import com.synenia.configuration.XMLProperties;
import com.synenia.util.RepositoryConnector;
import com.zallador.cst.util.security.Credentials;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.wvcm.WvcmException;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IaGuiConfigurationFile extends GUIConfigurationFile
{
    private static final Logger logger = Logger.getLogger(IaGuiConfigurationFile.class);
    
    /**
     * Create a new IaGuiConfigurationFile and read the impact analysis 
     * filter settings from the user configuration file into the 
     * user properties.
     * 
     * @param credentials credentials of user.
     * @param repository connection to a repository.
     * @param info the ConfigurationInfo object
     */
    public IaGuiConfigurationFile( Credentials credentials,
                                 RepositoryConnector repository,
                                 GuiConfigurationInfo info )
    {
        super( credentials, repository, info );            
        
        // Must run after super(...) because it reads repository_ and userConfigFile_, which this
        // class never assigns; read or parse failures are only logged, so construction always
        // completes.
        reParseFile();
    }
    
    /** 
     * Save the instance. This method will fixup properties param and then save 
     * configuration saved in a file. 
     * Note that this method may throw a WvcmException if the resource
     * cannot be written to the repository.
     * 
     * @throws WvcmException
     */
    public void saveConfiguration() throws WvcmException
    {
    	// Keeps the plain-keyed map; prepareProperties assigns a new XMLProperties instead of
    	// editing this one, so the finally block can put it back unchanged.
    	XMLProperties tmpProps = userProps_;
    	prepareProperties();
    	
		try 
		{
			ByteArrayOutputStream outStream =
				new ByteArrayOutputStream();
			// Serialises the map whose keys now hold segments like Type id="T1", and decodes it as
			// UTF-8 so the regex passes below work on text.
			userProps_.saveProperties( outStream );
	        String str = outStream.toString( "UTF-8" );
	        
	        // A rewritten key segment such as Type id="T1" appears in the closing tag as well, and
	        // these patterns cut the attribute back out of closing tags. An explicit id must be
	        // exactly 36 lowercase letters, digits or hyphens, optionally after "uddi". An id that no
	        // pattern matches leaves its closing tag as written.
	        str = str.replaceAll("</ExplicitAssociation id=\"(uddi)?[0-9a-z\\-]{36}\">", "</ExplicitAssociation>");
	        // The other patterns allow only letters for ImplicitAssociation ids, letters and
	        // underscores for Value ids, and letters, digits, hyphens and dots for Type ids; for
	        // example </Type id="a.b-1"> becomes </Type>.
	        str = str.replaceAll("</ImplicitAssociation id=\"[a-zA-Z]+\">", "</ImplicitAssociation>");
	        str = str.replaceAll("</Value id=\"[a-zA-Z\\_]+\">", "</Value>");
	        str = str.replaceAll("</Type id=\"[0-9a-zA-Z\\-\\.]+\">", "</Type>");
	        
	        outStream =
				new ByteArrayOutputStream();
	        // Re-encoded as UTF-8 to match the decoding above before it is handed to the
	        // repository as a stream.
	        outStream.write(str.getBytes("UTF-8"));
			ByteArrayInputStream inStream = 
            	new ByteArrayInputStream( outStream.toByteArray() );
			// Writes the result as text/xml to the same userConfigFile_ that reParseFile reads.
			repository_.createResource( inStream, 
										"text/xml", 
										userConfigFile_, 
										true);
		}
		catch ( WvcmException e ) 
		{
			// Repository write failures are logged and rethrown unchanged, as the throws clause
			// declares.
			logger.warn( "Exception occurred: "+ e );
			throw e;
		}
		catch ( Exception e ) 
		{
			// Any other failure, such as an encoding or stream error, is wrapped unchecked so the
			// signature stays WvcmException only.
			throw new RuntimeException( e );
		}
		finally
		{
	    	// Runs on success and on failure, so the object never keeps the attribute-style keys
	    	// and later reads still see the plain paths that reParseFile built.
	    	userProps_ = tmpProps;
		}
    }
    
    /**
     * Fills a fresh userProps_ from the config file's DOM; getElementsByTagName matches at any
     * depth, so where an element sits in the document does not matter.
     */
    private void reParseFile()
    {
        try 
    	{
        	// Reset first: on any exception the catch blocks below only log, leaving userProps_
        	// empty or holding just the entries set before the failure.
        	userProps_ = new XMLProperties();
        	
        	DocumentBuilderFactory dbf =
        		DocumentBuilderFactory.newInstance(); 
        	// Asks the parser not to resolve external general or parameter entities in the fetched
        	// document.
        	dbf.setAttribute("http://xml.org/sax/features/external-general-entities", false); 
        	dbf.setAttribute("http://xml.org/sax/features/external-parameter-entities", false);
        	ByteArrayOutputStream outStream =
				new ByteArrayOutputStream();
			repository_.obtainResource(userConfigFile_, outStream );
			ByteArrayInputStream inStream = 
        		new ByteArrayInputStream( outStream.toByteArray() );
			Document doc = 
        		dbf.newDocumentBuilder().parse(inStream);
            NodeList explAssocsNodes =
            	doc.getElementsByTagName("ExplicitAssociation");
            for(int i = 0; i < explAssocsNodes.getLength(); i++)
            {
            	Node explAssocNode = 
            		explAssocsNodes.item(i);
            	// If an element has no id attribute, getNamedItem returns null, and the resulting
            	// NullPointerException ends the whole parse in the generic catch.
            	String nodeName =
            		explAssocNode.getAttributes().getNamedItem("id").getNodeValue();

                NodeList childNodes =
                	explAssocNode.getChildNodes();

                // A missing Normal or Inverse child leaves the empty string, which is still
                // stored; if a child appears twice, the last one wins.
                String normalValue = "";
                String inverseValue = "";
                for(int childIndex = 0; 
                	childIndex < childNodes.getLength(); 
                	childIndex++)
                {
                	Node childNode = 
                		childNodes.item(childIndex);
                	
                	if(childNode.getNodeName().equals("Normal"))
                	{
                		// Strips only line feeds and spaces, so text made of a newline,
                		// indentation and true becomes "true"; tabs and carriage returns remain.
                		normalValue =
                			childNode.getTextContent().replace("\n", "").replaceAll(" ", "");
                	}                	
                	if(childNode.getNodeName().equals("Inverse"))
                	{
                		inverseValue =
                			childNode.getTextContent().replace("\n", "").replaceAll(" ", "");
                	}
                }

                // Example: <ExplicitAssociation id="A"> with <Normal>yes</Normal> and no Inverse
                // yields .../Explicit/A/Normal = yes and .../Explicit/A/Inverse = empty.
                userProps_.setProperty(
            		"/GUIConfiguration/ImpactAnalysisFilter/AssociationType/Explicit/" + nodeName + "/Inverse", 
                    inverseValue ); 
                userProps_.setProperty(
                	"/GUIConfiguration/ImpactAnalysisFilter/AssociationType/Explicit/" + nodeName + "/Normal", 
                    normalValue );
            }
            // Same extraction as above, stored under the Implicit branch of the key space.
            NodeList implAssocsNodes =
            	doc.getElementsByTagName("ImplicitAssociation");
            for(int i = 0; i < implAssocsNodes.getLength(); i++)
            {
            	Node implAssocNode = 
            		implAssocsNodes.item(i);
            	String nodeName =
            		implAssocNode.getAttributes().getNamedItem("id").getNodeValue();

                NodeList childNodes =
                	implAssocNode.getChildNodes();

                String normalValue = "";
                String inverseValue = "";
                for(int childIndex = 0; 
                	childIndex < childNodes.getLength(); 
                	childIndex++)
                {
                	Node childNode = 
                		childNodes.item(childIndex);
                	
                	if(childNode.getNodeName().equals("Normal"))
                	{
                		normalValue =
                			childNode.getTextContent().replace("\n", "").replaceAll(" ", "");
                	}                	
                	if(childNode.getNodeName().equals("Inverse"))
                	{
                		inverseValue =
                			childNode.getTextContent().replace("\n", "").replaceAll(" ", "");
                	}
                }

                userProps_.setProperty(
                	"/GUIConfiguration/ImpactAnalysisFilter/AssociationType/Implicit/" + nodeName + "/Inverse", 
                    inverseValue ); 
                userProps_.setProperty(
                	"/GUIConfiguration/ImpactAnalysisFilter/AssociationType/Implicit/" + nodeName + "/Normal", 
                    normalValue );
            }
            NodeList globalNodes =
            	doc.getElementsByTagName("Value");
            for(int i = 0; i < globalNodes.getLength(); i++)
            {
            	Node globalNode = 
            		globalNodes.item(i);
            	
                // Value elements have no children to pick from: the whole stripped text becomes
                // .../GlobalValue/<id>.
                userProps_.setProperty(
                	"/GUIConfiguration/ImpactAnalysisFilter/GlobalValue/" + globalNode.getAttributes().getNamedItem("id").getNodeValue(),
                	globalNode.getTextContent().replace("\n", "").replaceAll(" ", "") );
            }
            NodeList typesNodes =
            	doc.getElementsByTagName("Type");
            // Type elements carry Display and Follow children instead of Normal and Inverse, and
            // are stored under ObjectType.
            for(int i = 0; i < typesNodes.getLength(); i++)
            {
            	Node typeNode = 
            		typesNodes.item(i);
            	String nodeName =
            		typeNode.getAttributes().getNamedItem("id").getNodeValue();

                NodeList childNodes =
                	typeNode.getChildNodes();

                String displayValue = "";
                String followValue = "";
                for(int childIndex = 0; 
                	childIndex < childNodes.getLength(); 
                	childIndex++)
                {
                	Node childNode = 
                		childNodes.item(childIndex);
                	
                	if(childNode.getNodeName().equals("Display"))
                	{
                		displayValue =
                			childNode.getTextContent().replace("\n", "").replaceAll(" ", "");
                	}                	
                	if(childNode.getNodeName().equals("Follow"))
                	{
                		followValue =
                			childNode.getTextContent().replace("\n", "").replaceAll(" ", "");
                	}
                }

                userProps_.setProperty(
                	"/GUIConfiguration/ImpactAnalysisFilter/ObjectType/" + nodeName + "/Display", 
                    displayValue ); 
                userProps_.setProperty(
                	"/GUIConfiguration/ImpactAnalysisFilter/ObjectType/" + nodeName + "/Follow", 
                    followValue );
            }
            NodeList idNodes =
            	doc.getElementsByTagName("id");
            // Every id element writes the same key, so if there are several, the last one in
            // document order wins.
            for(int i = 0; i < idNodes.getLength(); i++)
            {
            	Node idNode = 
            		idNodes.item(i);
            	
                userProps_.setProperty(
                	"/GUIConfiguration/ImpactAnalysisFilter/id",
                	idNode.getTextContent().replace("\n", "").replaceAll(" ", "") );
            }
    	} 
    	catch (IOException e) 
    	{
    		// Both handlers only log, so callers get no signal that the file could not be read.
    		logger.warn(
        		"Unexpected IOexception: "+ e );
    	}
    	catch (Exception e) 
    	{
    		logger.warn(
        		"Unexpected exception: "+ e );
    	}
    }
    
    /**
     * Builds the outgoing map in two passes: each key goes through alterKey into a HashMap, then a
     * new XMLProperties is filled from it. Keys that alterKey leaves unchanged, such as
     * .../ImpactAnalysisFilter/id, are copied as they are. HashMap iteration order is unspecified,
     * so entries may reach the new map in a different order than they were read.
     */
    private void prepareProperties()
    {
    	Iterator keysIter =
    		userProps_.keyIterator();
    	
    	HashMap<String, String> newProp =
    		new HashMap<String, String>();
    	
    	while(keysIter.hasNext())
    	{
    		String key = 
	    		(String) keysIter.next();
    		String value =
    			userProps_.getProperty(key);
    		String newKey =
    			alterKey(key);
    		
        	newProp.put(newKey, value);
	    }
    	
    	// Assigned rather than cleared, which leaves the map held in saveConfiguration's tmpProps
    	// untouched.
    	userProps_ =
    		new XMLProperties();
    	
    	for(Map.Entry<String, String> entry : newProp.entrySet()) 
    	{
    		String key =
    			entry.getKey();
    		String value = 
    			entry.getValue();
    		
    		userProps_.setProperty(key, value);
    	}
    }
    
    /**
     * Turns the id segment of a flat key into an element-with-attribute segment. Traced:
     * .../ObjectType/T1/Display gives oldId "T1/Display"; it has no Follow, so "/Display" is
     * removed and the key becomes .../ObjectType/Type id="T1"/Display.
     */
    private String alterKey(String key)
    {
    	String newId = 
    		"";
    	String oldId =
    		"";
    	// A key under Explicit or Implicit with neither suffix, or under ObjectType with neither
    	// Follow nor Display, falls through and is returned unchanged.
    	if(key.contains("/GUIConfiguration/ImpactAnalysisFilter/AssociationType/Explicit/"))
    	{
    		oldId = 
    			key.replace("/GUIConfiguration/ImpactAnalysisFilter/AssociationType/Explicit/", "");
    		if(key.contains("/Normal"))
    		{
    			oldId =
    				oldId.replace("/Normal", "");
    			newId =
    				"ExplicitAssociation id=\"" + oldId + "\"";
    			key =
    				"/GUIConfiguration/ImpactAnalysisFilter/AssociationType/Explicit/" + newId + "/Normal";
    		}
    		else if(key.contains("/Inverse"))
    		{
    			oldId =
    				oldId.replace("/Inverse", "");
    			newId =
    				"ExplicitAssociation id=\"" + oldId + "\"";
    			key =
    				"/GUIConfiguration/ImpactAnalysisFilter/AssociationType/Explicit/" + newId + "/Inverse";
    		}
    	}
    	else if(key.contains("/GUIConfiguration/ImpactAnalysisFilter/AssociationType/Implicit/"))
    	{
    		oldId = 
    			key.replace("/GUIConfiguration/ImpactAnalysisFilter/AssociationType/Implicit/", "");
    		if(key.contains("/Normal"))
    		{
    			oldId =
    				oldId.replace("/Normal", "");
    			newId =
    				"ImplicitAssociation id=\"" + oldId + "\"";
    			key =
    				"/GUIConfiguration/ImpactAnalysisFilter/AssociationType/Implicit/" + newId + "/Normal";
    		}
    		else if(key.contains("/Inverse"))
    		{
    			oldId =
    				oldId.replace("/Inverse", "");
    			newId =
    				"ImplicitAssociation id=\"" + oldId + "\"";
    			key =
    				"/GUIConfiguration/ImpactAnalysisFilter/AssociationType/Implicit/" + newId + "/Inverse";
    		}
    	}
    	else if(key.contains("/GUIConfiguration/ImpactAnalysisFilter/GlobalValue/"))
    	{
    		// GlobalValue keys have no suffix, so everything after the prefix is the id.
    		oldId = 
    			key.replace("/GUIConfiguration/ImpactAnalysisFilter/GlobalValue/", "");    		
			newId =
				"Value id=\"" + oldId + "\"";
			key =
				"/GUIConfiguration/ImpactAnalysisFilter/GlobalValue/" + newId;
    	}
    	else if(key.contains("/GUIConfiguration/ImpactAnalysisFilter/ObjectType/"))
    	{
    		oldId =
    			key.replace("/GUIConfiguration/ImpactAnalysisFilter/ObjectType/", "");
    		if(key.contains("/Follow"))
    		{
    			oldId =
    				oldId.replace("/Follow", "");
    			newId =
    				"Type id=\"" + oldId + "\"";
    			key =
    				"/GUIConfiguration/ImpactAnalysisFilter/ObjectType/" + newId + "/Follow";
    		}
    		else if(key.contains("/Display"))
    		{
    			oldId =
    				oldId.replace("/Display", "");
    			newId =
    				"Type id=\"" + oldId + "\"";
    			key =
    				"/GUIConfiguration/ImpactAnalysisFilter/ObjectType/" + newId + "/Display";
    		}
    	}
		// Keys under none of the four prefixes are returned as given.
		return key;
    }
}
