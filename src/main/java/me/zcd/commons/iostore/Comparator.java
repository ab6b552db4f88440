/*
 * Pairs each of the four supported comparisons with the operator text that QueryBuilder puts into
 * SQL and with the matching App Engine datastore filter operator.
 */
package me.zcd.commons.iostore;

import com.google.appengine.api.datastore.Query.FilterOperator;

public enum Comparator {
  LESS_THEN("<", FilterOperator.LESS_THAN),
  EQUAL("=", FilterOperator.EQUAL),
  NOT_EQUAL("!=", FilterOperator.NOT_EQUAL),
  GREATER_THEN(">", FilterOperator.GREATER_THAN),
  ;
  
  /**
   * Placed with no spaces around it, so GREATER_THEN turns field property1 into "property1>?".
   */
  private final String symbol;
  private final FilterOperator appEngineOperator;
  
  private Comparator(String symbol, FilterOperator appEngineOperator) {
    this.symbol = symbol;
    this.appEngineOperator = appEngineOperator;
  }

  public String getSymbol() {
    return symbol;
  }

  public FilterOperator getAppEngineOperator() {
    return appEngineOperator;
  }
}
