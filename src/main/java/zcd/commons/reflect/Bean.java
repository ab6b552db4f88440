package zcd.commons.reflect;

import java.lang.reflect.Method;

/**
 * One property of one target object, set through its setter.
 */
public class Bean {

  private final Object target;
  private final Method setter;

  Bean(Object target, Method setter) {
    this.target = target;
    this.setter = setter;
  }

  public void invokeSetter(Object value) throws ReflectiveOperationException {
    // Setter exceptions arrive wrapped in InvocationTargetException, and value must fit the
    // setter's parameter.
    setter.invoke(target, value);
  }

}
