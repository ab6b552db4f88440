/*
 * Contract for a store that saves, fetches, deletes and lists objects by string key.
 */
package me.zcd.commons.ostore;

import java.util.Collection;

public interface ObjectStore<T> {

	void put(String key, T object);

	T get(String key);

	void delete(String key);

	Collection<T> scan();

	String getObjectGroupName();

}
