package com.syberel.srv.probecollector.tool;

import java.util.Arrays;

/**
 * Map key over the contents of a byte array: two instances are equal when their bytes are.
 * The array is copied, so later changes to the caller's array do not change the key.
 */
public final class ByteArray {
  private final byte[] bytes;

  public ByteArray(byte[] bytes) {
    this.bytes = bytes.clone();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof ByteArray)) {
      return false;
    }
    return Arrays.equals(bytes, ((ByteArray) obj).bytes);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(bytes);
  }
}
