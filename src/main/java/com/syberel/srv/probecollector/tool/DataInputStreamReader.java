package com.syberel.srv.probecollector.tool;

import java.io.DataInputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class supplies methods specialized for importing data from input stream. The methods are
 * similar as those of {@link java.io.DataInputStream}.
 */
public final class DataInputStreamReader {

  // skip length for extract ip address
  private static final int LENGTH_SKIP_FOR_IPADDRESS = 12;
  private static final int ADDRESS_TYPE_IPV4 = 1;
  private static final Logger LOGGER = LoggerFactory.getLogger(DataInputStreamReader.class);

  private DataInputStreamReader() {}

  /**
   * This method will skip specified length of bytes.
   * 
   * @param in input stream
   * @param len appointed length
   * @throws IOException
   */
  public static void skip(DataInputStream in, final int len) throws IOException {
    // InputStream.skip may skip fewer bytes than asked, for example at end of stream. Any
    // shortfall throws.
    long skipped = in.skip(len);
    if (skipped != len) {
      throw new IOException("Failed to skip " + len + "bytes.");
    }
  }

  /**
   * Imports 32-bit signed integer value. Values of {@code int} type occupy 32 bits.
   * 
   * @param in input stream
   * @return 32-bit signed integer value
   * @throws IOException
   */
  public static int readInt32(DataInputStream in) throws IOException {
    // Big-endian. Throws EOFException if fewer than 4 bytes remain.
    return in.readInt();
  }

  /**
   * Imports 16-bit signed integer value. Values of {@code short} type occupy 16 bits.
   * 
   * @param in input stream
   * @return 16-bit signed integer value, sign-extended to {@code int}
   * @throws IOException
   */
  public static int readInt16(DataInputStream in) throws IOException {
    // For example, bytes 0xFF 0xFF give -1, not 65535.
    return in.readShort();
  }

  /**
   * Imports 8-bit signed integer value. Values of {@code byte} type occupy 8 bits.
   * 
   * @param in input stream
   * @return 8-bit signed integer value
   * @throws IOException
   */
  public static byte readInt8(DataInputStream in) throws IOException {
    // Signed: 0xFF gives -1, and that sign is kept when callers widen the value to int.
    return in.readByte();
  }

  /**
   * Imports {@code float} value. Values of {@code float} type occupy 32 bits.
   * 
   * @param in input stream
   * @return {@code float} value
   * @throws IOException
   */
  public static float readFloat(DataInputStream in) throws IOException {
    return in.readFloat();
  }

  /**
   * Only type 1 is accepted, reading 4 bytes. Other types throw before consuming anything.
   */
  public static int readIpAddress(int addressType, DataInputStream in) throws IOException {
    int ret = 0;
    if (ADDRESS_TYPE_IPV4 == addressType) {
      ret = DataInputStreamReader.readInt32(in);
    } else {
      throw new IOException("Unsupported address type.");
    }
    return ret;
  }

  /**
   * Reads a 16-byte field: a 4-byte address followed by 12 skipped bytes. Unlike skip(), a short
   * skip here is only logged and does not throw.
   */
  public static int readIpAddressFullWidth(int addressType, DataInputStream in) throws IOException {
    int ret = 0;
    if (ADDRESS_TYPE_IPV4 == addressType) {
      ret = in.readInt();
      if (in.skip(LENGTH_SKIP_FOR_IPADDRESS) != LENGTH_SKIP_FOR_IPADDRESS) {
        LOGGER.error("Skip number is error!");
      }
    } else {
      throw new IOException("Unsupported address type.");
    }
    return ret;
  }
}
