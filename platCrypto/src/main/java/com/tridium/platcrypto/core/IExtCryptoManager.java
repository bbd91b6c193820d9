package com.tridium.platcrypto.core;

import javax.baja.security.crypto.ICryptoManager;
import javax.baja.security.crypto.ITrustStore;

/**
 * IExtCryptoManager is the crypto manager with the trust stores and the provider information
 * that the crypto spy page shows.
 */
public interface IExtCryptoManager extends ICryptoManager
{
  /**
   * Each getter here is declared to throw, so a failed store or provider read reaches the caller.
   */
  ITrustStore getSystemTrustStore() throws Exception;

  ITrustStore getUserTrustStore() throws Exception;

  IProviderInfo getProviderInfo() throws Exception;
}
