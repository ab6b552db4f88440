/*
 * Unchecked object store exception that carries a message and no cause.
 */
package me.zcd.commons.iostore.exceptions;

public class ObjectStoreIOError extends RuntimeException {

  /** Serial Version UID */
  private static final long serialVersionUID = 1L;

  public ObjectStoreIOError(String message) {
    super(message);
  }

}
