/*
 * Skips int32 fields that a reader does not use, keeping the stream aligned: it reads one field
 * per name, in array order, and logs each name at warn level.
 */
package com.syberel.srv.probecollector.processor;

import com.syberel.srv.probecollector.tool.DataInputStreamReader;

import java.io.DataInputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class TestResultProcessUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(TestResultProcessUtil.class);

    private TestResultProcessUtil() {
    }

    /**
     * 丢弃由于升级等原因某些字段不使用的int32字段，改函数预留，后续如果需要根据升级等原因再进行添加 字段名要按照协议规定的顺序进行
     */
    static void readUnusedInt32(DataInputStream in, String[] attrs) throws IOException {
        for (String attr : attrs) {
            LOGGER.warn("attr is {}.", attr);
            DataInputStreamReader.readInt32(in);
        }
    }
}
