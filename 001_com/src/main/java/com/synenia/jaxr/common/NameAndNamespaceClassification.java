/*
 * Builds JAXR classifications that tag an object with an XML local name and namespace, while
 * subclasses pick the concept and the classification names. getClassificationList puts the
 * classification for the subclass concept first, then those from getClassifications. Those use
 * uddi-org schemes looked up through a cache that is created on first use from the accessor's
 * query manager.
 */
package com.synenia.jaxr.common;

import com.synenia.jaxr.JAXRAccessor;

import java.util.ArrayList;
import java.util.List;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;

/**
 * creating the classifications for a local name and a namespace
 *
 */
public abstract class NameAndNamespaceClassification 
{

	private JAXRAccessor jaxr;
	private ClassificationCache classificationCache;
	
	public abstract Concept getConcept() throws JAXRException;
	
	public abstract String getClassificationNameForName();

	public abstract String getClassificationNameForNamespace();

    public NameAndNamespaceClassification(JAXRAccessor jaxr) 
    {
   	 this.jaxr = jaxr;
   	 this.classificationCache = null;
    }
	
    public JAXRAccessor getJAXR() 
    {
   	 return jaxr;
    }

    /**
     * The cache is built on the first call and reused afterwards, so the accessor and its query
     * manager must be available by then.
     */
    public ClassificationCache getClassificationCache() 
    {
   	 if (classificationCache == null) 
        {
   		 classificationCache = new ClassificationCache(getJAXR().getQMgr());
   	 }
   	 return classificationCache;
    }

    public List<Classification> getClassificationList(String localName, String nameSpace) throws JAXRException 
    {
   	 List<Classification> classificationList = new ArrayList<Classification>();
   	 Classification cl = getJAXR().getLCMgr().createClassification(getConcept());
   	 classificationList.add(cl);
   	 classificationList.addAll(getClassifications(localName, nameSpace));
   	 return classificationList;
    }
    
    /**
     * The namespace classification comes before the local name one; a null argument is skipped, so
     * two nulls give an empty list.
     */
    public List<Classification> getClassifications(String localName, String nameSpace) throws JAXRException 
    {
   	 List<Classification> classificationList = new ArrayList<Classification>();
   	 if (nameSpace != null) 
        {
   		 Classification cl = createNamespaceClassification(nameSpace);
   		 classificationList.add(cl);
   	 }
   	 if (localName != null) 
        {
   		 Classification cl = createLocalNameClassification(localName);
   		 classificationList.add(cl);
   	 }
   	 return classificationList;
    }

    public Classification createNamespaceClassification(String namespace) throws JAXRException 
    {
   	 // Both create methods take a scheme by name from the cache and pass the subclass
   	 // classification name and the given value to the life-cycle manager.
   	 ClassificationScheme scheme = getClassificationCache().getScheme("uddi-org:xml:namespace");
   	 return jaxr.getLCMgr().createClassification(scheme, getClassificationNameForNamespace(), namespace);
    }

    public Classification createLocalNameClassification(String localName) throws JAXRException 
    {
   	 ClassificationScheme scheme = getClassificationCache().getScheme("uddi-org:xml:localName");
   	 return jaxr.getLCMgr().createClassification(scheme, getClassificationNameForName(), localName);
    }

}
