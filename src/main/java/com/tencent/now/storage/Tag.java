/*
 * Runtime-retained annotation for types and methods, carrying a names list and an enabled flag
 * that defaults to true.
 */
package com.tencent.now.storage;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Tag {
    String[] names();

    boolean enabled() default true;
}
