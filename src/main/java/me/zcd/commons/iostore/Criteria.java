/*
 * Holds, in final fields, one field value and the comparison applied to it; QueryBuilder turns
 * each into one WHERE condition.
 */
package me.zcd.commons.iostore;

public class Criteria {

  private final FieldValue fieldValue;
  private final Comparator comparator;
  
  public Criteria(FieldValue fieldValue, Comparator comparator) {
    this.fieldValue = fieldValue;
    this.comparator = comparator;
  }

  public FieldValue getFieldValue() {
    return fieldValue;
  }

  public Comparator getComparator() {
    return comparator;
  }
  

}
