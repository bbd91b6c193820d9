// Stand-in for the host framework's user: a name, an enabled flag and an authenticator.
package javax.baja.user;

import java.security.Principal;

import javax.baja.security.BAbstractAuthenticator;

public class BUser implements Principal
{
  public BUser(String name, boolean enabled, BAbstractAuthenticator authenticator)
  {
    this.name = name;
    this.enabled = enabled;
    this.authenticator = authenticator;
  }

  public String getName() { return name; }
  public boolean getEnabled() { return enabled; }
  public BAbstractAuthenticator getAuthenticator() { return authenticator; }

  private final String name;
  private final boolean enabled;
  private final BAbstractAuthenticator authenticator;
}
