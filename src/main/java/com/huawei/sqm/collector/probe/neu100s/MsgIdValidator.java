/*
 * Rejects repeated message ids for each probe. reset registers a probe or starts it over, at most
 * once per minute, and records the first id. increase records each later id and throws for a probe
 * that was never registered. Each probe keeps its recent ids joined with their type, and a single
 * lock shared by all probes guards every list.
 */
package com.huawei.sqm.collector.probe.neu100s;

import com.huawei.sqm.SqmException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * msgId校验器
 * 
 */
public enum MsgIdValidator
{
    /**
     * 单例实例
     */
    INSTANCE;

    private static final Object LOCK = new Object();

    private final ConcurrentMap<String, Info> msgidMap = new ConcurrentHashMap<>();

    /**
     * 记录msgId，重复时抛出异常
     *
     * @param probeId 探针id
     * @param msgId msgId
     * @param type 类型
     */
    public void increase(String probeId, int msgId, String type)
    {
        Info info = msgidMap.get(probeId);
        if (info == null)
        {
            throw new SqmException("can not find info for " + probeId);
        }
        info.use(msgId, type);
    }

    /**
     * msgId清空
     *
     * @param probeId 探针id
     * @param msgId msgId
     * @param type 类型
     */
    public void reset(String probeId, int msgId, String type)
    {
        // A probe registered less than 60,000 ms earlier is refused; e.g. a second reset 30 s
        // after the first throws, and the list is left unchanged.
        long minRegisterInterval = 60_000L;
        Info info = new Info();
        // putIfAbsent makes the first registration atomic, and the new Info's creation time counts
        // as its register time.
        Info oldInfo = msgidMap.putIfAbsent(probeId, info);
        if (oldInfo != null)
        {
            info = oldInfo;
            if (System.currentTimeMillis() - info.getLastRegisterTime() < minRegisterInterval)
            {
                throw new SqmException("too often regist");
            }
            info.clear();
        }
        info.use(msgId, type);
    }

    /**
     * msgId信息类
     * 
     */
    private static class Info
    {
        private final List<String> idList = new ArrayList<>(100);

        private long lastRegisterTime = System.currentTimeMillis();

        public void use(int msgId, String type)
        {
            // The static lock is shared by every Info, so the lists of different probes are never
            // changed at the same time.
            synchronized (LOCK)
            {
                // For example, id 7 with type hello gives the key 7hello, and the same id with
                // another type counts as a different key.
                String msg = msgId + type;
                if (idList.contains(msg))
                {
                    throw new SqmException("msgId error");
                }

                int maxIdCount = 100;
                // The oldest key is removed only when 101 are held, so the list never holds more
                // than 101 keys.
                if (idList.size() > maxIdCount)
                {
                    idList.remove(0);
                }
                idList.add(msg);
            }
        }

        public void clear()
        {
            synchronized (LOCK)
            {
                idList.clear();
                lastRegisterTime = System.currentTimeMillis();
            }
        }

        public long getLastRegisterTime()
        {
            synchronized (LOCK)
            {
                return lastRegisterTime;
            }
        }

    }
}
