package com.huawei.sqm.platform.persist.genericdao;

import java.util.Collection;

/**
 * One condition on a property of an entity: {@code property = value}, {@code <>}, {@code <} or
 * {@code IN (values)}. Made by {@link Restrictions}; read by {@link GenericDao} and, as a bean, by
 * the mapper XMLs (the {@code criteria} fragment of ProbeMapper.xml).
 */
public class Criterion {
    /**
     * property = value (IS NULL for a null value)
     */
    public static final String EQ = "EQ";

    /**
     * property differs from value (a null column counts as different)
     */
    public static final String NE = "NE";

    /**
     * property < value
     */
    public static final String LT = "LT";

    /**
     * property IN (values); an empty collection matches nothing
     */
    public static final String IN = "IN";

    private final String propertyName;

    private final String operator;

    private final Object value;

    private final Collection<?> values;

    Criterion(String propertyName, String operator, Object value, Collection<?> values) {
        this.propertyName = propertyName;
        this.operator = operator;
        this.value = value;
        this.values = values;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getOperator() {
        return operator;
    }

    public Object getValue() {
        return value;
    }

    public Collection<?> getValues() {
        return values;
    }

    @Override
    public String toString() {
        return propertyName + " " + operator + " " + (IN.equals(operator) ? values : value);
    }
}
