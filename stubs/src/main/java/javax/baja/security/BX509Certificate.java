// Stand-in for the host framework's certificate value, as a user's authenticator holds it.
package javax.baja.security;

import java.security.cert.X509Certificate;

import javax.baja.sys.BIObject;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

public final class BX509Certificate implements BIObject
{
  public static final BX509Certificate DEFAULT = new BX509Certificate(null);

  public BX509Certificate(X509Certificate certificate) { this.certificate = certificate; }

  public X509Certificate getX509Certificate() { return certificate; }

  /** The user name a certificate is for: the common name of its subject. */
  public static String extractUserName(X509Certificate certificate)
  {
    try
    {
      for (Rdn rdn : new LdapName(certificate.getSubjectX500Principal().getName()).getRdns())
        if (rdn.getType().equalsIgnoreCase("CN")) return rdn.getValue().toString();
    }
    catch (Exception e) {}
    return null;
  }

  private final X509Certificate certificate;
}
