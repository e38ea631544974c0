/*
 * Sets a registry object's description to one localized string in the locale from the registry
 * service's getUserAccountLocale. It uses the first of two candidate texts that is long enough.
 */
package com.synenia.jaxr.webservice;

import com.synenia.jaxr.SyneNiaRegistryService;

import java.util.Locale;

import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.InternationalString;
import javax.xml.registry.infomodel.LocalizedString;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * 
 * Internal class for setting a description in the user account locale on a
 * registry object
 */

public class WebServiceObjectDescription {

    private BusinessLifeCycleManager lcMgr;

    public WebServiceObjectDescription(BusinessLifeCycleManager lcMgr) {
        this.lcMgr = lcMgr;
    }

    public void setDescription(String descriptionText1, String descriptionText2,
            RegistryObject regObj) throws JAXRException {
        String descriptionText = null;
        // A text counts only when it has more than one character. ("x", "abc") uses "abc", while
        // ("", "y") or two nulls leave the object's description untouched.
        if ((descriptionText1 != null) && (descriptionText1.length() > 1)) {
            descriptionText = descriptionText1;
        } else {
            if ((descriptionText2 != null) && (descriptionText2.length() > 1)) {
                descriptionText = descriptionText2;
            }
        }

        if (descriptionText != null) {
            InternationalString interString = lcMgr
                    .createInternationalString();

            // Requires a SyneNiaRegistryService behind the life cycle manager.
            Locale locale = ((SyneNiaRegistryService) lcMgr
                    .getRegistryService()).getUserAccountLocale();

            LocalizedString localizedString = lcMgr.createLocalizedString(
                    locale, descriptionText);

            interString.addLocalizedString(localizedString);
            // Replaces the whole description with one holding only this locale's string.
            regObj.setDescription(interString);

        }

    }
}
