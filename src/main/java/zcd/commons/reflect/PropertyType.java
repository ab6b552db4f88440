package zcd.commons.reflect;

/**
 * The property types that the stores keep, each with the Java classes it covers, its group and the
 * codec that turns its string form back into its Java type.
 */
public enum PropertyType {
  String(PropertyTypeGroup.String, s -> s, java.lang.String.class),
  /**
   * Boolean.valueOf gives true only for "true" in any case and false for anything else, so it
   * never throws.
   */
  Boolean(PropertyTypeGroup.Boolean, java.lang.Boolean::valueOf, boolean.class, java.lang.Boolean.class),
  /**
   * valueOf throws NumberFormatException on text that is out of range or has a fraction, such as
   * 1.5 for Integer.
   */
  Integer(PropertyTypeGroup.Number, java.lang.Integer::valueOf, int.class, java.lang.Integer.class),
  Long(PropertyTypeGroup.Number, java.lang.Long::valueOf, long.class, java.lang.Long.class),
  Float(PropertyTypeGroup.Number, java.lang.Float::valueOf, float.class, java.lang.Float.class),
  Double(PropertyTypeGroup.Number, java.lang.Double::valueOf, double.class, java.lang.Double.class),
  ;

  public enum PropertyTypeGroup {
    Number, String, Boolean
  }

  public interface StringCodec {
    Object stringToObject(java.lang.String value);
  }

  private final PropertyTypeGroup typeGroup;
  private final StringCodec stringCodec;
  private final Class<?>[] javaClasses;

  private PropertyType(PropertyTypeGroup typeGroup, StringCodec stringCodec, Class<?>... javaClasses) {
    this.typeGroup = typeGroup;
    this.stringCodec = stringCodec;
    this.javaClasses = javaClasses;
  }

  public PropertyTypeGroup getTypeGroup() {
    return typeGroup;
  }

  public StringCodec getStringCodec() {
    return stringCodec;
  }

  /**
   * The type of a Java class, or null when no type covers it.
   */
  static PropertyType forClass(Class<?> clazz) {
    // Each Java class appears under one type only, so the order of the search doesn't change the
    // result.
    for (PropertyType type : values()) {
      for (Class<?> javaClass : type.javaClasses) {
        if (javaClass.equals(clazz)) {
          return type;
        }
      }
    }
    // Callers take null to mean a property the stores don't keep.
    return null;
  }

}
