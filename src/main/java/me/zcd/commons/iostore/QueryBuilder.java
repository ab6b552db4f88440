/*
 * Collects comparison criteria through chained calls and turns them into a parameterized SQL
 * SELECT on the store's table. Each builder method appends one Criteria and returns the same
 * builder, so the order of calls is the order of the conditions. execute hands the builder back to
 * its store, and the store's executeQuery calls getStatement and maps the rows. Values reach the
 * database only as bound parameters, while column names are written into the SQL text.
 */
package me.zcd.commons.iostore;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.zcd.commons.iostore.exceptions.ObjectStoreOperationFailedException;
import me.zcd.commons.logging.Logger;
import me.zcd.commons.logging.LoggerFactory;

import zcd.commons.reflect.PropertyType;

public class QueryBuilder<T> {
  private static final Logger log = LoggerFactory.getLogger();
  
  private final List<Criteria> criteria;
  private final IndexedObjectStore<T> ioStore;
  private final Connection connection;
  
  public QueryBuilder(IndexedObjectStore<T> ioStore, Connection connection) {
    this.criteria = new ArrayList<Criteria>();
    this.ioStore = ioStore;
    this.connection = connection;
  }
  
  public QueryBuilder<T> having(FieldValue field, Comparator comparator) {
    criteria.add(new Criteria(field, comparator));
    return this;
  }
  
  public QueryBuilder<T> equals(FieldValue field) {
    criteria.add(new Criteria(field, Comparator.EQUAL));
    return this;
  }
  
  public QueryBuilder<T> greaterThen(FieldValue field) {
    criteria.add(new Criteria(field, Comparator.GREATER_THEN));
    return this;
  }
  
  public QueryBuilder<T> lessThen(FieldValue field) {
    criteria.add(new Criteria(field, Comparator.LESS_THEN));
    return this;
  }
  
  public QueryBuilder<T> notEqual(FieldValue field) {
    criteria.add(new Criteria(field, Comparator.NOT_EQUAL));
    return this;
  }
  
  /**
   * Walks the criteria twice in the same order, first writing the text and then binding values, so
   * placeholder i always belongs to criterion i; criteria a=1 and b>2 on table T give "SELECT *
   * FROM T WHERE a=? AND b>?".
   */
  public ResultSet getStatement() throws SQLException {
    StringBuilder sb = new StringBuilder();
    sb.append("SELECT * FROM ");
    sb.append(ioStore.getObjectGroupName());
    sb.append(" WHERE ");

    Iterator<Criteria> it = getCriteria().iterator();
    while(it.hasNext()) {
      Criteria c = it.next();
      sb.append(c.getFieldValue().getName());
      sb.append(c.getComparator().getSymbol());
      sb.append("?");
      if(it.hasNext()) {
        // AND goes only between conditions, never after the last one.
        sb.append(" AND ");
      }
    }
      
    PreparedStatement statement = connection.prepareStatement(sb.toString());
    int paramNum = 1;
    it = getCriteria().iterator();
    while(it.hasNext()) {
      Criteria c = it.next();
      // Values are held as text and converted by their declared type; Boolean.valueOf gives false
      // for any text but "true" in any case.
      if(c.getFieldValue().getDataType().equals(PropertyType.String)) {
        statement.setString(paramNum, c.getFieldValue().getValue());
      } else if(c.getFieldValue().getDataType().equals(PropertyType.Boolean)) {
          statement.setBoolean(paramNum, Boolean.valueOf(c.getFieldValue().getValue()));
      } else if(c.getFieldValue().getDataType().equals(PropertyType.Long)) {
        statement.setLong(paramNum, Long.valueOf(c.getFieldValue().getValue()));
      } else {
        // Closed here because no result set exists yet to close it.
        statement.close();
        throw new ObjectStoreOperationFailedException("Property type not supported.");
      }
      paramNum++;
    }
    // The statement closes with the result set that the caller closes.
    statement.closeOnCompletion();
    return statement.executeQuery();
  }
  
  public List<T> execute() {
    return ioStore.executeQuery(this);
  }
  
  public List<Criteria> getCriteria() {
    return criteria;
  }
  
}
