package com.tridium.platcrypto.socket;

import com.tridium.crypto.core.io.CryptoSupport;
import com.tridium.platcrypto.util.TridiumAppletX509TrustManager;

import javax.baja.nre.security.ClientTlsParameters;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * CryptoWbAppletClientSocketFactory provides the TCP Client TLS implementation
 * for the WB Developer Applet.
 */

public class CryptoWbAppletClientSocketFactory
    extends    CryptoClientSocketFactory
{
    /**
     * Override of createSSLContext that utilizes the applet trust manager.
     */
    protected SSLContext createSSLContext(String protocol)
        throws Exception
    {
        // The protocol string is mapped to a JSSE protocol name before the SSLContext is looked
        // up.
        SSLContext sslc = SSLContext.getInstance(CryptoSupport.getProtocolName(protocol));

        // trust decisions are delegated to the applet trust manager
        trustMgr = new TridiumAppletX509TrustManager();

        // Null key managers mean the client presents no certificate. A null SecureRandom lets JSSE
        // pick its default source.
        sslc.init(null, new TrustManager[] { trustMgr }, null);
        return sslc;
    }


    /**
     * Create a new client socket factory for applet use.
     *
     * @param protocol      The specific TLS version
     */
    public CryptoWbAppletClientSocketFactory(String protocol)
        throws Exception
    {
        // No security info provider is passed, because this override supplies trust on its own.
        super(null, new ClientTlsParameters(protocol));
    }
}
