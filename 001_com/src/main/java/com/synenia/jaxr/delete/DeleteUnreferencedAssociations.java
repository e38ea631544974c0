/*
 * Removes the associations of one registry object whose target object no longer resolves, then
 * saves that object once if any were removed. delete looks the object up by key and does nothing
 * when the lookup returns null. main is the command-line entry point. It reads -key, opens an
 * accessor from the connection parameters, runs delete with logging on, and closes the accessor in
 * a finally block.
 */
package com.synenia.jaxr.delete;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.CommandLineParameters;
import com.synenia.jaxr.common.JAXRBasics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * Deletes all associations with a target object which does no longer exist.
 */
public class DeleteUnreferencedAssociations
{
   private JAXRAccessor jaxr;
   private String key;
   private boolean logging;
   
   public DeleteUnreferencedAssociations(JAXRAccessor jaxr, String key, boolean logging)
   {
      this.jaxr = jaxr;
      this.key = key;
      this.logging = logging;
   }

   /**
    * Deletes the unreferenced associations of an registry object.
    */
   public void delete() throws JAXRException
   {
      // Records whether any association was removed, so the save below runs only when something
      // changed.
      boolean upd = false;
      RegistryObject regObj = jaxr.getQMgr().getRegistryObject(key); 
      if (regObj != null)
      {
         log("Check unreferenced associations at: \"" + JAXRBasics.getObjectInfo(regObj) + '\"');
         Collection assocs = regObj.getAssociations();
         for(Iterator iter = assocs.iterator(); iter.hasNext(); )
         {
            Association assoc = (Association)iter.next();
            RegistryObject target = assoc.getTargetObject();
            // A null target marks an association whose target object can no longer be found.
            if (target == null)
            {
               log("Unreferenced association detected: " + assoc.getKey().getId());
               regObj.removeAssociation(assoc);
               upd = true;
            }
         }
         if (upd)
         {
            Collection objs = new ArrayList();
            objs.add(regObj);
            // The removals were made on the fetched object, and saving it writes the reduced
            // association list back to the registry.
            jaxr.getLCMgr().saveObjects(objs);
            log("Unreferenced association(s) removed");
         }
         else
         {
            log("no modification necessary");
         }
      }      
   }
   
   private void log(String txt)
   {
      if (logging)
      {
         System.out.println(txt);
      }
   }
   
   /**
    * Program starting function.
    */
   public static void main(String[] args) throws Exception 
   {
      String key = null;
      CommandLineParameters cmdLine = new CommandLineParameters(args);
      // get the remain parameters
      args = cmdLine.getRemainArgs();
      if (args == null)
      {
          invalidUsage();
      }
      // parse the parameters
      int paramCnt = args.length;
      int paramIdx = 0;
      // paramCnt counts the arguments still to read. For "-key abc", it is 2, drops to 1 after the
      // flag, key becomes abc, and it reaches 0. A lone "-key" or any other token throws, and if
      // -key is repeated the last value wins.
      while(paramCnt > 0)
      {
         if (args[paramIdx].equals("-key"))
         {
            if (--paramCnt <= 0)
            {
               invalidUsage();
            }
            ++paramIdx;
            key = args[paramIdx];
            --paramCnt;
            ++paramIdx;
            continue;
         }
         invalidUsage();
      }
      if (key == null)
      {
         invalidUsage();
      }
      // begin the work
      JAXRAccessor jaxr = new JAXRAccessor(cmdLine.getDbURL(), cmdLine.getUser(), cmdLine.getPassword());
      try
      {
         DeleteUnreferencedAssociations ua = new DeleteUnreferencedAssociations(jaxr, key, true);
         ua.delete();
      }
      finally
      {
         // The accessor is closed even when delete throws.
         jaxr.close();
      }
   }
   
   private static void invalidUsage()
   {
      throw new IllegalArgumentException("invalid usage");
   }
}
