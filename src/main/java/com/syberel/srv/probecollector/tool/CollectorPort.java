/*
 * Determines the collector port once, at class load, from the procname system property; getPort
 * only returns that stored value.
 */
package com.syberel.srv.probecollector.tool;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 收集器端口类，根据进程名确定collector端口
 *
 */
public final class CollectorPort {
    private static final Logger LOGGER = LoggerFactory.getLogger(CollectorPort.class);

    private static int PORT;

    //收集端起始端口
    private static final int COLLECTOR0_PORT = 13808;

    static {
        String procName = System.getProperty("procname");
        LOGGER.info("begin server start");
        String regex = "sqmnetworkservice-(\\d+)-(\\d+)";
        Pattern pattern = Pattern.compile(regex);

        // The whole name must match, for example sqmnetworkservice-1-2 gives 13808 and a missing
        // property or any other name gives -1; the captured numbers do not change the port.
        if (procName == null || !pattern.matcher(procName).matches()) {
            LOGGER.error("can not find PORT from config");
            PORT = -1;
        } else {
            PORT = COLLECTOR0_PORT;
        }
    }

    private CollectorPort() {

    }

    /**
     * 获取收集器端口号
     *
     * @return 收集器主机端口
     */
    public static int getPort() {
        return PORT;
    }
}
