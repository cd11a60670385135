/*
 * Immutable pair of name and value strings, which EventInformation serializes under the keys
 * Attribute and NewValue.
 */
package com.lanrilor.log.eventreporting;

/**
 * Bean class for Attribute entity
 * */
public class Attribute {
    public final String name;
    public final String value;

    public Attribute(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
