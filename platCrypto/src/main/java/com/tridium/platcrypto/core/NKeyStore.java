package com.tridium.platcrypto.core;

import java.security.KeyStore;
import java.security.cert.Certificate;

import javax.baja.security.crypto.IKeyStore;

/**
 * NKeyStore is the key store of the crypto core seen as an IKeyStore.
 */
public class NKeyStore extends NTrustStore implements IKeyStore
{
  public NKeyStore(KeyStore store)
  {
    super(store);
  }

  /**
   * This returns what KeyStore.getCertificateChain gives, which is null when the alias is absent
   * or is not a key entry.
   */
  public Certificate[] getCertificateChain(String alias) throws Exception
  {
    return store.getCertificateChain(alias);
  }
}
