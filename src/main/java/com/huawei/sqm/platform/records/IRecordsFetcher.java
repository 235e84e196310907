package com.huawei.sqm.platform.records;

import java.util.Map;

/**
 * Reads every row of a paged REST list in one go.
 */
public interface IRecordsFetcher {
    /**
     * Asks a paged list for all of its rows.
     *
     * @param url the path of the list on the REST base URL
     * @param params further query parameters, may be null
     * @return the page (JSON text) holding every row, null when the call fails
     */
    String getAllRecords(String url, Map<String, String> params);
}
