/*
 * Static helpers for the EVPN link sync. They page resource ids from one REST endpoint, fetch link
 * details for batches of those ids from another, turn each detail into a column map for CSV
 * output, and zip the result. queryResID strips the EMS flag prefix from the ids it returns, and
 * convert puts the prefix back on three id fields. The inventory query therefore gets bare ids,
 * while the written rows carry prefixed ones. Both REST calls post JSON through RestAdapter and
 * rethrow ServiceException after logging.
 */
package com.syberel.srv.invcollector.ipran;

import com.google.common.collect.Lists;
import com.huawei.baize.base.io.ZipUtils;
import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.ResponseUtils;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;
import com.huawei.nce.anly.inv.cbb.rssinv.EmsFlagProxy;
import com.utraffic.cbb.common.util.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FileUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(FileUtil.class);

    private static final int RW_BUFFER = 1 << 20;
    private static final String GET_RESID_URL = "/rest/pmsservice/v1/getInstanceResIDByResType";
    private static final String GET_INV_URL = "/rest/ipl2vpnservice/v1/l2evpn/service/vpn/utraffic/link";
    /**
     * Maximum ids per inventory request; a full page of 5000 ids becomes 25 requests.
     */
    private static final int INV_SPLIT_SIZE = 200;

    private FileUtil() {

    }

    /**
     * Returns false without throwing when the path does not exist; otherwise it hands the work to
     * ZipUtils and returns true.
     */
    public static boolean zip(final String zipFilePath, String filePath) throws IOException {
        File file = new File(filePath);
        if (!file.exists()) {
            LOGGER.error("File or dir not exists: {}", filePath);
            return false;
        }

        // listFiles returns null for a plain file and an empty array for an empty directory; both
        // go to ZipUtils.zip, while a directory with entries goes to ZipUtils.zipFiles.
        final File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            ZipUtils.zipFiles(filePath, zipFilePath, false);
        }
        else {
            ZipUtils.zip(filePath, zipFilePath, false);
        }
        return true;
    }

    /**
     * Returns the ids with the EMS prefix removed. A failed query throws, so the sync fails instead
     * of ending its paging loop early.
     */
    public static List<String> queryResID(final QueryParam queryParam) throws ServiceException {
        final RestfulParametes restfulParam = new RestfulParametes();
        restfulParam.putHttpContextHeader("Content-Type", "application/json");
        // The QueryParam, with its resource type, page number, page size and query type, becomes
        // the JSON request body.
        restfulParam.setRawData(JsonUtil.toJson(queryParam));
        try {
            RestfulResponse response =
                new RestAdapter(RestfulBackendProxy.getRestful()).post(GET_RESID_URL, restfulParam);
            QueryResID resIdResult = JsonUtil.fromJson(ResponseUtils.transferResponse(response), QueryResID.class);
            LOGGER.error("retCode is: {}. retMessage is: {}.", resIdResult.getRetCode(), resIdResult.getRetMessage());
            // A null id list in the reply becomes an empty list in deleteEm, which the caller's
            // paging loop treats as the last page.
            return deleteEm(resIdResult.getResIDList());
        }
        catch (ServiceException e) {
            LOGGER.error("query evpn resID failed!");
            throw e;
        }
    }

    /**
     * Sends one LinkResId per id. A failed query throws, so the sync fails instead of losing the
     * batch's rows.
     */
    public static List<LinkDetail> queryInv(List<String> data) throws ServiceException {
        final List<LinkResId> queryData = new ArrayList<>();
        for (String evpnResId : data) {
            LinkResId resID = new LinkResId();
            resID.setEvpnResId(evpnResId);
            queryData.add(resID);
        }

        final RestfulParametes restfulParam = new RestfulParametes();
        restfulParam.putHttpContextHeader("Content-Type", "application/json");
        restfulParam.setRawData(JsonUtil.toJson(queryData));
        try {
            RestfulResponse response =
                new RestAdapter(RestfulBackendProxy.getRestful()).post(GET_INV_URL, restfulParam);
            String invRes = ResponseUtils.transferResponse(response);
            LOGGER.info("[EVPNLink]query inv is: {}", JsonUtil.toJson(invRes));
            // The reply is read as List<LinkDetail> by passing JsonUtil the generic template
            // together with its type arguments.
            return JsonUtil.fromJson(invRes, "{0}<{1}>", new Class<?>[] {List.class, LinkDetail.class});
        }
        catch (ServiceException e) {
            LOGGER.error("query evpn inv failed!");
            throw e;
        }
    }

    public static List<List<String>> splitListString(List<String> dataList) {
        // Lists.partition returns consecutive views of at most 200 ids each: 450 ids give 200, 200
        // and 50, and an empty list gives no batches. The views follow the source list, so the
        // source must not change while they are in use.
        return Lists.partition(dataList, INV_SPLIT_SIZE);
    }

    /**
     * Builds one map per detail, keyed by the CSV column names except resId, which the caller
     * adds. The result keeps the input order and size.
     */
    public static List<Map<String, Object>> convert(List<LinkDetail> invList) {
        final List<Map<String, Object>> convertList = new ArrayList<>(invList.size());
        for (LinkDetail linkDetail : invList) {
            final Map<String, Object> convertMap = new HashMap<>();
            // Three id fields get the EMS prefix back through addEm, where a null id becomes an
            // empty string; other null fields stay null.
            convertMap.put("evpnResId", addEm(linkDetail.getEvpnResId()));
            convertMap.put("resName", linkDetail.getResName());
            convertMap.put("vpnId", linkDetail.getVpnId());
            convertMap.put("showName", linkDetail.getShowName());
            convertMap.put("serviceType", linkDetail.getServiceType());
            convertMap.put("srcDeviceID", linkDetail.getSrcDeviceID());
            convertMap.put("snkDeviceID", linkDetail.getSnkDeviceID());
            convertMap.put("srcIfmFdn", addEm(linkDetail.getSrcIfmFdn()));
            convertMap.put("snkIfmFdn", addEm(linkDetail.getSnkIfmFdn()));
            convertMap.put("srcIfmVlan", linkDetail.getSrcIfmVlan());
            convertMap.put("snkIfmVlan", linkDetail.getSnkIfmVlan());
            convertMap.put("srcVpnNodeType", linkDetail.getSrcVpnNodeType());
            convertMap.put("snkVpnNodeType", linkDetail.getSnkVpnNodeType());
            convertMap.put("srcVpnNodeId", linkDetail.getSrcVpnNodeId());
            convertMap.put("snkVpnNodeId", linkDetail.getSnkVpnNodeId());
            convertList.add(convertMap);
        }
        return convertList;
    }

    /**
     * Puts the current EMS flag and a comma in front, the inverse of deleteEm: with flag F, id 123
     * becomes F,123.
     */
    private static String addEm(final String nativeId) {
        if (nativeId == null) {
            return "";
        }
        final String emHeader = EmsFlagProxy.INSTANCE.getEmsFlag();
        return emHeader.concat(",").concat(nativeId);
    }

    /**
     * Removes the flag-and-comma text from ids that start with it and keeps other ids unchanged,
     * preserving order: with flag F, F,123 becomes 123 and 456 stays 456.
     */
    private static List<String> deleteEm(final List<String> resIdList) {
        if (resIdList == null) {
            LOGGER.error("[EVPNLink] resId is null!");
            return Collections.emptyList();
        }
        final String emHeader = EmsFlagProxy.INSTANCE.getEmsFlag().concat(",");
        final List<String> delEMResId = new ArrayList<>();
        for (String resId : resIdList) {
            if (resId.startsWith(emHeader)) {
                delEMResId.add(resId.replace(emHeader, ""));
            }
            else {
                delEMResId.add(resId);
            }
        }
        return delEMResId;
    }
}
