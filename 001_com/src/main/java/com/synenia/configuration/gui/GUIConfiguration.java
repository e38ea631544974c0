/*
 * Typed getters and setters for a user's GUI preferences, each stored under a fixed
 * slash-separated key in the property store it inherits from GUIConfigurationFile. Setters write
 * through replaceProperty and then rebuild propMap_ from toMap, and most getters read that
 * snapshot. The call order matters: a value only becomes visible to those getters once the map has
 * been rebuilt after the write.
 */
package com.synenia.configuration.gui;

import com.synenia.util.RepositoryConnector;
import com.zallador.cst.util.security.Credentials;

import java.util.HashMap;

public class GUIConfiguration extends GUIConfigurationFile {
	
    /**
     * Last used impact analysis filter for the session
     */
    private static final String LAST_USED_IMPACT_ANALYSIS_FILTER_PATH = "/GUIConfiguration/ImpactAnalysisFilter/LastUsedImpactAnalysisFilter";
    
    
    
    /**
     * Keys into the inherited property store, one per preference.
     */
    private static final String LAST_USED_DATE_FORMAT = "/GUIConfiguration/LastDateFormat";
    
    private static final String LAST_USED_TIME_FORMAT = "/GUIConfiguration/LastTimeFormat";
    
    private static final String LAST_USED_LANGUAGE = "/GUIConfiguration/Language";

    private static final String LAST_USED_TIME_ZONE = "/GUIConfiguration/TIME_ZONE";
    
    private static final String LAST_USED_LOCALE    = "/GUIConfiguration/USER_LOCALE";

    private static final String LAST_USED_POINT_SEPARATOR = "/GUIConfiguration/POINT_SEPARATOR";

    private static final String LAST_USED_TIMEZONE_ID = "/GUIConfiguration/TIME_ZONE_ID";
    
    private static final String STARTER_PAGE = "/GUIConfiguration/StarterPage";

    private static final String LAST_USED_SELECTED_TYPE = "/GUIConfiguration/SelectedType";
    
    private static final String LAST_USED_BROWSEBY_OPTION = "/GUIConfiguration/SelectedBrowseBy";
    private static final String LAST_USED_COLLAPSABLE_OPTION = "/GUIConfiguration/collapsableOption";

    
    /*****************************
     * The property map item
     *****************************/
    private HashMap<String, String> propMap_;
    	 
	/**
	 * Creates the configuration and loads its property map
	 * 
	 * @param credentials
	 */
	public GUIConfiguration (Credentials credentials, RepositoryConnector repository, GuiConfigurationInfo info) {
		super(credentials, repository, info);
		// Runs after the superclass constructor so the first snapshot reflects the properties
		// loaded for this user.
		initHashMap();
	}


    /**
     *
     * @return The value of the last used impact analysis filter
     */
    public String getLastUsedImpactAnalysisFilter() {
        // Unlike the other getters, this one reads userProps_ directly instead of the propMap_
        // snapshot; to match, its setter does not rebuild the map.
        String lastUsedFilter = userProps_.getProperty(LAST_USED_IMPACT_ANALYSIS_FILTER_PATH);
        return lastUsedFilter;
    }

    /**
     *
     * @param value The value of the last used impact analysis filter
     */
    public void setLastUsedImpactAnalysisFilter(String value) {
        replaceProperty(LAST_USED_IMPACT_ANALYSIS_FILTER_PATH, value);
    }
	

	/**
	 *
	 * @return The value of the user starter page
	 */
	public String getUserStarterPage() {
		 return propMap_.get(STARTER_PAGE);
	}
    
    /**
     *
     * @param value The value of the user starter page
     */
    public void setUserStarterPage (String value) {
        replaceProperty(STARTER_PAGE, value);
        // Without this rebuild, getUserStarterPage would keep returning the value held before the
        // write.
        initHashMap();
    }

   public void setUserDateFormat (String value) {
       replaceProperty(LAST_USED_DATE_FORMAT, value);
       initHashMap();
   }

   /**
    *
    * @return The value of the user date format
    */
   public String getUserDateFormat() {
       return propMap_.get(LAST_USED_DATE_FORMAT);
   }


   public void setUserTimeFormat (String value) {
       replaceProperty(LAST_USED_TIME_FORMAT, value);
       initHashMap();
   }

   /**
    * Returns The language of the user
    */
   public String getLanguage() {
	   return propMap_.get(LAST_USED_LANGUAGE);
   }
   
   /**
    * Replaces the map with a fresh toMap result rather than patching one entry, so each setter
    * call copies every property.
    */
   private void initHashMap(){
	   propMap_ = this.toMap();
   }


   /**
    *
    * @return The value of the user time format
    */
   public String getUserTimeFormat() {
       return propMap_.get(LAST_USED_TIME_FORMAT);
   }
   
   public void setLanguage (String language) {
       replaceProperty(LAST_USED_LANGUAGE, language);
       initHashMap();
   }
   
   public String getTimeZone() {
	   return propMap_.get(LAST_USED_TIME_ZONE);
   }


   public void setTimeZone(String last_used_time_zone) {
       replaceProperty(LAST_USED_TIME_ZONE, last_used_time_zone);
       initHashMap();

   }
   
   public String getTimeZoneID() {
	   return propMap_.get(LAST_USED_TIMEZONE_ID);
   }
   
   public void setTimeZoneID(String last_used_time_zone_id) {
	   replaceProperty(LAST_USED_TIMEZONE_ID, last_used_time_zone_id);
	   initHashMap();

   }
   
   
   public String getUserLocale() {
       return propMap_.get(LAST_USED_LOCALE);
   }

   public void setUserLocale(String last_used_locale) {
       replaceProperty(LAST_USED_LOCALE, last_used_locale);

       initHashMap();

   }
   
   public void setPointSeparator(boolean usePointSeparator) {
       // The flag is stored as the text "true" or "false".
       replaceProperty(LAST_USED_POINT_SEPARATOR,Boolean.toString(usePointSeparator));
       initHashMap();
   }
   
   public boolean getPointSeparator() {
       String val = propMap_.get(LAST_USED_POINT_SEPARATOR);
       // Any case of "true" counts as true; a missing key or any other text gives false.
       if (val !=null && val.equalsIgnoreCase("true")) {
            return true;
       }else {
           return false;
       }   
   }

   public void setLastUsedTypeSelection(String type) {
       replaceProperty(LAST_USED_SELECTED_TYPE, type);
       initHashMap();
   }

   public String getLastUsedTypeSelection() {
       return propMap_.get(LAST_USED_SELECTED_TYPE);
   }
   
   public void setLastUsedBrowseByOption(String option){
   	   replaceProperty(LAST_USED_BROWSEBY_OPTION, option);
       initHashMap();  
   }
   public String getLastUsedBrowseByOption(){
	   return propMap_.get(LAST_USED_BROWSEBY_OPTION); 
   }
   
   public void setTypesColumnCollabsable(String option) {
	
	   // Stored as given; the getter returns the same text, with null when it is unset.
	   replaceProperty(LAST_USED_COLLAPSABLE_OPTION, option);
       initHashMap();   

   }
   
   public String getTypesColumnCollabsable() {
	 
	  return  propMap_.get(LAST_USED_COLLAPSABLE_OPTION); 

   }
   
}
