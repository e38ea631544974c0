package com.synenia.ia.util;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * The <code>IAUtil</code> provides all utilities for use in the Impact
 * Analysis.
 */
public class IAUtil {

	/**
	 * Converts XML document into string.
	 * 
	 * @param doc
	 *            The XML document to be converted into string.
	 * @return The converted string.
	 * @throws TransformerException
	 *             If conversion fails.
	 */
	public static String documentToString(Document doc)
			throws TransformerException {
		StringWriter result = new StringWriter();
		TransformerFactory tf = TransformerFactory.newInstance();
		// With no stylesheet this is the identity transform. The DOM is written out unchanged,
		// with the default XML declaration in front.
		Transformer transformer = tf.newTransformer();
		DOMSource source = new DOMSource(doc);
		StreamResult sr = new StreamResult(result);
		transformer.transform(source, sr);
		return result.toString();
	}

	/**
	 * Get internationalization (i18n) DB key corresponding to the given client
	 * side i18n key.
	 * 
	 * @param clientKey
	 *            Client side i18n key.
	 * @return I18n DB key corresponding to the given client side i18n key.
	 */
	public static String getI18NMsgDbKey(String clientKey) {
		// Categories
		if (clientKey.equals("types")) {
			// clientKey must not be null, because it is the receiver of every equals call.
			// Matching is exact and case-sensitive.
			return "INMCB_IA_TYPES";
		}
		if (clientKey.equals("assets")) {
			return "INMCB_IA_ASSETS";
		}
		if (clientKey.equals("custom")) {
			return "INMCB_IA_CUSTOM";
		}

		// Columns
		if (clientKey.equals("follow")) {
			return "INMCB_IA_FOLLOW";
		}
		if (clientKey.equals("display")) {
			return "INMCB_IA_DISPLAY";
		}
		if (clientKey.equals("selectall")) {
			return "INMCB_IA_SELECT_ALL";
		}
		if (clientKey.equals("refreshcanvas")) {
			return "INMCB_IA_REFRESH_CANVAS";
		}
		if (clientKey.equals("associations")) {
			return "INMCB_IA_ASSOCIATIONS";
		}
		if (clientKey.equals("relationshipattributes")) {
			return "INMCB_IA_RELATIONSHIP_ATTRIBUTES";
		}
		if (clientKey.equals("showinternalassociation")) {
			return "INMCB_IA_SHOW_INTERNAL_ASSOCIATION";
		}

		// Depths
		if (clientKey.equals("autoexpansionlevel")) {
			return "INMCB_IA_AUTO_EXPANSION_LEVEL";
		}
		if (clientKey.equals("expansionleveldescription")) {
			return "INMCB_IA_EXPANSION_LEVEL_DESCRIPTION";
		}
		// Two client keys share one DB key.
		if (clientKey.equals("custom:") || clientKey.equals("customdepthlabel")) {
			return "INMCB_IA_CUSTOM_COLON";
		}

		// Print stuff
		if (clientKey.equals("print")) {
			return "INMCB_IA_PRINT";
		}
		if (clientKey.equals("clickiconprint")) {
			return "INMCB_IA_CLICK_ICON_PRINT";
		}
		if (clientKey.equals("clickiconprintonepage")) {
			return "INMCB_IA_CLICK_ICON_PRINT_ONE_PAGE";
		}
		if (clientKey.equals("fullscreen")) {
			return "INMCB_IA_FULLSCREEN";
		}

		// Configuration
		if (clientKey.equals("configuration")) {
			return "INMCB_IA_CONFIGURATION";
		}
		if (clientKey.equals("selectconfiguration")) {
			return "INMCB_IA_SELECT_CONFIGURATION";
		}
		if (clientKey.equals("addnewconfiguration")) {
			return "INMCB_IA_ADD_NEW_CONFIGURATION";
		}
		if (clientKey.equals("save")) {
			return "INMCB_IA_SAVE";
		}
		if (clientKey.equals("currentconfiguration")) {
			return "INMCB_IA_CURRENT_CONFIGURATION";
		}

		// Zoom
		if (clientKey.equals("zoom")) {
			return "INMCB_IA_ZOOM";
		}

		// Zoom table
		if (clientKey.equals("owner")) {
			return "INMCB_IA_OWNER";
		}
		if (clientKey.equals("type")) {
			return "INMCB_IA_TYPE";
		}
		if (clientKey.equals("labelwidth")) {
			return "INMCB_IA_LABELWIDTH";
		}

		// Tooltip
		if (clientKey.equals("version")) {
			return "INMCB_IA_VERSION";
		}
		if (clientKey.equals("description")) {
			return "INMCB_IA_DESCRIPTION";
		}
		if (clientKey.equals("controls")) {
			return "INMCB_IA_CONTROLS";
		}
		if (clientKey.equals("fullscreendescr")) {
			return "INMCB_IA_FULLSCREEN_DESCR";
		}

		// Menu
		if (clientKey.equals("basedoncurrentconfiguration")) {
			return "INMCB_IA_BASED_ON_CURRENT_CONFIGURATION";
		}
		if (clientKey.equals("delete")) {
			return "INMCB_IA_DELETE";
		}

		// Unknown or differently cased keys get this marker instead of an exception, so callers
		// always receive a non-null key.
		return "#untranslated";

	}

	/**
	 * Create full path string for an object type follow filter configuration
	 * node.
	 * 
	 * @param partial
	 *            Partial path.
	 * @return Full path.
	 */
	public static String getFilterConfigObjectTypeFollowValue(String partial) {
		// partial is inserted as is, with no escaping; a null becomes the text "null". Example:
		// "WSDL" gives "/ImpactAnalysisFilter/ObjectType/WSDL/Follow/".
		return IAConstants.FILTER_CONFIG_OBJECT_TYPE_PREFIX + partial
				+ IAConstants.FILTER_CONFIG_OBJECT_TYPE_FOLLOW_SUFFIX;
	}

	/**
	 * Create full path string for an object type display filter configuration
	 * node.
	 * 
	 * @param partial
	 *            Partial path.
	 * @return Full path.
	 */
	public static String getFilterConfigObjectTypeDisplayValue(String partial) {
		return IAConstants.FILTER_CONFIG_OBJECT_TYPE_PREFIX + partial
				+ IAConstants.FILTER_CONFIG_OBJECT_TYPE_DISPLAY_SUFFIX;
	}

	/**
	 * Create full path string for an association filter configuration node.
	 * 
	 * @param partial
	 *            Partial path.
	 * @return Full path.
	 */
	public static String getFilterConfigAssocValue(String partial) {
		// Same pattern with the association prefix and suffix. Example: "Uses" gives
		// "/ImpactAnalysisFilter/AssociationType/Uses/Normal/".
		return IAConstants.FILTER_CONFIG_ASSOC_PREFIX + partial
				+ IAConstants.FILTER_CONFIG_ASSOC_SUFFIX;
	}

        /**
         * URL-encodes the string as UTF-8, then replaces every % with _-p-_, so the result
         * contains no % sign. Example: "a b/c" becomes "a+b%2Fc" and then "a+b_-p-_2Fc". A null
         * str throws NullPointerException, which is not caught here.
         */
        public static String xmlEncode(String str){
            String encodedStr = "";
            try {
                encodedStr = URLEncoder.encode(str,"UTF-8");
                // The replacement runs after encoding, so the % signs produced by the encoder are
                // rewritten too.
                encodedStr = encodedStr.replaceAll("%", "_-p-_");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported by the Java platform, so this handler is not reached
                // in practice.
                e.printStackTrace();
            }
            return encodedStr;
        }
        
        
}
