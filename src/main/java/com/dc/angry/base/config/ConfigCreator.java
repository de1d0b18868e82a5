package com.dc.angry.base.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// 用于标识配置文件
@Retention(RetentionPolicy.CLASS)
public @interface ConfigCreator {

}
