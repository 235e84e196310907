package com.syberel.srv.probecollector.tool;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Single shared instance. The map is concurrent because lock and tryUnLock run from many threads.
 */
public enum IPLocker {
  INSTANCE;

  private final Map<String, Long> map = new ConcurrentHashMap<String, Long>();

  /**
   * 对ip进行加锁操作
   *
   * @param ip ip
   */
  public void lock(String ip) {
    // Locking again refreshes the timestamp, which restarts the wait.
    map.put(ip, System.currentTimeMillis());
  }

  /**
   * 尝试解锁操作，当且仅当ip对应时间超过lockTime的时候进行解锁
   *
   * @param ip ip
   * @param lockTime lockTime
   * @return 是否成功解锁ip
   */
  public boolean tryUnLock(String ip, long lockTime) {
    Long lastLockTime = map.get(ip);
    if (lastLockTime == null) {
      return true;
    }

    //添加lock锁的时间超过lockTime时，删除加入的ip
    // Only the lock read here is removed, not one set again meanwhile.
    if (System.currentTimeMillis() - lastLockTime > lockTime) {
      map.remove(ip, lastLockTime);
      return true;
    }

    return false;
  }

}
