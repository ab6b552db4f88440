/*
 * Makes a Bean from the write method that java.beans finds for the named property of the given
 * class.
 */
package zcd.commons.reflect;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class BeanFactory {

  /**
   * The property propertyName of clazz, on target.
   */
  public static Bean createBean(Object target, String propertyName, Class<?> clazz) throws IntrospectionException {
    return new Bean(target, new PropertyDescriptor(propertyName, clazz).getWriteMethod());
  }

}
