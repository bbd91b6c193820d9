// Stand-in for the host framework's server TLS parameters: protocol tag, certificate alias and
// whether clients must present a certificate. The cipher suite group is taken and not kept.
package javax.baja.nre.security;

public class ServerTlsParameters
{
  public ServerTlsParameters(String protocol, String certAlias, TlsCipherSuiteGroup cipherSuites,
                             boolean needClientAuth)
  {
    this.protocol = protocol;
    this.certAlias = certAlias;
    this.needClientAuth = needClientAuth;
  }

  public String getProtocol() { return protocol; }
  public String getCertAlias() { return certAlias; }
  public boolean getNeedClientAuth() { return needClientAuth; }

  private final String protocol;
  private final String certAlias;
  private final boolean needClientAuth;
}
