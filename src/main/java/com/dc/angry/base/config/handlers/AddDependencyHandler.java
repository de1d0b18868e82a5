/*
 * Repeatable annotation for types or parameters that carries a path, a tag and two code strings.
 * The compiler gathers repeated uses into AddDependencyHandlers.
 */
package com.dc.angry.base.config.handlers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.PARAMETER})
@Retention(RetentionPolicy.CLASS)
@Repeatable(AddDependencyHandlers.class)
public @interface AddDependencyHandler {

    String path();

    String tag();

    String code();

    String code_kts();
}
