package com.huawei.sqm.platform;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The type a REST reply is read as. An anonymous subclass ({@code new SQMTypeReference<X>() {}})
 * captures X; a plain instance captures nothing, and the reply is then read as plain JSON values
 * (maps, lists, strings, numbers).
 *
 * @param <T> the type of the value read
 */
public class SQMTypeReference<T> {
    private final Type type;

    /**
     * Creates the reference, capturing the type argument of an anonymous subclass.
     */
    public SQMTypeReference() {
        Type superType = getClass().getGenericSuperclass();
        type = superType instanceof ParameterizedType
            ? ((ParameterizedType) superType).getActualTypeArguments()[0] : Object.class;
    }

    /**
     * Returns the captured type.
     *
     * @return the type, Object when none was captured
     */
    public Type getType() {
        return type;
    }
}
