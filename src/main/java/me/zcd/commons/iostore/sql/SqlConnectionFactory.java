/*
 * Declares a public class with no fields or methods of its own.
 */
package me.zcd.commons.iostore.sql;

public class SqlConnectionFactory {
  
}
