/*
 * Stores per-user favorites in a JAXR registry as registry entries owned by the user, each
 * carrying two concept classifications and a slot that holds the key id of the favorited object.
 * Add and remove calls first find any existing entry through getCollaborationObject, which queries
 * all of the user's favorite entries and matches slot values in memory. They then queue objects in
 * toSave or toDelete and flush both queues through makeChangesPersistent. The query manager,
 * life-cycle manager and concepts are fetched from the connection on first use and kept in fields.
 * The factory methods hand this manager to folder, link and node objects, such as FavoriteNode,
 * which use the same queues and flush through it.
 */
package com.synenia.favorites;

import com.synenia.jaxr.SyneNiaBusinessQuery;
import com.synenia.jaxr.SyneNiaQueryManager;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.infomodel.SyneNiaInternationalString;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.zallador.cst.util.base.Log4jUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;
import javax.xml.registry.RegistryService;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.InternationalString;
import javax.xml.registry.infomodel.LocalizedString;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Slot;
import javax.xml.registry.infomodel.User;

import org.apache.log4j.Logger;

/**
 * Favorites are implemented as collaboration registry entries owned by the
 * user and classified as collaboration and favorite.  The name of the
 * collaboration is the name of the favorite.<p/>
 * 
 * The link to the RegistryObject is a slot:
 * <code>
 * &lt;slot name="{http://namespaces.SyneNia.com/Schema}registryObject"&gt;
 *   &lt;value xml:lang="en"&gt;uddi:5308f197-c590-11df-afe2-dc6fd4df10ed&lt;/value&gt;
 * &lt;/slot&gt;
 * </code>
 */
public class FavoriteManager {

	// Log4j Logger
	private static Logger logger = Logger.getLogger(FavoriteManager.class);

	/**
	 * Written by the add methods with the target's key id and read back by getRegistryObjectId,
	 * which takes only the slot's first value.
	 */
	private static final String SLOT_REGISTRYOBJECT = "{http://namespaces.SyneNia.com/Schema}registryObject";

	/**
	 * Added only when addFavourite gets a non-null type. Nothing checks that type against the
	 * three values below.
	 */
	public static final String FAVOURITE_TYPE_SLOT_NAME =
		"{http://namespaces.SyneNia.com/Schema}favouriteType";
	public static final String FAVOURITE_TYPE_SLOT_VALUE_REGULAR = "regular";
	public static final String FAVOURITE_TYPE_SLOT_VALUE_CONCEPT = "concept";
	public static final String FAVOURITE_TYPE_SLOT_VALUE_CLASSIFICATION_SCHEME = "classificationScheme";

	/**
	 * Holds RegistryObjects to save; null until the first addToSave and cleared after each flush.
	 */
	private ArrayList toSave;
	/**
	 * Holds Keys, not objects, because addToDelete stores object.getKey(); null until the first
	 * addToDelete.
	 */
	private ArrayList toDelete;
	private Connection connection;
	/**
	 * This field and the ones below start null and are filled by their getters on first use.
	 */
	private SyneNiaQueryManager bqManager;
	private BusinessLifeCycleManager lcManager;
	private Concept favoriteObjectType;
	private Concept favoriteAssociationType;
	private Concept collaborationConcept;
	private Concept favoriteTypeConcept;

	/**
	 * Only stores the connection, so no registry call happens until a method first needs a manager
	 * or concept.
	 */
	public FavoriteManager(Connection connection) throws JAXRException {
		this.connection = connection;
		toDelete = null;
		toSave = null;
		collaborationConcept = null;
		favoriteTypeConcept = null;
		favoriteAssociationType = null;
		favoriteObjectType = null;
		bqManager = null;
		lcManager = null;
	}

	/**
	 * Passes a null type, so the entry gets no favouriteType slot.
	 */
	public void addFavourite(User user, RegistryObject registryObject, String name) throws JAXRException {
		addFavouriteInternal(user, registryObject, name, null);
	}

	public void addFavourite(User user, RegistryObject registryObject, String name, String type) throws JAXRException {
		addFavouriteInternal(user, registryObject, name, type);
	}

	private void addFavouriteInternal(User user, RegistryObject regObj, String name, String type) throws JAXRException {

		if (logger.isDebugEnabled())
			logger.debug("addFavouriteInternal() " + Log4jUtil.toString(
				"user", user, "regObj", regObj, "name", name, "type", type));

		// Costs one query of all the user's favorites. If an entry already exists it is left as it
		// is, even when name or type differ.
		if (getCollaborationObject(regObj, user) != null)
			return;  // favorite already exists

		// The cast needs the life-cycle manager to create SyneNiaRegistryObject instances;
		// otherwise it throws ClassCastException.
		SyneNiaRegistryObject collaboration = (SyneNiaRegistryObject) getLifeCycleManager().createObject("RegistryEntry");
		collaboration.setName(getLifeCycleManager().createInternationalString(name));
		collaboration.addClassification(getCollaborationClassification());
		collaboration.setOwner(user);
		collaboration.addClassification(getFavoriteTypeClassification());
		// regObj must have a key, or getKey().getId() throws NullPointerException.
		collaboration.addSlot(getLifeCycleManager().createSlot(SLOT_REGISTRYOBJECT, regObj.getKey().getId(), "string"));
		if (type != null)
			collaboration.addSlot(getLifeCycleManager().createSlot(FAVOURITE_TYPE_SLOT_NAME, type, "string"));

		addToSave(collaboration);
		// Flushes at once; deletes that other callers queued earlier go out in the same flush.
		makeChangesPersistent();
	}

	/**
	 * Batch form: each entry takes its name from the object's own name, gets no type slot, and a
	 * single flush saves them all. Objects that are already favorites are skipped by the same
	 * one-query-per-object check.
	 */
	public void addFavourites(User user, Collection<RegistryObject> regObjs) throws JAXRException {
		if (logger.isDebugEnabled())
			logger.debug("addFavouriteInternal() " + Log4jUtil.toString(
				"user", user, "regObjs", regObjs));

		for (RegistryObject registryObject : regObjs) {

			if (getCollaborationObject(registryObject, user) != null) {
				continue; // favorite already exists
			}

			SyneNiaRegistryObject collaboration = (SyneNiaRegistryObject)getLifeCycleManager().
				createObject("RegistryEntry");
			collaboration.setName(registryObject.getName());
			collaboration.addClassification(getCollaborationClassification());
			collaboration.setOwner(user);
			collaboration.addClassification(getFavoriteTypeClassification());
			collaboration.addSlot(getLifeCycleManager().createSlot(SLOT_REGISTRYOBJECT,
				registryObject.getKey().getId(),"string"));

			addToSave(collaboration);
		}
		makeChangesPersistent();
	}

	/**
	 * Queues the key of each existing entry and deletes them all in one flush; objects that are
	 * not favorites are skipped, and an empty collection queues nothing.
	 */
	public void removeFavourites(User user, Collection<RegistryObject> regObjs) throws JAXRException {
		if (logger.isDebugEnabled())
			logger.debug("addFavouriteInternal() " + Log4jUtil.toString(
				"user", user, "regObjs", regObjs));

		for (RegistryObject registryObject : regObjs) {
			SyneNiaRegistryObject collaboration = getCollaborationObject(registryObject, user);
			if (collaboration != null) {
				addToDelete(collaboration);
			}
		}
		makeChangesPersistent();
	}

	/**
	 * Flushes only when an entry was found, so a call for a non-favorite does not touch the
	 * registry.
	 */
	public void removeFavourite(User user, RegistryObject regObj) throws JAXRException {
		if (logger.isDebugEnabled())
			logger.debug("removeFavourite() " + Log4jUtil.toString(
				"user", user, "regObj", regObj));

		SyneNiaRegistryObject collaboration = getCollaborationObject(regObj, user);
		if (collaboration != null) {
			addToDelete(collaboration);
			makeChangesPersistent();
		}
	}

	/**
	 * Returns the favorite entries themselves, not the linked objects. Each entry costs one more
	 * lookup of its slot target, and entries whose slot is missing or whose target lookup returns
	 * null are left out.
	 */
	public Collection<RegistryObject> getFavourites(User user) throws JAXRException {

		if (logger.isDebugEnabled())
			logger.debug("getFavourites() " + Log4jUtil.toString("user", user));

		ArrayList<RegistryObject> objects = new ArrayList<RegistryObject>();

		SyneNiaBusinessQuery query = getQueryManager().
			createSyneNiaBusinessQuery(
				"{http://namespaces.SyneNia.com/Schema}Collaboration",
				SyneNiaQueryManager.NO_SORT_QUALIFIER);

		// The user must have a key; the match is on its id.
		query.addComparison("cs:owner", user.getKey().getId());
		// The same concept key that getFavoriteTypeClassification attaches when a favorite is
		// created.
		query.addComparison("cs:classifications/cs:classification/cs:concept", 
					"uddi:7c82265b-4c51-11df-bdd9-fe42ade587dc" );		// favorites

		BulkResponse response = query.execute();
		// On failure the first reported exception is thrown; if the response lists none, control
		// falls through to the empty list below.
		if (response.getStatus() == BulkResponse.STATUS_SUCCESS) {
			Collection<RegistryObject> collaborations = response.getCollection();
			for (RegistryObject collaboration : collaborations) {
				RegistryObject registryObject = getRegistryObject(collaboration);
				if (registryObject != null)
					objects.add(collaboration);
			}
			return objects;
		} else {
			// Throw first exception
			Iterator<JAXRException> it = response.getExceptions().iterator();
			if (it.hasNext()) {
				throw it.next();
			}
		}
		return new ArrayList<RegistryObject>();  // empty list
	}

	/**
	 * Re-saves the whole entry with a new InternationalString name; any pending deletes are
	 * flushed with it.
	 */
	public void renameFavourite(SyneNiaRegistryObject favourite, String newName) throws JAXRException {
		favourite.setName(getLifeCycleManager().createInternationalString(newName));
		addToSave(favourite);
		makeChangesPersistent();
	}

	// Transparent Favourites ////////////////////////////////

	public FavoriteFolder createFolder(User parent, String name) throws JAXRException {
		// The same object is passed as both parent and owner; the Organization and link/node
		// factories below do the same.
		return new FavoriteFolder(this, parent, parent, name);
	}

	public FavoriteFolder createFolder(Organization parent, String name) throws JAXRException {
		return new FavoriteFolder(this, parent, parent, name);
	}

	public FavoriteLink createLink(User parent, String uri, String name) throws JAXRException {
		return new FavoriteLink(this, parent, parent, uri, name);
	}

	public FavoriteLink createLink(Organization parent, String uri, String name) throws JAXRException {
		return new FavoriteLink(this, parent, parent, uri, name);
	}

	public FavoriteNode createNode(User parent, RegistryObject object, String name) throws JAXRException {
		return new FavoriteNode(this, parent, parent, object, name);
	}

	public FavoriteNode createNode(Organization parent, RegistryObject object, String name) throws JAXRException {
		return new FavoriteNode(this, parent, parent, object, name);
	}

	public Collection getTransparentFavorites(User user) throws JAXRException {
		// Defaults withNodes to true.
		return getTransparentFavorites(user, true);
	}

	public Collection getTransparentFavorites(User user, boolean withNodes) throws JAXRException {
		return Collections.emptyList();
	}

	/**
	 * Runs the full getFavourites, including one target lookup per entry, just to test for
	 * emptiness.
	 */
	public boolean hasFavorites(User user) throws JAXRException {
		Collection<RegistryObject> favourites = getFavourites(user);
		return !favourites.isEmpty();
	}

	/**
	 * One query of all the user's favorite entries, matched by slot value.
	 */
	public boolean hasFavorite(User user, RegistryObject ro) throws JAXRException {
		SyneNiaRegistryObject collaborationObject = getCollaborationObject(ro, user);
		if (collaborationObject != null)
			return true;
		return false;
	}

	/**
	 * True when any classification of the link uses the favorite object type concept. If that
	 * concept lookup yields null, the result is always false.
	 */
	public boolean checkExternalLinkForFavorites(ExternalLink externalLink) throws JAXRException {
		boolean hasFavoriteLinks = false;
		Iterator itClass = externalLink.getClassifications().iterator();
		while (itClass.hasNext()) {
			Classification classification = (Classification) itClass.next();
			Concept concept = classification.getConcept();
			Concept favoriteConcept = getFavoriteObjectType();
			if (concept != null && favoriteConcept != null && concept.equals(favoriteConcept)) {
				hasFavoriteLinks = true;
				break;
			}
		}
		return hasFavoriteLinks;
	}

	public void cloneFavorites(User target, RegistryObject source, IFavoriteEventCallback callback) throws JAXRException {
	}

	public void cloneFavorites(Organization target, RegistryObject source, IFavoriteEventCallback callback) throws JAXRException {
	}

	public void cloneParentFavorites(User user, IFavoriteEventCallback callback) throws JAXRException {
	}

	// Utilities //////////////////////////////

	protected SyneNiaQueryManager getQueryManager() throws JAXRException {
		// The cast needs the connection's business query manager to be a SyneNiaQueryManager.
		if (bqManager == null) {
			RegistryService regService = connection.getRegistryService();
			bqManager = (SyneNiaQueryManager) regService.getBusinessQueryManager();
		}
		return bqManager;
	}

	protected BusinessLifeCycleManager getLifeCycleManager() throws JAXRException {
		if (lcManager == null) {
			RegistryService regService = connection.getRegistryService();
			lcManager = regService.getBusinessLifeCycleManager();
		}
		return lcManager;
	}

	/**
	 * Cached only when the lookup returns non-null; a null result is looked up again on the next
	 * call.
	 */
	protected Concept getFavoriteObjectType() throws JAXRException {
		if (favoriteObjectType == null)
			favoriteObjectType = (Concept) getQueryManager().getRegistryObject("uddi:2988d5b0-c7f5-11db-819f-f0013de8b231");
		return favoriteObjectType;
	}

	protected Concept getFavoriteAssociationType() throws JAXRException {
		if (favoriteAssociationType == null)
			favoriteAssociationType = (Concept) getQueryManager().getRegistryObject("uddi:bc9dafc0-c7f4-11db-819f-e0fbda5a7f27");
		return favoriteAssociationType;
	}

	/**
	 * Persist any changes waiting to be saved.
	 */
	protected void makeChangesPersistent() throws JAXRException {
		// Saves run before deletes. The finally clears the save queue even when saving or
		// analyseBulkResponse throws, so a failed batch is dropped, not retried. The deletes are
		// then skipped and stay queued for the next flush.
		if (toSave != null && !toSave.isEmpty()) {
			try {
				JAXRBasics.analyseBulkResponse(getLifeCycleManager().saveObjects(toSave));
			} finally {
				toSave.clear();
			}
		}
		if (toDelete != null && !toDelete.isEmpty()) {
			try {
				JAXRBasics.analyseBulkResponse(getLifeCycleManager().deleteObjects(toDelete));
			} finally {
				toDelete.clear();
			}
		}
	}

	/**
	 * Compares against toDelete by key because that list holds keys. An object already queued for
	 * deletion is silently not saved, and a repeated addToSave of an equal object adds it only
	 * once.
	 */
	protected void addToSave(RegistryObject object) throws JAXRException {
		// Ensure that we are not trying to save an item that we have marked for deletion.
		if (toDelete != null && toDelete.contains(object.getKey()))
			return;
		if (toSave == null) {
			toSave = new ArrayList();
		}
		if (!toSave.contains(object)) {
			toSave.add(object);
		}
	}

	/**
	 * Delete wins over save: for example, addToSave(x) then addToDelete(x) leaves toSave empty and
	 * toDelete holding x's key, and a later addToSave(x) is ignored.
	 */
	protected void addToDelete(RegistryObject object) throws JAXRException {
		// ensure we don't try to save something that we also want to delete
		if (toSave != null && toSave.contains(object))
			toSave.remove(object);
		if (toDelete == null) {
			toDelete = new ArrayList();
		}
		if (!toDelete.contains(object.getKey()))
			toDelete.add(object.getKey());
	}

	/**
	 * The cast needs a SyneNiaInternationalString; any other InternationalString throws
	 * ClassCastException.
	 */
	public static String getLocalString(InternationalString is) throws JAXRException {
		// Tries the SyneNia local value first, then the first non-null localized value, and
		// finally "" so callers never get null.
		String result = ((SyneNiaInternationalString) is).getLocalStringValue(null);
		if (result == null) {
			for (Iterator it = is.getLocalizedStrings().iterator(); it.hasNext();) {
				LocalizedString ls = (LocalizedString) it.next();
				result = ls.getValue();
				if (result != null)
					break;
			}
			if (result == null)
				result = "";
			return result;
		} else
			return result;
	}

	/**
	 * Exact name match; returns the first user found, or null if the result is empty.
	 */
	public User getUser(String userId) throws JAXRException {
		User user = null;
		Iterator it = (getQueryManager().findUsers(makeFindQualifiers("exactNameMatch"), makeParam(userId))).getCollection().iterator();
		if (it.hasNext())
			user = (User) it.next();
		return user;
	}

	/**
	 * A capacity of 3 fits the optional qualifier plus the two sort qualifiers; a null param gives
	 * only the two.
	 */
	private Collection makeFindQualifiers(String param) {
		ArrayList findQualifiers = new ArrayList(3);
		if (param != null)
			findQualifiers.add(param);
		findQualifiers.add("noImplicitSortByName");
		findQualifiers.add("noImplicitSortByDate");
		return findQualifiers;
	}

	/**
	 * Returns null rather than an empty collection when param is null.
	 */
	private Collection makeParam(Object param) {
		Collection result = null;
		if (param != null) {
			result = new ArrayList(1);
			result.add(param);
		}
		return result;
	}

	/**
	 * Fetches every favorite entry of the user and compares slot ids in memory, so the cost grows
	 * with the user's favorite count. Returns the first match, or null. On query failure it throws
	 * the first reported exception, or returns null if none was reported.
	 */
	public SyneNiaRegistryObject getCollaborationObject(RegistryObject regObj, User user) throws JAXRException {

		SyneNiaBusinessQuery query = getQueryManager().
			createSyneNiaBusinessQuery(
				"{http://namespaces.SyneNia.com/Schema}Collaboration",
				SyneNiaQueryManager.NO_SORT_QUALIFIER);

		query.addComparison("cs:owner", user.getKey().getId());
		query.addComparison("cs:classifications/cs:classification/cs:concept", 
					"uddi:7c82265b-4c51-11df-bdd9-fe42ade587dc" );		// favorites

		BulkResponse response = query.execute();
		if (response.getStatus() == BulkResponse.STATUS_SUCCESS) {
			Collection<SyneNiaRegistryObject> collaborations = response.getCollection();
			if (collaborations != null) {
				for (SyneNiaRegistryObject collaboration : collaborations) {
					String id = getRegistryObjectId(collaboration);
					if (id != null && id.equals(regObj.getKey().getId()))
						return collaboration;
				}
			}
		} else {
			// Throw first exception
			Iterator<JAXRException> it = response.getExceptions().iterator();
			if (it.hasNext()) {
				throw it.next();
			}
		}
		return null;
	}

	/**
	 * Filters only on the referenced object, not the owner, so entries of every user that point at
	 * regObj come back. It fetches the query manager from the connection on each call, and a
	 * failed query yields an empty list with no exception.
	 */
	public Collection<RegistryObject> getFavorites(RegistryObject regObj) throws JAXRException {

		SyneNiaQueryManager cq = (SyneNiaQueryManager) connection.getRegistryService().getBusinessQueryManager();
		SyneNiaBusinessQuery query = cq.createSyneNiaBusinessQuery("{http://namespaces.SyneNia.com/Schema}Collaboration", SyneNiaQueryManager.NO_SORT_QUALIFIER);

		query.addComparison("dt:registryObject", regObj.getKey().getId());
		BulkResponse response = query.execute();
		if (response.getStatus() == BulkResponse.STATUS_SUCCESS) {
			Collection<RegistryObject> collaborations = response.getCollection();
			return collaborations;
		} else {
			return new ArrayList<RegistryObject>();
		}
	}

	/**
	 * Returns the object referenced by the collaboration's registryObject slot, or null.
	 */
	public RegistryObject getRegistryObject(RegistryObject collaboration) throws JAXRException {

		RegistryObject result = null;
		// A null id, from a missing or empty slot, skips the lookup and returns null.
		String id = getRegistryObjectId(collaboration);
		if (id != null) {
			result = getQueryManager().getRegistryObject(id);
		}
		return result;
	}

	/**
	 * Reads only the first slot value and casts it to String.
	 */
	private String getRegistryObjectId(RegistryObject collaboration) throws JAXRException {
		String result = null;
		Slot slot = collaboration.getSlot(SLOT_REGISTRYOBJECT);
		if (slot != null) {
			if (slot.getValues().iterator().hasNext()) {
				result = (String) slot.getValues().iterator().next();
			}
		}
		return result;
	}

	/**
	 * Fetches the concept once, but builds a new Classification on each call so every entry gets
	 * its own instance.
	 */
	private Classification getCollaborationClassification() throws JAXRException {

		if (collaborationConcept == null) {
			collaborationConcept = (Concept) getQueryManager().getRegistryObject("uddi:dceb2e08-4bb8-11df-ae4b-8dd8da660c6e");
		}
		return getLifeCycleManager().createClassification(collaborationConcept);
	}

	private Classification getFavoriteTypeClassification() throws JAXRException {
		if (favoriteTypeConcept == null) {
			favoriteTypeConcept = (Concept) getQueryManager().getRegistryObject("uddi:7c82265b-4c51-11df-bdd9-fe42ade587dc");
		}
		return getLifeCycleManager().createClassification(favoriteTypeConcept);
	}

}
