/*
 * Exercises a user's favourites through FavoriteManager on the administrator's connection. Two
 * services are added as favourites, one of them twice, and the duplicate is not stored. The test
 * renames an entry, reads it back through a second manager, and checks that another user has none.
 * It then removes the favourites one by one and as a list. Finally it re-adds one with a type and
 * checks the type slot.
 */
package com.synenia.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collection;

import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;
import javax.xml.registry.infomodel.Slot;
import javax.xml.registry.infomodel.User;

import org.junit.ClassRule;
import org.junit.Test;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.user.UserUtils;
import com.synenia.testsupport.StandInServer;

/** A user's favourites through FavoriteManager: each one a Collaboration entry naming the object. */
public class FavoriteManagerTest {

	@ClassRule
	public static StandInServer standIn = new StandInServer();

	@Test
	public void addRenameListAndRemove() throws Exception {
		JAXRAccessor jaxr = standIn.admin();
		JAXRAccessor jdoe = standIn.jdoe();
		try {
			BusinessLifeCycleManager lcm = jaxr.getLCMgr();
			Service a = lcm.createService("Fav A");
			Service b = lcm.createService("Fav B");
			lcm.saveObjects(Arrays.asList(a, b));
			User me = new UserUtils(jaxr.getQMgr()).getCaller();
			FavoriteManager fm = new FavoriteManager(jaxr.getConnection());
			fm.addFavourite(me, a, "my A");
			// A is added once alone and once in the list, yet only two favourites result, so an
			// existing favourite is not duplicated.
			fm.addFavourites(me, Arrays.<RegistryObject>asList(a, b)); // A is there already
			Collection<RegistryObject> favs = fm.getFavourites(me);
			assertEquals(2, favs.size());
			// Renaming works on the collaboration entry found for the object and user, not on the
			// favourite object itself.
			fm.renameFavourite(fm.getCollaborationObject(a, me), "renamed A");

			// read back in a new connection
			FavoriteManager fm2 = new FavoriteManager(jaxr.getConnection());
			assertEquals("renamed A", fm2.getCollaborationObject(a, me).getName().getValue());
			// getRegistryObject resolves the collaboration entry back to the object it names, here
			// service A.
			assertEquals(a.getKey().getId(), fm2.getRegistryObject(fm2.getCollaborationObject(a, me)).getKey().getId());
			// getFavorites(a) counts the entries naming A; after the duplicate add there is still
			// only one.
			assertEquals(1, fm2.getFavorites(a).size());
			// another user has no favourites of his own
			FavoriteManager other = new FavoriteManager(jdoe.getConnection());
			User jd = new UserUtils(jdoe.getQMgr()).getCaller();
			// The other user's manager sees neither any favourites nor A, so entries are kept per
			// user.
			assertFalse(other.hasFavorites(jd));
			assertFalse(other.hasFavorite(jd, a));

			fm2.removeFavourite(me, a);
			assertFalse(fm2.hasFavorite(me, a));
			fm2.removeFavourites(me, Arrays.<RegistryObject>asList(b));
			// After A is removed singly and B through the list form, the user has no favourites
			// left.
			assertFalse(fm2.hasFavorites(me));
			// switched off in the code: the favourites tree
			assertTrue(fm2.getTransparentFavorites(me).isEmpty());
			// a type given is stored in the favourite's type slot
			fm2.addFavourite(me, a, "typed A", FavoriteManager.FAVOURITE_TYPE_SLOT_VALUE_CONCEPT);
			// A fresh manager reads the entry so the slot comes from what was stored.
			Slot type = new FavoriteManager(jaxr.getConnection()).getCollaborationObject(a, me)
					.getSlot(FavoriteManager.FAVOURITE_TYPE_SLOT_NAME);
			assertNotNull("no type slot", type);
			// The slot holds the one type value; its collection prints as that value in brackets.
			assertEquals("[" + FavoriteManager.FAVOURITE_TYPE_SLOT_VALUE_CONCEPT + "]", type.getValues().toString());
		} finally {
			jdoe.close();
			jaxr.close();
		}
	}
}
