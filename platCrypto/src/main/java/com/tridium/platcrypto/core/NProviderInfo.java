/*
 * Wraps each JCA provider as a CoreProvider, in array order, once in the constructor, and hands
 * out a fresh enumeration over that same list on each call.
 */
package com.tridium.platcrypto.core;

import com.tridium.crypto.core.provider.CoreProvider;
import com.tridium.crypto.core.provider.IProvider;

import java.security.Provider;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * NProviderInfo is the provider information of the crypto core seen as an IProviderInfo.
 */
public class NProviderInfo implements IProviderInfo
{
  public NProviderInfo(Provider[] providers)
  {
    for (Provider p : providers)
      this.providers.add(new CoreProvider(p));
  }

  /**
   * Each call gives a new enumeration, so callers can each walk the list from the start.
   */
  public Enumeration<? extends IProvider> providers() { return Collections.enumeration(providers); }

  private final List<IProvider> providers = new ArrayList<>();
}
