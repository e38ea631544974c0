/*
 * Command-line tool that uploads, lists, deletes or downloads HTML email templates kept in an
 * EmailTemplates folder of the repository's WebDAV store. main parses the flags and rejects more
 * than one operation. It then builds a RepositoryConnector from the database URL plus a WebDAV
 * suffix and the user's credentials, and runs the chosen operation against it. Delete also opens a
 * registry connection and runs an XQuery over policy parameters, refusing to remove a template
 * that a policy still references or that is one of the built-in templates. Every usage error
 * surfaces as an IllegalArgumentException thrown from printUsage.
 */
package com.synenia.util;

import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.SyneNiaConnectionFactory;
import com.zallador.synenia.commons.util.RegistryUtil;
import com.zallador.cst.util.security.Credentials;
import com.zallador.xqj.extension.TXQConnection;
import com.zallador.xqj.extension.TXQExpression;
import com.zallador.xqj.extension.TXQResultSequence;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.PasswordAuthentication;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Scanner;

import javax.wvcm.ControllableResource;
import javax.wvcm.Folder;
import javax.wvcm.Location;
import javax.wvcm.PropertyNameList;
import javax.wvcm.Provider;
import javax.wvcm.Resource;
import javax.wvcm.WvcmException;
import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;
import javax.xml.xquery.XQException;

/**
 * A very simple SyneNia Email Template Manager
 *  
 * Currently the following operations are supported
 * 1) Adds an Email Template to the SyneNia Repository
 * 2) Deletes an Email Template from the SyneNia Repository
 * 3) Lists the Email Templates from the SyneNia Repository
 * 4) Downloads an Email Template from the SyneNia Repository
 */
public class EmailTemplateManager {
	
   /**
    * Suffix appended to the database URL to reach the WebDAV root, so with the default URL the
    * connector targets that URL followed by /ino:dav/ino:dav.
    */
   private static final String STR_WEBDAV_URL = "/ino:dav/ino:dav";
   
   /**
    * Content type given to every uploaded template, whatever the local file's extension.
    */
   private static final String STR_MIME_HTML = "text/html";

   /**
    * Repository folder that holds all templates; createRepositoryPath and listEmailTemplate both
    * resolve against it.
    */
   private static final String STR_EMAIL_TEMPLATE_FOLDER = "EmailTemplates";

   /**
    * Names of built-in templates that deleteEmailTemplate refuses to remove, matched by exact,
    * case-sensitive file name.
    */
   private static Collection<String> defulatEmailTemplates = null;

	static {
		defulatEmailTemplates = new ArrayList<String>();
		defulatEmailTemplates.add("ChangeNotification.html");
		defulatEmailTemplates.add("ApprovalNotification.html");
		defulatEmailTemplates.add("AutoApprovalNotification.html");
		defulatEmailTemplates.add("PendingNotification.html");
		defulatEmailTemplates.add("RejectionNotification.html");
	}

   // System property to override the can delete confirmation
   private static final String SYSTEM_PROPERTY_FORCE_DELETE = "com.zallador.synenia.force.delete";

   
   /**
    * Main method
    * @param args
    * @throws Exception
    */
   public static void main(String[] args) throws Exception {
      // Parameter having default values could be null or not-null
      // Other parameters are null
      String emailTemplateFile = null;
      // Default used when -dburl is absent; the same URL feeds both the WebDAV connector and the
      // registry connection.
      String dbURL = "http://localhost:53307/SyneNia/SyneNia";
      String dbUser = null; 
      String dbPassword = null;
      String deleteEmailTemplate = null;
      String downloadEmailTemplate = null;
      String toLocation = null;
      
      boolean canList = false;
      boolean canSave = false;
      boolean canDelete = false;
      boolean canDownload=false;
      
      // Counts operation flags (-t, -list, -delete, -download); repeating the same flag counts
      // twice, so -list -list is rejected too.
      int moreOptions = 0; // Various options selected
      
      // Each flag that takes a value reads args[i+1] through nextOption, and the i++ inside the
      // call skips that value. For "-t a.html -list" the loop sees -t at index 0 and -list at
      // index 2. Any unknown token, including a stray extra value, ends parsing with a usage
      // exception.
      for (int i = 0; i < args.length; i++) {
         if (args[i].equals("-t")) {
            emailTemplateFile = nextOption(args, i++);
            canSave = true;
            moreOptions++; // Signifies save operation
         } else if (args[i].equals("-dburl")) {
            dbURL = nextOption(args, i++);
         } else if (args[i].equals("-dbuser")) {
            dbUser = nextOption(args, i++);
         } else if (args[i].equals("-dbpassword")) {
            dbPassword = nextOption(args, i++);
         } else if (args[i].equals("-list")) {
            canList = true;
            moreOptions++;
         } else if (args[i].equals("-delete")) {
            moreOptions++;
            deleteEmailTemplate = nextOption(args, i++);
            canDelete = true;
         }else if (args[i].equals("-download")) {
        	 downloadEmailTemplate = nextOption(args, i++);
        	 canDownload = true;
        	 moreOptions++;
         }else if(args[i].equals("-tolocation")){
        	 toLocation = nextOption(args, i++);
         }else {
            printUsage("Error: Mandatory parameters are missing or Parameters are invalid");
         }
      }
      
      // Checked only after all arguments are parsed, so two operations fail before any connector
      // is built. Zero operations passes this check, and the run then builds the connector and
      // does nothing else.
      if (moreOptions > 1) {
         printUsage("Error: You cannot select more than one operation at a time");
      }
      
      // Built on every run, so -dbuser and -dbpassword are required even for -list;
      // getWEBDAVConnection performs that check.
      RepositoryConnector webdavProvider = getWEBDAVConnection(dbURL, dbUser, dbPassword);
      
      // Stays null unless the delete branch opens it, because only the policy-usage check needs a
      // registry connection.
      SyneNiaConnection jaxr_connection = null;
      // The operation flags are mutually exclusive after the check above, so at most one of these
      // blocks runs.
      if (canSave) {
    	  
         // Creates an Email Template
         createEmailTemplate(emailTemplateFile, webdavProvider);
      }
      
      if (canList) {
         // List all EmailTemplates
         listEmailTemplate(webdavProvider);
      }
      
      if (canDelete) {
    	  // Opened only for delete; isUsedbyPolicy closes it after querying.
    	  jaxr_connection = createCSConnection(dbURL, dbUser, dbPassword);
         // Delete an Email Template
         deleteEmailTemplate(webdavProvider, deleteEmailTemplate, jaxr_connection);
      }
      
      // The -tolocation value is validated inside downloadEmailTemplate, not during parsing.
      if (canDownload) {
          // Download an EmailTemplate
          downloadEmailTemplate(downloadEmailTemplate,toLocation, webdavProvider);
      }
   }
   
   /**
    * Builds a registry connection by pointing the JAXR factory lookup at the SyneNia
    * implementation and using the same database URL as query manager URL. Credentials are attached
    * only when both user and password are non-null.
    */
   private static SyneNiaConnection createCSConnection(String url, String user, String password) throws JAXRException {
		// Must be set before newInstance, which reads this system property to choose the factory
		// class.
		System.setProperty("javax.xml.registry.ConnectionFactoryClass",
				"com.synenia.jaxr.ConnectionFactoryImpl");

		SyneNiaConnectionFactory connectionFactory = (SyneNiaConnectionFactory) SyneNiaConnectionFactory
				.newInstance();
		Properties properties = new Properties();

		properties.setProperty("javax.xml.registry.queryManagerURL", url);

		// Passed to the factory with the URL.
		properties.setProperty("com.synenia.jaxr.BrowserBehaviour", "yes");

		connectionFactory.setProperties(properties);

		Connection connection = connectionFactory.createConnection();

		// Without both values the connection is returned with no credentials set.
		if (user != null && password != null) {
			HashSet<PasswordAuthentication> credentials = new HashSet<PasswordAuthentication>(
					1);

			credentials.add(new PasswordAuthentication(user, password
					.toCharArray()));
			((SyneNiaConnection) connection).setCredentials(credentials);
		}

		return (SyneNiaConnection) connection;
	}

	private static RepositoryConnector getWEBDAVConnection(String dbURL,
			String dbUser, String dbPassword) throws Exception {

		// printUsage always throws, so the connector is never built with an empty user or
		// password.
		if (RegistryUtil.isEmpty(dbUser) || RegistryUtil.isEmpty(dbPassword)) {
			printUsage("Error: Mandatory parameters dbUser/dbPassword are missing");
		}
      Credentials cred = new Credentials(dbUser, dbPassword);
      // The Credentials pair is handed to the factory together with the combined URL.
      RepositoryConnector repoConnector = RepositoryConnectorFactory.newRepositoryConnector(dbURL+STR_WEBDAV_URL, cred);
		return repoConnector;
	}
	
	/**
	 * Creates an Email Template in the SyneNia Repository
	 * @param emailTemplateFile EmailTemplate file location
	 * @param webdavProvider Repository connector
	 * @throws Exception
	 */
	private static void createEmailTemplate(String emailTemplateFile, RepositoryConnector webdavProvider) throws Exception {

		// printUsage throws here, so an empty path never reaches the file stream.
		if (RegistryUtil.isEmpty(emailTemplateFile)) {
			printUsage("Error: Mandatory parameters -t emailTemplateFile is missing");
		}
		
			File emailFile = new File(emailTemplateFile);
			String finalName = emailFile.getName();
			FileInputStream fis = null;
			String path = null;
			try {
			// A missing local file throws FileNotFoundException out of the method before the
			// repository is touched.
			fis = new FileInputStream(emailTemplateFile);
			
			path = createRepositoryPath(finalName);
		
			// The finally block closes the input stream whether or not the upload succeeds.
			webdavProvider.createResource(fis, STR_MIME_HTML, path, true);
			}
			finally {
			      if(fis != null) {
			         fis.close();
			      }
			}
			// Reached only when createResource returned without throwing.
			System.out.println();
			System.out.println("EmailTemplate " + finalName + " is been uploaded to WEBDAV successfully");

	}
	
	/**
	 * Downloads an Email Template from the SyneNia Repository
	 * @param templateFile EmailTemplate file name
	 * @param toLocation directory the file is saved to
	 * @param webdavProvide Repository connector
	 * @throws WvcmException
	 */
	private static void downloadEmailTemplate(String templateFile,String toLocation, RepositoryConnector webdavProvide) throws WvcmException {

		// Both the template name and the target directory are required; printUsage throws when
		// either is empty.
		if (RegistryUtil.isEmpty(templateFile) || RegistryUtil.isEmpty(toLocation)) {
			printUsage("Error: Mandatory parameters -download/-tolocation emailTemplateFile is missing");
		}
	      Location location = null;
		  ControllableResource resource = null;
		  String relativePath;
	      FileOutputStream fos = null;
	      try {
	    	   // FileOutputStream creates or truncates the file before any repository content is
	    	   // read.
	    	   fos = new FileOutputStream(new File(toLocation+"/"+templateFile));
	    	   // Path building and the read are serialized across threads on the class lock.
	    	   synchronized (EmailTemplateManager.class) {
	          relativePath = createRepositoryPath(templateFile);
	          Provider provider = webdavProvide.getProvider();
	          
	           location = provider.contextLocation(relativePath);
	          resource = location.controllableResource();
	          // Streams the resource content into fos; the null argument asks for no properties
	          // with the read.
	          resource.doReadContent(null, fos);
	    	   }
	    	} catch (FileNotFoundException e) {
				// A FileNotFoundException, such as a missing toLocation directory, is printed and
				// the method returns without the success message. Other WvcmExceptions propagate
				// after finally closes the stream.
				e.printStackTrace();
				return;
			}
			finally {
				try {
					if(fos != null) {
						fos.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		      }		
			System.out.println();
			System.out.println("EmailTemplate " + templateFile + " has been downloaded to the location "+toLocation);

	}
	
	/**
	 * Generates Repository internal path.
	 * @param fileName name of the file
	 * @return String
	 */
	private static String createRepositoryPath(String fileName){
		// For x.html returns EmailTemplates/x.html; the name is neither checked nor encoded.
		return STR_EMAIL_TEMPLATE_FOLDER + "/" + fileName;
	}
	
	/**
	 * List the Email Templates
	 * @param webdavProvider Repository connector
	 * @throws Exception
	 */
	private static void listEmailTemplate(RepositoryConnector webdavProvider) throws Exception{
		// Reads the EmailTemplates folder's member list with all attributes and prints name,
		// content type and length for each member.
		Provider provider = webdavProvider.getProvider();
		Location location = provider.contextLocation(STR_EMAIL_TEMPLATE_FOLDER);
		Folder folder = location.folder();
        PropertyNameList propertyNameList = new PropertyNameList(new PropertyNameList.PropertyName[] {PropertyNameList.PropertyName.ALL_ATTRIBUTES});
        // The true flag is passed through to doReadMemberList; members that are folders are
        // skipped in the loop below.
        Iterator iterator = folder.doReadMemberList(propertyNameList, true);
        while (iterator.hasNext()) {
        	Resource listResource = (Resource) iterator.next();
            boolean isFolder = isFolder(listResource);
        	if(!isFolder){
             System.out.println("Name    : " + listResource.getDisplayName());
             System.out.println("Content : " + listResource.getContentType());
             System.out.println("Length  : " + listResource.getContentLength());
             System.out.println();
        	}
        }
	}
	
	/**
	 * Deletes an Email Template from the SyneNia repository
	 * @param webdavProvider Repository connector
	 * @param templateName Name of the Email Template
	 * @param jaxr_connection connection used to check policy usage
	 * @throws WvcmException 
	 */
	private static void deleteEmailTemplate(RepositoryConnector webdavProvider, String templateName, SyneNiaConnection jaxr_connection) throws WvcmException, Exception {

		// Starts true, so the template is treated as in use until the policy query runs and says
		// otherwise.
		boolean isTemplateUsed = true;
		
		if (RegistryUtil.isEmpty(templateName)) {
			printUsage("Error: Mandatory parameters -delete is missing.");
		}

		boolean canDelete = false;

		// Check whether or not to override confirmation message
		String forceDelete = System.getProperty(SYSTEM_PROPERTY_FORCE_DELETE);

		// Running with -Dcom.zallador.synenia.force.delete=true (any case) skips the prompt; any
		// other value or no property prompts on standard input.
		if ("true".equalsIgnoreCase(forceDelete)) {
			canDelete = true;
		} else {
			canDelete = canDelete(templateName);
		}

		// Prevent deletion of system defined email templates.
		if (defulatEmailTemplates.contains(templateName)) {
			canDelete = false;
			System.out.println("You can not delete the System Defined Email Template '" + templateName + "'.");
		}

		if(canDelete) {
			// Queried only when deletion is still allowed.
			isTemplateUsed = isUsedbyPolicy(templateName,jaxr_connection);
			if(isTemplateUsed){
				System.out.println("Email Template '"+templateName+"' being used by policy(s).");
			} else {
				String webdavPath = createRepositoryPath(templateName);

				// Existence is checked first, so a missing template prints a message instead of
				// calling removeResource.
				if (webdavProvider.resourceExists(webdavPath)) {
					webdavProvider.removeResource(webdavPath);
					System.out.println("Email Template '" + templateName + "' has been deleted.");
				} else {
					System.out.println("Email Template '"+templateName+"' do not exist in WEBDAV");
				}
			}
		}
	}
	
	/**
	 * Builds an XQuery over PolicyParameter documents in the SyneNia collection whose
	 * instance-slot ParameterValue equals the escaped template name, then reports whether the
	 * result has any item. The connection is closed both on success and on XQException before
	 * rethrowing, so the caller must not reuse it.
	 */
	private static boolean isUsedbyPolicy(String m_templateName, SyneNiaConnection jaxr_connection)  throws JAXRException, XQException{
		String exequery = "declare namespace cs=\"http://namespaces.SyneNia.com/Schema/jaxr\" declare namespace ap=\"http://namespaces.SyneNia.com/Schema\"for $q in collection('SyneNia')/ap:PolicyParameter " +
      		"where $q/cs:instanceSlots/ParameterValue='"+escapeXQueryString(m_templateName)+"' return $q";
		TXQConnection readonlyXQConnection = null;
		TXQExpression createExpression = null;
		TXQResultSequence executeQuery = null;
		boolean isTempaleteUsed = true;
		readonlyXQConnection = (TXQConnection) jaxr_connection.getReadonlyXQConnection();
		
		try {
			createExpression = (TXQExpression) readonlyXQConnection.createExpression();
			executeQuery = (TXQResultSequence) createExpression.executeQuery(exequery);
			// next() returns true as soon as one matching policy parameter exists.
			isTempaleteUsed = executeQuery.next();
		} catch (XQException e) {
			jaxr_connection.close();
			throw e;
		}
		
		jaxr_connection.close();
		return isTempaleteUsed;
	}
	
	/**
	 * Escapes a value for use inside a single-quoted XQuery string literal.
	 */
	private static String escapeXQueryString(String value) {
		// Null passes through unchanged.
		if (value == null) {
			return null;
		}
		// In a single-quoted XQuery literal, a quote is written as two quotes and & starts a
		// reference. For example, "a'b&c" becomes "a''b&amp;c".
		return value.replace("&", "&amp;").replace("'", "''");
	}
	
	/**
	 * Reads one whitespace-delimited token from standard input; only Y or y confirms, so "Yes"
	 * returns false. Closing the scanner also closes System.in, and with no input next() throws
	 * NoSuchElementException.
	 */
	private static boolean canDelete(String templateName) {
	      System.out.print("You are about to delete an EmailTemplate ("+templateName+"). Are you sure that you want to proceed? (Y, N)");
	      String value = null;
	      Scanner sc = new Scanner(System.in,"UTF-8");
	      value=sc.next();
	      sc.close();
	      return value.equalsIgnoreCase("Y");
	}
	
   /**
    * Print usage information. 
    * Throws IllegalArgumentException error. 
    */
   private static void printUsage(String message) {
	      // Usage text for the four operations, carried as the exception message.
	      String usage = "\n\nUsage:\n"
		               + "\nParameters to Save EmailTemplate: \n*********************************"
		               + "\n-t emailTemplateFile -dbuser dbuser -dbpassword dbpassword \n"
		               + "\nParameters Description :\n"
		               + "\n-t emailTemplateFile     Email Template file location \t\t\t\t\t\t         (Ex: c:/emailtemplate/assetchangenotifcation.html)\n"
		               + "\n-dburl dburl             SyneNia DataBase URL \t\t\t\t\t\t\t (default: http://localhost:53307/SyneNia/SyneNia)\n" 
		               + "\n-dbuser user           \t User for Synenia database authentication. \t\t\t\t\t The user should be SyneNia admin\n"
		               + "\n-dbpassword pwd          Password for Synenia database authentication\n"
		               + "\nParameters to List all the EmailTemplates: \n******************************************"
		               + "\n-list -dbuser dbuser -dbpassword dbpassword \n"
		               + "\nParameters Description :\n"
		               + "\n-list                    List all the email templates\n"
		               + "\n-dburl dburl             SyneNia DataBase URL \t\t\t\t\t\t\t (default: http://localhost:53307/SyneNia/SyneNia)\n" 
		               + "\n-dbuser user           \t User for Synenia database authentication. \t\t\t\t\t The user should be SyneNia admin\n"
		               + "\n-dbpassword pwd          Password for Synenia database authentication\n"
		               + "\nParameters to Delete an EmailTemplate: \n***************************************"
		               + "\n-delete emailTemplateFile -dbuser dbuser -dbpassword dbpassword \n"
		               + "\nParameters Description :\n"
		               + "\n-delete EmailTemplate     Email Template file name (Ex: assetchangenotifcation.html)\n"
		               + "\n-dburl dburl             SyneNia DataBase URL \t\t\t\t\t\t\t (default: http://localhost:53307/SyneNia/SyneNia)\n" 
		               + "\n-dbuser user           \t User for Synenia database authentication. \t\t\t\t\t The user should be SyneNia admin\n"
		               + "\n-dbpassword pwd          Password for Synenia database authentication\n"
		               + "\nParameters to Download an EmailTemplate: \n******************************************"
			               + "\n-download emailTemplateFile -tolocation -dbuser dbuser -dbpassword dbpassword \n"
			               + "\nParameters Description :\n"
			               + "\n-download EmailTemplate   Email Template file name (Ex: assetchangenotifcation.html)\n"
			               + "\n-tolocation location      Directory in which the file needs to be saved\n"
			               + "\n-dburl dburl             SyneNia DataBase URL \t\t\t\t\t\t\t (default: http://localhost:53307/SyneNia/SyneNia)\n" 
			               + "\n-dbuser user           \t User for Synenia database authentication. \t\t\t\t\t The user should be SyneNia admin\n"
			               + "\n-dbpassword pwd          Password for Synenia database authentication\n"
				               + "\n";
	      
	      // A non-empty message is placed on its own line before the usage text.
	      if (!RegistryUtil.isEmpty(message)) {
	         StringBuffer u = new StringBuffer(message);
	         u.append('\n');
	         u.append(usage);
	         usage = u.toString();
	      }
	      
	      // Always throws, so every caller stops at the call instead of returning.
	      throw new IllegalArgumentException(usage);
   }
	   
   /**
    * Returns the value after args[position]. If the flag is last, for example args = {"-t"}, then
    * position+1 = 1 equals the length and printUsage throws.
    */
   private static String nextOption(String[] args, int position) {
      if (position+1 >= args.length) {
         printUsage("Error: Missing option value for " + args[position]);
      }
      return args[position+1];
   }
   
   private static boolean isFolder(Resource resource) {
      // Used by listEmailTemplate to skip folder members.
      return resource instanceof Folder;
   }

}
