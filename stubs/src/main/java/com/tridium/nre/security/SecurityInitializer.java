// Stand-in for the host framework's security initializer. The station's security information is
// its home (system property station.home) and the store password (system property
// station.storePassword, "changeit" when unset); a remote client makes one for its own home.
package com.tridium.nre.security;

import java.io.File;
import java.security.Provider;
import java.security.Security;

import javax.baja.sys.Sys;

public class SecurityInitializer implements ISecurityInfoProvider
{
  public static SecurityInitializer getInstance() { return INSTANCE; }
  private static final SecurityInitializer INSTANCE = new SecurityInitializer(null);

  /** @param home a remote client's home, or null for the station's. */
  public SecurityInitializer(File home) { this.home = home; }

  public ISecurityInfoProvider getSecurityInfoProvider() { return this; }

  public File getUserHome() { return home != null ? home : Sys.getNiagaraHome(); }

  public char[] getKeyStorePassword()
  {
    return System.getProperty("station.storePassword", "changeit").toCharArray();
  }

  /** FIPS mode is on when a FIPS provider is installed in the JVM. */
  public boolean isFips()
  {
    for (Provider p : Security.getProviders())
      if (p.getName().contains("FIPS")) return true;
    return false;
  }

  private final File home;
}
