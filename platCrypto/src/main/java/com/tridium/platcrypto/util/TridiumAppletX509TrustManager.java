package com.tridium.platcrypto.util;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TridiumAppletX509TrustManager is the trust manager of the applet client: it judges
 * certificate chains by the JVM's own default trust.
 */

public class TridiumAppletX509TrustManager
    implements X509TrustManager
{
    /**
     * The default trust store is read here, so javax.net.ssl.trustStore must be set before this is
     * built; later changes never reach this instance.
     */
    public TridiumAppletX509TrustManager()
        throws Exception
    {
        // A null key store initializes the factory with the JVM's default trust store.
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore)null);
        // The cast fails with ClassCastException if the factory's first trust manager is not an
        // X509TrustManager.
        jvmTrust = (X509TrustManager)tmf.getTrustManagers()[0];
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType)
        throws CertificateException
    {
        // Every check is the JVM's own; this class adds no rule.
        jvmTrust.checkClientTrusted(chain, authType);
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType)
        throws CertificateException
    {
        jvmTrust.checkServerTrusted(chain, authType);
    }

    public X509Certificate[] getAcceptedIssuers()
    {
        return jvmTrust.getAcceptedIssuers();
    }

    private final X509TrustManager jvmTrust;
}
