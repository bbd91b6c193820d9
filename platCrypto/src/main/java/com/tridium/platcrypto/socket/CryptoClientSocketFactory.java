package com.tridium.platcrypto.socket;

import com.tridium.crypto.core.io.CryptoCoreClientSocketFactory;
import com.tridium.crypto.core.util.ILogger;
import com.tridium.nre.security.ISecurityInfoProvider;
import com.tridium.platcrypto.util.Logger;

import javax.baja.io.net.IClientSocketFactory;
import javax.baja.log.Log;
import javax.baja.nre.security.ClientTlsParameters;

/**
 * CryptoClientSocketFactory provides the TCP client TLS socket factory.
 */

public class CryptoClientSocketFactory
    extends    CryptoCoreClientSocketFactory
    implements IClientSocketFactory
{
    /**
     * One logger is shared by every client factory, and it is handed to the superclass on
     * construction.
     */
    private static ILogger log = new Logger(Log.getLog("crypto"));

    /**
     * Create a new client socket factory.
     *
     * @param context       Provider that determines the security infrastructure
     *                      in which this client socket makes connections
     * @param tlsParams     The client TLS parameters, such as the TLS version
     */
    public CryptoClientSocketFactory(ISecurityInfoProvider context,
                                     ClientTlsParameters tlsParams)
        throws Exception
    {
        // The context may be null, as the applet subclass passes; the superclass decides what null
        // means.
        super(context, tlsParams, log);
    }
}
