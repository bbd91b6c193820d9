// Stand-in for the host framework's view of a key store: its certificates and their chains.
package javax.baja.security.crypto;

import java.security.cert.Certificate;

public interface IKeyStore extends ITrustStore
{
  Certificate[] getCertificateChain(String alias) throws Exception;
}
