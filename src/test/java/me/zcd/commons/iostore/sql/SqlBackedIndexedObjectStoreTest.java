/*
 * Runs the SQL store against a local MySQL database, each test on a freshly dropped Samples table
 * that the store's constructor creates. Tests cover table creation and name checks, put and get,
 * replace, delete, scan, queries by field and comparator, and the text main prints. After each
 * test the session's prepared-statement count minus its closed-statement count must be zero.
 */
package me.zcd.commons.iostore.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashSet;

import me.zcd.commons.Sample;
import me.zcd.commons.iostore.Comparator;
import me.zcd.commons.iostore.FieldValue;
import me.zcd.commons.iostore.exceptions.ObjectStoreOperationFailedException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import zcd.commons.reflect.PropertyType;

public class SqlBackedIndexedObjectStoreTest {
  // Server-side statements, so that the session status counts each statement prepared and closed.
  private static final String URL = "jdbc:mysql://localhost/test?useServerPrepStmts=true";

  private Connection connection;
  private SqlBackedIndexedObjectStore<Sample> store;

  private final Sample a = new Sample("alice", 1, 10L, true);
  private final Sample b = new Sample("bob", 2, 20L, false);
  private final Sample c = new Sample("carol", 3, 30L, true);

  @Before
  public void setUp() throws Exception {
    connection = DriverManager.getConnection(URL);
    try (Statement statement = connection.createStatement()) {
      // Dropping first means each test starts with no rows and the constructor below has to create
      // the table.
      statement.executeUpdate("DROP TABLE IF EXISTS Samples");
    }
    store = new SqlBackedIndexedObjectStore<>(Sample.class, "Samples", connection);
  }

  @After
  public void tearDown() throws Exception {
    // Com_stmt_prepare minus Com_stmt_close for this session; for example 5 prepared and 4 closed
    // leaves 1 and fails the test.
    long open = 0;
    try (Statement statement = connection.createStatement();
        ResultSet status = statement.executeQuery("SHOW SESSION STATUS LIKE 'Com_stmt_%'")) {
      while (status.next()) {
        open += status.getString(1).equals("Com_stmt_prepare") ? status.getLong(2) : 0;
        open -= status.getString(1).equals("Com_stmt_close") ? status.getLong(2) : 0;
      }
    }
    // Closed before asserting, so a failed count still releases the connection.
    connection.close();
    assertEquals("statements left open", 0, open);
  }

  @Test
  public void createsTheTableOnceAndRefusesANameThatIsNotOnlyLetters() throws Exception {
    assertTrue(SqlMagic.doesTableExist(connection, "Samples"));
    store.put("a", a);
    // A second store on the existing table must read what the first one wrote.
    assertEquals(a, new SqlBackedIndexedObjectStore<>(Sample.class, "Samples", connection).get("a"));
    assertThrows(IllegalArgumentException.class,
        () -> new SqlBackedIndexedObjectStore<>(Sample.class, "Samples_2", connection));
  }

  @Test
  public void putThenGetGivesAnEqualObjectAndAnAbsentKeyGivesNull() {
    // 0.25 is exact in binary, so the double comparison in Sample.equals holds after the round
    // trip.
    a.setScore(0.25);
    store.put("a", a);
    assertEquals(a, store.get("a"));
    assertNull(store.get("missing"));
  }

  @Test
  public void putOnAStoredKeyReplacesTheObject() {
    store.put("a", a);
    store.put("a", b);
    assertEquals(b, store.get("a"));
  }

  @Test
  public void deleteRemovesTheObjectAndFailsOnAnAbsentKey() {
    store.put("a", a);
    store.delete("a");
    assertNull(store.get("a"));
    assertThrows(ObjectStoreOperationFailedException.class, () -> store.delete("a"));
  }

  @Test
  public void scanGivesEveryObject() {
    store.put("a", a);
    store.put("b", b);
    // Compared as sets, since the order scan returns is not checked.
    assertEquals(new HashSet<>(Arrays.asList(a, b)), new HashSet<>(store.scan()));
  }

  @Test
  public void queryGivesExactlyTheMatchingObjects() {
    store.put("a", a);
    store.put("b", b);
    store.put("c", c);
    assertEquals(Arrays.asList(b), store.query().equals(new FieldValue("name", "bob", PropertyType.String)).execute());
    // total > 10 drops alice at exactly 10, and active not false drops bob, leaving carol.
    assertEquals(Arrays.asList(c), store.query()
        .greaterThen(new FieldValue("total", "10", PropertyType.Long))
        .notEqual(new FieldValue("active", "false", PropertyType.Boolean))
        .execute());
    // count < 3 keeps alice and bob; active equal to true then keeps alice only.
    assertEquals(Arrays.asList(a), store.query()
        .lessThen(new FieldValue("count", "3", PropertyType.Long))
        .having(new FieldValue("active", "true", PropertyType.Boolean), Comparator.EQUAL)
        .execute());
    // The same kind of filter on count, typed Integer instead of Long, must fail.
    assertThrows(ObjectStoreOperationFailedException.class,
        () -> store.query().equals(new FieldValue("count", "1", PropertyType.Integer)).execute());
  }

  @Test
  public void mainMakesARoundTrip() throws Exception {
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Captures what main prints; the finally restores System.out even if main throws.
    System.setOut(new PrintStream(printed, true));
    try {
      SqlBackedIndexedObjectStore.main(new String[0]);
    } finally {
      System.setOut(out);
    }
    assertTrue(printed.toString().contains("Database connection established"));
    assertTrue(printed.toString().contains("test property 2: sampleuser is super awesome"));
  }
}
