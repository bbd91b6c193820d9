/*
 * Passes aliases, lookups and size straight to the wrapped KeyStore without copying it, so changes
 * to that store show through; subclasses reach it through the protected field.
 */
package com.tridium.platcrypto.core;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Enumeration;

import javax.baja.security.crypto.ITrustStore;

/**
 * NTrustStore is a store of the crypto core seen as an ITrustStore.
 */
public class NTrustStore implements ITrustStore
{
  public NTrustStore(KeyStore store)
  {
    this.store = store;
  }

  public Enumeration<String> aliases() throws Exception { return store.aliases(); }

  public Certificate getCertificate(String alias) throws Exception { return store.getCertificate(alias); }

  /**
   * KeyStore methods throw KeyStoreException if the store was never loaded.
   */
  public int size() throws Exception { return store.size(); }

  protected final KeyStore store;
}
