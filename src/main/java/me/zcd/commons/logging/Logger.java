/*
 * Wraps a java.util.logging logger found by name and logs each error at SEVERE with its throwable.
 */
package me.zcd.commons.logging;

import java.util.logging.Level;

/**
 * Plain logging on java.util.logging.
 */
public class Logger {

  private final java.util.logging.Logger logger;

  Logger(String name) {
    this.logger = java.util.logging.Logger.getLogger(name);
  }

  public void error(String message, Throwable t) {
    logger.log(Level.SEVERE, message, t);
  }

}
