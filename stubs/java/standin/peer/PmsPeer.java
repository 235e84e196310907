/*
 * Stand-in for the performance management service (pmsservice), an outside REST service: pages
 * through the resource ids of the EVPN links in the L2VPN stand-in's data file
 * (<sqm.data.dir>/peer/l2vpn-evpn-links.json), each as "<emsFlag>,<evpnResId>".
 */
package standin.peer;

import com.huawei.bsp.roa.annotation.Path;
import com.huawei.nce.anly.inv.cbb.rssinv.EmsFlagProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.springframework.stereotype.Component;

/**
 * The resource id query of the PMS service.
 */
@Component
@Path("/rest/pmsservice/v1")
public class PmsPeer {
    /**
     * One page of resource ids.
     *
     * @param query pageNum (from 1) and pageSize
     * @return resIDList, retCode and retMessage
     */
    @POST
    @javax.ws.rs.Path("/getInstanceResIDByResType")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Map<String, Object> getInstanceResIDByResType(Map<String, Object> query) {
        int pageNum = ((Number) query.get("pageNum")).intValue();
        int pageSize = ((Number) query.get("pageSize")).intValue();
        List<Map<String, Object>> links = L2vpnPeer.readLinks();
        List<String> ids = new ArrayList<>();
        for (int i = (pageNum - 1) * pageSize; i >= 0 && i < links.size() && ids.size() < pageSize; i++) {
            ids.add(EmsFlagProxy.INSTANCE.getEmsFlag() + "," + links.get(i).get("evpnResId"));
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("resIDList", ids);
        answer.put("retCode", "0");
        answer.put("retMessage", "success");
        return answer;
    }
}
