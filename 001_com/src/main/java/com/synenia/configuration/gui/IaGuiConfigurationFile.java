package com.synenia.configuration.gui;

import com.synenia.configuration.XMLProperties;
import com.synenia.jaxr.xml.XMLDomBuilder;
import com.synenia.util.RepositoryConnector;
import com.zallador.cst.util.security.Credentials;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.wvcm.WvcmException;
import javax.xml.parsers.DocumentBuilder;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stores the impact analysis filter, whose XML elements carry id attributes. In memory, keys hold
 * each id as a plain path segment. On save, segments are rewritten to the form 'Element id="..."',
 * and the closing tags this produces are then repaired.
 */
public class IaGuiConfigurationFile extends GUIConfigurationFile {
	
	private static final Logger logger = Logger.getLogger(IaGuiConfigurationFile.class);
	
	public IaGuiConfigurationFile(Credentials credentials,
			RepositoryConnector repository, GuiConfigurationInfo info) {
		super(credentials,repository,info);
		
		// Discards whatever the superclass loaded and rebuilds userProps_ from the DOM, with keys
		// built from the id attributes.
		reParseFile();
	}
	
	

	/**
	 * Before storing a GUIConfiguration, the XMLProperties need to be adapted in the following way:
	 * The key "/GUIConfiguration/ImpactAnalysisFilter/AssociationType/Explicit/966a93d0-cef8-11e7-9ea7-005056b5011c/Inverse"
	 * has to be altered to "/GUIConfiguration/ImpactAnalysisFilter/AssociationType/Explicit/ExplicitAssociation id="966a93d0-cef8-11e7-9ea7-005056b5011c"/Inverse",
	 * and likewise for "/GUIConfiguration/ImpactAnalysisFilter/AssociationType/Explicit/966a93d0-cef8-11e7-9ea7-005056b5011c/Normal"
	 * and the respective keys of ImplicitAssociation.
	 * The key "/GUIConfiguration/ImpactAnalysisFilter/GlobalValue/Upgrades" has to be altered to "/GUIConfiguration/ImpactAnalysisFilter/GlobalValue/Value id="Upgrades"".
	 * The key "/GUIConfiguration/ImpactAnalysisFilter/ObjectType/uddigreg-extensibility-model.workflow/Follow" has to be altered
	 * to "/GUIConfiguration/ImpactAnalysisFilter/ObjectType/Type id="uddigreg-extensibility-model.workflow"/Follow", and likewise for "/Display" keys.
	 */
	public void saveConfiguration() throws WvcmException {
		
		// keep a reference to the original properties, prepareProperties() replaces userProps_
		XMLProperties tmpProps = this.userProps_;
		
		// prepareProperties swaps in a new object. tmpProps lets callers keep reading keys in the
		// plain form, such as ".../Explicit/<id>/Normal", after a save, also a failed one.
		prepareProperties();
		
		try {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			userProps_.saveProperties(outStream);
			
			String str = outStream.toString("UTF-8");
			// strip the id attributes from the closing tags,
			// e.g. '</ExplicitAssociation id="...">' becomes '</ExplicitAssociation>'
			
			str = str.replaceAll("</ExplicitAssociation id=\"(uddi)?[0-9a-z\\-]{36}\">", "</ExplicitAssociation>");
			// Each pattern only matches ids from its own character set. A closing tag whose id
			// falls outside that set is written unchanged; for Value, for example, only letters
			// and underscores match.
			str = str.replaceAll("</ImplicitAssociation id=\"[a-zA-Z]+\">", "</ImplicitAssociation>");
			
			str = str.replaceAll("</Value id=\"[a-zA-Z\\_]+\">", "</Value>");
			
			str = str.replaceAll("</Type id=\"[0-9a-zA-Z\\-\\.]+\">", "</Type>");
			
			
			outStream = new ByteArrayOutputStream();
			// Encoded as UTF-8 to match the decode above.
			outStream.write(str.getBytes("UTF-8"));
			
			ByteArrayInputStream inStream = new ByteArrayInputStream(outStream
					.toByteArray());
			repository_.createResource(inStream, "text/xml", userConfigFile_,
					true);
		} catch (WvcmException e) {
			logger.warn("Exception occurred: "+e);
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			// restore original properties
			userProps_ = tmpProps;
		}
		
	}
	
	
	/**
	 * Explicit and Implicit associations give <id>/Normal and <id>/Inverse, Value gives
	 * GlobalValue/<id>, and Type gives <id>/Display and <id>/Follow. A missing child yields "".
	 * Any failure, including a missing resource, a parse error or an element without an id
	 * attribute, is only logged and leaves userProps_ partly or fully empty.
	 */
	@SuppressWarnings("unchecked")
	private void reParseFile () {
		
		try {
			// Reset first, so content loaded by the superclass never mixes with the rebuilt keys.
			userProps_ = new XMLProperties();
			
			//retrieve GUIConfiguration.xml resource (file)
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			repository_.obtainResource(userConfigFile_, outStream);
			ByteArrayInputStream inStream = new ByteArrayInputStream(outStream.toByteArray());
			
			//parse it through DocumentBuilder
			DocumentBuilder documentBuilder = new XMLDomBuilder().build();
			Document doc = documentBuilder.parse(inStream);
			
			//Extract all ExplicitAssociation nodes from DOM Document
			NodeList explAssocsNodes = doc.getElementsByTagName("ExplicitAssociation");
			for (int i=0; i<explAssocsNodes.getLength(); i++) {
				
				Node explAssocNode = explAssocsNodes.item(i);
				String nodeName = explAssocNode.getAttributes().getNamedItem("id").getNodeValue();
				NodeList childNodes = explAssocNode.getChildNodes(); //Inverse and Normal nodes
				String normalValue = "";
				String inverseValue = "";
				
				for (int i1=0; i1<childNodes.getLength(); i1++) {
					Node childNode = childNodes.item(i1);
					
					if (childNode.getNodeName().equals("Normal")){
						// Removes newlines and every space, including inner ones: "\n  true\n"
						// becomes "true".
						normalValue = childNode.getTextContent().replace("\n", "").replaceAll(" ", "");
					}
					if (childNode.getNodeName().equals("Inverse")) {
						inverseValue = childNode.getTextContent().replace("\n", "").replaceAll(" ", "");
					}
					
				}
				//fill userProps_ Xml Properties with appropriate key: value
				userProps_.setProperty("/GUIConfiguration/ImpactAnalysisFilter/AssociationType/Explicit/"+nodeName+"/Inverse", inverseValue);
				userProps_.setProperty("/GUIConfiguration/ImpactAnalysisFilter/AssociationType/Explicit/"+nodeName+"/Normal", normalValue);
			}
			
			
			//Same for ImplicitAssociations
			NodeList implAssocsNodes = doc.getElementsByTagName("ImplicitAssociation");
			for (int i=0; i<implAssocsNodes.getLength(); i++) {
				
				Node implAssocNode = implAssocsNodes.item(i);
				String nodeName = implAssocNode.getAttributes().getNamedItem("id").getNodeValue();
				NodeList childNodes = implAssocNode.getChildNodes(); //Inverse and Normal nodes
				String normalValue = "";
				String inverseValue = "";
				
				for (int i1=0; i1<childNodes.getLength(); i1++) {
					Node childNode = childNodes.item(i1);
					
					if (childNode.getNodeName().equals("Normal")){
						normalValue = childNode.getTextContent().replace("\n", "").replaceAll(" ", "");
					}
					if (childNode.getNodeName().equals("Inverse")) {
						inverseValue = childNode.getTextContent().replace("\n", "").replaceAll(" ", "");
					}
					
				}
				//fill user prop with implicit value
				userProps_.setProperty("/GUIConfiguration/ImpactAnalysisFilter/AssociationType/Implicit/"+nodeName+"/Inverse", inverseValue);
				userProps_.setProperty("/GUIConfiguration/ImpactAnalysisFilter/AssociationType/Implicit/"+nodeName+"/Normal", normalValue);
			}
			
			
			//Get all nodes with name "Value"
			NodeList globalNodes = doc.getElementsByTagName("Value");
			for (int i=0; i<globalNodes.getLength(); i++) {
				Node globalNode = globalNodes.item(i);
				//fill user prop with global value
				userProps_.setProperty("/GUIConfiguration/ImpactAnalysisFilter/GlobalValue/"+ globalNode.getAttributes().getNamedItem("id").getNodeValue(),
						globalNode.getTextContent().replace("\n", "").replaceAll(" ", ""));
			}
			
			//Get all nodes with name "Type" (unique ids)
			NodeList typesNodes = doc.getElementsByTagName("Type");
			for (int i=0; i<typesNodes.getLength(); i++) {
				
				Node typeNode = typesNodes.item(i);
				String nodeName = typeNode.getAttributes().getNamedItem("id").getNodeValue();
				NodeList childNodes = typeNode.getChildNodes(); // Display and Follow nodes
				String displayValue = "";
				String followValue = "";
				
				for (int i1=0; i1<childNodes.getLength(); i1++) {
					Node childNode = childNodes.item(i1);
					
					if (childNode.getNodeName().equals("Display")){
						displayValue = childNode.getTextContent().replace("\n", "").replaceAll(" ", "");
					}
					if (childNode.getNodeName().equals("Follow")) {
						followValue = childNode.getTextContent().replace("\n", "").replaceAll(" ", "");
					}
					
				}
				//fill user prop with type object values
				userProps_.setProperty("/GUIConfiguration/ImpactAnalysisFilter/ObjectType/"+nodeName+"/Display",displayValue);
				userProps_.setProperty("/GUIConfiguration/ImpactAnalysisFilter/ObjectType/"+nodeName+"/Follow",followValue);
			}
			
			
			//get id node from GuiImpactAnalysis
			NodeList idNodes = doc.getElementsByTagName("id");
			// Every id element writes the same key, so only the last one in document order
			// remains.
			for (int i=0; i<idNodes.getLength(); i++) {
				Node idNode = idNodes.item(i);
				//fill user prop with id value
				userProps_.setProperty("/GUIConfiguration/ImpactAnalysisFilter/id", 
						idNode.getTextContent().replace("\n", "").replaceAll(" ", ""));
			}
			
			
			
		} catch (IOException e) {
			logger.warn("Unexpected IOexception: "+e);
		} catch (Exception e) {
			logger.warn("Unexpected exception: "+e);
		}
	}
	
	
	/**
	 * Only the first value of each key is kept. The new properties are filled in HashMap iteration
	 * order, not the original key order.
	 */
	private void prepareProperties() {
		Iterator keysIter = userProps_.keyIterator();
		HashMap<String, String> newProp = new HashMap<>();
		String key;
		String value;
		while (keysIter.hasNext()) {
			key = (String) keysIter.next();
			value = userProps_.getProperty(key);
			
			String newKey = alterKey(key);	// create new key id in right format
			
			newProp.put(newKey, value);
		}
		
		// reset
		userProps_ = new XMLProperties();
		
		//refill
		for (Map.Entry<String, String> entry : newProp.entrySet()) {
			key = entry.getKey();
			value = entry.getValue();
			
			userProps_.setProperty(key, value);
		}
		
	}
	
	/**
	 * Example: ".../ObjectType/x.y/Follow" becomes '.../ObjectType/Type id="x.y"/Follow'. Keys
	 * under other prefixes are returned unchanged, and so are association and type keys with
	 * neither recognised suffix.
	 */
	private String alterKey(String key) {
		String newId = "";
		String oldId = "";
		if (key.contains("/GUIConfiguration/ImpactAnalysisFilter/AssociationType/Explicit/")) {
			// change assoc type node
			oldId = key.replace("/GUIConfiguration/ImpactAnalysisFilter/AssociationType/Explicit/","");
			
			// The suffix test runs on the whole key, and Normal is tested before Inverse.
			if (key.contains("/Normal")) {
				// retrieve id
				oldId = oldId.replace("/Normal","");
				// build new id attribute: ExplicitAssociation id="966a93d0-cef8-11e7-9ea7-005056b5011c"
				newId = "ExplicitAssociation id=\""+oldId+"\"";
				// build new key with Normal: 
				key = "/GUIConfiguration/ImpactAnalysisFilter/AssociationType/Explicit/"+newId+"/Normal";
				
			} else if (key.contains("/Inverse")) {
				// retrieve id
				oldId = oldId.replace("/Inverse","");
				// build new id attribute: ExplicitAssociation id="966a93d0-cef8-11e7-9ea7-005056b5011c"
				newId = "ExplicitAssociation id=\""+oldId+"\"";
				// build new key with Inverse: 
				key = "/GUIConfiguration/ImpactAnalysisFilter/AssociationType/Explicit/"+newId+"/Inverse";
			}
			
		} else if (key.contains("/GUIConfiguration/ImpactAnalysisFilter/AssociationType/Implicit/")) {
			// change assoc type node
			oldId = key.replace("/GUIConfiguration/ImpactAnalysisFilter/AssociationType/Implicit/","");
			
			if (key.contains("/Normal")) {
				// retrieve Implcitassoc value
				oldId = oldId.replace("/Normal","");
				// build new attribute: ImplicitAssociation id="HostedBy"
				newId = "ImplicitAssociation id=\""+oldId+"\"";
				// build new key with Normal: 
				key = "/GUIConfiguration/ImpactAnalysisFilter/AssociationType/Implicit/"+newId+"/Normal";
				
			} else if (key.contains("/Inverse")) {
				// remove inverse
				oldId = oldId.replace("/Inverse","");
				// build new attribute: ImplicitAssociation id="HostedBy"
				newId = "ImplicitAssociation id=\""+oldId+"\"";
				// build new key with Inverse: 
				key = "/GUIConfiguration/ImpactAnalysisFilter/AssociationType/Implicit/"+newId+"/Inverse";
			}
		} else if (key.contains("/GUIConfiguration/ImpactAnalysisFilter/GlobalValue/")) {
			// change global value node
			oldId = key.replace("/GUIConfiguration/ImpactAnalysisFilter/GlobalValue/","");
			// create id: Value id="Upgrades"
			newId = "Value id=\""+oldId+"\"";
			// build new key with desired format
			key = "/GUIConfiguration/ImpactAnalysisFilter/GlobalValue/"+newId;
			
		} else if (key.contains("/GUIConfiguration/ImpactAnalysisFilter/ObjectType/")) {
			// change object type node
			oldId = key.replace("/GUIConfiguration/ImpactAnalysisFilter/ObjectType/","");
			
			if (key.contains("/Follow")) {
				// retrieve oldId from key -> remove "/Follow" from key
				oldId = oldId.replace("/Follow","");
				// create newid: Type id="uddigreg-extensibility-model.workflow"
				newId = "Type id=\""+oldId+"\"";
				// build new key with Follow and desired format:
				key = "/GUIConfiguration/ImpactAnalysisFilter/ObjectType/"+newId+"/Follow";
				
			} else if (key.contains("/Display")) {
				// retrieve oldId from key
				oldId = oldId.replace("/Display","");
				// create newid: Type id="uddigreg-extensibility-model.workflow"
				newId = "Type id=\""+oldId+"\"";
				// build new key with Display and desired format:
				key = "/GUIConfiguration/ImpactAnalysisFilter/ObjectType/"+newId+"/Display";
			}
		}
		
		return key;
	}

}
