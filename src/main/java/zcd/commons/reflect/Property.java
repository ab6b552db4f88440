package zcd.commons.reflect;

/**
 * A bean property: its name, its type and, when read off an object, its value as a string.
 */
public class Property {

  private final String name;
  private final PropertyType type;
  private final String value;

  /**
   * value is null in a schema entry, and also when the property read off the object was null.
   */
  public Property(String name, PropertyType type, String value) {
    this.name = name;
    this.type = type;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public PropertyType getType() {
    return type;
  }

  public String getValue() {
    return value;
  }

}
