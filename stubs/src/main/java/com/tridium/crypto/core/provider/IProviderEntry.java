// Stand-in for the crypto core library's view of one service of a provider.
package com.tridium.crypto.core.provider;

public interface IProviderEntry
{
  String getKey();
  String getValue();
}
