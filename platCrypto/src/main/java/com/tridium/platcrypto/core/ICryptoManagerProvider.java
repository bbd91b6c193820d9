package com.tridium.platcrypto.core;

import com.tridium.crypto.core.io.ICoreCryptoManager;

import javax.baja.security.crypto.ICryptoManager;

/**
 * ICryptoManagerProvider gives the crypto manager and the core crypto manager behind it.
 */
public interface ICryptoManagerProvider
{
  ICryptoManager getCryptoManager();

  /**
   * Unlike getCryptoManager, this getter is declared to throw, so callers must handle a failed
   * lookup.
   */
  ICoreCryptoManager getCoreCryptoManager() throws Exception;
}
