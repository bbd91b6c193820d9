// Stand-in for the crypto core library's TLS naming helpers: the JSSE name of a protocol tag, and
// the parts of a cipher suite read from its standard name.
package com.tridium.crypto.core.io;

public final class CryptoSupport
{
  /** "tls" is TLS, "tlsv1.2" is TLSv1.2; no tag is TLS. */
  public static String getProtocolName(String tag)
  {
    return tag == null ? "TLS" : tag.toUpperCase().replace("TLSV", "TLSv");
  }

  /** The key exchange and authentication, as ECDHE_RSA; TLS 1.3 suites leave it out. */
  public static String getKeyExchangeCipher(String suite)
  {
    int with = suite.indexOf("_WITH_");
    return with < 0 ? "" : suite.substring(4, with);
  }

  /** The bulk cipher with its key size and mode, as AES_256_GCM. */
  public static String getEncryptionCipher(String suite)
  {
    String body = body(suite);
    return body.substring(0, body.lastIndexOf('_'));
  }

  /** The hash of the message authentication, as SHA384. */
  public static String getMessageAuthCipher(String suite)
  {
    String body = body(suite);
    return body.substring(body.lastIndexOf('_') + 1);
  }

  /** The key size of the bulk cipher; 0 for a suite without encryption. */
  public static int getEncryptionBits(String suite)
  {
    String cipher = getEncryptionCipher(suite);
    if (cipher.startsWith("CHACHA20")) return 256;
    for (String part : cipher.split("_"))
      if (part.matches("\\d+")) return Integer.parseInt(part);
    return 0;
  }

  /** The name after the TLS_ prefix and the key exchange. */
  private static String body(String suite)
  {
    int with = suite.indexOf("_WITH_");
    return with < 0 ? suite.substring(4) : suite.substring(with + 6);
  }
}
