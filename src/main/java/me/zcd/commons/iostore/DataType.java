package me.zcd.commons.iostore;

/**
 * Coarse value categories; the shown query and store code uses PropertyType instead.
 */
public enum DataType {
    STRING, NUMBER;
 }
