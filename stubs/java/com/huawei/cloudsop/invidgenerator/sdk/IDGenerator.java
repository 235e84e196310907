/*
 * Stand-in for the platform's ID generator service (com.huawei.cloudsop.invidgenerator): random
 * UUIDs, unique without a central service.
 */
package com.huawei.cloudsop.invidgenerator.sdk;

import java.util.UUID;

/**
 * Makes unique resource IDs.
 */
public final class IDGenerator {
    private static final IDGenerator INSTANCE = new IDGenerator();

    private IDGenerator() {
    }

    public static IDGenerator getInstance() {
        return INSTANCE;
    }

    /**
     * A new ID, a random UUID in its 36-character text form.
     */
    public String createID() {
        return UUID.randomUUID().toString();
    }
}
