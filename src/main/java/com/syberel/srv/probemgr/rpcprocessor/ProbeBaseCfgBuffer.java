package com.syberel.srv.probemgr.rpcprocessor;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 缓存探针的基础配置
 */
public class ProbeBaseCfgBuffer
{
    
    private static final Logger LOGGER = LoggerFactory.getLogger(ProbeBaseCfgBuffer.class);
    
    private final Map<String, byte[]> map = new ConcurrentHashMap<>();
    
    /**
     * 判断配置是否与缓存一致
     * 
     * @param obj obj
     * @param cfgKey the part of the configuration
     * @return boolean
     */
    public boolean ifEqualWithBuff(Object obj, String cfgKey)
    {
        // The comparison uses gzip-compressed JSON with null fields omitted, so fields that are
        // null do not affect equality.
        byte[] newInfo;
        try
        {
            newInfo = getInfo(obj);
        }
        catch (IOException e)
        {
            LOGGER.error("getInfo error");
            // A serialization failure reports "not equal", so the configuration is treated as
            // changed.
            return false;
        }
        byte[] oldInfo = map.get(cfgKey);
        // A part with no cached entry never compares equal, because getInfo never returns null.
        // The first configuration of each part therefore always counts as a change.
        return Arrays.equals(newInfo, oldInfo);
    }
    
    /**
     * 更新后的缓存
     * 
     * @param obj obj
     * @param cfgKey the part of the configuration
     */
    public void setBuff(Object obj, String cfgKey)
    {
        byte[] newInfo = null;
        try
        {
            newInfo = getInfo(obj);
        }
        catch (IOException e)
        {
            LOGGER.error("getInfo error");
            // On failure, the previous cache entry is kept unchanged.
            return;
        }
        map.put(cfgKey, newInfo);
    }
    
    /**
     * clear
     * 
     * @param cfgKey the part of the configuration
     */
    public void clearBuff(String cfgKey)
    {
        map.remove(cfgKey);
    }
    
    private byte[] getInfo(Object obj)
        throws IOException
    {
        ObjectMapper mapper = new ObjectMapper();
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        String str = mapper.writeValueAsString(obj);
        return compressToByte(str);
    }
    
    private byte[] compressToByte(String str)
        throws IOException
    {
        // Empty text maps to an empty array rather than to a gzip stream of nothing.
        if (StringUtils.isEmpty(str))
        {
            return new byte[0];
        }
        byte[] compressed;
        try (ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            GZIPOutputStream gZOut = new GZIPOutputStream(byteOut))
        {
            gZOut.write(str.getBytes(StandardCharsets.UTF_8));
            // finish() writes the gzip trailer, which must be done before the bytes are read from
            // byteOut.
            gZOut.finish();
            gZOut.flush();
            compressed = byteOut.toByteArray();
        }
        return compressed;
    }
}
