// Stand-in for the crypto core library's certificate view: the fields of an X.509 certificate as
// the JDK reads them.
package com.tridium.crypto.core.cert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.Principal;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAKey;
import java.security.interfaces.ECKey;
import java.security.interfaces.RSAKey;
import java.util.Date;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public class NX509Certificate
{
  public static NX509Certificate make(X509Certificate cert) { return new NX509Certificate(cert); }

  /** The same certificate in the java.security.cert form. */
  public static X509Certificate convert(javax.security.cert.X509Certificate cert) throws IOException
  {
    try
    {
      return (X509Certificate)CertificateFactory.getInstance("X.509")
                                                .generateCertificate(new ByteArrayInputStream(cert.getEncoded()));
    }
    catch (Exception e)
    {
      throw new IOException("not an X.509 certificate", e);
    }
  }

  private NX509Certificate(X509Certificate cert) { this.cert = cert; }

  public int getVersion() { return cert.getVersion(); }
  public BigInteger getSerialNumber() { return cert.getSerialNumber(); }
  public Principal getIssuerDN() { return cert.getIssuerX500Principal(); }
  public Principal getSubjectDN() { return cert.getSubjectX500Principal(); }
  public String getIssuer() { return cert.getIssuerX500Principal().getName(); }
  public String getSubject() { return cert.getSubjectX500Principal().getName(); }
  public Date getNotBefore() { return cert.getNotBefore(); }
  public Date getNotAfter() { return cert.getNotAfter(); }
  public String getKeyAlgorithm() { return cert.getPublicKey().getAlgorithm(); }
  public String getSignatureAlgorithm() { return cert.getSigAlgName(); }
  public int getSignatureSize() { return cert.getSignature().length * 8; }
  public String getMD5Fingerprint() { return fingerprint("MD5"); }
  public String getSHA1Fingerprint() { return fingerprint("SHA-1"); }

  public int getKeySize()
  {
    PublicKey key = cert.getPublicKey();
    if (key instanceof RSAKey) return ((RSAKey)key).getModulus().bitLength();
    if (key instanceof ECKey) return ((ECKey)key).getParams().getOrder().bitLength();
    if (key instanceof DSAKey) return ((DSAKey)key).getParams().getP().bitLength();
    return 0;
  }

  public String getBasicConstraints()
  {
    if (cert.getExtensionValue("2.5.29.19") == null) return "";
    int pathLength = cert.getBasicConstraints();
    if (pathLength < 0) return "CA: false";
    return pathLength == Integer.MAX_VALUE ? "CA: true" : "CA: true, path length " + pathLength;
  }

  public String getKeyUsage()
  {
    StringJoiner names = new StringJoiner(", ");
    boolean[] bits = cert.getKeyUsage();
    for (int i = 0; bits != null && i < bits.length && i < KEY_USAGES.length; i++)
      if (bits[i]) names.add(KEY_USAGES[i]);
    return names.toString();
  }

  public String getExtendedKeyUsage()
  {
    StringJoiner names = new StringJoiner(", ");
    try
    {
      List<String> oids = cert.getExtendedKeyUsage();
      if (oids != null)
        for (String oid : oids) names.add(EXTENDED_KEY_USAGES.getOrDefault(oid, oid));
    }
    catch (Exception e)
    {
      throw new IllegalStateException("unreadable extended key usage", e);
    }
    return names.toString();
  }

  public boolean checkValidity()
  {
    try
    {
      cert.checkValidity();
      return true;
    }
    catch (Exception e)
    {
      return false;
    }
  }

  private String fingerprint(String algorithm)
  {
    try
    {
      byte[] digest = MessageDigest.getInstance(algorithm).digest(cert.getEncoded());
      return HexFormat.ofDelimiter(":").withUpperCase().formatHex(digest);
    }
    catch (Exception e)
    {
      throw new IllegalStateException("no " + algorithm + " fingerprint", e);
    }
  }

  private static final String[] KEY_USAGES = { "digitalSignature", "nonRepudiation", "keyEncipherment",
    "dataEncipherment", "keyAgreement", "keyCertSign", "cRLSign", "encipherOnly", "decipherOnly" };

  private static final Map<String, String> EXTENDED_KEY_USAGES = Map.of(
    "1.3.6.1.5.5.7.3.1", "serverAuth", "1.3.6.1.5.5.7.3.2", "clientAuth", "1.3.6.1.5.5.7.3.3", "codeSigning",
    "1.3.6.1.5.5.7.3.4", "emailProtection", "1.3.6.1.5.5.7.3.8", "timeStamping", "1.3.6.1.5.5.7.3.9", "OCSPSigning");

  private final X509Certificate cert;
}
