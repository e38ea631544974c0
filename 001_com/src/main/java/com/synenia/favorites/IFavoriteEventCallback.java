/*
 * Lets callers hear about each clone, receiving the new favorite and the one it was copied from.
 */
package com.synenia.favorites;

public interface IFavoriteEventCallback {

	public void cloned(IFavorite clonedFavorite, IFavorite sourceFavorite);

}
