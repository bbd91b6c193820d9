// Stand-in for the host framework's web server: the request of an HTTPS connection. It is secure
// and carries the client's certificate chain under "javax.servlet.request.X509Certificate", in
// the javax.security.cert form; nothing else of the request is kept.
package host.web;

import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.security.Principal;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Date;

import javax.net.ssl.SSLSession;
import javax.security.cert.CertificateException;
import javax.security.cert.CertificateExpiredException;
import javax.security.cert.CertificateNotYetValidException;
import javax.servlet.http.HttpServletRequest;

/**
 * Wraps a TLS session's peer chain in a proxy HttpServletRequest whose getAttribute gives
 * javax.security.cert certificates, where a servlet container gives
 * java.security.cert.X509Certificate[] under that attribute.
 */
public final class ClientCertRequest
{
  public static HttpServletRequest make(SSLSession session) throws Exception
  {
    Certificate[] peer = session.getPeerCertificates();
    javax.security.cert.X509Certificate[] chain = new javax.security.cert.X509Certificate[peer.length];
    for (int i = 0; i < peer.length; i++)
      chain[i] = new Cert((java.security.cert.X509Certificate)peer[i]);
    // Every other method answers null, unlike a container's request; a method declared to return a
    // primitive, such as getContentLength, then throws NullPointerException from the proxy.
    return (HttpServletRequest)Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
      new Class<?>[] { HttpServletRequest.class },
      (proxy, method, args) -> method.getName().equals("isSecure") ? Boolean.TRUE
        : method.getName().equals("getAttribute") && ATTRIBUTE.equals(args[0]) ? chain : null);
  }

  private static final String ATTRIBUTE = "javax.servlet.request.X509Certificate";

  /** A certificate of the chain in the javax.security.cert form. */
  private static class Cert extends javax.security.cert.X509Certificate
  {
    Cert(java.security.cert.X509Certificate cert) { this.cert = cert; }

    public byte[] getEncoded() throws javax.security.cert.CertificateEncodingException
    {
      try { return cert.getEncoded(); }
      catch (Exception e) { throw new javax.security.cert.CertificateEncodingException(e.getMessage()); }
    }

    public void verify(PublicKey key) throws CertificateException
    {
      try { cert.verify(key); }
      catch (Exception e) { throw new CertificateException(e.getMessage()); }
    }

    public void verify(PublicKey key, String provider) throws CertificateException
    {
      try { cert.verify(key, provider); }
      catch (Exception e) { throw new CertificateException(e.getMessage()); }
    }

    public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException
    {
      checkValidity(new Date());
    }

    public void checkValidity(Date date) throws CertificateExpiredException, CertificateNotYetValidException
    {
      try { cert.checkValidity(date); }
      catch (java.security.cert.CertificateExpiredException e) { throw new CertificateExpiredException(e.getMessage()); }
      catch (java.security.cert.CertificateNotYetValidException e) { throw new CertificateNotYetValidException(e.getMessage()); }
    }

    public String toString() { return cert.toString(); }
    public PublicKey getPublicKey() { return cert.getPublicKey(); }
    public int getVersion() { return cert.getVersion() - 1; }
    public BigInteger getSerialNumber() { return cert.getSerialNumber(); }
    public Principal getIssuerDN() { return cert.getIssuerX500Principal(); }
    public Principal getSubjectDN() { return cert.getSubjectX500Principal(); }
    public Date getNotBefore() { return cert.getNotBefore(); }
    public Date getNotAfter() { return cert.getNotAfter(); }
    public String getSigAlgName() { return cert.getSigAlgName(); }
    public String getSigAlgOID() { return cert.getSigAlgOID(); }
    public byte[] getSigAlgParams() { return cert.getSigAlgParams(); }

    private final java.security.cert.X509Certificate cert;
  }
}
