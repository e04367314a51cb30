/*
 * Marks public methods as callable from page scripts; it is kept at runtime so the methods can be
 * found by reflection.
 */
package com.tencent.now.app.web.jsbridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface JsApi
{
}
