package zcd.commons.reflect;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the bean properties of a class, or of one object, as java.beans names them.
 */
public class ReflectMagic {

  /**
   * The properties of clazz that have a PropertyType, without values; needGetter and needSetter
   * leave out those that can't be read off an object or set back on it.
   */
  public static List<Property> getObjectSchema(Class<?> clazz, boolean needGetter, boolean needSetter) {
    List<Property> properties = new ArrayList<>();
    for (PropertyDescriptor descriptor : getDescriptors(clazz, needGetter, needSetter)) {
      // The type is never null here, because getDescriptors drops properties that have no
      // PropertyType.
      properties.add(new Property(descriptor.getName(), PropertyType.forClass(descriptor.getPropertyType()), null));
    }
    return properties;
  }

  /**
   * The same properties as getObjectSchema, each with its value on object as a string.
   */
  public static List<Property> toPropertyList(Object object, boolean needGetter, boolean needSetter) {
    List<Property> properties = new ArrayList<>();
    try {
      for (PropertyDescriptor descriptor : getDescriptors(object.getClass(), needGetter, needSetter)) {
        Object value = descriptor.getReadMethod().invoke(object);
        // The toString form is what gets stored, so the codec must parse it back; for example,
        // 0.25 for a double.
        properties.add(new Property(descriptor.getName(), PropertyType.forClass(descriptor.getPropertyType()),
            value == null ? null : value.toString()));
      }
    } catch (ReflectiveOperationException e) {
      // Getter failures are rethrown unchecked, with the original as the cause.
      throw new IllegalStateException(e);
    }
    return properties;
  }

  private static List<PropertyDescriptor> getDescriptors(Class<?> clazz, boolean needGetter, boolean needSetter) {
    List<PropertyDescriptor> descriptors = new ArrayList<>();
    try {
      // Introspector also reports getClass as a property; its type Class has no PropertyType, so
      // the filter below drops it.
      for (PropertyDescriptor descriptor : Introspector.getBeanInfo(clazz).getPropertyDescriptors()) {
        // A property is kept only if its class has a PropertyType and it has the accessors that
        // were asked for.
        if (PropertyType.forClass(descriptor.getPropertyType()) != null
            && (!needGetter || descriptor.getReadMethod() != null)
            && (!needSetter || descriptor.getWriteMethod() != null)) {
          descriptors.add(descriptor);
        }
      }
    } catch (IntrospectionException e) {
      throw new IllegalArgumentException(e);
    }
    return descriptors;
  }

}
