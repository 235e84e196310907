/*
 * Stand-in for a network probe (a device): registers with the probe SOAP server, reports its
 * configuration, keeps sending heartbeats, pulls and acknowledges the configuration waiting for
 * it, downloads the upgrade image named in it, and registers again on the image it upgrades or
 * rolls back to.
 */
package standin.probe;

import com.huawei.neu100s.schema.AlarmType;
import com.huawei.neu100s.schema.BaseCfgType;
import com.huawei.neu100s.schema.CpuOperType;
import com.huawei.neu100s.schema.EditCfgRequestType;
import com.huawei.neu100s.schema.EditCfgResponsesType;
import com.huawei.neu100s.schema.EditOperation;
import com.huawei.neu100s.schema.HelloType;
import com.huawei.neu100s.schema.IfCfgIfcfgType;
import com.huawei.neu100s.schema.IfCfgIpAddrType;
import com.huawei.neu100s.schema.IfDuplexType;
import com.huawei.neu100s.schema.IfStat;
import com.huawei.neu100s.schema.IprouteCfgRouteType;
import com.huawei.neu100s.schema.Ipv4AddressPrefix;
import com.huawei.neu100s.schema.IpvpnCfgVpnType;
import com.huawei.neu100s.schema.Ntpconfig;
import com.huawei.neu100s.schema.Ntpsyncstate;
import com.huawei.neu100s.schema.OperAlarmType;
import com.huawei.neu100s.schema.ProbeInspectType;
import com.huawei.neu100s.schema.ProbebaseCfgType;
import com.huawei.neu100s.schema.RegisterResponseType;
import com.huawei.neu100s.schema.RpcReply;
import com.huawei.neu100s.schema.Timestate;
import com.huawei.neu100s.schema.Upgrade;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The probe program. Arguments: the server address, the probe id, and optionally the probe version
 * (default NEU200) and the seconds between heartbeats (default 30, below the server's 100 s):
 *
 * <pre>
 * java -Dsqm.data.dir=data -cp "target/classes:target/lib/*" standin.probe.ProbeStandIn \
 *     https://127.0.0.1:12208/pqm/ws/rpc_neu100s P1 [NEU200] [30]
 * </pre>
 *
 * The certificates are those in {@code <sqm.data.dir>/certs}. It prints what it sends and what
 * comes back, and runs until stopped; stopped, the probe falls silent.
 */
public final class ProbeStandIn {
    /**
     * The image version the probe reports at its first registration.
     */
    public static final String IMAGE_VERSION = "V200R005C10SPC100";

    private ProbeStandIn() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: ProbeStandIn <address> <probeId> [probeVersion] [helloSeconds]");
            System.exit(2);
        }
        String version = args.length > 2 ? args[2] : "NEU200";
        long helloSeconds = args.length > 3 ? Long.parseLong(args[3]) : 30;
        Path certs = Paths.get(System.getProperty("sqm.data.dir", "data"), "certs");
        ProbeClient probe = new ProbeClient(args[0], args[1], certs);
        start(probe, version, IMAGE_VERSION, "flash/" + version.toLowerCase() + "-" + IMAGE_VERSION + ".cc");

        while (true) {
            TimeUnit.SECONDS.sleep(helloSeconds);
            HelloType hello = probe.hello();
            print("hello", hello == null ? "no answer" : "editCfgFlag " + hello.getEditCfgFlag());
            if (hello != null && "update_is".equals(hello.getEditCfgFlag())) {
                Upgrade upgrade = pull(probe);
                if (upgrade != null) {
                    // as a probe restarting on the image it was sent, or on the one it goes back to;
                    // the server takes a probe's register at most once a minute
                    TimeUnit.SECONDS.sleep(60);
                    start(probe, version, upgrade.getImageVersion(), "flash/" + upgrade.getImageFileName());
                }
            }
        }
    }

    /**
     * Registers on the image given and reports as a probe does after a start.
     */
    private static void start(ProbeClient probe, String version, String imageVersion, String sysfilename) {
        RegisterResponseType registered = probe.register(version, imageVersion, sysfilename);
        print("register", imageVersion + " " + sysfilename);
        print("register", registered == null ? "no answer" : "collector " + registered.getCollectAddr()
            .getIpAddress() + ":" + registered.getCollectAddr().getCollecPort());
        probe.notifyBaseConfig(baseConfig(probe.getProbeId()), 1L);
        print("notification", "base config (2 interfaces, 1 static route, 1 VRF, 1 NTP server, interface"
            + " stats, inspection)");
        probe.notifyInfo("done");
        print("notification", "done");
        probe.notifyAlarm(cpuAlarm(90, 80));
        print("notification", "CPU alarm (usage 90, threshold 80)");
    }

    /**
     * Pulls the waiting configuration, downloads the image of an upgrade in it (not of a rollback),
     * and acknowledges every item as applied.
     *
     * @return the upgrade or rollback item, null when there is none
     */
    private static Upgrade pull(ProbeClient probe) throws Exception {
        RpcReply reply = probe.rpc();
        if (reply == null) {
            print("rpc", "no answer");
            return null;
        }
        Upgrade upgrade = null;
        List<EditCfgResponsesType.Result> results = new ArrayList<>();
        for (EditCfgRequestType.Data data : reply.getEditCfgReply().getData()) {
            print("rpc", "item " + data.getDataId() + ": " + sections(data));
            if (data.getUpgrade() != null && data.getUpgrade().getOperation() == EditOperation.REBACK) {
                upgrade = data.getUpgrade();
                print("rollback", upgrade.getImageVersion() + " " + upgrade.getOsPathAndFimeName());
            } else if (data.getUpgrade() != null && data.getUpgrade().getImageFileName() != null) {
                upgrade = data.getUpgrade();
                byte[] image = probe.getFile(data.getUpgrade().getImageFileName());
                print("getFile", data.getUpgrade().getImageFileName() + ": " + (image == null ? "no answer"
                    : image.length + " bytes, sha256 " + HexFormat.of().formatHex(
                        MessageDigest.getInstance("SHA-256").digest(image))));
            }
            results.add(ProbeClient.ok(data.getDataId()));
        }
        probe.rpcAck(results);
        print("rpcAck", results.size() + " items ok");
        return upgrade;
    }

    private static String sections(EditCfgRequestType.Data data) {
        List<String> names = new ArrayList<>();
        addIf(names, data.getPROBEBASE(), "PROBEBASE");
        addIf(names, data.getIFCFG(), "IFCFG");
        addIf(names, data.getIPROUTE(), "IPROUTE");
        addIf(names, data.getIPVPN(), "IPVPN");
        addIf(names, data.getNQAIP4(), "NQAIP4");
        addIf(names, data.getNtpcfg(), "ntpcfg");
        addIf(names, data.getSNCCFG(), "SNCCFG");
        addIf(names, data.getUpgrade(), "upgrade");
        return String.join(", ", names);
    }

    private static void addIf(List<String> names, Object section, String name) {
        if (section != null) {
            names.add(name);
        }
    }

    private static void print(String operation, String text) {
        System.out.println(operation + ": " + text);
    }

    /**
     * The configuration a probe reports: its name, description and time zone, two interfaces (one
     * in VRF vpn-a), a static route, the VRF, an NTP server, the interfaces' statistics and its
     * inspection values. Addresses are from the documentation ranges.
     */
    public static BaseCfgType baseConfig(String probeId) {
        BaseCfgType cfg = new BaseCfgType();
        ProbebaseCfgType base = new ProbebaseCfgType();
        base.setProbeName(probeId + "-name");
        base.setProbeDecription(probeId + " stand-in");
        base.setSamplingInterval(300);
        Timestate time = new Timestate();
        time.setTimeZoneName("UTC");
        time.setTimeZoneOffset("+00:00");
        time.setUsingDST(false);
        time.setRepMode(0L);
        base.setTimeState(time);
        cfg.setProbbaseCfg(base);

        cfg.getIfCfg().add(staticInterface("GE0/0/1", "192.0.2.10", null, null));
        cfg.getIfCfg().add(staticInterface("GE0/0/2.100", "198.51.100.10", "vpn-a", 100));

        IprouteCfgRouteType route = new IprouteCfgRouteType();
        route.setDestAddrIPv4(prefix("203.0.113.0", 24));
        route.setGateway("192.0.2.1");
        route.setOutInterface("GE0/0/1");
        cfg.getIprouteCfg().add(route);

        IpvpnCfgVpnType vpn = new IpvpnCfgVpnType();
        vpn.setVpnName("vpn-a");
        cfg.getIpvpnCfg().add(vpn);

        Ntpconfig ntp = new Ntpconfig();
        ntp.setNtpaddress("192.0.2.123");
        ntp.setNtpVersion(4);
        ntp.setOperation(EditOperation.CREATE);
        ntp.setNtpstate(Ntpsyncstate.SYNC);
        cfg.getNtpcfg().add(ntp);

        cfg.getIfstatus().add(ifStat("GE0/0/1", 1, 1000L));
        cfg.getIfstatus().add(ifStat("GE0/0/2.100", 0, 0L));

        ProbeInspectType inspect = new ProbeInspectType();
        inspect.setSignalName("none");
        inspect.setMainCPUUsage(20);
        inspect.setMainMemUsage(35);
        inspect.setTemperature(41);
        inspect.setCfcardUsage(12);
        cfg.setProbeInspect(inspect);
        return cfg;
    }

    private static IfCfgIfcfgType staticInterface(String name, String ip, String vpn, Integer vlan) {
        IfCfgIfcfgType ifCfg = new IfCfgIfcfgType();
        ifCfg.setInterfaceName(name);
        IfCfgIpAddrType mode = new IfCfgIpAddrType();
        mode.setIpAddr(prefix(ip, 24));
        ifCfg.setIpAddrMode(mode);
        ifCfg.setVpnName(vpn);
        if (vlan != null) {
            IfCfgIfcfgType.VlanID vlanId = new IfCfgIfcfgType.VlanID();
            vlanId.setValue(vlan);
            ifCfg.setVlanID(vlanId);
        }
        // active (not passive) mode, upstream
        ifCfg.setIfPassiveFlag(0);
        ifCfg.setIfUpDownMode(0);
        return ifCfg;
    }

    private static Ipv4AddressPrefix prefix(String ip, long length) {
        Ipv4AddressPrefix prefix = new Ipv4AddressPrefix();
        prefix.setIpv4Address(ip);
        prefix.setIpv4PrefixLength(length);
        return prefix;
    }

    private static IfStat ifStat(String name, int upDown, long rate) {
        IfStat stat = new IfStat();
        stat.setInterfaceName(name);
        stat.setIfupdown(upDown);
        stat.setIfduplex(IfDuplexType.FULL);
        stat.setIfbw(1000000L);
        stat.setInRate(rate);
        stat.setOutRate(rate / 2);
        return stat;
    }

    /**
     * A CPU usage alarm of slot 0 being raised.
     */
    public static AlarmType cpuAlarm(int usage, int threshold) {
        CpuOperType cpu = new CpuOperType();
        cpu.setCpuUsage(usage);
        cpu.setCpuUsageThreshold(threshold);
        cpu.setSlotId(0);
        OperAlarmType oper = new OperAlarmType();
        oper.setCpuAlarm(cpu);
        AlarmType alarm = new AlarmType();
        alarm.setAlarm(oper);
        alarm.setAlarmMode("raiseAlarm");
        return alarm;
    }
}
