/*
 * Renders a diagnostic spy page for the platform crypto manager, showing FIPS mode, security
 * providers, supported ciphers and trusted certificates. The outer write fetches the manager from
 * CertManagerFactory into the shared service field the first time it runs. Before printing
 * anything, it adds a child CertificatePage for each X.509 trust-store alias. It also adds a
 * ProviderPage for each provider while writing that provider's row, so the names shown in the
 * tables match child pages. The trust store is read twice: errors in the first pass are swallowed,
 * while errors in the second pass, which prints the certificate table, leave write.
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

import javax.baja.security.crypto.CertManagerFactory;
import javax.baja.security.crypto.IKeyStore;
import javax.baja.spy.SpyDir;
import javax.baja.spy.SpyWriter;

public class CryptoPlatformPage
    extends SpyDir
{
    /**
     * SpyDir that contains a certificate from the trust store.
     */
    private class CertificatePage
        extends SpyDir
    {
        /**
         * Entry built by the outer write from one trust-store certificate and its alias.
         */
        private NX509CertificateEntry cert;

        public CertificatePage(NX509CertificateEntry cert)
        {
            this.cert = cert;
        }

        public void write(SpyWriter out) throws Exception
        {
            if (service == null)
                service = (IExtCryptoManager)CertManagerFactory.getInstanceEx();

            // Every property is read from the first certificate in the entry's chain. Entries made
            // by the outer write hold exactly one certificate.
            out.startProps(cert.getAlias());
            // Prefixes the numeric version with "v", so version 3 prints as "v3".
            out.prop("Version", "v" + cert.getCertificate(0).getVersion());
            out.prop("Serial Number", cert.getCertificate(0).getSerialNumber());
            out.prop("Issued By", cert.getCertificate(0).getIssuer());
            out.prop("Subject", cert.getCertificate(0).getSubject());
            out.prop("Not Before", cert.getCertificate(0).getNotBefore());
            out.prop("Not After", cert.getCertificate(0).getNotAfter());
            out.prop("Signature Algorithm", cert.getCertificate(0).getSignatureAlgorithm());
            out.prop("Basic Constraints", cert.getCertificate(0).getBasicConstraints());
            out.prop("Key Usage", cert.getCertificate(0).getKeyUsage());
            out.prop("Extended Key Usage", cert.getCertificate(0).getExtendedKeyUsage());
            out.prop("MD5 Fingerprint", cert.getCertificate(0).getMD5Fingerprint());
            out.prop("SHA1 Fingerprint", cert.getCertificate(0).getSHA1Fingerprint());
            out.endProps();
        }
    }


    /**
     * SpyDir that contains the provider entries.
     */
    private class ProviderPage
        extends SpyDir
    {
        private IProvider provider;

        public ProviderPage(IProvider provider)
        {
            this.provider = provider;
        }

        public void write(SpyWriter out) throws Exception
        {
            out.startProps("info");
            out.prop("provider", provider.getName());
            // Concatenating with an empty string turns the version into text for the property
            // value.
            out.prop("version", provider.getVersion() + "");
            out.prop("description", provider.getDescription());
            out.endProps();

            // Writes one property block per provider section, listing that section's key/value
            // entries in enumeration order. A section with no entries still produces an empty
            // block.
            Enumeration en = provider.sections();
            while (en.hasMoreElements())
            {
                IProviderSection section = (IProviderSection)en.nextElement();
                out.startProps(section.getName());
                Enumeration en2 = section.entries();
                while (en2.hasMoreElements())
                {
                    IProviderEntry e = (IProviderEntry)en2.nextElement();
                    out.prop(e.getKey(), e.getValue());
                }
                out.endProps();
            }
        }
    }

    /**
     * Constructor.
     */
    public CryptoPlatformPage()
    {
        // Leaves service null, so the first call to write fetches the crypto manager.
        resetService();
    }

/////////////////////////////////////////////////////////////////
// Spy
/////////////////////////////////////////////////////////////////

    /**
     * Write the spy page.
     */
    public void write(SpyWriter out) throws Exception
    {
        // Lazy fetch; the cast throws ClassCastException if the factory returns a manager that is
        // not an IExtCryptoManager.
        if (service == null)
            service = (IExtCryptoManager)CertManagerFactory.getInstanceEx();

        // Any exception while registering child pages is dropped, so the FIPS, provider and cipher
        // sections still render.
        try
        {
            IKeyStore keystore = service.getTrustStore();

            if (keystore != null)
            {
                Enumeration en = keystore.aliases();
                while (en.hasMoreElements())
                {
                    String s = (String)en.nextElement();
                    Certificate c = keystore.getCertificate(s);
                    // Only X.509 certificates get a child page; certificates of other types are
                    // skipped here and in the table below.
                    if (c.getType().equals("X.509"))
                    {
                        // Wraps the certificate as a one-element chain under its alias, passing
                        // null as the third argument.
                        NX509CertificateEntry entry = NX509CertificateEntry.make(
                            s, new X509Certificate[] { (X509Certificate)c }, null);
                        // Registered under the same alias that the certificate table prints in its
                        // first column.
                        super.add(s, new CertificatePage(entry));
                    }
                }
            }
        }
        catch (Exception e)
        {
        }

        out.startProps("FIPS");
        out.prop("fips mode", SecurityInitializer.isFips() ? "ON" : "OFF");
        out.endProps();

        // provider information section
        out.startTable(false);
        out.trTitle("Providers", 3);
        out.w("<tr>").th("Provider").th("Version").th("Description").w("</tr>\n");

        Enumeration en = service.getProviderInfo().providers();
        while (en.hasMoreElements())
        {
            IProvider provider = (IProvider)en.nextElement();

            // Provider child pages are keyed by provider name, which is also the first cell of the
            // row.
            super.add(provider.getName(), new ProviderPage(provider));
            out.w("<tr><td>").a(provider.getName()).w("</td>");
            out.td(provider.getVersion() + "");
            out.w("<td align='left'>" + provider.getDescription() + "</td>").w("</tr>");
        }

        out.endTable();

        // supported ciphers section
        out.startProps("Supported Ciphers");
        // Each cipher becomes a property with an empty value, so the block reads as a plain list
        // of names.
        String[] ciphers = CryptoSupport.getSupportedCiphers();
        for (int i = 0; i < ciphers.length; i++)
            out.prop(ciphers[i], "");
        out.endProps();

        // certificate table
        IKeyStore keystore = service.getTrustStore();
        // The trust store is fetched again; if it is null, the whole certificate table is omitted.
        if (keystore != null)
        {
            out.startTable(false);
            out.trTitle("Trusted Certificates", 4);
            out.w("<tr>").th("Alias").th("Issued To").th("Issued By").th("Expires").w("</tr>\n");

            Enumeration en2 = keystore.aliases();
            while (en2.hasMoreElements())
            {
                String s = (String)en2.nextElement();
                Certificate c = keystore.getCertificate(s);
                if (c.getType().equals("X.509"))
                {
                    // Wraps the single certificate only for display of subject, issuer and expiry;
                    // no child page is made in this pass.
                    NX509Certificate cert = NX509Certificate.make((X509Certificate)c);

                    out.w("<tr><td>").a(s).w("</td>");
                    out.td(cert.getSubject());

                    out.td(cert.getIssuer());
                    out.td(cert.getNotAfter());
                    out.w("</tr>");
                }
            }

            out.endTable();
        }
    }

/////////////////////////////////////////////////////////////////
// Attributes
/////////////////////////////////////////////////////////////////

    private IExtCryptoManager service;

/////////////////////////////////////////////////////////////////
// Support
/////////////////////////////////////////////////////////////////

    private final void resetService()
    {
        // Clearing the cached manager makes the next write fetch it again from CertManagerFactory.
        service = null;
    }
}
