// Stand-in for the crypto core library's view of a security provider.
package com.tridium.crypto.core.provider;

import java.util.Enumeration;

public interface IProvider
{
  String getName();
  String getVersion();
  String getDescription();
  Enumeration<? extends IProviderSection> sections();
}
