/*
 * Translates between NQA test type codes carried in SNMP Integer32 variables and EnumTestType
 * values, through one shared instance from inst(). Two static maps hold the two directions, and
 * they are not exact inverses: the write map also sends LSPTEPING and LSPTEJITTER to the LSP ping
 * and jitter codes, so reading those codes back gives LSPPING or LSPJITTER. An unknown value in
 * either direction makes Spring's Assert throw IllegalArgumentException.
 */
package mediation.snmp.binder;

import com.huawei.sqm.collector.adaption.snmp.ReadWriteDataBinder;
import com.huawei.sqm.common.EnumTestType;

import java.util.HashMap;
import java.util.Map;

import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Variable;
import org.springframework.util.Assert;

public final class NqaTestTypeBinder implements ReadWriteDataBinder {

    private static final int NQA_HTTP = 3;
    private static final int NQA_FTP = 4;
    private static final int NQA_ICMP_PING = 6;
    private static final int NQA_ICMP_JITTER = 22;
    private static final int NQA_ICMP_TRACE = 8;
    private static final int NQA_TCP_PING = 1;
    private static final int NQA_UDP_PING = 2;
    private static final int NQA_UDP_JITTER = 5;
    private static final int NQA_LSP_PING = 9;
    private static final int NQA_LSP_JITTER = 20;

    private static final NqaTestTypeBinder INSTANCE = new NqaTestTypeBinder();

    /**
     * Code to test type, used by parseVariable, with ten entries, one per code constant.
     */
    private static final Map<Integer, EnumTestType> NQA_TYPE_2_TEST_TYPE_MAP = new HashMap<>();

    static {
        NQA_TYPE_2_TEST_TYPE_MAP.put(NQA_HTTP, EnumTestType.HTTP);
        NQA_TYPE_2_TEST_TYPE_MAP.put(NQA_FTP, EnumTestType.FTP);
        NQA_TYPE_2_TEST_TYPE_MAP.put(NQA_ICMP_PING, EnumTestType.ICMPPING);
        NQA_TYPE_2_TEST_TYPE_MAP.put(NQA_ICMP_JITTER, EnumTestType.ICMPJITTER);
        NQA_TYPE_2_TEST_TYPE_MAP.put(NQA_ICMP_TRACE, EnumTestType.ICMPTRACE);
        NQA_TYPE_2_TEST_TYPE_MAP.put(NQA_TCP_PING, EnumTestType.TCPPING);
        NQA_TYPE_2_TEST_TYPE_MAP.put(NQA_UDP_PING, EnumTestType.UDPPING);
        NQA_TYPE_2_TEST_TYPE_MAP.put(NQA_UDP_JITTER, EnumTestType.UDPJITTER);
        NQA_TYPE_2_TEST_TYPE_MAP.put(NQA_LSP_PING, EnumTestType.LSPPING);
        NQA_TYPE_2_TEST_TYPE_MAP.put(NQA_LSP_JITTER, EnumTestType.LSPJITTER);
    }

    /**
     * Test type to code, used by toVariable, with twelve entries.
     */
    private static final Map<EnumTestType, Integer> TEST_TYPE_2_NQA_TYPE_MAP = new HashMap<>();

    static {
        TEST_TYPE_2_NQA_TYPE_MAP.put(EnumTestType.HTTP, NQA_HTTP);
        TEST_TYPE_2_NQA_TYPE_MAP.put(EnumTestType.FTP, NQA_FTP);

        TEST_TYPE_2_NQA_TYPE_MAP.put(EnumTestType.ICMPPING, NQA_ICMP_PING);
        TEST_TYPE_2_NQA_TYPE_MAP.put(EnumTestType.ICMPJITTER, NQA_ICMP_JITTER);
        TEST_TYPE_2_NQA_TYPE_MAP.put(EnumTestType.ICMPTRACE, NQA_ICMP_TRACE);

        TEST_TYPE_2_NQA_TYPE_MAP.put(EnumTestType.TCPPING, NQA_TCP_PING);

        TEST_TYPE_2_NQA_TYPE_MAP.put(EnumTestType.UDPPING, NQA_UDP_PING);
        TEST_TYPE_2_NQA_TYPE_MAP.put(EnumTestType.UDPJITTER, NQA_UDP_JITTER);

        TEST_TYPE_2_NQA_TYPE_MAP.put(EnumTestType.LSPPING, NQA_LSP_PING);
        // Both LSP ping types share code 9, and both LSP jitter types share code 20, so the
        // mapping back is many-to-one.
        TEST_TYPE_2_NQA_TYPE_MAP.put(EnumTestType.LSPTEPING, NQA_LSP_PING);
        TEST_TYPE_2_NQA_TYPE_MAP.put(EnumTestType.LSPJITTER, NQA_LSP_JITTER);
        TEST_TYPE_2_NQA_TYPE_MAP.put(EnumTestType.LSPTEJITTER, NQA_LSP_JITTER);
    }

    private NqaTestTypeBinder() {

    }

    public static NqaTestTypeBinder inst() {
        return INSTANCE;
    }

    @Override
    public Object parseVariable(Variable variable) {
        // For example, 22 gives ICMPJITTER, while 7 has no entry, so the assert throws with the
        // code in its message.
        int nqaType = variable.toInt();

        EnumTestType testType = NQA_TYPE_2_TEST_TYPE_MAP.get(nqaType);
        Assert.notNull(testType, "unknown nqaType: " + nqaType);

        return testType;
    }

    @Override
    public Variable toVariable(Object value) {
        EnumTestType testType = (EnumTestType) value;

        Integer nqaType = TEST_TYPE_2_NQA_TYPE_MAP.get(testType);
        // A null value, or any type without an entry, gives a null lookup and the assert throws;
        // the check for a code above 0 holds for every entry present, since all codes are
        // positive.
        Assert.isTrue(nqaType != null && nqaType > 0, "cannot convert testType: " + testType);

        return new Integer32(nqaType);
    }

}
