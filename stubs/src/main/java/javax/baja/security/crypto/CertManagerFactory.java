// Stand-in for the host framework's lookup of the running crypto manager service.
package javax.baja.security.crypto;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;

public final class CertManagerFactory
{
  public static ICryptoManager getInstance()
  {
    for (BComponent s : Sys.getServices())
      if (s instanceof ICryptoManager) return (ICryptoManager)s;
    return null;
  }
}
