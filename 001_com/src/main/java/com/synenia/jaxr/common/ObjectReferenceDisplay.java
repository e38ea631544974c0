/*
 * Prints a readable report of one registry object and of what refers to it, either from the
 * command line through main or for other callers. displayObjectReferences loads the object by id
 * and prints its name line, then its associations, classifications, external links and parent, and
 * optionally its permission and incoming associations. The show flags, set beforehand, decide
 * which parts and details appear. Every line except one warning goes through display, and each
 * nested level adds INDENT to the prefix. A visited list shared by the association and concept
 * walkers stops them from expanding the same object twice.
 */
package com.synenia.jaxr.common;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.JAXRBrowserModeAccessor;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.jaxr.webservice.WebServiceRegistrator;
import com.synenia.permission.PermissionChecker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.Key;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;
import javax.xml.registry.infomodel.ServiceBinding;

/**
 * Action taken for Reference object can be displayed
 */
public class ObjectReferenceDisplay 
{
	protected static final String INDENT = "   ";

	private JAXRAccessor jaxr;
	private boolean showPermission;
	private boolean showDetailConcept;
	private boolean showKey;
	private boolean showOwner;
	private boolean showTargets;
	/**
	 * Objects already visited, to stop recursion on cycles.
	 */
	private ArrayList<RegistryObject> recursiveObjects;

	/**
	 * Key display starts on, and targets, permission and detail concepts start off; showOwner
	 * keeps the field default, false.
	 */
	public ObjectReferenceDisplay(JAXRAccessor jaxr) 
        {
		this.jaxr = jaxr;
		recursiveObjects = new ArrayList<RegistryObject>();
                showKey = true;
                showTargets = false;
                setShowPermission(false);
                setShowDetailConcept(false);
	}

	public final void setShowPermission(boolean showPermission) 
        {
		this.showPermission = showPermission;
	}

	public final void setShowDetailConcept(boolean showDetailConcept) 
        {
		this.showDetailConcept = showDetailConcept;
	}

	public final void setShowTargets(boolean showTargets) 
        {
		this.showTargets = showTargets;
	}

	public void setShowKey(boolean showKey) 
        {
		this.showKey = showKey;
	}

	public boolean isShowKey() 
        {
		return showKey;
	}

	public final void setShowOwner(boolean showOwner) 
        {
		this.showOwner = showOwner;
	}

	public JAXRAccessor getJAXR() 
        {
		return jaxr;
	}

	public void setJAXR(JAXRAccessor jaxr) 
        {
		this.jaxr = jaxr;
	}

	/**
	 * The heading is always printed at top level, but below that only when there are
	 * classifications. Each classification then prints its own classifications one INDENT deeper,
	 * because displayClassification calls back here with topLevel false.
	 */
	public void displayClassifications(RegistryObject regObj, String prefix, boolean topLevel) throws JAXRException 
        {
    	Collection<Classification> cls = regObj.getClassifications();
    	if (topLevel || !cls.isEmpty()) 
            {
    		display(prefix + "Classifications:");
    	}
    	for (Classification cl : cls) 
            {
    		displayClassification(cl, prefix);
    	}
    }

	private void displayClassification(Classification cl, String prefix) throws JAXRException 
        {
		prefix += INDENT;
		String clConc = "null";
		Concept concept = cl.getConcept();
		// A classification with a concept is internal and is shown by the concept's info;
		// otherwise it is external and is shown by its name and value.
		if (concept != null) 
                {
			clConc = "[internal]: " + JAXRBasics.getObjectInfo(concept, showKey);
		} 
                else 
                {
		clConc = "[external]: " + JAXRBasics.getJAXRObjectName(cl) + ": " + cl.getValue();
		}
		display(prefix + clConc);
		displayClassifications(cl, prefix, false);
		// For an external classification getConcept is null, so displayConcept prints nothing.
		if (showDetailConcept) 
                {
			displayConcept(cl.getConcept(), prefix + INDENT);
		}
    }
    public void displayAssociations(RegistryObject regObj, String prefix) throws JAXRException {
    	displayAssociations(regObj, prefix, false, true);
    }
    /**
     * Each association is printed, then its own associations one INDENT deeper without going
     * further. With recursive set, a target not yet in the visited list is walked the same way.
     * The visited list is kept for the life of this instance, so an object walked by an earlier
     * call is not expanded again.
     */
    public void displayAssociations(RegistryObject regObj, String prefix, boolean recursive, boolean topLevel) throws JAXRException {
    	// A null object, such as a missing association target, prints nothing.
    	if (regObj != null) {
    		recursiveObjects.add(regObj);
        Collection<Association> assocs = regObj.getAssociations();
        if (topLevel || !assocs.isEmpty()) {
    		display(prefix + "Associations:");
    	}
        Iterator<Association> it = assocs.iterator();
        while (it.hasNext()) {
      	 	Association assoc = it.next();
            RegistryObject targetObj = assoc.getTargetObject();
            displayAssoc(assoc, prefix);

            Collection<Association> subAssocs = assoc.getAssociations();
            Iterator<Association> it2 = subAssocs.iterator();
            while (it2.hasNext()) {
      	 	Association subAssoc = it2.next();
      	 	displayAssoc(subAssoc, prefix + INDENT);
      		 }
          if (recursive && !recursiveObjects.contains(targetObj)) {
      	 displayAssociations(targetObj, prefix + INDENT, true, false);
      		 }
      	 }
    	}
    }
    /**
     * For an association of type HasParent to an Operation object, this prints prefix plus INDENT
     * plus "[HasParent] --> Operation [name]", where the bracketed name comes from getObjectName.
     */
    private void displayAssoc(Association assoc, String prefix) throws JAXRException {
    	RegistryObject targetObj = assoc.getTargetObject();
    	String assocType = assoc.getAssociationType().getValue();
      display(prefix + INDENT + "[" + assocType + "] --> " + getObjectType(targetObj) + " [" + getObjectName(targetObj) + "]");

    }

    /**
     * Lists each association returned for regObj by JAXRBasics.findSourceAssociations, together
     * with its source object. For a Service the source goes to displayServiceSources; for any
     * other object the entry is printed here and checked for a version mismatch.
     */
    public void displayTargetAssociations(RegistryObject regObj, String prefix) throws JAXRException {
    	Collection<Association> sourceAssocs = JAXRBasics.findSourceAssociations(this.getJAXR().getQMgr(), regObj);
    	for (Association assoc: sourceAssocs) {
    	 String assocType = assoc.getAssociationType().getValue();
    	 RegistryObject sourceObject = assoc.getSourceObject();
    	 if (regObj instanceof Service) {
    	 displayServiceSources(sourceObject, prefix, assocType);
    	 }
    	 else {
      display(prefix + "     <--- [" + assocType + "] " + getObjectType(sourceObject) + 
      		" [" + getObjectName(sourceObject) + "]");
      checkDifferentVersionReference(prefix, regObj, sourceObject, assoc);
    	 }
    	}
    }

    /**
     * Applies only when both ends are RegistryEntry objects and VersioningAdapter does not treat
     * the association as a versioning one. Major versions 2 and 1 print the warning, while 2.0 and
     * 2.3 do not, because minor versions are not compared. The warning goes straight to
     * System.out, not through display.
     */
    private void checkDifferentVersionReference(String prefix, RegistryObject regObj, 
    		RegistryObject sourceObject, Association assoc) throws JAXRException {
    	if (regObj instanceof RegistryEntry && sourceObject instanceof RegistryEntry) {
    	VersioningAdapter va = new VersioningAdapter(jaxr.getQMgr());
     		if (!va.isVersionAssociation(assoc)) {
     			int tver = ((RegistryEntry)regObj).getMajorVersion();
     			int sver = ((RegistryEntry)sourceObject).getMajorVersion();
     			if (sver != tver) {
    	   System.out.println(prefix + "     DIFFERENT VERSION ASSOCIATION");
     			}
     		}
    	}
    }

    /**
     * After the source line, an interface object (as judged by WebServiceRegistrator) also lists
     * the objects that JAXRBasics.findSourceObjects returns for it with the Operation type and
     * HasParent, each led by six extra spaces.
     */
    public void displayServiceSources(RegistryObject sourceObject, String prefix, String assocType) throws JAXRException {
        display(prefix + "     <--- [" + assocType + "] " + getObjectType(sourceObject) + 
        		" [" + getObjectName(sourceObject) + "]");

        if (WebServiceRegistrator.isInterfaceObject(sourceObject)) {
            Collection<RegistryObject> interfaceSources = 
            	JAXRBasics.findSourceObjects(this.getJAXR().getQMgr(), sourceObject, 
            			"{http://namespaces.SyneNia.com/Schema}Operation", "HasParent");
            for (RegistryObject operObject: interfaceSources) {
              display("      " + prefix + "     <--- [" + "HasParent" + "] " + getObjectType(operObject) + 
            		" [" + getObjectName(operObject) + "]");
           }
        }
    }
    /**
     * The concept is marked visited before its classifications are walked, so a concept that
     * classifies itself, directly or through a chain, is printed only once. Its associations are
     * shown without recursion.
     */
    private void displayConcept(Concept concept, String prefix) throws JAXRException {
    	if (concept == null) {
    		return;
    	}
    	recursiveObjects.add(concept);
    	display(prefix + "Concept: [" + getObjectName(concept) + "]");
        displayAssociations(concept, prefix + INDENT, false, false);
        Collection<Classification> classifications = concept.getClassifications();
        for (Classification cl: classifications) {
        	Concept c = cl.getConcept();
        	if (c != null && !recursiveObjects.contains(c)) {
        		displayConcept(c, prefix + INDENT);
        	}
        }
    }

    /**
     * Builds the name from JAXRBasics, then adds the version for a RegistryEntry, then the key if
     * showKey is set and owner details if showOwner is set. For example, an entry named Order at
     * version 1.2 with no user version and key id k1 gives "Order (V 1.2) (k1)"; with user version
     * beta it gives "Order (V 1.2 "beta") (k1)". A null object gets only the JAXRBasics name.
     */
    public String getObjectName(RegistryObject regObj) throws JAXRException {
    	StringBuffer objectName = new StringBuffer(JAXRBasics.getJAXRObjectName(regObj));
    	if (regObj != null) {
    	if (regObj instanceof RegistryEntry) {
    		RegistryEntry regEnt = (RegistryEntry)regObj;
    		objectName.append(" (V ");
    		objectName.append(regEnt.getMajorVersion());
    		objectName.append('.');
    		objectName.append(regEnt.getMinorVersion());
                String uv = regEnt.getUserVersion();
                if (uv != null) {
                    objectName.append(' ');
                    objectName.append('"');
                    objectName.append(uv);
                    objectName.append('"');
                }
    		objectName.append(')');
    	}
      if (showKey) {
    		Key key = regObj.getKey();
    		// A missing key is shown as null rather than failing.
    		String objectID = key == null ? "null" : key.getId();
    		objectName.append(" (");
    		objectName.append(objectID);
    		objectName.append(')');
      }
      if (showOwner) {
            // Owner is skipped for these three types. Every other type is cast to
            // SyneNiaRegistryObject, so it must implement it.
            if (!(regObj instanceof Association || regObj instanceof Classification || regObj instanceof ServiceBinding)) {
    		objectName.append(" [owner: ");
    		objectName.append(JAXRBasics.getJAXRObjectName(((SyneNiaRegistryObject)regObj).getOwner()));
    		objectName.append(", org: ");
    		objectName.append(JAXRBasics.getJAXRObjectName(regObj.getSubmittingOrganization()));
    		objectName.append("] ");
            	}
    		
      	 }
    	}
    	return objectName.toString();
    }

    /**
     * Returns the part after the first '}', so a value of {ns}Service gives Service. A value
     * without '}', or with it at index 0, is returned whole, and a null object or a null type
     * gives the text null.
     */
    protected String getObjectType(RegistryObject regObj) throws JAXRException {
    		if (regObj == null) {
    			return "null";
    		}
        Concept concept = regObj.getObjectType();
        if (concept == null) {
      	 return "null";
        }
        String type = concept.getValue();
        // strip the "{namespace}" prefix
        int off = type.indexOf('}');
        if (off > 0) {
      	 type = type.substring(off + 1, type.length());
      	 }
        return type;
    }

    /**
     * An id that finds no object prints a notice instead of throwing. The sections print in a
     * fixed order, and associations are shown only one level deep here.
     */
    public void displayObjectReferences(String objectID) throws Exception {
       RegistryObject regObj = getJAXR().getQMgr().getRegistryObject(objectID);
       if (regObj == null) {
      	 display("Object \"" + objectID + "\" not present or not accessible");
       	}
       	else {
       		String prefix = "";
       		String addInfo = "";
       	 	// Concepts also show their value on the name line.
       	 	if (regObj instanceof Concept) {
       	 		addInfo = " value = " + ((Concept)regObj).getValue();
       	 	}
           	display (JAXRBasics.getObjectType(regObj) + ": " + getObjectName(regObj) + addInfo);
             if (showPermission) {
                 PermissionChecker checker = new PermissionChecker(getJAXR());
            	 String perm = checker.getUserPermission(regObj);
            	 display ("Permission: " + perm);
                }
           	displayAssociations(regObj, prefix);
           	displayClassifications(regObj, prefix, true);
           	displayExternalLinks(regObj, prefix, true);
           	displayParent(regObj, prefix);
           	if (showTargets) {
           		display ("\nTargets:");
           		displayTargetAssociations(regObj, prefix);
           		// An external link also lists the objects it is linked to, marked ELINK-REF.
           		if (regObj instanceof ExternalLink) {
           			Collection<RegistryObject> linked = ((ExternalLink)regObj).getLinkedObjects();
               		for (RegistryObject linkedObj: linked) {
                        display(prefix + "     <--- [" + "ELINK-REF" + "] " + getObjectType(linkedObj) + 
                        		" [" + getObjectName(linkedObj) + "]");
               		}
           		}
           	}
       	}
    }

    /**
     * Follows the same heading rule as displayClassifications: always at top level, otherwise only
     * when links exist.
     */
    public void displayExternalLinks(RegistryObject regObj, String prefix, boolean topLevel) throws JAXRException {
      	Collection<ExternalLink> elinks = regObj.getExternalLinks();
      	if (topLevel || !elinks.isEmpty()) {
      		display(prefix + "ExternalLinks:");
      	}
        for (ExternalLink elink: elinks) {
      	 	displayExternalLink(elink, prefix + INDENT);
      	 }
    }

    /**
     * Only concepts and organizations get a parent line; other types print nothing.
     */
    public void displayParent(RegistryObject regObj, String prefix) throws JAXRException {
      	if (regObj instanceof Concept) {
           	display(prefix + "Parent: " + getObjectName(((Concept)regObj).getParent()));
      	}
      	if (regObj instanceof Organization) {
        	display(prefix + "Parent: " + getObjectName(((Organization)regObj).getParentOrganization()));
      	}
    }
    
    public  void displayExternalLink(ExternalLink elink, String prefix) throws JAXRException {
  	  display(getExternalLinkString(elink, prefix));
    }
    
    /**
     * The uri part is added only when the link is non-null and its URI is neither null nor empty,
     * giving prefix, then External Link [name], then [uri: ...].
     */
    public String getExternalLinkString(ExternalLink elink, String prefix) throws JAXRException {
  	  StringBuffer sb = new StringBuffer(prefix);
  	  sb.append("External Link [");
  	  sb.append(elink == null ? "null" : getObjectName(elink)); 
  	  sb.append(']');
  	  if (elink != null) {
  	    String uri = elink.getExternalURI();
  	    if (uri != null && !uri.equals("")) {
  	      sb.append(" [uri: " + uri + "]");
  	    }
  	  }
  	  return sb.toString();
    } 
    /**
     * A null link prints uri: NULL, while a link with a null URI prints uri: null, because
     * StringBuffer appends a null String as the text null.
     */
    public void displayExternalLinkShort(ExternalLink elink, String prefix) throws JAXRException {
  	  StringBuffer sb = new StringBuffer(prefix);
  	  sb.append("uri: ");
  	  sb.append(elink == null ? "NULL" : elink.getExternalURI()); 
  	  display(sb.toString());
    }

    /**
     * This is the single output point for every line except the version warning, and subclasses
     * can override it to send output elsewhere.
     */
    protected void display(String text) {
    	System.out.println(text);
    }

    /**
     * Options must come before the object id. The first argument that is not one of the four flags
     * ends parsing and is taken as the id, and any later arguments are ignored. Keys are always
     * shown when run from here.
     */
    public static void main(String[] args) throws Exception {
       boolean showTargets = false;
       boolean showPerm = false;
       boolean showOwner = false;
       String id;
       boolean showKey = true;
       boolean detailConcept = false;
       CommandLineParameters cmdLine = new CommandLineParameters(args);
       args = cmdLine.getRemainArgs();
       // invalidUsage always throws, and that is what stops execution here and below.
       if (args == null) {
      	 invalidUsage();
       }
       int paramCnt = args.length;
       int paramIdx = 0;
       while (paramCnt > 0) {
      	 if (args[paramIdx].equals("-showtargets")) {
    	    showTargets = true;
    	   	paramCnt--;
	   	    paramIdx++;      		 
      		continue;
      	 	}
      	 if (args[paramIdx].equals("-showperm")) {
    	    showPerm = true;
    	   	paramCnt--;
	   	    paramIdx++;      		 
      		continue;
      	 	}
      	if (args[paramIdx].equals("-showowner")) {
    	    showOwner = true;
    	   	paramCnt--;
	   	    paramIdx++;      		 
    		continue;
      	 	}
      	if (args[paramIdx].equals("-detailconcept")) {
    	    detailConcept = true;
    	   	paramCnt--;
	   	    paramIdx++;      		 
    		continue;
      	 	}
      	 break;
       }
       if (paramCnt <= 0) {
      	 invalidUsage();
       }
       id = args[paramIdx];
       // The accessor is built before the try, so a failure there propagates to the caller.
       // Failures in the report are printed instead, and the accessor is still closed.
       JAXRAccessor jaxr = new JAXRBrowserModeAccessor(cmdLine.getDbURL(), 
          cmdLine.getUser(), cmdLine.getPassword());
       try {
          ObjectReferenceDisplay or = new ObjectReferenceDisplay(jaxr);
          or.setShowPermission(showPerm);
          or.setShowKey(showKey);
          or.setShowOwner(showOwner);
          or.setShowDetailConcept(detailConcept);
          or.setShowTargets(showTargets);
          or.displayObjectReferences(id);
       }
       catch(Exception e) {
      	 e.printStackTrace();
          System.out.println("Error: Exception during ObjectReferences: " + e);
       }
       finally {
      	 jaxr.close();
       }
    }
    /**
     * Never returns normally: it throws an IllegalArgumentException carrying the usage text plus
     * the shared command-line usage.
     */
    private static void invalidUsage() {
  	  throw new IllegalArgumentException(
  		"usage: ObjectReferenceDisplay [options] objectId\n" +
  		"options:\n" +
  		"-showperm       show permission of object\n" +
  		"-showowner      show owner and org of object\n" +
  		"-showtargets    show target objects referencing the object\n" +
  		"-detailconcept  display Concept objects in detail, with further classifications and assocs\n" + 
  		CommandLineParameters.getUsage());
   }
}
