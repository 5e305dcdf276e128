/*
 * Checked exception extending Exception directly, with an optional detail message.
 */
package com.b.a.a.exceptions.config;

public class ConfigException extends Exception{
    public ConfigException() {
    }

    public ConfigException(String detailMessage) {
        super(detailMessage);
    }
}
