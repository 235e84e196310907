package com.syberel.srv.probecollector.tool;

import static com.syberel.srv.probecollector.tool.DataInputStreamReader.readInt16;
import static com.syberel.srv.probecollector.tool.DataInputStreamReader.readInt32;
import static com.syberel.srv.probecollector.tool.DataInputStreamReader.readInt8;

import com.huawei.sqm.common.EnumTestCompletions;
import com.huawei.sqm.common.EnumTestFinished;
import com.huawei.sqm.common.EnumTestResultState;

import java.io.DataInputStream;
import java.io.IOException;

import org.apache.commons.lang3.ArrayUtils;

/**
 * The class which is referred to while importing header of active test result.
 */
public class BinaryTestResultHeaderActive {
  // probe type
  public static final int PROBE_TYPE_10P = 0x01;
  public static final int PROBE_TYPE_10S = 0x02;
  // byte count of reserved area
  protected static final int LENGTH_RESERVED = 0x03;

  /**
   * Copies both ways so callers cannot change the internal array. Null stays null.
   */
  public int[] getReserve() {
    return ArrayUtils.clone(reserve);
  }

  public void setReserve(final int[] reserve) {
    this.reserve = ArrayUtils.clone(reserve);
  }

  /**
   * Import test result header of active test.
   * 
   * @param in input stream
   * @return imported data
   * @throws IOException
   */
  public static BinaryTestResultHeaderActive importFromBinaryStream(DataInputStream in)
      throws IOException {

    // A fresh instance is made per call, so results can be kept without copying.
    BinaryTestResultHeaderActive ret = new BinaryTestResultHeaderActive();

    // Layout is testId 4, time 4, version 1, reserved 3, index 4, completions 2, finish 2, giving
    // 20 bytes. The time is widened to long before the seconds are multiplied to ms, so the product
    // cannot overflow int.
    ret.setTestId(readInt32(in));
    // seconds converted to milliseconds
    ret.setTestTime(TestResultUtil.getTestResultTime(readInt32(in)));
    ret.setResultVersion(readInt8(in));
    // Reserved bytes are kept rather than skipped, so getReserve returns them.
    int[] reserveBytes = new int[LENGTH_RESERVED];
    for (int i = 0; i < LENGTH_RESERVED; i++) {
      reserveBytes[i] = readInt8(in);
    }
    ret.setReserve(reserveBytes);
    ret.setResultIndex(readInt32(in));
    // status is included test result state and completion
    int completions = readInt16(in);
    // getTestCompletions indexes values() directly, so this check must come first. Negative values
    // come from the sign extension of fields above 0x7FFF.
    if (completions < 0 || completions >= EnumTestCompletions.values().length) {
      throw new IOException("Invalid test completion: " + completions);
    }

    ret.setTestCompletions(TestResultUtil.getTestCompletions(completions));
    // Uses the same completion value: only 1 gives OK.
    ret.setTestResultState(TestResultUtil.getTestResultState(completions));
    // Not validated: any value other than 1 maps to NO_FINISH.
    ret.setTestFinish(TestResultUtil.getTestFinished(readInt16(in)));

    return ret;
  }

  public int getTestId() {
    return testId;
  }

  public long getTestTime() {
    return testTime;
  }

  public int getResultVersion() {
    return resultVersion;
  }

  public int getResultIndex() {
    return resultIndex;
  }

  public EnumTestCompletions getTestCompletions() {
    return testCompletions;
  }

  public EnumTestResultState getTestResultState() {
    return testResultState;
  }

  public EnumTestFinished getTestFinish() {
    return testFinish;
  }

  /**
   * importFromBinaryStream never sets this, so it stays 0 unless setProbeType is called.
   */
  public int getProbeType() {
    return probeType;
  }

  public void setTestId(final int testId) {
    this.testId = testId;
  }

  public void setTestTime(final long testTime) {
    this.testTime = testTime;
  }

  public void setResultVersion(final int resultVersion) {
    this.resultVersion = resultVersion;
  }

  public void setResultIndex(final int resultIndex) {
    this.resultIndex = resultIndex;
  }

  public void setTestCompletions(EnumTestCompletions testCompletions) {
    this.testCompletions = testCompletions;
  }

  public void setTestResultState(EnumTestResultState testResultState) {
    this.testResultState = testResultState;
  }

  public void setTestFinish(EnumTestFinished testFinish) {
    this.testFinish = testFinish;
  }

  public void setProbeType(final int probeType) {
    this.probeType = probeType;
  }

  private int testId;
  private long testTime;
  private int resultVersion;
  private int reserve[];
  private int resultIndex;
  private EnumTestCompletions testCompletions;
  private EnumTestResultState testResultState;
  private EnumTestFinished testFinish;
  // probe type
  private int probeType;
}
