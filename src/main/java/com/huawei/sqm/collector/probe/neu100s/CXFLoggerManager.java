/*
 * Writes CXF message text to a separate log4j logger for each probe. ini must run first: it reads
 * the config file under the app root into logconfStr, which createLogger later fills with the log
 * directory and the probe id and hands to log4j. log masks password-like parts using this thread's
 * compiled copy of passwordPatterns, then takes the probe id from the first probe-id attribute. It
 * fetches or builds that probe's logger through the static map shared by all instances, and writes
 * the message after helloMsgFilter has shortened hello exchanges.
 */
package com.huawei.sqm.collector.probe.neu100s;

import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.utraffic.cbb.common.util.SysEnvironment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.impl.Log4JLogger;
import org.apache.log4j.PropertyConfigurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CXF日志记录管理，按探针把消息内容记录到单独文件
 * 
 */
public class CXFLoggerManager
{

    /**
     * Group index, in both hello patterns, of the "Inbound Message" or "Outbound Message" text.
     */
    private static final int DIRECTION_GROUP = 2;

    /**
     * Group index of the part of a hello message that is kept after the direction.
     */
    private static final int KEPT_PART_GROUP = 3;

    private static final Logger LOGGER = LoggerFactory.getLogger(CXFLoggerManager.class);

    // 每个探针对应的logger
    private static final ConcurrentHashMap<String, Log> PROBE_CXF_MAP = new ConcurrentHashMap<>();

    /**
     * Only an id made of word characters matches; an id containing a hyphen, for example, finds no
     * match.
     */
    private final Pattern probeIdPattern = Pattern.compile("probe-id=\"(\\w+)\"");

    private static final int DEFAULT_CAPACITY = 10;

    /**
     * Log4j properties template read by ini; createLogger replaces its ${home} and ${probeId}
     * placeholders.
     */
    private String logconfStr;

    private String cxfConfigPath;

    /**
     * Regex sources whose matches get the text between > and < masked.
     */
    private List<String> passwordPatterns;

    /**
     * Each thread compiles the patterns on its first call to log. A thread that has already logged
     * keeps its list even if passwordPatterns is set again. With no patterns set it gets an empty
     * list, so nothing is masked.
     */
    private final ThreadLocal<List<Pattern>> patternListThreadLocal = new ThreadLocal<List<Pattern>>()
    {
        @Override
        protected List<Pattern> initialValue()
        {
            int initialCapacity = DEFAULT_CAPACITY;
            if (null != passwordPatterns)
            {
                initialCapacity = passwordPatterns.size();
                List<Pattern> list = new ArrayList<>(initialCapacity);
                for (String str : passwordPatterns)
                {
                    list.add(Pattern.compile(str));
                }
                return list;
            }
            return new ArrayList<>(initialCapacity);
        }
    };

    /**
     * 初始化配置
     * 
     * @throws IOException
     *             读取配置文件异常
     */
    public void ini()
        throws IOException
    {
        String home = SysEnvironment.getAppRoot();
        // Adds a separator so cxfConfigPath joins as a relative path, e.g. root /opt/app and path
        // conf/cxf.properties give /opt/app/conf/cxf.properties.
        if (!home.endsWith("/"))
        {
            home = home + "/";
        }
        try (InputStream in = Files.newInputStream(Paths.get(home + cxfConfigPath)))
        {
            // The buffer is sized by available(); a read shorter than that leaves logconfStr as it
            // was and only logs an error.
            byte[] buff = new byte[in.available()];
            int len = in.read(buff);
            if (len != buff.length)
            {
                LOGGER.error("read stream error");
                return;
            }
            logconfStr = new String(buff, StandardCharsets.UTF_8);
        }
    }

    /**
     * 日志数据写到指定日志文件
     * 
     * @param message
     *            日志数据
     */
    public void log(String message)
    {
        // NFKC folds compatibility forms, such as full-width letters, so the patterns see their
        // plain forms.
        String temp = Normalizer.normalize(message, Normalizer.Form.NFKC);

        List<Pattern> list = patternListThreadLocal.get();
        for (Pattern p : list)
        {
            Matcher m = p.matcher(temp);
            while (m.find())
            {
                // Every copy of the whole match is replaced by a version with each >...< span
                // masked, e.g. <pwd>abc</pwd> becomes <pwd>***</pwd>. The matcher keeps scanning
                // the text as it was before the replacement.
                temp = temp.replace(m.group(), m.group().replaceAll(">(.*?)<", ">***<"));
            }
        }
        Matcher m = probeIdPattern.matcher(temp);
        // Without a probe id, the message is written only to this class's own error log.
        if (!m.find())
        {
            LOGGER.error("can not find probeid from {}", temp);
            return;
        }
        Log logger = getOrCreateLogger(m.group(1));
        if (logger == null)
        {
            LOGGER.error("getOrCreateLogger error ");
            return;
        }
        // The filtered text goes both to this class's logger and to the probe's debug logger.
        String logMessage = helloMsgFilter(temp);
        LOGGER.error(logMessage);
        logger.debug(logMessage);
    }

    /**
     * 过滤掉hello消息的回复信息，过滤掉入参信息(只保留头信息)
     *
     * @param message 待过滤的数据
     * @return 过滤之后的数据
     */
    public String helloMsgFilter(String message)
    {
        if (!message.contains("<ns2:hello"))
        {
            return message;
        }
        // Line breaks are removed so that the patterns' dot, which does not match line terminators
        // by default, can span the whole message.
        String msg = Normalizer.normalize(message.replace("\r", "").replace("\n", ""), Normalizer.Form.NFKC);
        // Keeps the direction and the opening hello tag. For example, text containing Inbound
        // Message and then <ns2:hello probe-id="p1" message-id="7"> becomes "Inbound Message
        // <ns2:hello probe-id="p1" message-id="7">". The attributes must be in the order probe-id,
        // then message-id.
        final Pattern pInbound = Pattern.compile("(.*?)(Inbound Message).*?(<ns2:hello probe-id=\"\\w+\" "
            + "message-id=\"\\d+\">).*");
        Matcher mInbound = pInbound.matcher(msg);
        if (mInbound.matches())
        {
            return mInbound.group(DIRECTION_GROUP) + " " + mInbound.group(KEPT_PART_GROUP);
        }
        // For replies, keeps the direction and everything from message-id through the closing
        // synFlag tag. Here the attribute order is message-id, then probe-id.
        final Pattern pOutbound = Pattern.compile("(.*?)(Outbound Message).*?(message-id=\"\\d+\" "
            + "probe-id=\"\\w+\"><ns2:editCfgFlag>.*?</ns2:synFlag>).*");
        Matcher mOutbound = pOutbound.matcher(msg);
        if (mOutbound.matches())
        {
            return mOutbound.group(DIRECTION_GROUP) + " " + mOutbound.group(KEPT_PART_GROUP);
        }
        // If neither pattern matches, the original text is returned with its line breaks intact.
        return message;
    }

    /**
     * Two threads may both build a logger for a new probe; putIfAbsent keeps whichever was stored
     * first, and both callers get that one.
     */
    private Log getOrCreateLogger(String probeId)
    {
        Log logger = PROBE_CXF_MAP.get(probeId);
        if (logger != null)
        {
            return logger;
        }
        logger = createLogger(probeId);
        if (logger == null)
        {
            return null;
        }
        Log preLogger = PROBE_CXF_MAP.putIfAbsent(probeId, logger);
        return preLogger == null ? logger : preLogger;
    }

    /**
     * Fills the template for this probe and applies it with PropertyConfigurator. The returned
     * logger is named cxf- plus the probe id, e.g. cxf-p1. It returns null if the filled text
     * cannot be loaded as properties.
     */
    private Log createLogger(String probeId)
    {
        Properties p = new Properties();
        String home = DefaultEnvUtil.getAppLogDir();
        String conf = logconfStr.replace("${home}", home);
        conf = conf.replace("${probeId}", probeId);
        try (ByteArrayInputStream s = new ByteArrayInputStream(conf.getBytes(StandardCharsets.UTF_8)))
        {
            p.load(s);
        }
        catch (IOException e)
        {
            LOGGER.error("CXFLoggerManager IOException load Properties error");
            return null;
        }
        PropertyConfigurator.configure(p);
        return new Log4JLogger(String.format(Locale.ROOT, "cxf-%s", probeId));
    }

    public void setCxfConfigPath(String cxfConfigPath)
    {
        this.cxfConfigPath = cxfConfigPath;
    }

    public void setPasswordPatterns(List<String> passwordPatterns)
    {
        this.passwordPatterns = passwordPatterns;
    }
}
