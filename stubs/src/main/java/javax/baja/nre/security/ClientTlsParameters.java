// Stand-in for the host framework's client TLS parameters: the protocol tag.
package javax.baja.nre.security;

public class ClientTlsParameters
{
  public static final ClientTlsParameters DEFAULT = new ClientTlsParameters("tls");

  public ClientTlsParameters(String protocol) { this.protocol = protocol; }

  public String getProtocol() { return protocol; }

  private final String protocol;
}
