package me.zcd.commons.iostore;

import zcd.commons.reflect.PropertyType;

/**
 * A named field value held as a string, with the type it is read back as.
 */
public class FieldValue {

  private final String name;
  private final String value;
  private final PropertyType dataType;

  /**
   * value is the string form, and dataType's codec turns it back, so the two must agree.
   */
  public FieldValue(String name, String value, PropertyType dataType) {
    this.name = name;
    this.value = value;
    this.dataType = dataType;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }

  public PropertyType getDataType() {
    return dataType;
  }

}
