package com.synenia.jaxr.xmlservice;

import com.zallador.synenia.commons.util.RegistryUtil;

import org.apache.xmlbeans.impl.common.XMLChar;

/**
 * Utility functions to help with XML and XML beans operations.
 */
public class XMLUtils {
	
	/**
	 * Replaces any special character to '_' and returns a XML
	 * NCName compatible string. An invalid first character is dropped.
	 */
	public static String updateNCNameCompatible(String virtualAliasName){

		StringBuilder sb = new StringBuilder();
		// Build a XML NCName compatible string
		if(RegistryUtil.isNotEmpty(virtualAliasName)){
			for (int scan = 0; scan < virtualAliasName.length(); scan++) {
				// According to XML standards,NCNames must start with a Letter
				char c = virtualAliasName.charAt(scan);
				if (scan == 0) {
					// Only an invalid first character is dropped. Later ones become '_'. Example:
					// "-my service" becomes "my_service". "--a" becomes "-a", because '-' is
					// allowed after the first position.
					if (!XMLChar.isNCNameStart(c) && !Character.isDigit(c)) {
						sb.append("");
						continue;
					}
					sb.append(c);
					continue;
				}

				if (XMLChar.isNCName(c)) {
					sb.append(c);
					continue;
				} 

				// For all other special characters, we replace this with '_'
				sb.append("_");

			}
		}
		// An empty input gives an empty string.
		return sb.toString();
	}
}
