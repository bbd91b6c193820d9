/*
 * Spy page that reports the platform's cryptography: FIPS mode, security providers, recommended
 * and supported TLS cipher suites, and the system and user trust stores. Each write first
 * registers child pages, one per X.509 trust store alias and one per provider name. It then
 * renders summary tables whose anchor text matches those child names, so each row links to its
 * detail page. The crypto manager comes lazily from CertManagerFactory and is cast to
 * IExtCryptoManager. It is kept in a field that the inner CertificatePage can also reach.
 * Registration runs again on every write.
 */
package com.tridium.platcrypto.spy;

import com.tridium.crypto.core.cert.NX509Certificate;
import com.tridium.crypto.core.cert.NX509CertificateEntry;
import com.tridium.crypto.core.io.CryptoSupport;
import com.tridium.crypto.core.provider.IProvider;
import com.tridium.crypto.core.provider.IProviderEntry;
import com.tridium.crypto.core.provider.IProviderSection;
import com.tridium.nre.security.SecurityInitializer;
import com.tridium.platcrypto.core.IExtCryptoManager;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import javax.baja.nre.security.TlsCipherSuiteGroup;
import javax.baja.security.crypto.CertManagerFactory;
import javax.baja.security.crypto.ITrustStore;
import javax.baja.spy.SpyDir;
import javax.baja.spy.SpyWriter;

/**
 * CryptoPlatformPage is an spy page to provide insight to details
 * of the platform cryptography.
 *
 */
public class CryptoPlatformPage
        extends SpyDir {
  // /////////////////////////////////////////////////////////////
  // Inner Classes
  // /////////////////////////////////////////////////////////////

  /**
   * CertificatePage
   *
   */
  private class CertificatePage
          extends SpyDir {
    /**
     * Constructor.
     */
    public CertificatePage(NX509CertificateEntry cert) {
      // The entry may hold a chain, but the page only ever reads certificate index 0.
      this.cert = cert;
    }

    /**
     * Write.
     */
    public void write(SpyWriter out)
            throws Exception {
      if (service == null)
        service = (IExtCryptoManager) CertManagerFactory.getInstance();

      // Two-column key/value table for the first certificate of the entry. The entries built by
      // the outer write always contain exactly one certificate.
      out.startTable(true);
      out.trTitle(cert.getAlias(), 2);
      out.tr("Version", "v" + cert.getCertificate(0).getVersion());
      out.tr("Serial Number", cert.getCertificate(0).getSerialNumber());
      out.tr("Issued By", cert.getCertificate(0).getIssuer());
      out.tr("Subject", cert.getCertificate(0).getSubject());
      out.tr("Not Before", cert.getCertificate(0).getNotBefore());
      out.tr("Not After", cert.getCertificate(0).getNotAfter());
      out.tr("Signature Algorithm", cert.getCertificate(0).getSignatureAlgorithm());
      out.tr("Basic Constraints", cert.getCertificate(0).getBasicConstraints());
      out.tr("Key Usage", cert.getCertificate(0).getKeyUsage());
      out.tr("Extended Key Usage", cert.getCertificate(0).getExtendedKeyUsage());
      out.tr("MD5 Fingerprint", cert.getCertificate(0).getMD5Fingerprint());
      out.tr("SHA1 Fingerprint", cert.getCertificate(0).getSHA1Fingerprint());
      out.endTable();
    }

    // /////////////////////////////////////////////////////////
    // Attributes
    // /////////////////////////////////////////////////////////

    private NX509CertificateEntry cert;
  }

  /**
   * ProviderPage
   *
   */
  private class ProviderPage
          extends SpyDir {
    /**
     * Constructor.
     */
    public ProviderPage(IProvider provider) {
      this.provider = provider;
    }

    /**
     * Write.
     */
    public void write(SpyWriter out)
            throws Exception {
      out.startTable(true);
      out.trTitle("info", 2);
      out.tr("provider", provider.getName());
      // String concatenation converts the numeric version into the String that tr expects.
      out.tr("version", provider.getVersion() + "");
      out.tr("description", provider.getDescription());
      out.endTable();

      // Each provider section becomes its own two-column table, separated from the previous one by
      // a blank line.
      Enumeration<? extends IProviderSection> sections = provider.sections();
      while (sections.hasMoreElements()) {
        IProviderSection section = sections.nextElement();
        out.nbsp();
        out.nl();
        out.startTable(true);
        out.trTitle(section.getName(), 2);
        Enumeration<? extends IProviderEntry> entries = section.entries();
        while (entries.hasMoreElements()) {
          IProviderEntry entry = entries.nextElement();
          out.tr(entry.getKey(), entry.getValue());
        }
        out.endTable();
      }
    }

    // /////////////////////////////////////////////////////////
    // Attributes
    // /////////////////////////////////////////////////////////

    private IProvider provider;
  }

  // /////////////////////////////////////////////////////////////
  // SpyDir
  // /////////////////////////////////////////////////////////////

  /**
   * Write.
   */
  public void write(SpyWriter out)
          throws Exception {
    // Filled on the first write only. The cast throws ClassCastException if the factory's manager
    // is not an IExtCryptoManager.
    if (service == null)
      this.service = (IExtCryptoManager) CertManagerFactory.getInstance();

    ITrustStore certs;

    // Registers child pages before any output so that the alias links written further down
    // resolve. Any exception is swallowed, which also skips the remaining aliases of this store.
    try {
      certs = this.service.getSystemTrustStore();
      if (certs != null) {
        Enumeration<String> e = certs.aliases();
        while (e.hasMoreElements()) {
          String alias = e.nextElement();
          Certificate cert = certs.getCertificate(alias);
          // Only X.509 entries get pages, which makes the cast below valid.
          if (cert.getType().equals("X.509")) {
            NX509CertificateEntry x509cert =
                    NX509CertificateEntry.make(alias, new X509Certificate[]{(X509Certificate) cert}, null);
            add(alias, new CertificatePage(x509cert));
          }
        }
      }
    } catch (Exception e) {
    }

    // A separate try block, so a failure in the system store does not prevent registering user
    // store pages.
    try {
      certs = this.service.getUserTrustStore();
      if (certs != null) {
        Enumeration<String> e = certs.aliases();
        while (e.hasMoreElements()) {
          String alias = e.nextElement();
          Certificate cert = certs.getCertificate(alias);
          if (cert.getType().equals("X.509")) {
            NX509CertificateEntry x509cert =
                    NX509CertificateEntry.make(alias, new X509Certificate[]{(X509Certificate) cert}, null);
            add(alias, new CertificatePage(x509cert));
          }
        }
      }
    } catch (Exception e) {
    }

    out.startTable(true);
    // Reports whether the security initializer runs in FIPS mode, as ON or OFF.
    out.trTitle("FIPS", 2);
    out.tr("fips mode", (SecurityInitializer.getInstance().isFips() ? "ON" : "OFF"));
    out.endTable();
    out.nbsp();
    out.nl();

    out.startTable(true);
    // The title spans 3 columns to match the Provider, Version and Description headers.
    out.trTitle("Providers", 3);
    out.w("<tr>").th("Provider").th("Version").th("Description").w("</tr>\n");

    Enumeration<? extends IProvider> providers = service.getProviderInfo().providers();
    while (providers.hasMoreElements()) {
      IProvider provider = providers.nextElement();
      // The child page is keyed by provider name, and the anchor on the same row uses that name as
      // its link text.
      add(provider.getName(), new ProviderPage(provider));
      out.w("<tr><td>").a(provider.getName()).w("</td>").td(provider.getVersion() + "").w("<td align='left'>" + provider.getDescription() + "</td>").w("</tr>");
    }
    out.endTable();
    out.nbsp();
    out.nl();

    // The title count is the array length, so it includes the renegotiation signaling entry if the
    // group enables it.
    String[] cipherSuites = TlsCipherSuiteGroup.recommended.getEnabledCipherSuites();
    out.startTable(true);
    out.trTitle("Recommended Cipher Suites (" + cipherSuites.length + " values)", 5);
    out.w("<tr>").th("Name").th("Encryption Bits").th("Message Auth Cipher").th("Key Exchange Cipher").th("Encryption Cipher").w("</tr>\n");
    for (int i = 0; i < cipherSuites.length; i++) {
      // TLS_EMPTY_RENEGOTIATION_INFO_SCSV is a signaling value rather than a real suite, so it has
      // no bits or ciphers to look up and gets blank cells.
      if ("TLS_EMPTY_RENEGOTIATION_INFO_SCSV".equals(cipherSuites[i])) {
        out.tr(cipherSuites[i], "", "", "", "");
      } else {
        out.tr(cipherSuites[i],
                Integer.toString(CryptoSupport.getEncryptionBits(cipherSuites[i])),
                CryptoSupport.getMessageAuthCipher(cipherSuites[i]),
                CryptoSupport.getKeyExchangeCipher(cipherSuites[i]),
                CryptoSupport.getEncryptionCipher(cipherSuites[i]));
      }
    }
    out.endTable();
    out.nbsp();
    out.nl();

    // Reuses the same five-column layout for the broader supported group.
    cipherSuites = TlsCipherSuiteGroup.supported.getEnabledCipherSuites();
    out.startTable(true);
    out.trTitle("Supported Cipher Suites (" + cipherSuites.length + " values)", 5);
    out.w("<tr>").th("Name").th("Encryption Bits").th("Message Auth Cipher").th("Key Exchange Cipher").th("Encryption Cipher").w("</tr>\n");
    for (int i = 0; i < cipherSuites.length; i++) {
      if ("TLS_EMPTY_RENEGOTIATION_INFO_SCSV".equals(cipherSuites[i])) {
        out.tr(cipherSuites[i], "", "", "", "");
      } else {
        out.tr(cipherSuites[i],
                Integer.toString(CryptoSupport.getEncryptionBits(cipherSuites[i])),
                CryptoSupport.getMessageAuthCipher(cipherSuites[i]),
                CryptoSupport.getKeyExchangeCipher(cipherSuites[i]),
                CryptoSupport.getEncryptionCipher(cipherSuites[i]));
      }
    }
    out.endTable();

    // Unlike the registration passes, this read is not wrapped in a try, so an exception here ends
    // the page output. size() also counts non-X.509 entries, which are not listed.
    certs = this.service.getSystemTrustStore();
    if (certs != null) {
      out.nbsp();
      out.nl();
      out.startTable(true);
      out.trTitle("Trusted System Certificates (" + certs.size() + " certs)", 4);
      out.w("<tr>").th("Alias").th("Issued To").th("Issued By").th("Expires").w("</tr>\n");

      Enumeration<String> e = certs.aliases();
      while (e.hasMoreElements()) {
        String alias = e.nextElement();
        Certificate cert = certs.getCertificate(alias);
        if (cert.getType().equals("X.509")) {
          NX509Certificate x509cert = NX509Certificate.make((X509Certificate) cert);
          // The link text is the alias, which matches the child page name added earlier.
          out.w("<tr><td>").a(alias).w("</td>").td(x509cert.getSubject()).td(x509cert.getIssuer()).td(x509cert.getNotAfter()).w("</tr>");
        }
      }
      out.endTable();
    }

    certs = this.service.getUserTrustStore();
    if (certs != null) {
      out.nbsp();
      out.nl();
      out.startTable(true);
      out.trTitle("Trusted User Certificates (" + certs.size() + " certs)", 4);

      // An empty user store shows only its title. The system table always writes its header row.
      if (certs.size() > 0) {
        out.w("<tr>").th("Alias").th("Issued To").th("Issued By").th("Expires").w("</tr>\n");

        Enumeration<String> e = certs.aliases();
        while (e.hasMoreElements()) {
          String alias = e.nextElement();
          Certificate cert = certs.getCertificate(alias);
          if (cert.getType().equals("X.509")) {
            NX509Certificate x509cert = NX509Certificate.make((X509Certificate) cert);
            out.w("<tr><td>").a(alias).w("</td>").td(x509cert.getSubject()).td(x509cert.getIssuer()).td(x509cert.getNotAfter()).w("</tr>");
          }
        }
      }
      // The end tag is written whether or not the user store has rows.
      out.endTable();
    }
  }

  // /////////////////////////////////////////////////////////////
  // Attributes
  // /////////////////////////////////////////////////////////////

  private IExtCryptoManager service = null;
}
