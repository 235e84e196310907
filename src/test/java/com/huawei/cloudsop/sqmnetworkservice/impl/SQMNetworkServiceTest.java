package com.huawei.cloudsop.sqmnetworkservice.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.huawei.cloudsop.sqmnetworkservice.RunningService;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

class SQMNetworkServiceTest {
    @Test
    void serviceInfoAnswersItsName() throws Exception {
        HttpResponse<String> response = RunningService.get("/rest/sqmnetworkservice/v1/serviceinfo");
        assertEquals(200, response.statusCode());
        assertEquals("SQMNetworkService!", response.body());
    }

    @Test
    void healthCheckAnswers200() throws Exception {
        assertEquals(200, RunningService.get("/rest/sqmnetworkservice/v1/health").statusCode());
    }
}
