/*
 * Manages impact analysis filter configurations stored as XML resources in an
 * ImpactAnalysisFilters folder under each user's directory. Filter names come from the .xml
 * resources in that folder, and a FilterConfiguration is built and initialized for each name. When
 * a single filter is requested, the default user's filters are first copied into the current
 * user's folder, which is created if needed. Repository and registry failures are rethrown as
 * RuntimeException, and the deprecated overloads drop their Credentials argument and delegate.
 */
package com.synenia.configuration.gui;

import com.synenia.jaxr.SyneNiaRegistryService;
import com.synenia.util.RepositoryConnector;
import com.zallador.cst.util.security.Credentials;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.wvcm.Folder;
import javax.wvcm.PropertyNameList;
import javax.wvcm.Resource;
import javax.wvcm.WvcmException;
import javax.xml.registry.Connection;
import javax.xml.registry.infomodel.User;

public class FilterConfigurations {
    public static final String DEFAULT_CONFIGURATION = "Asset Dependencies";

    /**
     * @deprecated {@link Credentials} is no longer used, use {@link #getAllFilters(RepositoryConnector, Connection, GuiConfigurationInfo)}  instead 
     */
    @Deprecated
    public static Collection getAllFilters(Credentials credentials,RepositoryConnector repositoryConnector, Connection connection, GuiConfigurationInfo info) {
        return getAllFilters(repositoryConnector,connection,info);
    }

    /**
     * Lists the user's filter names, then builds each filter without copying the default
     * configurations, so the copy step is not repeated once per filter.
     */
    public static Collection getAllFilters(RepositoryConnector repositoryConnector, Connection connection, GuiConfigurationInfo info) {
        ArrayList filters = new ArrayList();
        Collection filterNames = getAllFilterNames(repositoryConnector,info.getLocale(),info.getUser()); 
        Iterator it = filterNames.iterator();
        while (it.hasNext()) {
            String filterName = (String)it.next();
            // The shared info object is changed on each pass, so after the loop it still holds the
            // profile name of the last filter listed.
            info.setProfileName("ImpactAnalysisFilters/"+filterName);
            filters.add(getFilter(repositoryConnector,connection,info,filterName,false)); 
        }
        return filters;
    }
    
    /**
     * @deprecated {@link Credentials} is no longer used, use {@link #getAllFilterNamesByPath(RepositoryConnector, Locale, String)}  instead 
     */
    @Deprecated
    public static Collection getAllFilterNamesByPath(Credentials credentials,RepositoryConnector repositoryConnector, Locale locale, String filtersDirPath) {
    	return getAllFilterNamesByPath(repositoryConnector, locale, filtersDirPath);
    }
    
    public static Collection getAllFilterNamesByPath(RepositoryConnector repositoryConnector, Locale locale, String filtersDirPath) {
        // The locale is not used; the result is the folder's .xml resource names without their
        // extension, or an empty list when the folder does not exist.
        return getAllResourcesInFolder(repositoryConnector,filtersDirPath);
    }
    
    /**
     * @deprecated {@link Credentials} is no longer used, use {@link #getAllFilterNames(RepositoryConnector, Locale, User)}  instead 
     */
    @Deprecated
    public static Collection getAllFilterNames(Credentials credentials,RepositoryConnector repositoryConnector,Locale locale,User user) {
    	return getAllFilterNames(repositoryConnector, locale, user);
    }
    
    public static Collection getAllFilterNames(RepositoryConnector repositoryConnector,Locale locale,User user) {
    	try {
	        // Any failure, including a registry service that is not a SyneNiaRegistryService,
	        // is rethrown unchecked.
	        SyneNiaRegistryService csr = (SyneNiaRegistryService) user.getLifeCycleManager().getRegistryService();
	        // The folder path is the user's directory followed by "/ImpactAnalysisFilters/".
	        String filtersDirPath = csr.getGUIConfigurationUtil().determineUserDirectory(user)+"/ImpactAnalysisFilters/";
	        return getAllFilterNamesByPath(repositoryConnector, locale,filtersDirPath);
    	}
    	catch (Exception e) {
    		throw new RuntimeException(e);
    	}
    }

    /**
     * @deprecated {@link Credentials} is no longer used, use {@link #getFilter(RepositoryConnector, Connection, GuiConfigurationInfo, String)}  instead 
     */
    @Deprecated
    public static FilterConfiguration getFilter(Credentials credentials, RepositoryConnector repositoryConnector, Connection connection, GuiConfigurationInfo info, String fileName) {
        return getFilter(repositoryConnector,connection,info,fileName,false);
    }
    
    public static FilterConfiguration getFilter(RepositoryConnector repositoryConnector, Connection connection, GuiConfigurationInfo info, String fileName) {
        return getFilter(repositoryConnector,connection,info,fileName,true);
    }
    
    /**
     * The four-argument public overload passes true, while getAllFilters and the deprecated
     * overload pass false and read only what the user's folder already holds.
     */
    public static FilterConfiguration getFilter(RepositoryConnector repositoryConnector, Connection connection, GuiConfigurationInfo info, String fileName, boolean copyFilterConfigs) {
    	if (copyFilterConfigs) {
    		copyDefaultConfigurations(repositoryConnector,info.getUser());
    	}
        // The configuration takes the connector's own credentials and is initialized before being
        // returned.
        FilterConfiguration filterConfiguration = new FilterConfiguration(repositoryConnector.getCredentials(),repositoryConnector, connection, info, fileName);
        filterConfiguration.initFilterConfiguration();
        return filterConfiguration;
    }
    
    /**
     * @deprecated {@link Credentials} is no longer used, use {@link #isFilterExists(String, RepositoryConnector, Locale, User)}  instead 
     */
    @Deprecated
    public static boolean isFilterExists(String filter,Credentials credentials,RepositoryConnector repositoryConnector,Locale locale,User user) {
    	return isFilterExists(filter, repositoryConnector, locale, user);
    }
    
    /**
     * Linear scan with a case-sensitive exact match; a null filter matches nothing and yields
     * false.
     */
    public static boolean isFilterExists(String filter,RepositoryConnector repositoryConnector,Locale locale,User user) {
    	boolean isExists = false;
    	Collection filters = getAllFilterNames(repositoryConnector,locale,user);
    	Iterator it = filters.iterator();
    	while (it.hasNext()) {
    		String name = (String)it.next();
    		if (name.equals(filter)) {
    			isExists = true;
    			break;
    		}   			
    	}
    	return isExists;
    }

    /**
     * @deprecated {@link Credentials} is no longer used, use {@link #deleteFilterConfiguration(RepositoryConnector, String, User)}  instead 
     */
    @Deprecated
    public static void deleteFilterConfiguration(Credentials credentials, RepositoryConnector repositoryConnector, String fileName, User user) {
        deleteFilterConfiguration(repositoryConnector, fileName, user);
    }
    
    public static void deleteFilterConfiguration(RepositoryConnector repositoryConnector, String fileName, User user) {
    	try {
	    	SyneNiaRegistryService csr = (SyneNiaRegistryService) user.getLifeCycleManager().getRegistryService();
	    	// The resource path is the user's filter folder plus the file name with ".xml"
	    	// appended.
	    	String filterFile = csr.getGUIConfigurationUtil().determineUserDirectory(user)+"/"+"/ImpactAnalysisFilters/"+"/"+fileName+".xml";
	    	// Deleting a filter that does not exist is a no-op rather than an error.
	    	if (repositoryConnector.resourceExists(filterFile)) {
	    		repositoryConnector.removeResource(filterFile);
	    	}
    	}
    	catch (Exception e) {
    		throw new RuntimeException(e);
    	}
    }
    
    /**
     * Returns the last "/"-separated token, for example "a/b/f.xml" gives "f.xml"; empty tokens
     * are skipped, so "a/b/" gives "b", and a path made only of slashes, or empty, gives null.
     */
    public static String getFile(String fullPath) {
        String fileName = null;
        StringTokenizer tokens = new StringTokenizer(fullPath,"/");
        String token = null;
        while (tokens.hasMoreTokens()) {
            token = tokens.nextToken();
        }
        fileName = token;
        return fileName;
    }
    
    public static void copyDefaultConfigurations(RepositoryConnector repositoryConnector,User user) {
    	try {
	    	SyneNiaRegistryService csr = (SyneNiaRegistryService) user.getLifeCycleManager().getRegistryService();
	        // The source filters belong to a default user looked up by a fixed registry key.
	        User defaultUser = csr.getGUIConfigurationUtil().findUserByKey(csr.getConnection(),"uddi:66457a9a-e9df-98a7-0f91-b640b2356cdf");
	        String defaultUserFiltersPath = csr.getGUIConfigurationUtil().determineUserDirectory(defaultUser)+"/ImpactAnalysisFilters/";
	        ArrayList<String> filtersNames = getAllResourcesInFolder(repositoryConnector,defaultUserFiltersPath);
	        String root = repositoryConnector.getRootPath();
	    	try {
	    		// The target folder must exist before copying; if it is already there the call is
	    		// tolerated, so repeated calls still work, and any other reason code aborts.
	    		repositoryConnector.createFolder(csr.getGUIConfigurationUtil().determineUserDirectory(user)+"/ImpactAnalysisFilters/",false);
	    	}
	    	catch (WvcmException e) {
	    		if (!e.getReasonCode().equals(WvcmException.ReasonCode.RESOURCE_ALREADY_EXISTS_AT_LOCATION)) {
	    			throw new RuntimeException(e);
	    		}
	    	}
	        Iterator it = filtersNames.iterator();
	        while (it.hasNext()) {
	        	String filterName = (String)it.next();

	        	try {
		        	// The source is addressed by repository URL plus the default user's path, and
		        	// the destination by root path plus the current user's directory.
		        	repositoryConnector.copyResource(repositoryConnector.getRepositoryUrl()+defaultUserFiltersPath+filterName+".xml", root+csr.getGUIConfigurationUtil().determineUserDirectory(user)+"/ImpactAnalysisFilters/"+filterName+".xml",false);
	        	}
	        	catch (WvcmException e) {
	        		// A CONFLICT reason code is ignored and the loop moves on to the next filter;
	        		// any other reason stops the whole copy.
	        		if (!e.getReasonCode().equals(WvcmException.ReasonCode.CONFLICT)) {
	        			throw new RuntimeException(e);
	        		}
	        	}
	        }
    	}
    	catch (Exception e) {
    		// RuntimeExceptions raised by the inner handlers are caught here too and wrapped a
    		// second time.
    		throw new RuntimeException(e);
    	}
    }
    
    
    /**
     * @deprecated {@link Credentials} is no longer used, use {@link #getAllResourcesInFolder(RepositoryConnector, String)}  instead 
     */
    @Deprecated
    public static ArrayList<String> getAllResourcesInFolder(Credentials credentials, RepositoryConnector repositoryConnector, String filtersDirPath) {
    	return getAllResourcesInFolder(repositoryConnector, filtersDirPath);
    }
    
    public static ArrayList<String> getAllResourcesInFolder(RepositoryConnector repositoryConnector, String filtersDirPath) {
        ArrayList<String> filterNames = new ArrayList<String>();
    	try {
	        // A missing folder is not an error; the empty list is returned.
	        if (repositoryConnector.resourceExists(filtersDirPath)) {
	            String path = filtersDirPath; 
	            Folder folder = repositoryConnector.getProvider().contextLocation(path).folder();
	            Iterator memberList = folder.doReadMemberList(new PropertyNameList(new PropertyNameList.PropertyName[0]), false);
	            // A null member list is treated like an empty folder.
	            if (memberList != null) {
	                while (memberList.hasNext()) {
	                    Resource r = (Resource)memberList.next();
	                    // Basic properties are read first so that the display name is available
	                    // below.
	                    r = r.doReadProperties(RepositoryConnector.BASIC_PROPERTIES);
	                    if (r instanceof Folder) {
	                        continue;
	                    }
	                    String fileName = r.getDisplayName();
	                    // Only names ending in ".xml", case-sensitive, count; for example
	                    // "Default.xml" becomes "Default", while "Default.XML" is skipped.
	                    if (fileName.endsWith(".xml")) {
	                        String name = fileName.substring(0,fileName.length()-4);
	                        filterNames.add(name);
	                    }
	                }
	            }
	        }
	        return filterNames;
    	}
    	catch (Exception e) {
    		throw new RuntimeException(e);
    	}
    }
}
