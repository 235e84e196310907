package com.huawei.sqm.collector.adaption;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a package of mediation registers as the adaptation of one device model and version. The
 * registers of the package are loaded into the adaptation named {@link #id()}; names they do not
 * define are looked up in the adaptation named {@link #base()}, and so on up to
 * {@code snmp:common}.
 */
@Target(ElementType.PACKAGE)
@Retention(RetentionPolicy.RUNTIME)
public @interface VersionInfo {
    /**
     * Name of the adaptation, by convention {@code <productType>:<version>}.
     */
    String id();

    /**
     * Product types the adaptation serves: a pattern in which {@code .*} stands for any text.
     */
    String productType();

    /**
     * Software versions the adaptation serves: {@code *} for any, {@code V100R011C*} for a prefix,
     * else one exact version.
     */
    String version();

    /**
     * Id of the adaptation this one builds on; empty for none.
     */
    String base();
}
