/*
 * Runtime-retained method annotation carrying one int code, which reflection can read from the
 * annotated method.
 */
package com.q360.lannonex.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记方法对应的整型代码
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MethodCode {
    int value() ;
}
