package com.synenia.jaxr.delete;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.exceptions.DeleteRejectedByAssociationException;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * Delete Source Object with all the dependencies using Delete Adaptors
 */
public class DeleteRegistryObjectsHandler 
{

	private JAXRAccessor jaxrAccessor_;
	private Locale errorMessageLocale_;

	public DeleteRegistryObjectsHandler(JAXRAccessor jaxrAccessor,
			Locale errorMessageLocale) {
		jaxrAccessor_ = jaxrAccessor;
		errorMessageLocale_ = errorMessageLocale;
	}

	/**
	 * Delete Source Object with all the dependencies
	 * 
	 * @param objects
	 * @throws JAXRException
	 */
	public Collection<RegistryObject> deleteObjects(
			Collection<RegistryObject> objects) throws JAXRException {
		// Collects the deleted objects in deletion order across all retry rounds. Predefined
		// objects never appear here.
		List<RegistryObject> successList = new ArrayList<RegistryObject>();

		deleteObjectsImpl(objects, successList);
		
		return successList;
	}

	/**
	 * Deletes the given objects; objects rejected because of associations are retried recursively.
	 * 
	 * @param objects
	 * @param successfulDeleted
	 * @throws JAXRException
	 */
	private void deleteObjectsImpl(Collection<RegistryObject> objects, Collection<RegistryObject> successfulDeleted)
					throws JAXRException {
		// Each round holds only the objects rejected in the previous round because of
		// associations. An empty round ends the recursion.
		if (!objects.isEmpty()) {

			DeleteRegistryObjectAdapter droa;
			RegistryObject ro;
			List<RegistryObject> associatedObjects = new ArrayList<RegistryObject>();

			// handle deletion
			DeleteRejectedByAssociationException ex = null;

			for (Iterator iter = objects.iterator(); iter.hasNext();) 
			{
				ro = (RegistryObject) iter.next();

				// Every object must be a SyneNiaRegistryObject, or this cast throws. Predefined
				// objects are skipped without error and are not retried.
				boolean isPredefined = ((SyneNiaRegistryObject) ro).isPredefined();
				if (!isPredefined) 
				{
					try 
					{
						droa = DeleteRegistryObjectAdapterFactory.getAdapterForDeletion(ro, jaxrAccessor_, errorMessageLocale_);
						droa.delete(ro);
					} 
					catch (DeleteRejectedByAssociationException e) // if there are associations then 
																   // let's try again
					{
						// delete not successful on this one - redo later
						ex = e;
						associatedObjects.add(ro);

						// continue with the current loop
						continue;
					} 
					catch (Exception e) 
					{
						// Any other failure aborts the whole batch. Objects already deleted stay
						// deleted, and the success list is not returned.
						throw new RuntimeException(e);
					}

					successfulDeleted.add(ro);
				}
			}

			// if nothing succeeded, throw the last error (ex)
			if (objects.size() == associatedObjects.size()) 
			{
				// Every object in this round was rejected, so another round could not make
				// progress. The last rejection is wrapped and thrown.
				throw new RuntimeException(ex);
			}
			// handle associations #2 time
			deleteObjectsImpl(associatedObjects, successfulDeleted);
		}
	}
}
