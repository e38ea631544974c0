/*
 * Stores and loads a user's saved queries as XML resources in the repository, with one folder per
 * query type under the user's Queries directory. getQueryFolderPath derives each folder from the
 * user directory that the registry service reports. Every read, write, rename and delete builds
 * its path as that folder plus the query name plus ".xml". Loading buffers the resource in memory,
 * picks the PersistentQuery subclass for the type, and lets it parse the bytes with the held
 * connection and predicate factory. Saving serializes first, then creates any missing folders,
 * then writes the resource.
 */
package com.synenia.jaxr.query.predicates;

import com.synenia.jaxr.SyneNiaRegistryService;
import com.synenia.jaxr.common.PathnameUtils;
import com.synenia.jaxr.query.predicates.PersistentQuery.QueryType;
import com.synenia.util.RepositoryConnector;
import com.zallador.cst.util.base.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.wvcm.Folder;
import javax.wvcm.PropertyNameList;
import javax.wvcm.Resource;
import javax.wvcm.WvcmException;
import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.User;

/**
 * This class loads and saves queries to the repository.
 * There are three types of stored queries.
 * <ul>
 *   <li>Keyword list</li>
 *   <li>Predicate list</li>
 *   <li>XQuery string</li>
 * </ul>
 */
public class PersistentQueries 
{
	private static final String FOLDER_XQUERIES = "xqueries";
	private static final String FOLDER_PREDICATES = "predicates";
	private static final String FOLDER_KEYWORDS = "keywords";
	
	private RepositoryConnector m_repositoryConnector;
	private Connection m_connection;
	private PredicateFactory m_predicateFactory;
	/**
	 * Every folder path is built from this user through getPath, so all operations of one instance
	 * act on this user's queries only.
	 */
	private User m_user;

	public PersistentQueries(
		RepositoryConnector repositoryConnector,
		Connection connection,
		PredicateFactory predicateFactory,
		User user)
	{
		m_repositoryConnector = repositoryConnector;
		m_connection = connection;
		m_predicateFactory = predicateFactory;
		m_user = user;
	}

	/** 
	 * @return a List of String.
	 * @throws JAXRException 
	 */
	public List<String> getAllQueryNames(QueryType type) throws JAXRException, WvcmException
	{
		// An absent type folder is not an error: the list is simply returned empty.
		ArrayList<String> queries = new ArrayList<String>();

		String queriesFolder = getPath(type);
		if (m_repositoryConnector.resourceExists(queriesFolder))
		{
			String path = queriesFolder;
			Folder folder = m_repositoryConnector.getProvider().contextLocation(path).folder();
			// Members are listed without extra properties, then each one's basic properties are
			// read separately so its kind and display name are known.
			Iterator<Resource> memberList = folder.doReadMemberList(new PropertyNameList(new PropertyNameList.PropertyName[0]), false);
			if (memberList != null)
			{
				while(memberList.hasNext())
				{
					Resource r = memberList.next();
					r = r.doReadProperties(RepositoryConnector.BASIC_PROPERTIES);
					
					// Subfolders are skipped, and so is any file whose name does not end in
					// ".xml".
					if (r instanceof Folder)
						continue;
					
					String fileName = r.getDisplayName();
					if (fileName.endsWith(".xml"))
					{
						// The last four characters are the ".xml" suffix, so "orders.xml" yields
						// "orders".
						String name = fileName.substring(0, fileName.length() - 4);
						queries.add(name);
					}
				}
			}
		}

		return queries;
	}

	public PersistentQuery getQuery(String name, QueryType type) throws Exception
	{
		// The whole resource is read into memory first, and only then does the subclass for the
		// type parse it.
		InputStream inStream = getQueryInputStream(name, type);
		PersistentQuery pq = createPersistentQuery(type);
		pq.initializeFrom(inStream, m_connection, m_predicateFactory);
		// The name is set after parsing and comes from the argument, so the loaded query carries
		// the name it was looked up by.
		pq.setName(name);
		
		return pq;
	}

	protected InputStream getQueryInputStream(String name, QueryType type) throws Exception
	{
		// The resource is copied fully into a byte array, and the returned stream reads from that
		// in-memory copy.
		String queryFile = getPath(type) + name + ".xml";
		ByteArrayOutputStream outStream = new ByteArrayOutputStream(); 
		m_repositoryConnector.obtainResource(queryFile, outStream);
		ByteArrayInputStream inStream = new ByteArrayInputStream(outStream.toByteArray());
		
		return inStream;
	}

	private PersistentQuery createPersistentQuery(QueryType type)
	{
		// A null or unlisted type falls through to IllegalArgumentException; the three branches
		// mirror the folder choice in getQueryFolderPath.
		PersistentQuery pq = null;
        if (type == QueryType.KEYWORD)
        	pq = new KeywordPersistentQuery();
        else if (type == QueryType.PREDICATE)
        	pq = new PredicatePersistentQuery();
        else if (type == QueryType.XQUERY)
        	pq = new XQueryPersistentQuery();
        else
        	throw new IllegalArgumentException("Invalid query type.");
        
        return pq;
	}

	public void saveQuery(
		PersistentQuery persistentQuery,
		QueryType type,
		boolean overwrite)
			throws QueryExistsException,
			JAXRException,
			WvcmException,
			IOException
	{
		// The file name comes from the query's own name, e.g. name "orders" with type PREDICATE
		// gives the predicates folder path plus "orders.xml".
		String name = persistentQuery.getName();

		String queryFile = getPath(type) + name + ".xml";
		// The existence check is made only when overwrite is false; with true no check is made
		// before writing.
		if (!overwrite)
		{
			if (m_repositoryConnector.resourceExists(queryFile))
			{
				throw new QueryExistsException();
			}
		}

		// Serializing before any folder is created means an IOException from save leaves the
		// repository untouched.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		persistentQuery.save(outStream);
				
		// The folders must exist before createResource is called with the query file path.
		assertFolderExists(type);

		ByteArrayInputStream inStream = new ByteArrayInputStream(outStream.toByteArray());
		m_repositoryConnector.createResource(inStream, "text/xml", queryFile, true);
	}

	public void saveQuery(PersistentQuery persistentQuery, QueryType type)
		throws QueryExistsException,
			JAXRException,
			WvcmException,
			IOException
	{
		// Without the flag, a save never replaces an existing query and throws
		// QueryExistsException instead.
		saveQuery(persistentQuery, type, false);
	}

	private void assertFolderExists(QueryType type) throws JAXRException, WvcmException
	{
        /* Create the user directory with Queries and also the subfolders. */
		SyneNiaRegistryService csr = 
			(SyneNiaRegistryService) m_user.getLifeCycleManager().getRegistryService();
		
	    // The top Queries folder goes through the fallback in createFolder, which can also build a
	    // missing user folder; the type subfolder below it is created directly.
	    String mainQueriesFolder = 
	    	csr.getGUIConfigurationUtil().determineUserDirectory(m_user) + "/Queries/";
	    if (!m_repositoryConnector.resourceExists(mainQueriesFolder))
	    {
	    	createFolder(mainQueriesFolder);
	    }
	    
        String queriesFolder = getPath(type);
        if (!m_repositoryConnector.resourceExists(queriesFolder))
        {
        	m_repositoryConnector.createFolder(queriesFolder, true);
        }
    }

	/**
	 * Creates the folder, and if that fails, creates its parent and retries once. With
	 * "/a/u/Queries/" the trailing slash is cut, and the last '/' gives the parent "/a/u", which
	 * is created before "/a/u/Queries". Only one missing level is filled in, so if a higher level
	 * is missing the second attempt throws. A path with no '/' rethrows the first failure.
	 */
	private void createFolder(String mainQueriesFolder) throws WvcmException
	{
		try
		{
			m_repositoryConnector.createFolder(mainQueriesFolder, true);
		}
		catch (WvcmException e)
		{
			// parent folders don't exist
			mainQueriesFolder = PathnameUtils.cutSuffixSlash(mainQueriesFolder);
			int off = mainQueriesFolder.lastIndexOf('/');
			if (off < 0)
				throw e; // unknown format
			
			String userFolder = mainQueriesFolder.substring(0, off);
			m_repositoryConnector.createFolder(userFolder, true);
			m_repositoryConnector.createFolder(mainQueriesFolder, true);
		}
	}

	public void deleteQuery(String name, QueryType type) throws JAXRException, WvcmException
	{
		String queryFile = getPath(type) + name + ".xml";
		m_repositoryConnector.removeResource(queryFile);
	}
	
	public void renameQuery(String oldName, String newName, QueryType type) 
		throws JAXRException, WvcmException
	{
		String oldQueryFileName = getPath(type) + oldName + ".xml";
		// The new name is passed as a bare file name without the folder path, while the old name
		// is passed as a full path.
		String newQueryFileName = newName + ".xml";
		
		m_repositoryConnector.renameResource(oldQueryFileName, newQueryFileName);
	}

	public boolean queryExists(String name, QueryType type)
		throws JAXRException, WvcmException
	{
		String queryFile = getPath(type) + name + ".xml";
		boolean result = m_repositoryConnector.resourceExists(queryFile); 
		return result;
	}

	private String getPath(QueryType type) throws JAXRException
	{
		return getQueryFolderPath(type,m_user);
	}

	/**
	 * This method is static so the folder can be computed for any user without an instance. For
	 * PREDICATE it combines the user directory with "/Queries/predicates/" through
	 * FileUtil.combinePaths. The user directory is looked up before the type is checked, so a
	 * failure there surfaces before IllegalArgumentException for a null type.
	 */
	public static String getQueryFolderPath(QueryType type,User user) throws JAXRException
	{
		String path = null;

        SyneNiaRegistryService csr = (SyneNiaRegistryService) user.getLifeCycleManager().getRegistryService();
	    String userFolder = csr.getGUIConfigurationUtil().determineUserDirectory(user); 
        String queriesFolder = null;
        
        if (type == QueryType.KEYWORD)
        	queriesFolder = "/Queries/"+FOLDER_KEYWORDS+"/";
        else if (type == QueryType.PREDICATE)
        	queriesFolder = "/Queries/"+FOLDER_PREDICATES+"/";
        else if (type == QueryType.XQUERY)
        	queriesFolder = "/Queries/"+FOLDER_XQUERIES+"/";
        else
        	throw new IllegalArgumentException("Invalid query type.");

        path = FileUtil.combinePaths(userFolder, queriesFolder);
		return path;
	}
	
	/**
	 * Signals that saveQuery, when not overwriting, found the target file already present.
	 */
	public static class QueryExistsException extends Exception
	{
		private static final long serialVersionUID = 1L;
	}
}
