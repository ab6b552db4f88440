/*
 * Builds SQL text and runs table creation over a JDBC connection for a bean-backed store. Callers
 * check for a table with doesTableExist, start a CREATE TABLE with createTable, add columns to the
 * returned SqlTableBuilder in the order wanted and call execute once. SqlDataType maps a property
 * type group to a column type, and createTemplatedReplaceIntoForPropertyList makes the
 * parameterized write statement. Table and column names go into the SQL text exactly as given.
 */
package me.zcd.commons.iostore.sql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zcd.commons.reflect.Property;
import zcd.commons.reflect.PropertyType;

/**
 * SQL text and table handling for SqlBackedIndexedObjectStore.
 */
public class SqlMagic {

  /**
   * Whether the table is in the connection's own database.
   */
  public static boolean doesTableExist(Connection connection, String tableName) throws SQLException {
    // Limits the search to the connection's current catalog; the null schema and null types match
    // any schema and any table type, and try-with-resources closes the result set.
    try (ResultSet tables = connection.getMetaData().getTables(connection.getCatalog(), null, tableName, null)) {
      // True as soon as at least one matching table row comes back.
      return tables.next();
    }
  }

  public static SqlTableBuilder createTable(Connection connection, String tableName) {
    return new SqlTableBuilder(connection, tableName);
  }

  /**
   * REPLACE INTO tableName with the properties as columns, in the list's order, and their values
   * left as parameters.
   */
  public static String createTemplatedReplaceIntoForPropertyList(List<Property> properties, String tableName) {
    List<String> columns = new ArrayList<>();
    for (Property p : properties) {
      columns.add(p.getName());
    }
    // For properties name and count on table Samples this gives REPLACE INTO Samples (name, count)
    // VALUES (?, ?), so parameters bind in list order.
    return "REPLACE INTO " + tableName + " (" + String.join(", ", columns) + ") VALUES ("
        + String.join(", ", Collections.nCopies(columns.size(), "?")) + ")";
  }

  /**
   * Collects the columns of a CREATE TABLE, which execute runs.
   */
  public static class SqlTableBuilder {
    private final Connection connection;
    private final String tableName;
    private final List<String> columns = new ArrayList<>();

    private SqlTableBuilder(Connection connection, String tableName) {
      this.connection = connection;
      this.tableName = tableName;
    }

    public SqlTableBuilder add255LengthStringPrimarykey(String name) {
      columns.add(name + " VARCHAR(255) PRIMARY KEY");
      return this;
    }

    public SqlTableBuilder addColumn(String name, SqlDataType dataType) {
      columns.add(name + " " + dataType.sqlType);
      return this;
    }

    public void execute() throws SQLException {
      try (Statement statement = connection.createStatement()) {
        // After add255LengthStringPrimarykey("id") then addColumn("count", NUMBER) on table T this
        // runs CREATE TABLE T (id VARCHAR(255) PRIMARY KEY, count DECIMAL(65,30)); only the
        // statement is closed, the connection stays open.
        statement.executeUpdate("CREATE TABLE " + tableName + " (" + String.join(", ", columns) + ")");
      }
    }
  }

  /**
   * The column type of each property type group.
   */
  public enum SqlDataType {
    NUMBER("DECIMAL(65,30)"),
    STRING("TEXT"),
    BOOLEAN("BOOLEAN"),
    ;

    private final String sqlType;

    private SqlDataType(String sqlType) {
      this.sqlType = sqlType;
    }

    public static SqlDataType getDataType(PropertyType.PropertyTypeGroup group) {
      // Number and Boolean get their own column types; every other group, here only String, falls
      // through to TEXT.
      switch (group) {
        case Number:
          return NUMBER;
        case Boolean:
          return BOOLEAN;
        default:
          return STRING;
      }
    }
  }

  /**
   * The object that SqlBackedIndexedObjectStore.main stores.
   */
  public static class Test {
    private int property1;
    private String property2;

    public int getProperty1() {
      return property1;
    }

    public void setProperty1(int property1) {
      this.property1 = property1;
    }

    public String getProperty2() {
      return property2;
    }

    public void setProperty2(String property2) {
      this.property2 = property2;
    }
  }

}
