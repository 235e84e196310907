/*
 * Constants for the LVS interaction code: the success code that REST responses are compared
 * against, fixed status and reply messages, interface names used for address lookups, the type-id
 * pattern, and the REST paths for LVS and real-server registration, heartbeat and configuration
 * sync.
 */
package com.huawei.cloudsop.sqmnetworkservice.lvsmgr;

/**
 * LvsInteractConstant
 *
 */
public final class LvsInteractConstant {
    public static final String NORMAL_STATUS = "0";

    public static final String SYNC_ERR_STATUS = "-2";

    /**
     * LvsInteractUtil counts a response as successful only when its retCode equals this string
     * exactly.
     */
    public static final String RET_CODE = "00000000";

    public static final String HEART_BEAT_RET_MSG = "Send driver online success.";

    public static final String SYNC_LVS_RET_MSG = "Update lvs config success";

    public static final String SYNC_LVS_ERR_MSG = "Update lvs config error";

    /**
     * MessageFormat fills {0} with the eth0 (IR) address and {1} with the port, so each node and
     * port pair gets its own type id.
     */
    public static final String TYPE_ID_REG = "NCE-Analyzer-5G-SQMNetworkService-{0}-{1}";


    /**
     * ir端口
     */
    public static final String IR_ETH = "eth0";

    /**
     * 西向。后端的网卡。
     */
    public static final String BACKEND_ETH = "eth5";

    /**
     * 注册北向 url
     */
    public static final String RS_REGIST_URL = "/rest/ies/systemaccesspoint/v1/lvs-config";

    /**
     * 注册南向 url
     */
    public static final String LVS_REGIST_URL = "/rest/system-access/v1/accesspoint/configuration/lvsinfo";

    /**
     * HEART BEAT URL
     */
    public static final String HEART_BEAT_URL = "/rest/sqmnetworkservice/lvs/heart-beat";

    /**
     * sync lvs
     */
    public static final String SYNC_LVS_URL = "/rest/sqmnetworkservice/lvs/lvsconfig-sync";

    /**
     * substring index
     */
    public static final int INDEX = 37;

    /**
     * One of the four iface names that LvsInteractUtil.dealLvsIp accepts when it reads the LVS
     * address from the node list.
     */
    public static final String LVS_NAME = "eth5:lvs";

    public static final String HA_LVS_NAME = "eth0:1";

    private LvsInteractConstant() {
    }
}
