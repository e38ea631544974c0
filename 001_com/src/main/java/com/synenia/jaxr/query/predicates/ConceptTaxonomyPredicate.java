package com.synenia.jaxr.query.predicates;

import com.synenia.jaxr.SyneNiaBusinessQuery;
import com.synenia.jaxr.SyneNiaQueryManager;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ClassificationScheme;

/**
 * Predicate that lets the user select the classifying taxonomy a concept should
 * belong to.
 */
public class ConceptTaxonomyPredicate extends AbstractPredicate {
    /** Internal type for the taxonomy predicate. */
  public static final String INTERNAL_TYPE = "Taxonomy";

    /** SVN ID */
  public static final String rcs_id = "@(#)$Id: ConceptTaxonomyPredicate.java,v 1.1.1.1 2009/04/24 03:59:57 devuser1 Exp $";

  private static final String PROP_CLASSIFICATION_SCHEME = "classificationScheme";

  /**
   * @see AbstractPredicate#appliesTo(String, SyneNiaQueryManager)
   */
  public boolean appliesTo(String objectTypeValue, SyneNiaQueryManager qm) {
    boolean result = objectTypeValue.equals("Concept");
    return result;
  }

  /**
   * @see AbstractPredicate#getDisplayString()
   */
  public String getDisplayString() throws Exception {
    ClassificationScheme cs = getClassificationScheme();
    String csName = getLocalNameOrUnknown(cs);
    String s = getMessage().getLocalizedMsg("INMJU_BELONG_TO_TAXONOMY", csName);
    return s;
  }

  /**
   * @see AbstractPredicate#getInternalType()
   */
  public String getInternalType() {
    return INTERNAL_TYPE;
  }

  /**
   * @see AbstractPredicate#addTo(SyneNiaBusinessQuery)
   */
  public void addTo(SyneNiaBusinessQuery bq) throws JAXRException {
    ClassificationScheme cs = getClassificationScheme();
    String csKey = cs.getKey().getId();
    String prefix = bq.getPrefixForNamespaceUri("urn:uddi-org:api_v3", true);
    bq.addPredicate(prefix + ":classificationSchemeId($ro) = '" + csKey + "'");
  }

  /**
   * @see AbstractPredicate#validate()
   */
  public void validate() throws InvalidPredicateException {
    ClassificationScheme cs = getClassificationScheme();
    if (cs == null) {
      String msg = getMessage().getLocalizedMsg("INMJU_NO_TAXONOMY_SELECTED_MSG");
      throw new InvalidPredicateException(msg);
    }
  }

  /**
   * Returns the selected classifying taxonomy.
   */
  public ClassificationScheme getClassificationScheme() {
    return (ClassificationScheme) getProperty(PROP_CLASSIFICATION_SCHEME);
  }

  /**
   * Specifies the classifying taxonomy a concept must belong to.
   * @param cs The desired taxonomy.
   */
  public void setClassificationScheme(ClassificationScheme cs) {
    setProperty(PROP_CLASSIFICATION_SCHEME, cs);
  }
}
