// Stand-in for the crypto core library's key store entry: an alias and its certificate chain. The
// private key that a caller may hand in is not kept.
package com.tridium.crypto.core.cert;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public class NX509CertificateEntry
{
  public static NX509CertificateEntry make(String alias, X509Certificate[] chain, PrivateKey key)
  {
    return new NX509CertificateEntry(alias, chain);
  }

  private NX509CertificateEntry(String alias, X509Certificate[] chain)
  {
    this.alias = alias;
    this.chain = chain;
  }

  public String getAlias() { return alias; }

  public NX509Certificate getCertificate(int i) { return NX509Certificate.make(chain[i]); }

  private final String alias;
  private final X509Certificate[] chain;
}
