/*
 * Runs the App Engine store against the local in-memory datastore that the helper sets up before
 * and tears down after each test. It checks put and get, delete, a scan limited to one kind, and
 * queries with and without filters; b and c share count 5, so count alone can't tell them apart.
 */
package me.zcd.commons.ostore.appengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.appengine.tools.development.testing.LocalDatastoreServiceTestConfig;
import com.google.appengine.tools.development.testing.LocalServiceTestHelper;

import java.util.Arrays;
import java.util.HashSet;

import me.zcd.commons.Sample;
import me.zcd.commons.iostore.FieldValue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import zcd.commons.reflect.PropertyType;

public class AppEngineObjectStoreTest {
	private final LocalServiceTestHelper helper = new LocalServiceTestHelper(
			new LocalDatastoreServiceTestConfig());
	private final AppEngineObjectStore<Sample> store = new AppEngineObjectStore<Sample>(
			"Samples", Sample.class);

	private final Sample a = new Sample("alice", 1, 10L, true);
	private final Sample b = new Sample("bob", 5, 20L, false);
	private final Sample c = new Sample("carol", 5, 30L, true);

	@Before
	public void setUp() {
		helper.setUp();
	}

	@After
	public void tearDown() {
		helper.tearDown();
	}

	@Test
	public void putThenGetGivesAnEqualObjectAndAnAbsentKeyGivesNull() {
		store.put("a", a);
		assertEquals(a, store.get("a"));
		assertNull(store.get("missing"));
	}

	@Test
	public void deleteRemovesTheObjectAndScanGivesTheOthers() {
		store.put("a", a);
		store.put("b", b);
		// c goes to a store named Others, so the scan of Samples must not return it.
		new AppEngineObjectStore<Sample>("Others", Sample.class).put("c", c);
		store.delete("a");
		assertNull(store.get("a"));
		assertEquals(Arrays.asList(b), store.scan());
	}

	@Test
	public void queryGivesExactlyTheMatchingObjects() {
		store.put("a", a);
		store.put("b", b);
		store.put("c", c);
		// A query with no filters returns all three objects.
		assertEquals(new HashSet<>(Arrays.asList(a, b, c)),
				new HashSet<>(store.query().execute()));
		assertEquals(Arrays.asList(b),
				store.query().equals(new FieldValue("name", "bob", PropertyType.String)).execute());
		// count > 1 keeps bob and carol; active equal to true leaves carol.
		assertEquals(Arrays.asList(c), store.query()
				.greaterThen(new FieldValue("count", "1", PropertyType.Integer))
				.equals(new FieldValue("active", "true", PropertyType.Boolean))
				.execute());
	}
}
