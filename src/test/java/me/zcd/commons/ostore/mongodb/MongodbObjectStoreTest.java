/*
 * Runs the MongoDB store against an in-memory MongoServer bound before each test and shut down
 * after it, so no external database is needed. It checks get after a put and after a replacing
 * put, delete, scan and the group name.
 */
package me.zcd.commons.ostore.mongodb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashSet;

import me.zcd.commons.Sample;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MongodbObjectStoreTest {
	private final MongoServer server = new MongoServer(new MemoryBackend());
	private MongodbObjectStore<Sample> store;

	private final Sample a = new Sample("alice", 1, 10L, true);
	private final Sample b = new Sample("bob", 2, 20L, false);

	@Before
	public void setUp() throws Exception {
		// Passes the bound host and port, then test and samples, the last of which
		// getObjectGroupName returns.
		InetSocketAddress address = server.bind();
		store = new MongodbObjectStore<Sample>(Sample.class, address.getHostString(),
				address.getPort(), "test", "samples");
	}

	@After
	public void tearDown() {
		server.shutdownNow();
	}

	@Test
	public void putThenGetGivesTheLastObjectPutAndAnAbsentKeyGivesNull() {
		store.put("a", a);
		assertEquals(a, store.get("a"));
		store.put("a", b);
		assertEquals(b, store.get("a"));
		assertNull(store.get("missing"));
	}

	@Test
	public void deleteRemovesTheObjectAndScanGivesEveryObject() {
		store.put("a", a);
		store.put("b", b);
		// Compared as sets first since scan order isn't checked; once one object is left the list
		// can be compared directly.
		assertEquals(new HashSet<>(Arrays.asList(a, b)), new HashSet<>(store.scan()));
		store.delete("a");
		assertNull(store.get("a"));
		assertEquals(Arrays.asList(b), store.scan());
	}

	@Test
	public void groupNameIsTheCollectionName() {
		assertEquals("samples", store.getObjectGroupName());
	}
}
