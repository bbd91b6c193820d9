// Stand-in for the host framework's SSL/TLS version choice.
package javax.baja.security.crypto;

public final class BSslTlsEnum
{
  public static final BSslTlsEnum tls = new BSslTlsEnum("tls");
  public static final BSslTlsEnum tlsv1_2 = new BSslTlsEnum("tlsv1.2");

  private BSslTlsEnum(String tag) { this.tag = tag; }

  public String getTag() { return tag; }

  private final String tag;
}
