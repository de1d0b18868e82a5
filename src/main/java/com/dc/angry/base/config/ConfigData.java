/*
 * Marks a parameter as a configuration entry. The annotation is kept in class files but is not
 * visible through runtime reflection.
 */
package com.dc.angry.base.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// 用于标识配置文件中的参数
@Target({ElementType.PARAMETER})
@Retention(RetentionPolicy.CLASS)
public @interface ConfigData {

    String name() default "";

    String type() default "unnode";

    String key() default "";

    String desc() default "";
}
