/*
 * Repeatable annotation for types or parameters that describes a file entry by key, name and type.
 * Its nested Handler gives the entry's path and store strings.
 */
package com.dc.angry.base.config.handlers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.PARAMETER})
@Retention(RetentionPolicy.CLASS)
@Repeatable(FileHandlers.class)
public @interface FileHandler {

    String key();

    String name();

    String type();

    Handler handler();

    @interface Handler {

        String path();

        String store();
    }
}
