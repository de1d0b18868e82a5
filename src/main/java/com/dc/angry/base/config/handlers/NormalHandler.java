/*
 * Applies only to annotation types and carries one required string. It is not readable through
 * runtime reflection.
 */
package com.dc.angry.base.config.handlers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// 用于标识普通的Handler
@Target({ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.CLASS)
public @interface NormalHandler {

    String value();
}
