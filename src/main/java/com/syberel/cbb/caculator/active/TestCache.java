package com.syberel.cbb.caculator.active;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.sqm.common.EnumTestType;
import com.huawei.sqm.common.Test;
import com.syberel.cbb.common.api.RestSender;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The definitions of the tests whose results come in, fetched from the test manager (GET
 * {@value #TESTS_URL}{@code <test type>/<test id>}, answering the test as JSON) on first use and
 * kept from then on. A test the test manager does not know, or cannot be asked about, is asked for
 * again next time.
 */
public enum TestCache {
    INSTANCE;

    private static final String TESTS_URL = "/rest/svc/sqm_network/v1/testmgr/tests/";

    private static final Logger LOGGER = LoggerFactory.getLogger(TestCache.class);

    private final Map<String, Test> tests = new ConcurrentHashMap<>();

    /**
     * Returns the definition of a test.
     *
     * @param testType the test type
     * @param testId the test id
     * @return the test, null when the test manager does not know it or cannot be reached
     */
    public Test getTest(EnumTestType testType, long testId) {
        String key = testType + "/" + testId;
        Test test = tests.get(key);
        if (test != null) {
            return test;
        }
        try {
            test = RestSender.get(TESTS_URL + key, null, Test.class);
        } catch (ServiceException e) {
            LOGGER.error("cannot get test {} from the test manager", key, e);
            return null;
        }
        if (test != null) {
            tests.put(key, test);
        }
        return test;
    }
}
