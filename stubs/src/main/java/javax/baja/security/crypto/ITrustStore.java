// Stand-in for the host framework's view of a store of certificates.
package javax.baja.security.crypto;

import java.security.cert.Certificate;
import java.util.Enumeration;

public interface ITrustStore
{
  Enumeration<String> aliases() throws Exception;
  Certificate getCertificate(String alias) throws Exception;
  int size() throws Exception;
}
