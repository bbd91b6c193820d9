// Stand-in for the crypto core library's crypto manager: the stores of one machine and its
// security providers.
package com.tridium.crypto.core.io;

import java.security.KeyStore;
import java.security.Provider;

public interface ICoreCryptoManager
{
  KeyStore getUserTrustStore() throws Exception;
  KeyStore getUserUntrustedStore() throws Exception;
  KeyStore getSystemTrustStore() throws Exception;
  KeyStore getKeyStore() throws Exception;
  /** Certificates under the host names they are let through for. */
  KeyStore getExemptionStore() throws Exception;
  Provider[] getProviderInfo() throws Exception;
}
