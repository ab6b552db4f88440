/*
 * Stores objects in one MongoDB collection, one document per key: _id holds the key and "object"
 * holds the object's Gson JSON string. The constructor opens the connection, database and
 * collection, and every call then shares them. Reads parse the stored JSON back into clazz, and
 * the group name is the collection's name.
 */
package me.zcd.commons.ostore.mongodb;

import com.google.gson.Gson;
import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.Mongo;
import com.mongodb.ServerAddress;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import me.zcd.commons.ostore.ObjectStore;

public class MongodbObjectStore<T> implements ObjectStore<T> {
	private static final Gson GSON = new Gson();

	private final Mongo mongo;
	private final DB db;
	private final DBCollection col;
	private final Class<T> clazz;

	public MongodbObjectStore(Class<T> clazz, String host, String db,
			String col) throws UnknownHostException {
		// This overload connects on the driver's default port.
		this(clazz, host, ServerAddress.defaultPort(), db, col);
	}

	public MongodbObjectStore(Class<T> clazz, String host, int port, String db,
			String col) throws UnknownHostException {
		this.clazz = clazz;
		mongo = new Mongo(host, port);
		this.db = mongo.getDB(db);
		this.col = this.db.getCollection(col);
	}

	@Override
	public void put(String key, T object) {
		// save replaces any document with the same _id, so put inserts a new key or overwrites an
		// existing one.
		col.save(new BasicDBObject("_id", key).append("object", GSON.toJson(object)));
	}

	@Override
	public T get(String key) {
		try (DBCursor cursor = col.find(new BasicDBObject("_id", key))) {
			// Any of these conditions means no document matched, so get returns null.
			if (cursor == null || !cursor.hasNext() || cursor.count() == 0) {
				return null;
			} else {
				return toJavaObject(cursor.next().get("object"));
			}
		}
	}

	@Override
	public void delete(String key) {
		col.remove(new BasicDBObject("_id", key));
	}

	@Override
	public Collection<T> scan() {
		try (DBCursor cursor = col.find()) {
			if (cursor == null)
				return Collections.emptyList();
			Collection<T> result = new ArrayList<T>();
			while (cursor.hasNext()) {
				result.add(toJavaObject(cursor.next().get("object")));
			}
			return result;
		}
	}

	@Override
	public String getObjectGroupName() {
		return col.getName();
	}
	
	private T toJavaObject(final Object object) {
		// toString on the stored field gives back the JSON string, which Gson parses into a new
		// instance of clazz.
		return GSON.fromJson(object.toString(), clazz);
	}
}
