// Stand-in for the crypto core library's host name verifier: the host against the peer
// certificate's DNS and IP names, or its common name when it has none; "*." stands for one
// label. An exemption store, when given, lets a host through whose entry is the peer's certificate.
package com.tridium.crypto.core.cert;

import com.tridium.crypto.core.io.ICoreExemptionStore;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class TridiumHostnameVerifier implements HostnameVerifier
{
  public TridiumHostnameVerifier(ICoreExemptionStore exemptions) { this.exemptions = exemptions; }

  public boolean verify(String host, SSLSession session)
  {
    try
    {
      X509Certificate peer = (X509Certificate)session.getPeerCertificates()[0];
      for (String name : names(peer))
        if (matches(name, host)) return true;
      return exemptions != null && peer.equals(exemptions.getCertificate(host));
    }
    catch (Exception e)
    {
      return false;
    }
  }

  private static List<String> names(X509Certificate cert) throws Exception
  {
    List<String> names = new ArrayList<>();
    Collection<List<?>> alternatives = cert.getSubjectAlternativeNames();
    if (alternatives != null)
      for (List<?> name : alternatives)
        if ((Integer)name.get(0) == 2 || (Integer)name.get(0) == 7) names.add((String)name.get(1));
    if (names.isEmpty())
      for (Rdn rdn : new LdapName(cert.getSubjectX500Principal().getName()).getRdns())
        if (rdn.getType().equalsIgnoreCase("CN")) names.add(rdn.getValue().toString());
    return names;
  }

  private static boolean matches(String name, String host)
  {
    if (name.equalsIgnoreCase(host)) return true;
    int dot = host.indexOf('.');
    return name.startsWith("*.") && dot > 0 && host.substring(dot).equalsIgnoreCase(name.substring(1));
  }

  private final ICoreExemptionStore exemptions;
}
