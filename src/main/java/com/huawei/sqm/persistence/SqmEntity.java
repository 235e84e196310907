package com.huawei.sqm.persistence;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the entity (and so the table) that a persisted class is stored under when it differs
 * from the class's simple name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SqmEntity {
    /**
     * The entity name.
     */
    String name();
}
