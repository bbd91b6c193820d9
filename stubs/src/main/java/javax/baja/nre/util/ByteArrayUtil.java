// Stand-in for the host framework's byte array helpers.
package javax.baja.nre.util;

import java.util.HexFormat;

public final class ByteArrayUtil
{
  /** Lower-case hex bytes joined by the separator. */
  public static String toHexString(byte[] bytes, String separator)
  {
    return HexFormat.ofDelimiter(separator).formatHex(bytes);
  }
}
