/*
 * Contract for a per-test-type result reader: getTestType supplies its registry key, and process
 * reads that test's records from the stream.
 */
package com.syberel.srv.probecollector.processor;

import com.huawei.sqm.common.EnumTestType;
import com.syberel.srv.probecollector.tool.BinaryStreamHeader;

import java.io.DataInputStream;
import java.io.IOException;

public interface IBinaryStreamProcessor {
    void process(BinaryStreamHeader header, DataInputStream in) throws IOException;

    EnumTestType getTestType();
}
