// Stand-in for the crypto core library's logger interface.
package com.tridium.crypto.core.util;

public interface ILogger
{
  void message(String msg);
}
