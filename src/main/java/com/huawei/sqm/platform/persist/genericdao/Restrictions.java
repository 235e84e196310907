/*
 * Builds Criterion objects for the generic DAO queries; each factory first passes the property
 * name through check, which Order.desc also uses, so only plain identifiers are accepted as
 * property names.
 */
package com.huawei.sqm.platform.persist.genericdao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Pattern;

/**
 * Factory of {@link Criterion}s. The property name becomes a column name in SQL, so it must be a
 * plain identifier.
 */
public final class Restrictions {
    /**
     * The whole name must match: "probe_id" passes, while "1id", "id desc" or "p.id" are rejected.
     */
    private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

    private Restrictions() {
    }

    public static Criterion equal(String property, Object value) {
        return new Criterion(check(property), Criterion.EQ, value, null);
    }

    public static Criterion neCriterion(String property, Object value) {
        return new Criterion(check(property), Criterion.NE, value, null);
    }

    public static Criterion ltCriterion(String property, Object value) {
        return new Criterion(check(property), Criterion.LT, value, null);
    }

    public static Criterion inCriterion(String property, Collection<?> values) {
        // The values are copied into a new list, so later changes to the caller's collection do
        // not alter the criterion; a null collection throws NullPointerException.
        return new Criterion(check(property), Criterion.IN, null, new ArrayList<>(values));
    }

    /**
     * Returns the name unchanged so factories can wrap it inline; a null name or any
     * non-identifier throws IllegalArgumentException.
     */
    static String check(String property) {
        if (property == null || !IDENTIFIER.matcher(property).matches()) {
            throw new IllegalArgumentException("not a property name: " + property);
        }
        return property;
    }
}
