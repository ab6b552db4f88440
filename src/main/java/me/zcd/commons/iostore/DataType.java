package me.zcd.commons.iostore;

/**
 * Coarse value categories; the query and store code use PropertyType instead.
 */
public enum DataType {
    STRING, NUMBER;
 }
