package com.tridium.platcrypto.core;

import com.tridium.crypto.core.io.ICoreExemptionStore;

import java.security.KeyStore;

/**
 * NExemptionStore is the exemption store of the crypto core: each certificate under the host
 * name that it is let through for.
 */
public class NExemptionStore extends NTrustStore implements ICoreExemptionStore
{
  /**
   * The key store is kept by reference, so later changes to it show through this view.
   */
  public NExemptionStore(KeyStore store)
  {
    super(store);
  }
}
