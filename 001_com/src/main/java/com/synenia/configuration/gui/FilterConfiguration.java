/*
 * Keeps the Impact Analyzer's filter settings as string properties in a per-user configuration
 * file, and turns them into lists of visible association types and sets of object types. Every
 * setting is stored under a path that getPath builds from a pattern and an option name. Options
 * that start with "{" are URL-encoded first. Several setters keep pairs of settings consistent by
 * calling their partner setter: forward/backward "select all", forward/inverse association
 * visibility, and object-type follow/display. After the settings are loaded,
 * initFilterConfiguration reads them together with the association-type and object-type concepts
 * from the JAXR registry and fills the collections that the getters at the end of the class
 * return.
 */
package com.synenia.configuration.gui;

import com.synenia.ia.model.implicitassocs.ram.GroupAssociation;
import com.synenia.ia.model.implicitassocs.ram.PermissionAssociation;
import com.synenia.ia.model.implicitassocs.ram.RoleAssociation;
import com.synenia.ia.model.implicitassocs.ram.UserAssociation;
import com.synenia.ia.model.implicittypes.ram.GroupType;
import com.synenia.ia.model.implicittypes.ram.PermissionType;
import com.synenia.ia.model.implicittypes.ram.RoleType;
import com.synenia.ia.model.implicittypes.ram.UserType;
import com.synenia.impactanalysis.AssociationReferenceType;
import com.synenia.impactanalysis.ClassificationClassificationSchemeReferenceType;
import com.synenia.impactanalysis.ClassificationConceptReferenceType;
import com.synenia.impactanalysis.ConceptClassificationSchemeReferenceType;
import com.synenia.impactanalysis.ConceptConceptReferenceType;
import com.synenia.impactanalysis.ImplicitReferenceType;
import com.synenia.impactanalysis.ObjectType;
import com.synenia.impactanalysis.OrganizationOrganizationReferenceType;
import com.synenia.impactanalysis.OrganizationServiceReferenceType;
import com.synenia.impactanalysis.OrganizationUserPrimaryContactReferenceType;
import com.synenia.impactanalysis.OrganizationUserUsersReferenceType;
import com.synenia.impactanalysis.ReferenceType;
import com.synenia.impactanalysis.RegistryObjectClassificationReferenceType;
import com.synenia.impactanalysis.RegistryObjectExternalLinkReferenceType;
import com.synenia.impactanalysis.RegistryObjectType;
import com.synenia.impactanalysis.RegistryPackageRegistryObjectReferenceType;
import com.synenia.impactanalysis.ServiceBindingServiceBindingReferenceType;
import com.synenia.impactanalysis.ServiceBindingSpecificationLinkReferenceType;
import com.synenia.impactanalysis.ServiceServiceBindingReferenceType;
import com.synenia.impactanalysis.SpecificationLinkRegistryObjectReferenceType;
import com.synenia.util.RepositoryConnector;
import com.zallador.cst.util.security.Credentials;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;

import org.apache.log4j.Logger;

/**
 * Filter configuration management used by Impact Analyzer GUI. Stores the
 * filter settings as properties of a user configuration file.
 */

public class FilterConfiguration extends IaGuiConfigurationFile {
	/**
	 * Registry connection passed in at construction; the association-type and object-type lookups
	 * query it, so it must be open when initFilterConfiguration runs.
	 */
	private Connection m_connection = null;
	private String m_profileName = null;
	/**
	 * The three explicit lists stay null until initFilterConfiguration runs; after that each holds
	 * AssociationReferenceType objects, and each forward or backward entry is also in the selected
	 * list.
	 */
	private ArrayList m_selectedExplicitAssocs;
	private ArrayList m_forwardVisibleExplicitAssocs;
	private ArrayList m_backwardVisibleExplicitAssocs;

	/**
	 * Implicit counterparts of the explicit lists, filled from implicitAssociationsMap by
	 * initImplicitAssocs; each forward or backward entry also appears in the selected list.
	 */
	private ArrayList m_selectedImplicitAssocs;
	private ArrayList m_forwardVisibleImplicitAssocs;
	private ArrayList m_backwardVisibleImplicitAssocs;

	/**
	 * Hold concept values (not keys) of the object types whose display or follow flag is true;
	 * they stay null until initObjects runs.
	 */
	private HashSet m_objectTypesToDisplay;
	private HashSet m_objectTypesToFollow;

	/**
	 * Stored in place of Integer.MAX_VALUE by setDepth; getDepth reads it back in any letter case.
	 */
	private static final String maxValue = "Max";

	/**
	 * Option names placed in the global-value path pattern; for example, DepthPropStr gives
	 * "/GUIConfiguration/ImpactAnalysisFilter/GlobalValue/m_depthProp".
	 */
	private static final String DepthPropStr = "m_depthProp";
	private static final String TaxonomiesStr = "m_classificationsOfTaxonomies";
	private static final String CategoriesStr = "m_classificationsOfCategories";
	private static final String ClassificationsStr = "m_classificationsOfClassifications";
	private static final String ObjectTypeCategoryStr = "m_classificationsWithObjectTypeCategory";

	private static final String ShowAllExplicitInternalStr = "m_showAllExplicitInternal";

	private static final String SelectAllForwardExplicitStr = "m_selectAllForwardExplicit";
	private static final String SelectAllBackwardExplicitStr = "m_selectAllBackwardExplicit";
	private static final String SelectAllForwardImplicitStr = "m_selectAllForwardImplicit";
	private static final String SelectAllBackwardImplicitStr = "m_selectAllBackwardImplicit";

	private static final String SelectAllObjectsStr = "m_selectAllObjects";

	/**
	 * Prefixes put in front of the option name in the association-type paths, so explicit and
	 * implicit types with the same name get separate properties.
	 */
	private static final String ExplicitNode = "Explicit/";
	private static final String ImplicitNode = "Implicit/";

	/**
	 * Log4j logger, obtained under the FilterConfiguration class name.
	 */
	private static Logger logger_ = Logger.getLogger(FilterConfiguration.class);

	/**
	 * Replaces every "%" in an encoded expanded name, so the stored path contains no percent
	 * signs.
	 */
	private static final String PERCENT_REPLACEMENT = "_-p-_";

	// The {0} token in the following paths is replaced by MessageFormat.
	private static final String IMPACT_ANALYSIS_FILTER_GLOBAL_VALUE_PATH = "/GUIConfiguration/ImpactAnalysisFilter/GlobalValue/{0}";
	/**
	 * Forward visibility is stored under ".../Normal" and backward visibility under ".../Inverse"
	 * for the same association name.
	 */
	private static final String IMPACT_ANALYSIS_FILTER_ASSOCIATION_TYPE_NORMAL_PATH = "/GUIConfiguration/ImpactAnalysisFilter/AssociationType/{0}/Normal";
	private static final String IMPACT_ANALYSIS_FILTER_ASSOCIATION_TYPE_INVERSE_PATH = "/GUIConfiguration/ImpactAnalysisFilter/AssociationType/{0}/Inverse";
	private static final String IMPACT_ANALYSIS_FILTER_OBJECT_TYPE_FOLLOW_PATH = "/GUIConfiguration/ImpactAnalysisFilter/ObjectType/{0}/Follow";
	private static final String IMPACT_ANALYSIS_FILTER_OBJECT_TYPE_DISPLAY_PATH = "/GUIConfiguration/ImpactAnalysisFilter/ObjectType/{0}/Display";

	/**
	 * Folder that setUserConfigFile puts in front of every profile name.
	 */
	public static final String IMPACT_ANALYSIS_FILTERS_FOLDER = "ImpactAnalysisFilters";

	public static final String rcs_id = "@(#)$Id: FilterConfiguration.java,v 1.1.1.1 2009/04/24 03:59:56 jdoe Exp $";

	/**
	 * Static and shared by all instances; the getters below return these same map objects, so a
	 * change made through them is seen by every FilterConfiguration.
	 */
	private static HashMap implicitAssociationsMap = new HashMap();
	/**
	 * Filled by the static block; this class itself reads only implicitAssociationsMap, while this
	 * map is handed out through getImplicitTypesMap.
	 */
	private static HashMap implicitTypesMap = new HashMap();
	static {
		// Each key is the name used after "Implicit/" in the association path, and each value is
		// the ImplicitReferenceType that initImplicitAssocs adds to the lists when that name is
		// visible.
		implicitAssociationsMap.put("taxonomyOfClassification",
				ClassificationClassificationSchemeReferenceType.get());
		implicitAssociationsMap.put("category",
				ClassificationConceptReferenceType.get());
		implicitAssociationsMap.put("parent",
				ConceptConceptReferenceType.get());
		implicitAssociationsMap.put("taxonomyOfCategory",
				ConceptClassificationSchemeReferenceType.get());

		implicitAssociationsMap.put("externalLink",
				RegistryObjectExternalLinkReferenceType.get());

		implicitAssociationsMap.put("users",
				OrganizationUserUsersReferenceType.get());
		implicitAssociationsMap.put("primaryContact",
				OrganizationUserPrimaryContactReferenceType.get());
		implicitAssociationsMap.put("childOrganization",
				OrganizationOrganizationReferenceType.get());
		implicitAssociationsMap.put("services",
				OrganizationServiceReferenceType.get());

		implicitAssociationsMap.put("serviceBinding",
				ServiceServiceBindingReferenceType.get());

		implicitAssociationsMap.put("specificationLink",
				ServiceBindingSpecificationLinkReferenceType.get());
		implicitAssociationsMap.put("targetBinding",
				ServiceBindingServiceBindingReferenceType.get());

		implicitAssociationsMap.put("specificationObject",
				SpecificationLinkRegistryObjectReferenceType.get());

		implicitAssociationsMap.put("classification",
				RegistryObjectClassificationReferenceType.get());

		implicitAssociationsMap.put("member",
				RegistryPackageRegistryObjectReferenceType.get());

		// These four entries are the implicit association types imported from the ram package,
		// added alongside the registry reference types above.
		implicitAssociationsMap.put("hasuser", UserAssociation.get());
		implicitAssociationsMap.put("hasrole", RoleAssociation.get());
		implicitAssociationsMap.put("ingroup", GroupAssociation.get());
		implicitAssociationsMap.put("haspermission",
				PermissionAssociation.get());

		// Unlike the association entries, which come from static get() calls, each type here is a
		// new instance created once when the class loads.
		implicitTypesMap.put("user", new UserType());
		implicitTypesMap.put("role", new RoleType());
		implicitTypesMap.put("group", new GroupType());
		implicitTypesMap.put("permission", new PermissionType());

	}

	/**
	 * The caller gets the live static map, not a copy.
	 */
	public static HashMap getImplicitAssociationMap() {
		return implicitAssociationsMap;
	}

	public static HashMap getImplicitTypesMap() {
		return implicitTypesMap;
	}

	/**
	 * Only the profile name is recorded here; the configuration file path is set separately
	 * through setUserConfigFile, which also sets the name again.
	 */
	public FilterConfiguration(Credentials credentials,
			RepositoryConnector repositoryConnector, Connection connection,
			GuiConfigurationInfo info, String fileName) {
		super(credentials, repositoryConnector, info);
		m_profileName = fileName;
		m_connection = connection;
	}

	public Connection getConnection() {
		return m_connection;
	}

	/**
	 * Changes only the name held in memory; the configuration file path set by setUserConfigFile
	 * stays the same.
	 */
	public void setName(String name) {
		m_profileName = name;
	}

	public String getName() {
		return m_profileName;
	}

	/**
	 * Set name of user configuration file. This API allows calling filter
	 * configuration with a specific name which the user chooses.
	 * 
	 * @param profileName
	 *            property file name
	 */
	@Override
	public void setUserConfigFile(String profileName) {
		// With profileName "Default", the superclass receives "ImpactAnalysisFilters/Default"
		// while getName returns just "Default".
		super.setUserConfigFile(IMPACT_ANALYSIS_FILTERS_FOLDER + "/"
				+ profileName);
		setName(profileName);
	}

	/**
	 * Returns null when the option has never been stored; unlike
	 * getShowAllExplicitAssociationInternal, there is no default value.
	 */
	public String getImpactAnalysisFilterGlobalValue(String option) {
		String path = getPath(IMPACT_ANALYSIS_FILTER_GLOBAL_VALUE_PATH, option);
		if (logger_.isDebugEnabled()) {
			logger_.debug("getImpactAnalysisFilterGlobalValue() " + path);
		}
		return userProps_.getProperty(path);
	}

	public void setImpactAnalysisFilterGlobalValue(String option, String value) {
		String path = getPath(IMPACT_ANALYSIS_FILTER_GLOBAL_VALUE_PATH, option);
		if (logger_.isDebugEnabled()) {
			logger_.debug("setImpactAnalysisFilterGlobalValue() " + path);
		}
		replaceProperty(path, value);
	}

	public String getShowAllExplicitAssociationInternal() {
		String path = getPath(IMPACT_ANALYSIS_FILTER_GLOBAL_VALUE_PATH,
				ShowAllExplicitInternalStr);
		if (logger_.isDebugEnabled()) {
			logger_.debug("getImpactAnalysisFilterGlobalValue() " + path);
		}
		String property = userProps_.getProperty(path);
		// A missing property reads as "false", so this getter never returns null and internal
		// association types stay hidden until "true" is stored.
		return property == null ? "false" : property;
	}

	public void setShowAllExplicitAssociationInternal(String value) {
		String path = getPath(IMPACT_ANALYSIS_FILTER_GLOBAL_VALUE_PATH,
				ShowAllExplicitInternalStr);
		if (logger_.isDebugEnabled()) {
			logger_.debug("setShowAllExplicitAssociationInternal() " + path);
		}
		replaceProperty(path, value);
	}

	/**
	 * The four select-all getters return the raw stored string or null; only the setters keep the
	 * forward and backward flags exclusive.
	 */
	public String getSelectAllForwardExplicitReferences() {
		String path = getPath(IMPACT_ANALYSIS_FILTER_GLOBAL_VALUE_PATH,
				SelectAllForwardExplicitStr);
		if (logger_.isDebugEnabled()) {
			logger_.debug("getSelectAllForwardExplicitReferences() " + path);
		}
		return userProps_.getProperty(path);
	}

	/**
	 * value must not be null, because equals is called on it before anything is stored.
	 */
	public void setSelectAllForwardExplicitReferences(String value) {
		String path = getPath(IMPACT_ANALYSIS_FILTER_GLOBAL_VALUE_PATH,
				SelectAllForwardExplicitStr);
		if (logger_.isDebugEnabled()) {
			logger_.debug("setSelectAllForwardExplicitReferences() " + path);
		}

		// Setting forward to "true" first writes backward "false"; that nested call passes
		// "false", so it does not call back into this method.
		if (value.equals("true")) {
			setSelectAllBackwardExplicitReferences("false");
		}
		replaceProperty(path, value);
	}

	public String getSelectAllBackwardExplicitReferences() {
		String path = getPath(IMPACT_ANALYSIS_FILTER_GLOBAL_VALUE_PATH,
				SelectAllBackwardExplicitStr);
		if (logger_.isDebugEnabled()) {
			logger_.debug("getSelectAllBackwardExplicitReferences() " + path);
		}
		return userProps_.getProperty(path);
	}

	public void setSelectAllBackwardExplicitReferences(String value) {
		String path = getPath(IMPACT_ANALYSIS_FILTER_GLOBAL_VALUE_PATH,
				SelectAllBackwardExplicitStr);
		if (logger_.isDebugEnabled()) {
			logger_.debug("setSelectAllBackwardExplicitReferences() " + path);
		}

		if (value.equals("true")) {
			setSelectAllForwardExplicitReferences("false");
		}
		replaceProperty(path, value);
	}

	/**
	 * Implicit select-all flags follow the same exclusive forward/backward rule as the explicit
	 * ones, under their own option names.
	 */
	public String getSelectAllForwardImplicitReferences() {
		String path = getPath(IMPACT_ANALYSIS_FILTER_GLOBAL_VALUE_PATH,
				SelectAllForwardImplicitStr);
		if (logger_.isDebugEnabled()) {
			logger_.debug("getSelectAllForwardImplicitReferences() " + path);
		}
		return userProps_.getProperty(path);
	}

	/**
	 * Storing "true" here clears the backward implicit flag first; storing "false" leaves the
	 * backward flag as it is.
	 */
	public void setSelectAllForwardImplicitReferences(String value) {
		String path = getPath(IMPACT_ANALYSIS_FILTER_GLOBAL_VALUE_PATH,
				SelectAllForwardImplicitStr);
		if (logger_.isDebugEnabled()) {
			logger_.debug("setSelectAllForwardImplicitReferences() " + path);
		}

		if (value.equals("true")) {
			setSelectAllBackwardImplicitReferences("false");
		}
		replaceProperty(path, value);
	}

	public String getSelectAllBackwardImplicitReferences() {
		String path = getPath(IMPACT_ANALYSIS_FILTER_GLOBAL_VALUE_PATH,
				SelectAllBackwardImplicitStr);
		if (logger_.isDebugEnabled()) {
			logger_.debug("getSelectAllBackwardImplicitReferences() " + path);
		}
		return userProps_.getProperty(path);
	}

	public void setSelectAllBackwardImplicitReferences(String value) {
		String path = getPath(IMPACT_ANALYSIS_FILTER_GLOBAL_VALUE_PATH,
				SelectAllBackwardImplicitStr);
		if (logger_.isDebugEnabled()) {
			logger_.debug("setSelectAllBackwardImplicitReferences() " + path);
		}

		if (value.equals("true")) {
			setSelectAllForwardImplicitReferences("false");
		}
		replaceProperty(path, value);
	}

	public String getSelectAllObjectTypes() {
		String path = getPath(IMPACT_ANALYSIS_FILTER_GLOBAL_VALUE_PATH,
				SelectAllObjectsStr);
		if (logger_.isDebugEnabled()) {
			logger_.debug("getSelectAllObjectTypes() " + path);
		}
		return userProps_.getProperty(path);
	}

	public void setSelectAllObjectTypes(String value) {
		String path = getPath(IMPACT_ANALYSIS_FILTER_GLOBAL_VALUE_PATH,
				SelectAllObjectsStr);
		if (logger_.isDebugEnabled()) {
			logger_.debug("setImpactAnalysisFilterGlobalValue() " + path);
		}
		replaceProperty(path, value);
	}

	/**
	 * Raw depth string read by getDepth; null means no depth has been stored.
	 */
	public String getDepthProperty() {
		String path = getPath(IMPACT_ANALYSIS_FILTER_GLOBAL_VALUE_PATH,
				DepthPropStr);
		if (logger_.isDebugEnabled()) {
			logger_.debug("getDepthProperty() " + path);
		}
		return userProps_.getProperty(path);
	}

	public void setDepthProperty(String value) {
		String path = getPath(IMPACT_ANALYSIS_FILTER_GLOBAL_VALUE_PATH,
				DepthPropStr);
		if (logger_.isDebugEnabled()) {
			logger_.debug("setDepthProperty() " + path);
		}
		replaceProperty(path, value);
	}

	/**
	 * The four classification getters and setters store plain strings under the global-value path
	 * and do no checking or conversion.
	 */
	public String getClassificationsOfTaxonomies() {
		String path = getPath(IMPACT_ANALYSIS_FILTER_GLOBAL_VALUE_PATH,
				TaxonomiesStr);
		if (logger_.isDebugEnabled()) {
			logger_.debug("getClassificationsOfTaxonomies() " + path);
		}
		return userProps_.getProperty(path);
	}

	public void setClassificationsOfTaxonomies(String value) {
		String path = getPath(IMPACT_ANALYSIS_FILTER_GLOBAL_VALUE_PATH,
				TaxonomiesStr);
		if (logger_.isDebugEnabled()) {
			logger_.debug("setClassificationsOfTaxonomies() " + path);
		}
		replaceProperty(path, value);
	}

	public String getClassificationsOfCategories() {
		String path = getPath(IMPACT_ANALYSIS_FILTER_GLOBAL_VALUE_PATH,
				CategoriesStr);
		if (logger_.isDebugEnabled()) {
			logger_.debug("getClassificationsOfCategories() " + path);
		}
		return userProps_.getProperty(path);
	}

	public void setClassificationsOfCategories(String value) {
		String path = getPath(IMPACT_ANALYSIS_FILTER_GLOBAL_VALUE_PATH,
				CategoriesStr);
		if (logger_.isDebugEnabled()) {
			logger_.debug("setClassificationsOfCategories() " + path);
		}
		replaceProperty(path, value);
	}

	public String getClassificationsOfClassifications() {
		String path = getPath(IMPACT_ANALYSIS_FILTER_GLOBAL_VALUE_PATH,
				ClassificationsStr);
		if (logger_.isDebugEnabled()) {
			logger_.debug("getClassificationsOfClassifications() " + path);
		}
		return userProps_.getProperty(path);
	}

	public void setClassificationsOfClassifications(String value) {
		String path = getPath(IMPACT_ANALYSIS_FILTER_GLOBAL_VALUE_PATH,
				ClassificationsStr);
		if (logger_.isDebugEnabled()) {
			logger_.debug("setClassificationsOfClassifications() " + path);
		}
		replaceProperty(path, value);
	}

	public String getClassificationsWithObjectTypeCategory() {
		String path = getPath(IMPACT_ANALYSIS_FILTER_GLOBAL_VALUE_PATH,
				ObjectTypeCategoryStr);
		if (logger_.isDebugEnabled()) {
			logger_.debug("getClassificationsWithObjectTypeCategory() " + path);
		}
		return userProps_.getProperty(path);
	}

	public void setClassificationsWithObjectTypeCategory(String value) {
		String path = getPath(IMPACT_ANALYSIS_FILTER_GLOBAL_VALUE_PATH,
				ObjectTypeCategoryStr);
		if (logger_.isDebugEnabled()) {
			logger_.debug("setClassificationsWithObjectTypeCategory() " + path);
		}
		replaceProperty(path, value);
	}

	/**
	 * The stored option is "Explicit/" plus the name, so "uddiabc" reads
	 * ".../AssociationType/Explicit/uddiabc/Normal"; a missing property gives false.
	 */
	public boolean getForwardExplicitReferenceTypeVisibilty(String option) {
		String path = getPath(
				IMPACT_ANALYSIS_FILTER_ASSOCIATION_TYPE_NORMAL_PATH, ExplicitNode
						+ option);
		if (logger_.isDebugEnabled()) {
			logger_.debug("getForwardExplicitReferenceTypeVisibilty() " + path);
		}
		return getBooleanPropertyValue(path);
	}

	/**
	 * Writes the forward flag and then writes the inverse flag false, so both never stay true
	 * together after this call.
	 */
	public void setForwardExplicitReferenceTypeVisibilty(String option,
			boolean selected) {
		String path = getPath(
				IMPACT_ANALYSIS_FILTER_ASSOCIATION_TYPE_NORMAL_PATH, ExplicitNode
						+ option);
		if (logger_.isDebugEnabled()) {
			logger_.debug("setForwardExplicitReferenceTypeVisibilty() " + path);
		}
		replaceProperty(path, Boolean.toString(selected));
		// The nested call passes false, and setBackwardExplicitReferenceTypeVisibilty calls the
		// forward setter only when selected is true, so the calls stop here.
		setBackwardExplicitReferenceTypeVisibilty(option, false);
	}

	// Backward (inverse) visibility is currently not supported; always false.
	public boolean getBackwardExplicitReferenceTypeVisibilty(String option) {
		return false;
	}

	/**
	 * Writes the ".../Inverse" property; only a true value leads to the forward setter, which
	 * keeps the mutual calls to one round.
	 */
	public void setBackwardExplicitReferenceTypeVisibilty(String option,
			boolean selected) {
		String path = getPath(
				IMPACT_ANALYSIS_FILTER_ASSOCIATION_TYPE_INVERSE_PATH, ExplicitNode
						+ option);
		if (logger_.isDebugEnabled()) {
			logger_.debug("setBackwardExplicitReferenceTypeVisibilty() " + path);
		}
		replaceProperty(path, Boolean.toString(selected));
		// With selected false the forward flag is left untouched.
		if (selected) {
			setForwardExplicitReferenceTypeVisibilty(option, !selected);
		}
	}

	/**
	 * Same path scheme as the explicit getter, but under the "Implicit/" node; initImplicitAssocs
	 * passes the map keys, such as "parent", as the option.
	 */
	public boolean getForwardImplicitReferenceTypeVisibilty(String option) {
		String path = getPath(
				IMPACT_ANALYSIS_FILTER_ASSOCIATION_TYPE_NORMAL_PATH, ImplicitNode
						+ option);
		if (logger_.isDebugEnabled()) {
			logger_.debug("getForwardImplicitReferenceTypeVisibilty() " + path);
		}
		return getBooleanPropertyValue(path);
	}

	public void setForwardImplicitReferenceTypeVisibilty(String option,
			boolean selected) {
		String path = getPath(
				IMPACT_ANALYSIS_FILTER_ASSOCIATION_TYPE_NORMAL_PATH, ImplicitNode
						+ option);
		if (logger_.isDebugEnabled()) {
			logger_.debug("setForwardImplicitReferenceTypeVisibilty() " + path);
		}
		replaceProperty(path, Boolean.toString(selected));
		setBackwardImplicitReferenceTypeVisibilty(option, false);
	}

	/**
	 * Always false, so initImplicitAssocs never adds entries to m_backwardVisibleImplicitAssocs.
	 */
	public boolean getBackwardImplicitReferenceTypeVisibilty(String option) {

		return false;
	}

	/**
	 * Mirrors the explicit inverse setter: it writes the ".../Inverse" property and, only when
	 * selected is true, calls the forward implicit setter with false.
	 */
	public void setBackwardImplicitReferenceTypeVisibilty(String option,
			boolean selected) {
		String path = getPath(
				IMPACT_ANALYSIS_FILTER_ASSOCIATION_TYPE_INVERSE_PATH, ImplicitNode
						+ option);
		if (logger_.isDebugEnabled()) {
			logger_.debug("setBackwardImplicitReferenceTypeVisibilty() " + path);
		}
		replaceProperty(path, Boolean.toString(selected));
		if (selected) {
			setForwardImplicitReferenceTypeVisibilty(option, !selected);
		}
	}

	/**
	 * Reads ".../ObjectType/<option>/Follow"; a missing property gives false.
	 */
	public boolean getImpactAnalysisFilterObjectTypeFollow(String option) {
		String path = getPath(IMPACT_ANALYSIS_FILTER_OBJECT_TYPE_FOLLOW_PATH,
				option);
		if (logger_.isDebugEnabled()) {
			logger_.debug("getImpactAnalysisFilterObjectTypeSelected() " + path);
		}
		return getBooleanPropertyValue(path);
	}

	/**
	 * Turning follow off also turns display off, which keeps the rule that an object type can be
	 * displayed only if it is followed.
	 */
	public void setImpactAnalysisFilterObjectTypeFollow(String option,
			boolean selected) {
		String path = getPath(IMPACT_ANALYSIS_FILTER_OBJECT_TYPE_FOLLOW_PATH,
				option);
		if (logger_.isDebugEnabled()) {
			logger_.debug("setImpactAnalysisFilterObjectTypeSelected() " + path);
		}
		replaceProperty(path, Boolean.toString(selected));
		// That nested display call passes false, and the display setter calls back only for true,
		// so the calls end after one step.
		if (!selected) {
			setImpactAnalysisFilterObjectTypeDisplay(option, selected);
		}
	}

	/**
	 * Reads ".../ObjectType/<option>/Display"; isVisible and initObjects both read this flag.
	 */
	public boolean getImpactAnalysisFilterObjectTypeDisplay(String option) {
		String path = getPath(IMPACT_ANALYSIS_FILTER_OBJECT_TYPE_DISPLAY_PATH,
				option);
		if (logger_.isDebugEnabled()) {
			logger_.debug("getImpactAnalysisFilterObjectTypeSelected() " + path);
		}
		return getBooleanPropertyValue(path);
	}

	/**
	 * Turning display on also turns follow on; turning display off leaves follow unchanged.
	 */
	public void setImpactAnalysisFilterObjectTypeDisplay(String option,
			boolean selected) {
		String path = getPath(IMPACT_ANALYSIS_FILTER_OBJECT_TYPE_DISPLAY_PATH,
				option);
		if (logger_.isDebugEnabled()) {
			logger_.debug("setImpactAnalysisFilterObjectTypeSelected() " + path);
		}
		replaceProperty(path, Boolean.toString(selected));
		// The nested follow call passes true, and the follow setter calls back only for false, so
		// the calls do not loop.
		if (selected) {
			setImpactAnalysisFilterObjectTypeFollow(option, selected);
		}
	}

	/**
	 * Returns the path to the property
	 * 
	 * @param messageFormat
	 *            the key message format
	 * @param s
	 *            the value to be replaced into the message format
	 * @return the path to the property
	 */
	protected static String getPath(String messageFormat, String s) {
		// The option is encoded before it is inserted, so an expanded name such as "{urn:x}a"
		// becomes a single path segment with no braces or colons.
		String encodedQName = encodeQName(s);
		return MessageFormat.format(messageFormat, encodedQName);
	}

	/**
	 * Encodes an expanded name (starting with '{') using UTF-8 URL encoding
	 * 
	 * @param s
	 *            the name to encode
	 * @return the encoded name with %'s replaced with PERCENT_REPLACEMENT, or
	 *         the name unchanged if it is not an expanded name
	 */
	protected static String encodeQName(String s) {
		// Plain names are returned unchanged; a null s throws NullPointerException at startsWith.
		if (!s.startsWith("{")) {
			return s;
		}

		try {
			// For "{urn:x}a", URL encoding gives "%7Burn%3Ax%7Da", and the replacement then gives
			// "_-p-_7Burn_-p-_3Ax_-p-_7Da".
			return URLEncoder.encode(s, "UTF-8").replaceAll("%",
					PERCENT_REPLACEMENT);
		} catch (UnsupportedEncodingException e) {
			// Not expected, UTF-8 is always supported
			logger_.error("Unexpected Exception:", e);
			return s;
		}
	}

	/**
	 * Returns true if the value at the specified key is equalsIgnoreCase("true")
	 * 
	 * @param path
	 *            the key value
	 * @return boolean true if equalsIgnoreCase("true")
	 * 
	 */
	@Override
	protected boolean getBooleanPropertyValue(String path) {
		// Checks the property count first, so a path with no value reads as false instead of
		// calling equalsIgnoreCase on a missing value.
		int count = (userProps_.getPropertyCount(path));
		return (count == 0) ? false : userProps_.getProperty(path)
				.equalsIgnoreCase("true");
	}

	/**
	 * Builds a TreeMap from each association-type concept's value to the concept, so entries come
	 * out sorted by value; if two concepts share a value, the later one replaces the earlier.
	 */
	public AbstractMap getAssociationTypes(boolean getAll) throws JAXRException {
		BusinessQueryManager qm = m_connection.getRegistryService()
				.getBusinessQueryManager();

		// Fixed registry key of the classification scheme whose child concepts are the association
		// types.
		String csAssociationTypeKey = "uddi:d612efe1-f11f-3bf2-f899-e0e21e952a87";
		ClassificationScheme csAssociationType = (ClassificationScheme) qm
				.getRegistryObject(csAssociationTypeKey);
		TreeMap sortedAssocTypes = new TreeMap();
		// If the scheme is not found, the caller gets an empty map instead of an exception.
		if (csAssociationType == null) {
			return sortedAssocTypes;
		}

		Collection assocTypes = csAssociationType.getChildrenConcepts();

		Iterator it = assocTypes.iterator();
		while (it.hasNext()) {
			Concept assocType = (Concept) it.next();
			String value = assocType.getValue();
			// Unless getAll is set, any value containing "SyneNia" is left out.
			if (!getAll && isInternalAssociationType(value)) {
				continue;
			}
			// Only direct children from getChildrenConcepts are collected; their own children are
			// not walked.
			sortedAssocTypes.put(value, assocType);
		}
		return sortedAssocTypes;
	}

	/**
	 * Used only by getAssociationTypes to decide which concepts to drop when getAll is false.
	 */
	private boolean isInternalAssociationType(String value) {
		// A case-sensitive substring match: a value counts as internal if "SyneNia" appears
		// anywhere in it.
		if (value.indexOf("SyneNia") >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * Rebuilds all eight collections from the stored properties and the registry; call it after
	 * the configuration is loaded and again after the filters change, since the getters return
	 * only what this method built.
	 */
	public void initFilterConfiguration() {
		initExplicitAssocs();
		initImplicitAssocs();
		initObjects();
	}

	/**
	 * Keeps the associations whose forward or backward flag is stored as true, using the concept
	 * key with colons removed as the option name; a JAXRException from the registry is rethrown
	 * wrapped in a RuntimeException.
	 */
	private void initExplicitAssocs() {
		m_selectedExplicitAssocs = new ArrayList();
		m_forwardVisibleExplicitAssocs = new ArrayList();
		m_backwardVisibleExplicitAssocs = new ArrayList();
		AbstractMap assocTypes = null;
		try {
			String showAllExplicitInternal = getShowAllExplicitAssociationInternal();
			// getShowAllExplicitAssociationInternal returns "false" when nothing is stored, so by
			// default getAssociationTypes(false) drops the internal types.
			if (showAllExplicitInternal != null) {
				if (showAllExplicitInternal.equals("true")) {
					assocTypes = getAssociationTypes(true);
				} else {
					assocTypes = getAssociationTypes(false);
				}
			}
		} catch (JAXRException e) {
			throw new RuntimeException(e);
		}
		if (assocTypes != null) {
			Iterator iter = assocTypes.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry assocEntry = (Map.Entry) iter.next();
				Concept concept = (Concept) assocEntry.getValue();

				boolean isVisible = false;
				if (concept != null) {
					boolean isNormal;
					boolean isInverse;
					try {
						// The option is the key id without colons, so "uddi:abc" looks up
						// "Explicit/uddiabc"; any exception while reading sets both flags to false
						// and skips the concept.
						isNormal = getForwardExplicitReferenceTypeVisibilty(concept
								.getKey().getId().replace(":", ""));
						isInverse = getBackwardExplicitReferenceTypeVisibilty(concept
								.getKey().getId().replace(":", ""));
					} catch (Exception e) {
						isNormal = false;
						isInverse = false;
						e.printStackTrace();
					}
					// Backward visibility is always false here, so the selected list and the
					// forward list end up with the same elements.
					isVisible = isNormal || isInverse;
					if (isVisible) {
						AssociationReferenceType associationReferenceType = new AssociationReferenceType(
								concept);
						m_selectedExplicitAssocs.add(associationReferenceType);
						if (isNormal) {
							m_forwardVisibleExplicitAssocs
									.add(associationReferenceType);
						}
						if (isInverse) {
							m_backwardVisibleExplicitAssocs
									.add(associationReferenceType);
						}
					}
				}
			}
		}
	}

	/**
	 * Walks the static map, so the lists follow HashMap iteration order, which is not fixed.
	 */
	private void initImplicitAssocs() {
		m_selectedImplicitAssocs = new ArrayList();
		m_forwardVisibleImplicitAssocs = new ArrayList();
		m_backwardVisibleImplicitAssocs = new ArrayList();

		// The map key is passed unencoded to the visibility getters; none of the shown keys starts
		// with "{", so encodeQName leaves them unchanged.
		Iterator it = implicitAssociationsMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry assocEntry = (Map.Entry) it.next();
			String assocName = (String) assocEntry.getKey();
			ImplicitReferenceType implicitReferenceType = (ImplicitReferenceType) assocEntry
					.getValue();
			boolean isVisible = false;
			boolean isNormal = getForwardImplicitReferenceTypeVisibilty(assocName);
			boolean isInverse = getBackwardImplicitReferenceTypeVisibilty(assocName);
			isVisible = isNormal || isInverse;
			if (isVisible) {
				m_selectedImplicitAssocs.add(implicitReferenceType);
				if (isNormal) {
					m_forwardVisibleImplicitAssocs.add(implicitReferenceType);
				}
				if (isInverse) {
					m_backwardVisibleImplicitAssocs.add(implicitReferenceType);
				}
			}
		}
	}

	/**
	 * Static so it can be called without an instance; like getAssociationTypes, it returns
	 * concepts keyed and sorted by value, but it includes every child concept.
	 */
	public static AbstractMap getObjectTypes(Connection connection)
			throws JAXRException {
		BusinessQueryManager qm = connection.getRegistryService()
				.getBusinessQueryManager();

		String csObjectTypeKey = "uddi:474e1904-69ad-9a6b-11c2-fc8e41c64350";
		ClassificationScheme csObjectType = (ClassificationScheme) qm
				.getRegistryObject(csObjectTypeKey);

		// getChildrenConcepts is called without a null check on the scheme, so the scheme must
		// exist in the registry.
		Collection objectTypes = csObjectType.getChildrenConcepts();
		TreeMap sortedObjectTypes = new TreeMap();
		Iterator it = objectTypes.iterator();
		while (it.hasNext()) {
			Concept objType = (Concept) it.next();
			String value = objType.getValue();
			sortedObjectTypes.put(value, objType);
		}
		return sortedObjectTypes;
	}

	/**
	 * Reads the display and follow flags for each object-type concept, using its key id with every
	 * colon removed, and stores the concept value in the matching set.
	 */
	private void initObjects() {
		m_objectTypesToDisplay = new HashSet();
		m_objectTypesToFollow = new HashSet();
		AbstractMap objTypes = null;
		try {
			objTypes = getObjectTypes(m_connection);
		} catch (JAXRException e) {
			throw new RuntimeException(e);
		}
		Iterator objIter = objTypes.entrySet().iterator();
		while (objIter.hasNext()) {
			Map.Entry objEntry = (Map.Entry) objIter.next();
			Concept concept = (Concept) objEntry.getValue();
			boolean isDisplay = false;
			boolean isFollow = false;
			// If reading either flag throws, the flags already read keep their values and the rest
			// stay false, so that type is left out of the set it was not read for.
			try {
				isDisplay = getImpactAnalysisFilterObjectTypeDisplay(concept
						.getKey().getId().replaceAll(":", ""));
				isFollow = getImpactAnalysisFilterObjectTypeFollow(concept
						.getKey().getId().replaceAll(":", ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Sets ignore duplicates, so concepts with the same value add just one entry.
			if (concept != null) {
				RegistryObjectType registryObjectType = new RegistryObjectType(
						concept);
				if (isDisplay) {
					m_objectTypesToDisplay.add(registryObjectType.getValue());
				}
				if (isFollow) {
					m_objectTypesToFollow.add(registryObjectType.getValue());
				}
			}
		}
	}

	/**
	 * These getters return the live collections built by initFilterConfiguration, or null if it
	 * has not run yet.
	 */
	public Collection getVisibleAssociationReferenceTypes() {
		return m_selectedExplicitAssocs;
	}

	public Collection getForwardVisibleAssociationReferenceTypes() {
		return m_forwardVisibleExplicitAssocs;
	}

	public Collection getBackwardVisibleAssociationReferenceTypes() {
		return m_backwardVisibleExplicitAssocs;
	}

	public Collection getVisibleImplicitReferenceTypes() {
		return m_selectedImplicitAssocs;
	}

	public Collection getForwardVisibleImplicitReferenceTypes() {
		return m_forwardVisibleImplicitAssocs;
	}

	public Collection getBackwardVisibleImplicitReferenceTypes() {
		return m_backwardVisibleImplicitAssocs;
	}

	/**
	 * Contains concept values, whereas the flags themselves are stored under colon-free key ids.
	 */
	public Collection getObjectTypesToDisplay() {
		return m_objectTypesToDisplay;
	}

	public Collection getObjectTypesToFollow() {
		return m_objectTypesToFollow;
	}

	/**
	 * Only RegistryObjectType objects are looked up, using their value as the option; any other
	 * ObjectType reads as not visible.
	 */
	public boolean isVisible(ObjectType objectType) {
		boolean isVisible = false;
		if (objectType instanceof RegistryObjectType) {
			isVisible = getImpactAnalysisFilterObjectTypeDisplay(objectType.getValue());
		}
		return isVisible;
	}

	/**
	 * Uses the type's internal name as the option and writes only the forward flag, which also
	 * clears the inverse flag; a type that matches neither instanceof check is ignored.
	 */
	public void setVisible(ReferenceType referenceType, boolean visible) {
		if (referenceType instanceof AssociationReferenceType) {
			setForwardExplicitReferenceTypeVisibilty(referenceType
					.getInternalName(), visible);
		}
		if (referenceType instanceof ImplicitReferenceType) {
			setForwardImplicitReferenceTypeVisibilty(referenceType
					.getInternalName(), visible);
		}
	}

	/**
	 * Changes only the display flag; setting it to true also sets follow through
	 * setImpactAnalysisFilterObjectTypeDisplay.
	 */
	public void setVisible(ObjectType objectType, boolean visible) {
		if (objectType instanceof RegistryObjectType) {
			setImpactAnalysisFilterObjectTypeDisplay(objectType.getValue(),
					visible);
		}
	}

	/**
	 * Integer.MAX_VALUE is stored as "Max" instead of its digits, and getDepth turns it back, so
	 * unlimited depth survives a save and reload.
	 */
	public void setDepth(int value) {
		if (value == Integer.MAX_VALUE) {
			setDepthProperty(maxValue);
		} else {
			setDepthProperty(String.valueOf(value));
		}
	}

	/**
	 * A missing value or "max" in any case gives Integer.MAX_VALUE; "5" gives 5; a negative number
	 * or text that is not a number leads to a RuntimeException.
	 */
	public int getDepth() {
		String depth = getDepthProperty();
		if ((depth == null) || depth.equalsIgnoreCase(maxValue)) {
			return Integer.MAX_VALUE;
		}
		int result = 0;
		try {
			result = Integer.parseInt(depth);
			// Negative values go through the same catch as parse failures, so callers get one
			// exception type for both.
			if (result < 0) {
				throw new NumberFormatException();
			}
		} catch (NumberFormatException e) {
			throw new RuntimeException(e);
		}
		return result;
	}
}
