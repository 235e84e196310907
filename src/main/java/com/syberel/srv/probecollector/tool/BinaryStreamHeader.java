/*
 * Parses the fixed-size header of a binary probe message from a DataInputStream, reading
 * big-endian fields in a fixed order into a BinaryStreamHeader that is reused per thread. The
 * probe id ends the header and is decoded once per distinct byte pattern, then cached in a map
 * shared by all threads. Because importFromBinaryStream returns the same instance on each call
 * from one thread, a caller must read or copy its fields before parsing the next header on that
 * thread.
 */
package com.syberel.srv.probecollector.tool;

import static com.syberel.srv.probecollector.tool.DataInputStreamReader.readInt16;
import static com.syberel.srv.probecollector.tool.DataInputStreamReader.readInt32;
import static com.syberel.srv.probecollector.tool.DataInputStreamReader.readInt8;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class BinaryStreamHeader {
  // message type

  public static final int MSG_TYPE_RESULT = 0x0001;
  public static final int MSG_TYPE_SHAKEHAND = 0x0002;
  public static final int MSG_TYPE_ATOMINFO = 0x0003;
  public static final int MSG_TYPE_WLANINFO = 0x0005;

  /**
   * Cache from the raw 32 probe id bytes to their decoded string, shared across threads; nothing
   * here removes entries, so it grows with each distinct id seen.
   */
  private static final ConcurrentMap<ByteArray, String> PROBEIDMAP = new ConcurrentHashMap<ByteArray, String>();

  // length of probe id
  private static final int LENGTH_PROBE_ID = 0x0020;

  /**
   * Gives each thread its own lazily created header object, so concurrent parsers do not overwrite
   * each other while one thread avoids an allocation per message.
   */
  private static final ThreadLocal<BinaryStreamHeader> STREAM_HEADER_THREAD_LOCAL =
      new ThreadLocal<BinaryStreamHeader>() {
        protected BinaryStreamHeader initialValue() {
          return new BinaryStreamHeader();
        }
      };

  public static BinaryStreamHeader importFromBinaryStream(DataInputStream in) throws IOException {

    // Every field set below overwrites the previous message's value; testType and preserved are
    // not read here, so they keep whatever was last set on this thread's instance, 0 initially.
    BinaryStreamHeader ret = STREAM_HEADER_THREAD_LOCAL.get();

    // Fields are consumed strictly in wire order: 2+2+4+4+4 bytes of message fields, 2+1+1+2+2 of
    // version, 4+1+1+2 of body info, then 32 of probe id, 64 bytes in all; reordering any call
    // shifts every later field.
    ret.setMsgType(readInt16(in));
    ret.setMsgHeadSize(readInt16(in));
    ret.setMsgId(readInt32(in));
    ret.setMsgTime(readInt32(in));
    ret.setMsgKey(readInt32(in));

    ret.setProbeVersionV(readInt16(in));
    // Single-byte fields come back as signed bytes, so a wire value of 0xFF is stored as -1.
    ret.setProbeVersionR(readInt8(in));
    ret.setProbeVersionC(readInt8(in));
    ret.setProbeVersionSPC(readInt16(in));
    ret.setProbeVersionX(readInt16(in));

    ret.setMsgBodySize(readInt32(in));
    ret.setMsgHeadVersion(readInt8(in));
    ret.setProbeType(readInt8(in));
    ret.setMsgBodyNum(readInt16(in));

    ret.setProbeId(readProbeId(in));

    return ret;
  }

  public static String readProbeId(DataInputStream in) throws IOException {
    byte[] bytes = new byte[LENGTH_PROBE_ID];
    // readFully waits for all 32 bytes, and throws EOFException when the stream ends before.
    in.readFully(bytes, 0, LENGTH_PROBE_ID);
    ByteArray key = new ByteArray(bytes);
    String probeID = PROBEIDMAP.get(key);
    // On a cache miss the bytes are decoded as UTF-8 and trimmed, so padding spaces or NUL bytes
    // at either end are dropped.
    if (probeID == null) {
      probeID = new String(bytes, StandardCharsets.UTF_8).trim();
      // If another thread stored the same key between the get and here, its string wins, so all
      // callers share one instance per id.
      String preID = PROBEIDMAP.putIfAbsent(key, probeID);
      if (preID != null) {
        probeID = preID;
      }
    }
    return probeID;
  }

  public int getMsgType() {
    return msgType;
  }

  public int getMsgHeadSize() {
    return msgHeadSize;
  }

  public int getMsgId() {
    return msgId;
  }

  public int getMsgTime() {
    return msgTime;
  }

  public int getMsgKey() {
    return msgKey;
  }

  public int getProbeVersionV() {
    return probeVersionV;
  }

  public int getProbeVersionR() {
    return probeVersionR;
  }

  public int getProbeVersionC() {
    return probeVersionC;
  }

  public int getProbeVersionSPC() {
    return probeVersionSPC;
  }

  public int getProbeVersionX() {
    return probeVersionX;
  }

  public int getMsgBodySize() {
    return msgBodySize;
  }

  public int getMsgBodyNum() {
    return msgBodyNum;
  }

  public int getTestType() {
    return testType;
  }

  public int getProbeType() {
    return probeType;
  }

  public int getPreserved() {
    return preserved;
  }

  public String getProbeId() {
    return probeId;
  }

  public int getMsgHeadVersion() {
    return msgHeadVersion;
  }

  public void setMsgType(final int msgType) {
    this.msgType = msgType;
  }

  public void setMsgHeadSize(final int msgHeadSize) {
    this.msgHeadSize = msgHeadSize;
  }

  public void setMsgId(final int msgId) {
    this.msgId = msgId;
  }

  public void setMsgTime(final int msgTime) {
    this.msgTime = msgTime;
  }

  public void setMsgKey(final int msgKey) {
    this.msgKey = msgKey;
  }

  public void setProbeVersionV(final int probeVersionV) {
    this.probeVersionV = probeVersionV;
  }

  public void setProbeVersionR(final int probeVersionR) {
    this.probeVersionR = probeVersionR;
  }

  public void setProbeVersionC(final int probeVersionC) {
    this.probeVersionC = probeVersionC;
  }

  public void setProbeVersionSPC(final int probeVersionSPC) {
    this.probeVersionSPC = probeVersionSPC;
  }

  public void setProbeVersionX(final int probeVersionX) {
    this.probeVersionX = probeVersionX;
  }

  public void setMsgBodySize(final int msgBodySize) {
    this.msgBodySize = msgBodySize;
  }

  public void setMsgBodyNum(final int msgBodyNum) {
    this.msgBodyNum = msgBodyNum;
  }

  public void setTestType(final int testType) {
    this.testType = testType;
  }

  public void setProbeType(final int probeType) {
    this.probeType = probeType;
  }

  public void setPreserved(final int preserved) {
    this.preserved = preserved;
  }

  public void setProbeId(final String probeId) {
    this.probeId = probeId;
  }

  public void setMsgHeadVersion(final int msgHeadVersion) {
    this.msgHeadVersion = msgHeadVersion;
  }

  private int msgType;
  private int msgHeadSize;
  private int msgId;
  private int msgTime;
  private int msgKey;

  private int probeVersionV;
  private int probeVersionR;
  private int probeVersionC;
  private int probeVersionSPC;
  private int probeVersionX;

  private int msgBodySize;
  private int msgBodyNum;
  private int testType;
  private int probeType;
  private int preserved;
  private String probeId;
  private int msgHeadVersion;
}
