/*
 * Repeatable annotation for types or parameters with a path, a tag and two code strings. It has
 * the same members as AddDependencyHandler but is a separate type.
 */
package com.dc.angry.base.config.handlers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.PARAMETER})
@Retention(RetentionPolicy.CLASS)
@Repeatable(GradleHandlers.class)
public @interface GradleHandler {

    String path();

    String tag();

    String code();

    String code_kts();
}
