/*
 * Adds building and running criteria queries to the key-based object store.
 */
package me.zcd.commons.iostore;

import java.util.List;

import me.zcd.commons.ostore.ObjectStore;

public interface IndexedObjectStore<T> extends ObjectStore<T> {
  
  public QueryBuilder<T> query();
  public List<T> executeQuery(QueryBuilder<T> query);

}
