package com.syberel.srv.probecollector.tool;

import com.huawei.sqm.common.EnumTestCompletions;
import com.huawei.sqm.common.EnumTestFinished;
import com.huawei.sqm.common.EnumTestResultState;
import com.huawei.sqm.common.IPAddress;

/**
 * Common methods supplied for handling imported result of probe.
 */
public final class TestResultUtil {

	// time conversion const
	private static final int CONST_TIME_CONVERSION = 1000;
	// completion const
	private static final int CONST_COMPLETION_SUCCESS = 1;
	// test finised const
	private static final int CONST_TEST_FINISHED = 1;

	private TestResultUtil() {
	}

	/**
	 * Gets the time clock of result, unit : ms;
	 * 
	 * @param intTestTime
	 * @return
	 */
	public static long getTestResultTime(long intTestTime) {
		// Seconds to ms using long arithmetic. For example, 1700 gives 1700000.
		return intTestTime * CONST_TIME_CONVERSION;
	}

	/**
	 * Gets the state of target test
	 * 
	 * @param completion
	 * @return OK if completion is classed as success. FAILED if completion is
	 *         classed as failure
	 */
	public static EnumTestResultState getTestResultState(int completion) {
		// Only 1 gives OK. Every other value, including 0 and negatives, gives FAILED.
		EnumTestResultState ret = EnumTestResultState.FAILED;
		if (CONST_COMPLETION_SUCCESS == completion) {
			ret = EnumTestResultState.OK;
		}
		return ret;
	}

	/**
	 * Gets the completion of target test.
	 * 
	 * @param completion
	 * @return completion
	 */
	public static EnumTestCompletions getTestCompletions(int completion) {
		// Looks up by ordinal with no bounds check. Callers must keep completion within 0 to
		// values().length - 1, or ArrayIndexOutOfBoundsException is thrown.
		return EnumTestCompletions.values()[completion];
	}

	/**
	 * Gets information which indicates whether test is finished or not.
	 * 
	 * @param testFinished
	 * @return {@code FINISH} if test is finished, {@code NO_FINISH} if test is not
	 *         finished
	 */
	public static EnumTestFinished getTestFinished(int testFinished) {
		EnumTestFinished ret = EnumTestFinished.NO_FINISH;
		// Only 1 means finished. Any other value, including 0 and negatives, gives NO_FINISH.
		if (CONST_TEST_FINISHED == testFinished) {
			ret = EnumTestFinished.FINISH;
		}
		return ret;
	}

	/**
	 * Gets string representation of IP address.
	 * 
	 * @param intAddress
	 * @return string representation of address
	 */
	public static String getIpAddress(int intAddress) {
		return IPAddress.ipInt2String(intAddress);
	}

}
