// Stand-in for the crypto core library's exemption store: certificates let through for a host
// whose name they don't hold, each under that host name as its alias.
package com.tridium.crypto.core.io;

import java.security.cert.Certificate;
import java.util.Enumeration;

public interface ICoreExemptionStore
{
  Enumeration<String> aliases() throws Exception;
  Certificate getCertificate(String host) throws Exception;
  int size() throws Exception;
}
