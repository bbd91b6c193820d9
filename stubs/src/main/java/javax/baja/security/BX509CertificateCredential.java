// Stand-in for the host framework's client certificate credential.
package javax.baja.security;

import java.security.cert.X509Certificate;

public class BX509CertificateCredential implements BICredentials
{
  public BX509CertificateCredential(X509Certificate[] chain) { this.chain = chain; }

  private final X509Certificate[] chain;
}
