/*
 * Stores objects of one class as rows of one SQL table over a single JDBC connection, with the
 * caller's string key in a primary-key column and each reflected property in its own column. The
 * constructor reads the class schema once and creates the table if it is missing. put writes a row
 * through a replace statement built by SqlMagic. get, scan and executeQuery rebuild objects
 * through getObjectFromResultSet from that same schema. SQL failures come out as unchecked store
 * exceptions.
 */
package me.zcd.commons.iostore.sql;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.zcd.commons.iostore.FieldValue;
import me.zcd.commons.iostore.IndexedObjectStore;
import me.zcd.commons.iostore.QueryBuilder;
import me.zcd.commons.iostore.exceptions.ObjectStoreCreationExecption;
import me.zcd.commons.iostore.exceptions.ObjectStoreOperationFailedException;
import me.zcd.commons.logging.Logger;
import me.zcd.commons.logging.LoggerFactory;

import zcd.commons.reflect.Bean;
import zcd.commons.reflect.BeanFactory;
import zcd.commons.reflect.Property;
import zcd.commons.reflect.PropertyType;
import zcd.commons.reflect.ReflectMagic;

public class SqlBackedIndexedObjectStore<T> implements IndexedObjectStore<T> {
  private static final Logger log = LoggerFactory.getLogger();
  
  private final String objectGroupName;
  private final Connection sqlConnection;
  /**
   * Key column whose name is shared by table creation, put, get and delete; queries can name it
   * too, as main does.
   */
  private final Property PRIMARY_KEY = new Property("primary_key_jhfawjdkfasd", null, null);
  /**
   * Read once in the constructor; both column creation and row-to-object mapping iterate it, so
   * their column names agree.
   */
  private final List<Property> properties;
  private final Class<T> clazz;


  
  public SqlBackedIndexedObjectStore(Class<T> clazz, String objectGroupName, Connection sqlConnection) {
    // The group name is joined into every statement as the table name, so only letters pass:
    // "TestObjectStore" is accepted, while "test_store" throws.
    if(!objectGroupName.matches("[A-Za-z]+")) {
      throw new IllegalArgumentException("Sql backed index store cannot accept objectGroupNames that don't match [a-zA-Z]");
    }
    this.objectGroupName = objectGroupName;
    this.sqlConnection = sqlConnection;
    this.clazz = clazz;
    this.properties = ReflectMagic.getObjectSchema(clazz, true, true);
    
    try {
      // The table is created only when it is absent; an existing table is used as it is, without
      // comparing its columns to the schema.
      boolean tableExists = SqlMagic.doesTableExist(sqlConnection, objectGroupName);
      if (!tableExists) {
        SqlMagic.SqlTableBuilder createTable = SqlMagic.createTable(sqlConnection, objectGroupName);
        createTable.add255LengthStringPrimarykey(PRIMARY_KEY.getName());
        
        for(Property p : properties) {
          // The column type is chosen from the property's type group, not its exact type.
          createTable.addColumn(p.getName(), SqlMagic.SqlDataType.getDataType(p.getType().getTypeGroup()));
        }
        createTable.execute();
      }
    } catch (SQLException e) {
      throw new ObjectStoreCreationExecption("Error creating object store: " + objectGroupName, e);
    }
  }

  @Override
  public void put(String key, T object) {
    try {
      List<Property> properties = ReflectMagic.toPropertyList(object, true, true);
      // The key goes first so that the template's first placeholder is the key column; it is
      // removed right after preparing, so the loop binds only object values, starting at parameter
      // 2.
      properties.add(0, PRIMARY_KEY);

      try (PreparedStatement statement = sqlConnection.prepareStatement(SqlMagic.createTemplatedReplaceIntoForPropertyList(properties, objectGroupName))) {
        properties.remove(0);
        int paramNum = 1;
      
        statement.setString(paramNum, key);
        paramNum++;
      
        for(Property p : properties) {
          // Number properties are bound as a BigDecimal parsed from their text value, such as
          // "3423423".
          if(p.getType().getTypeGroup().equals(PropertyType.PropertyTypeGroup.Number)) {
            statement.setBigDecimal(paramNum, new BigDecimal(p.getValue()));
          } else if (p.getType().getTypeGroup().equals(PropertyType.PropertyTypeGroup.String)) {
            statement.setString(paramNum, p.getValue());
          } else if (p.getType().getTypeGroup().equals(PropertyType.PropertyTypeGroup.Boolean)) {
            statement.setBoolean(paramNum, Boolean.valueOf(p.getValue()));
          }
          paramNum++;
        }
      
        // A replace that overwrites a row reports 2 affected rows, so only 0 means failure.
        if (statement.executeUpdate() == 0) {
          throw new ObjectStoreOperationFailedException("0 Rows were updated, should have inserted 1 row.");
        }
      }
    } catch (SQLException e) {
      throw new ObjectStoreOperationFailedException(e);
    }
  }
  
  /**
   * Builds an instance with the class's no-argument constructor, then for each schema property
   * reads the column of the same name and passes it to that property's setter. Any failure is
   * logged and rethrown as ObjectStoreOperationFailedException.
   */
  private T getObjectFromResultSet(ResultSet resultSet) {
    try {
      T ret = clazz.newInstance();
      for(Property p : properties) {
        Bean bean = BeanFactory.createBean(ret, p.getName(), clazz);
        Object param = new Object(); 
        if(p.getType().equals(PropertyType.Boolean)) {
          param = resultSet.getBoolean(p.getName());
        } else if(p.getType().equals(PropertyType.Double)) {
          param = resultSet.getDouble(p.getName());
        } else if(p.getType().equals(PropertyType.Float)) {
          param = resultSet.getFloat(p.getName());
        } else if(p.getType().equals(PropertyType.Integer)) {
          param = resultSet.getInt(p.getName());
        } else if(p.getType().equals(PropertyType.Long)) {
          param = resultSet.getLong(p.getName());
        } else if(p.getType().equals(PropertyType.Float)) {
          param = resultSet.getFloat(p.getName());
        } else if(p.getType().equals(PropertyType.String)) {
          param = resultSet.getString(p.getName());
        }
        // The JDBC getter follows the exact property type, so an int field receives getInt's
        // value; per JDBC, a SQL NULL in a numeric column arrives as 0 or false.
        bean.invokeSetter(param);
      }
      
      return ret;
    } catch (Exception t) {
      log.error("Sql exception", t);
      throw new ObjectStoreOperationFailedException(t);        
    }
  }

  @Override
  public T get(String key) {
    try (PreparedStatement statement = sqlConnection.prepareStatement("select * from " + objectGroupName + 
          " where " + PRIMARY_KEY.getName() + "=?")) {
      statement.setString(1, key);
      ResultSet resultSet = statement.executeQuery();
      // The primary key lets at most one row match; a missing key returns null rather than
      // throwing.
      if (!resultSet.next()) {
        return null;
      }
      // Closing the statement at the end of the try also closes this result set.
      return getObjectFromResultSet(resultSet);
    } catch (SQLException e) {
      log.error("Sql exception", e);
      throw new ObjectStoreOperationFailedException(e);
    }
  }

  @Override
  public void delete(String key) {
    try (PreparedStatement statement = sqlConnection.prepareStatement("delete from " + objectGroupName + 
          " where " + PRIMARY_KEY.getName() + "=?")) {
      statement.setString(1, key);
      int rowCount = statement.executeUpdate();
      // Deleting a key that is absent counts as a failure, unlike get, which returns null.
      if(rowCount == 0) {
        throw new ObjectStoreOperationFailedException("0 Rows were deleted, should have inserted 1 row.");
      }
    } catch (SQLException e) {
      throw new ObjectStoreOperationFailedException(e);
    }
  }

  @Override
  public Collection<T> scan() {
    List<T> ret = new ArrayList<>();
    try (PreparedStatement statement = sqlConnection.prepareStatement("select * from " + objectGroupName)) {
      ResultSet resultSet = statement.executeQuery();
      while(resultSet.next()) {
        ret.add(getObjectFromResultSet(resultSet));
      }
      return ret;
    } catch (SQLException e) {
      log.error("Sql exception", e);
      throw new ObjectStoreOperationFailedException(e);        
    }
  }

  @Override
  public QueryBuilder<T> query() {
    return new QueryBuilder<T>(this, sqlConnection);
  }

  @Override
  public List<T> executeQuery(QueryBuilder<T> query) {
    List<T> ret = new ArrayList<>();
    // Closing this result set also releases the statement that QueryBuilder prepared.
    try (ResultSet rs = query.getStatement()) {
      while(rs.next()) {
        ret.add(getObjectFromResultSet(rs));
      }
      return ret;
    } catch (SQLException e) {
      throw new ObjectStoreOperationFailedException(e);
    }
  }

  @Override
  public String getObjectGroupName() {
    return objectGroupName;
  }
  
  
  /**
   * Runs one full cycle against a MySQL database: put, get, delete, scan, then a query on the key
   * column and property1.
   */
  public static void main(String [] args) throws InstantiationException, IllegalAccessException,
  ClassNotFoundException, SQLException {
    String url = "jdbc:mysql://localhost/test";
    Class.forName("com.mysql.jdbc.Driver").newInstance();

    Connection connection = DriverManager.getConnection(url);
    System.out.println("Database connection established");
    
    IndexedObjectStore<SqlMagic.Test> objectStore = new SqlBackedIndexedObjectStore<>(SqlMagic.Test.class, "TestObjectStore", connection);
    
    SqlMagic.Test test = new SqlMagic.Test();
    test.setProperty1(3423423);
    test.setProperty2("sampleuser is super awesome");
    
    objectStore.put("Test", test);
    SqlMagic.Test newObject = objectStore.get("Test");
    
    System.out.println("test property 2: " + newObject.getProperty2());
    
    objectStore.delete("Test");
    
    // The "Test" row was just deleted, so this prints only rows stored under other keys.
    for(SqlMagic.Test t: objectStore.scan()) {
      System.out.println(t.getProperty2());
    }
    
    for(SqlMagic.Test t : objectStore.query().equals(new FieldValue("primary_key_jhfawjdkfasd", "6a2649d8-7d6e-4aa6-a3cc-ad7b25f1defe ", PropertyType.String))
    .greaterThen(new FieldValue("property1", "1", PropertyType.Long))
    .execute()) {
      System.out.println(t.getProperty1());
    }
  }
}
