// Stand-in for the crypto core library's view of one kind of service of a provider.
package com.tridium.crypto.core.provider;

import java.util.Enumeration;

public interface IProviderSection
{
  String getName();
  Enumeration<? extends IProviderEntry> entries();
}
