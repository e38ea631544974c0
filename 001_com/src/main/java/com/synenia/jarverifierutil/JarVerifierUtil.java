package com.synenia.jarverifierutil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Checks that every localized library in the given directories ships the same number of language
 * jars.
 */
public class JarVerifierUtil {

	/**
	 * Maps each directory path to its matching file names, sorted and cut at the first ".jar". For
	 * example, "foo-L10N_de.jar" becomes "foo-L10N_de". The sort matters: genrateLJarsList only
	 * groups names that are adjacent. With the genFilter filter every name contains ".jar", so
	 * indexOf never returns -1. Each list entry must be a directory.
	 */
	private Map<String, List<String>> generateFileJarMap(List<File> FileList, FilenameFilter filter)
    {
        Map<String, List<String>> nameFileMap = new HashMap<String, List<String>>();

        for(File file: FileList)
        {
            ArrayList<String> fileNames = new ArrayList<String>();
            String[] subfiles = file.list(filter);
            Arrays.sort(subfiles);
            for (String subFile : subfiles) {
                int endPosition = subFile.indexOf(".jar");
                String jar = subFile.substring(0, endPosition);
                fileNames.add(jar);
            }
            nameFileMap.put(file.getPath(), fileNames);
        }
        return nameFileMap;
    }

    public FilenameFilter genFilter()
    {
        // Define FilenameFilter class to pick out only the jars that are localized
        FilenameFilter filter = new FilenameFilter()
                                {
                                    public boolean accept(File dir, String name)
                                    {
                                        // The match is plain substring and case-sensitive, so only
                                        // the exact spellings "-L10N" and "-l10n" count.
                                        if((name.contains("-L10N") || name.contains("-l10n")) && name.contains(".jar"))
                                            return true;
                                        else
                                            return false;
                                    }
                                };
        return filter;
    }
    
    /**
     * Walks each directory's sorted list and starts a new group whenever a name's base differs from
     * the current base. Groups are keyed by directory path and base, so a library in several
     * directories gets one group in each. For example, ["a-L10N_de", "a-L10N_fr", "b-l10n_de"] in
     * "lib" gives {"lib/a-L10N": [a-L10N_de, a-L10N_fr], "lib/b-l10n": [b-l10n_de]}. An empty
     * directory adds no group.
     */
    private Map<String, List<String>> genrateLJarsList(Map<String, List<String>> nameFileMap)
    {
        Map<String, List<String>> segragatedJars = new HashMap<String, List<String>>();
        
        //Enters each dir and truncates each jar name after the first '-L10N'/'-l10n' (hypothetical basefile).
        // The value of variable 'temp' corresponds to the basefile that is taken to be the origin of all the jars starting with the same base name.
        List<String> jarList = new ArrayList<String>();
        String temp = null;
        for(Entry<String, List<String>> location: nameFileMap.entrySet())
        {
            if(!location.getValue().isEmpty())
            {
                temp = getBaseLanguageFileName(location.getValue().get(0));
                jarList = new ArrayList<String>();
            }
            for(String jar: location.getValue())
            {
                if(getBaseLanguageFileName(jar).equals(temp))
                {
                    jarList.add(jar);
                }
                else
                {
                    segragatedJars.put(new File(location.getKey(), temp).getPath(), jarList);
                    temp = getBaseLanguageFileName(jar);
                    jarList = new ArrayList<String>();
                    jarList.add(jar);
                }
            }
            // Stores the last open group of the directory, which the loop itself never flushes.
            if(!location.getValue().isEmpty())
                segragatedJars.put(new File(location.getKey(), temp).getPath(), jarList);
        }
        return segragatedJars;
    }



    /**
     * Keeps the name up to and including the first "-L10N", or else the first "-l10n"; 5 is the
     * marker length. For example, "a-L10N_de" becomes "a-L10N".
     */
    private String getBaseLanguageFileName(String name)
    {
        String baseName = null;
        int upperIndex = name.indexOf("-L10N");
        int lowerIndex = name.indexOf("-l10n");
        if(upperIndex > 0)
            baseName = name.substring(0, upperIndex + 5);
        else
            baseName = name.substring(0, lowerIndex + 5);
        return baseName;
    }

    /**
	 * Checks to see if the localized jars are present for each library in the given directories
	 * @param FileList directories to be verified
	 * @param filter filename filter
	 * @return Success or Failure
	 * 
	 */
    
    public Boolean checkLJarsPresent(List<File> FileList, FilenameFilter filter)
    {
    	// The largest group size sets the expected language count, and every group must reach it.
    	// For example, sizes 3, 3 and 2 give max 3, so the group of 2 has its first jar printed
    	// and the result is false. An empty input returns true.
    	int maxSize = 0;
    	int size = 0;
        Boolean flag = true;
        Map<String, List<String>> segeragatedJars = genrateLJarsList(generateFileJarMap(FileList,filter));
        for(Entry<String, List<String>> segeragatedJar: segeragatedJars.entrySet())
        {
            List<String> jarList = segeragatedJar.getValue(); 
            if(maxSize < jarList.size())
                maxSize = jarList.size();
        }
        
        System.out.println("Max number of different language files = "+maxSize);
        System.out.println();
        for(Entry<String, List<String>> segeragatedJar: segeragatedJars.entrySet())
        {
        	size = maxSize;
        	// This base, compared ignoring case, only needs one jar.
        	if(new File(segeragatedJar.getKey()).getName().equalsIgnoreCase("TaminoAPI4J-l10n"))
        	{
        		size = 1;
        	}
            if(segeragatedJar.getValue().size() < size)
            {
            	System.out.println(segeragatedJar.getValue().get(0));
            	flag = false;
            }
        }
        return flag;
    }
}
