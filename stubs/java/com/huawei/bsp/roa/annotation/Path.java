/*
 * Stand-in for the platform REST framework's resource path annotation. The serving itself is CXF
 * JAX-RS: the start class reads this annotation from each resource bean after the context is up.
 */
package com.huawei.bsp.roa.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Base path of a REST resource.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Path {
    String[] value();
}
