package com.huawei.sqm.util;

/**
 * Maps class names to classes.
 */
public final class ClassMapper {
    private ClassMapper() {
    }

    /**
     * Finds a class by its full name, without initialising it.
     *
     * @param className the full class name
     * @return the class
     * @throws IllegalArgumentException when no such class exists
     */
    public static Class<?> getClass(String className) {
        try {
            return Class.forName(className, false, ClassMapper.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("unknown class " + className, e);
        }
    }
}
