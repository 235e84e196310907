package com.syberel.srv.probecollector.tool;

import static com.syberel.srv.probecollector.tool.DataInputStreamReader.readInt16;
import static com.syberel.srv.probecollector.tool.DataInputStreamReader.readInt32;
import static com.syberel.srv.probecollector.tool.DataInputStreamReader.readInt8;
import static com.syberel.srv.probecollector.tool.DataInputStreamReader.skip;

import com.huawei.sqm.common.EnumTestCompletions;
import com.huawei.sqm.common.TestResult;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The class which is referred to while importing header of network test result. The header is
 * imported by {@link #importFromBinaryStream(java.io.DataInputStream, boolean)}.
 */
public class BinaryTestResultHeaderNetwork extends BinaryTestResultHeaderActive {
  // result type
  public static final int RESULT_TYPE_DETAIL = 0x01;
  // result type
  public static final int RESULT_TYPE_MAIN = 0x02;
  // length of reserved in case of with trace
  private static final int LENGTH_RESERVED_TRACE = 0x01;
  // length of reserved in case of no trace
  private static final int LENGTH_RESERVED_NOTRACE = 0x02;

  /** Copy the information in header of network test result to result.
   * @param header NetworkTestResultHeader
   * @param result TestResult
   */
  public static void exportToResult(BinaryTestResultHeaderNetwork header, TestResult result) {
    // Both times are held in raw seconds, so they are converted to ms here. For example, 1000 s
    // becomes 1000000 ms. reportTime is widened to long before the multiply.
    result.setTestTime(TestResultUtil.getTestResultTime(header.getTestTime()));
    result.setReportTime(TestResultUtil.getTestResultTime(header.getReportTime()));
    result.setTestId(header.getTestId());
    result.setTestFinished(header.getTestFinish());
    result.setResultState(header.getTestResultState());
    result.setCompletions(header.getTestCompletions());

  }

  /**
   * Import test result header of network test.
   * 
   * @param in input stream
   * @param withDetail switch of "with trace" or "no trace"
   * @return imported data
   * @throws IOException
   */
  public static BinaryTestResultHeaderNetwork importFromBinaryStream(DataInputStream in,
      boolean withDetail) throws IOException {
    // Both variants total 24 bytes. With detail, resultType 1 plus reserved 1 takes the place of
    // the 2 reserved bytes.
    BinaryTestResultHeaderNetwork ret = new BinaryTestResultHeaderNetwork();

    ret.setTestId(readInt32(in));
    // Stored as seconds, unlike the parent import, which converts to ms on read. exportToResult
    // does the conversion instead.
    ret.setTestTime(readInt32(in));
    ret.setReportTime(readInt32(in));
    ret.setResultVersion(readInt8(in));

    if (withDetail) {
      // Without detail, resultType stays 0.
      ret.setResultType(readInt8(in));
    }

    ret.setTimeType(readInt8(in));

    if (withDetail) {
      // Skip lengths must keep the total at 24 bytes, or resultIndex is read from the wrong
      // offset.
      skip(in, LENGTH_RESERVED_TRACE);
    } else {
      skip(in, LENGTH_RESERVED_NOTRACE);
    }
    ret.setResultIndex(readInt32(in));
    // status is included test result state and completion
    int completions = readInt16(in);
    // Must precede getTestCompletions, which indexes values() without a bounds check.
    if (completions < 0 || completions >= EnumTestCompletions.values().length) {
      throw new IOException("Invalid test completion: " + completions);
    }

    // status(test result state, completion) is reported.
    ret.setTestCompletions(TestResultUtil.getTestCompletions(completions));
    ret.setTestResultState(TestResultUtil.getTestResultState(completions));
    // test finished or no finished.
    ret.setTestFinish(TestResultUtil.getTestFinished(readInt16(in)));

    return ret;
  }

  public int getReportTime() {
    return reportTime;
  }

  public int getResultType() {
    return resultType;
  }

  public int getTimeType() {
    return timeType;
  }

  public void setReportTime(final int reportTime) {
    this.reportTime = reportTime;
  }

  public void setResultType(final int resultType) {
    this.resultType = resultType;
  }

  public void setTimeType(final int timeType) {
    this.timeType = timeType;
  }

  private int reportTime;
  private int resultType;
  private int timeType;
}
