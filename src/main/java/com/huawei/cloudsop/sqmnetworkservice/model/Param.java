package com.huawei.cloudsop.sqmnetworkservice.model;

import java.util.HashMap;

/**
 * Free-form request parameters, keyed by name.
 */
public class Param extends HashMap<String, Object> {
    private static final long serialVersionUID = 1L;
}
