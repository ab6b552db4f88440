/*
 * Unchecked exception that the SQL store throws when a read, write, delete or query fails,
 * wrapping either a cause or a message.
 */
package me.zcd.commons.iostore.exceptions;

public class ObjectStoreOperationFailedException extends RuntimeException {

  /** Serial Version UID */
  private static final long serialVersionUID = 1L;

  public ObjectStoreOperationFailedException(Throwable cause) {
    super(cause);
  }

  public ObjectStoreOperationFailedException(String message) {
    super(message);
  }

}
