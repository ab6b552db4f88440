/*
 * Unchecked exception thrown when a store cannot set up its table; it keeps the SQL cause.
 */
package me.zcd.commons.iostore.exceptions;

public class ObjectStoreCreationExecption extends RuntimeException {

  /** Serial Version UID */
  private static final long serialVersionUID = 1L;

  public ObjectStoreCreationExecption(String message, Exception cause) {
    super(message, cause);
  }

}
