// Stand-in for the host framework's user name credential.
package javax.baja.security;

public class BUsernameCredential implements BICredentials
{
  public BUsernameCredential() { this(""); }
  public BUsernameCredential(String username) { this.username = username; }

  public String getUsername() { return username; }

  private final String username;
}
