/*
 * Persists objects of one class as App Engine datastore entities, using the group name as the
 * entity kind and the caller's string as the key name. On write, ReflectMagic flattens the object
 * into named string properties, and each one is decoded through its type's codec before it is
 * stored. On read, buildObject creates a fresh instance and sets each property captured in the
 * constructor's schema. executeQuery turns QueryBuilder criteria into datastore filters joined by
 * AND. Any failure except a missing entity is wrapped in ObjectStoreOperationFailedException.
 */
package me.zcd.commons.ostore.appengine;

import com.google.appengine.api.datastore.DatastoreService;
import com.google.appengine.api.datastore.DatastoreServiceFactory;
import com.google.appengine.api.datastore.Entity;
import com.google.appengine.api.datastore.EntityNotFoundException;
import com.google.appengine.api.datastore.Key;
import com.google.appengine.api.datastore.KeyFactory;
import com.google.appengine.api.datastore.PreparedQuery;
import com.google.appengine.api.datastore.Query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.zcd.commons.iostore.Criteria;
import me.zcd.commons.iostore.IndexedObjectStore;
import me.zcd.commons.iostore.QueryBuilder;
import me.zcd.commons.iostore.exceptions.ObjectStoreOperationFailedException;

import zcd.commons.reflect.Bean;
import zcd.commons.reflect.BeanFactory;
import zcd.commons.reflect.Property;
import zcd.commons.reflect.PropertyType;
import zcd.commons.reflect.ReflectMagic;

public class AppEngineObjectStore<T> implements IndexedObjectStore<T> {

	private String objectGroupName;
	private Class<T> clazz;
	private List<Property> properties;

	public AppEngineObjectStore(String objectGroupName, Class<T> clazz) {
		this.objectGroupName = objectGroupName;
		this.clazz = clazz;
		// The schema is read once, and buildObject sets exactly these properties on every object
		// it rebuilds.
		properties = ReflectMagic.getObjectSchema(clazz, true, true);
	}

	@Override
	public void put(String key, T object) {
		DatastoreService datastore = DatastoreServiceFactory
				.getDatastoreService();
		// The same group name and key always give the same entity key, so put replaces any entity
		// already stored under that key.
		Entity entity = new Entity(objectGroupName, key);
		List<Property> properties = ReflectMagic.toPropertyList(object, true,
				true);

		for (Property p : properties) {
			// Property values come out of ReflectMagic as strings, so each one is converted back
			// to its typed form before the datastore sees it.
			entity.setProperty(p.getName(), p.getType().getStringCodec()
					.stringToObject(p.getValue()));
		}

		datastore.put(entity);

	}

	private T buildObject(Entity entity) throws Throwable {
		// This needs a no-arg constructor the code can reach; any reflection error propagates as
		// Throwable for the caller to wrap.
		T ret = clazz.newInstance();

		for (Property p : properties) {
			// The Bean binds the setter for this property to the new instance.
			Bean bean = BeanFactory.createBean(ret, p.getName(), clazz);
			// the datastore hands integer values back as Long
			if (p.getType().equals(PropertyType.Integer))
				bean.invokeSetter(((Long) entity.getProperty(p
						.getName())).intValue());
			else
				bean.invokeSetter(entity.getProperty(p.getName()));
		}
		return ret;
	}

	@Override
	public T get(String key) {

		DatastoreService datastore = DatastoreServiceFactory
				.getDatastoreService();
		Key entityKey = KeyFactory.createKey(objectGroupName, key);

		try {
			Entity entity = datastore.get(entityKey);
			return buildObject(entity);
		} catch (EntityNotFoundException e) {
			// A missing key gives null rather than an exception.
			return null;
		} catch (Throwable t) {
			throw new ObjectStoreOperationFailedException(t);
		}
	}

	@Override
	public void delete(String key) {
		DatastoreService datastore = DatastoreServiceFactory
				.getDatastoreService();
		Key entityKey = KeyFactory.createKey(objectGroupName, key);
		datastore.delete(entityKey);

	}

	@Override
	public Collection<T> scan() {
		try {
			DatastoreService datastore = DatastoreServiceFactory
					.getDatastoreService();
			// The query has no filter, so it returns every entity of this kind.
			PreparedQuery results = datastore.prepare(new Query(objectGroupName));
			Iterable<Entity> resultSet = results.asIterable();
			List<T> rets = new ArrayList<T>();
			for (Entity e : resultSet) {
				rets.add(buildObject(e));
			}
			return rets;
		} catch (Throwable t) {
			throw new ObjectStoreOperationFailedException(t);
		}
	}

	@Override
	public String getObjectGroupName() {
		return objectGroupName;
	}

	@Override
	public QueryBuilder<T> query() {
		return new QueryBuilder<T>(this, null);
	}

	@Override
	public List<T> executeQuery(QueryBuilder<T> query) {
		try {
			DatastoreService datastore = DatastoreServiceFactory
					.getDatastoreService();
			Query queryToDo = new Query(objectGroupName);
			List<Query.Filter> filters = new ArrayList<Query.Filter>();
			for (Criteria c : query.getCriteria()) {
				// A comparator with no App Engine operator aborts the whole query; the catch below
				// wraps this exception again.
				if (c.getComparator().getAppEngineOperator() == null) {
					throw new ObjectStoreOperationFailedException(
							"App engine does not support this comparator.");
				}
				// The criterion's string value is decoded by its field's data type codec, so the
				// filter compares typed values.
				filters.add(new Query.FilterPredicate(c.getFieldValue().getName(), c
						.getComparator().getAppEngineOperator(), c
						.getFieldValue().getDataType().getStringCodec()
						.stringToObject(c.getFieldValue().getValue())));
			}

			// With no criteria there is no filter, so the method returns every entity, as scan
			// does. One criterion is used as is. Two or more, such as age > 3 and name == x,
			// become a single AND composite of those two filters.
			if (filters.size() == 1) {
				queryToDo.setFilter(filters.get(0));
			} else if (filters.size() > 1) {
				queryToDo.setFilter(Query.CompositeFilterOperator.and(filters));
			}
			PreparedQuery results = datastore.prepare(queryToDo);
			List<T> rets = new ArrayList<T>();
			for (Entity e : results.asIterable()) {
				rets.add(buildObject(e));
			}
			return rets;
		} catch (Throwable t) {
			throw new ObjectStoreOperationFailedException(t);
		}
	}

	/**
	 * Builds a store over this class itself, which only runs the constructor's schema reflection;
	 * nothing is read or written.
	 */
	public static void main(String[] args) {
		new AppEngineObjectStore<AppEngineObjectStore>("asdf", AppEngineObjectStore.class);
	}
}
