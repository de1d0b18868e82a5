/*
 * Container holding repeated GradleHandler annotations on one type or parameter, kept in class
 * files only.
 */
package com.dc.angry.base.config.handlers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.PARAMETER})
@Retention(RetentionPolicy.CLASS)
public @interface GradleHandlers {

    GradleHandler[] value();
}
