package com.tridium.platcrypto.core;

import com.tridium.crypto.core.provider.IProvider;

import java.util.Enumeration;

/**
 * IProviderInfo lists the security providers of a crypto manager.
 */
public interface IProviderInfo
{
  /**
   * Yields the providers as IProvider views, one element per provider.
   */
  Enumeration<? extends IProvider> providers();
}
