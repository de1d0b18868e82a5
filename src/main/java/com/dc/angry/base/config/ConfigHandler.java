/*
 * Applies only to annotation types. It is kept in class files but is not readable through runtime
 * reflection.
 */
package com.dc.angry.base.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// 用于将Handler注解与ConfigData关联起来
@Target({ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.CLASS)
public @interface ConfigHandler {

    String value();
}
