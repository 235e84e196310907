/*
 * Stand-in for the platform's JSON helper (com.utraffic.cbb.common.util): Jackson underneath.
 * Unknown properties are skipped when reading. Polymorphic targets (such as an interface) are read
 * through the Jackson type annotations of the target type.
 */
package com.utraffic.cbb.common.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Converts between objects and JSON text. Reading null, empty or "null" text gives null; text that
 * is not JSON of the wanted type raises IllegalArgumentException.
 */
public final class JsonUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(JsonUtil.class);

    private static final ObjectMapper MAPPER =
        new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private JsonUtil() {
    }

    public static String toJson(Object obj) {
        try {
            return MAPPER.writeValueAsString(obj);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("cannot write JSON: " + e.getOriginalMessage(), e);
        }
    }

    /**
     * Writes an object as the given generic type, such as "{0}<{1}>" with List and an element
     * class.
     */
    public static String toJson(Object obj, String typePattern, Class<?>... types) {
        try {
            return MAPPER.writerFor(type(typePattern, types)).writeValueAsString(obj);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("cannot write JSON: " + e.getOriginalMessage(), e);
        }
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return read(json, MAPPER.constructType(type));
    }

    public static <T> T fromJson(String json, TypeReference<T> type) {
        return read(json, MAPPER.getTypeFactory().constructType(type));
    }

    /**
     * Reads JSON as the given generic type: the pattern's {0}, {1}, ... stand for the classes in
     * order, for example "{0}<{1},{2}>" with Map, String and Object.
     */
    public static <T> T fromJson(String json, String typePattern, Class<?>... types) {
        return read(json, type(typePattern, types));
    }

    public static <T> List<T> jsonToList(String json, Class<T> elementType) {
        return read(json, MAPPER.getTypeFactory().constructCollectionType(List.class, elementType));
    }

    /**
     * Reads a JSON file, or gives null when it cannot be read or is not JSON of the type.
     */
    public static <T> T fromFile(File file, Class<T> type) {
        return readFile(file, MAPPER.constructType(type));
    }

    /**
     * Reads a JSON file, or gives null when it cannot be read or is not JSON of the type.
     */
    public static <T> T fromFile(File file, TypeReference<T> type) {
        return readFile(file, MAPPER.getTypeFactory().constructType(type));
    }

    private static JavaType type(String typePattern, Class<?>... types) {
        Object[] names = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            names[i] = types[i].getName();
        }
        return MAPPER.getTypeFactory().constructFromCanonical(MessageFormat.format(typePattern, names));
    }

    private static <T> T read(String json, JavaType type) {
        if (json == null || json.trim().isEmpty() || "null".equals(json.trim())) {
            return null;
        }
        try {
            return MAPPER.readValue(json, type);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("not JSON of " + type + ": " + e.getOriginalMessage(), e);
        }
    }

    private static <T> T readFile(File file, JavaType type) {
        try {
            return MAPPER.readValue(file, type);
        } catch (IOException e) {
            LOGGER.error("cannot read JSON file {}", file, e);
            return null;
        }
    }
}
