// Stand-in for the host framework's cipher suite groups, read from the JVM's TLS implementation.
package javax.baja.nre.security;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

public enum TlsCipherSuiteGroup
{
  recommended, supported;

  public String[] getEnabledCipherSuites() throws Exception
  {
    SSLContext context = SSLContext.getDefault();
    SSLParameters p = this == recommended ? context.getDefaultSSLParameters()
                                          : context.getSupportedSSLParameters();
    return p.getCipherSuites();
  }
}
