package com.tridium.platcrypto.socket;

import com.tridium.crypto.core.io.CryptoCoreServerSocketFactory;
import com.tridium.crypto.core.util.ILogger;
import com.tridium.nre.security.ISecurityInfoProvider;
import com.tridium.platcrypto.util.Logger;

import javax.baja.io.net.IServerSocketFactory;
import javax.baja.log.Log;
import javax.baja.nre.security.ServerTlsParameters;

/**
 * CryptoServerSocketFactory provides the TCP server TLS socket factory.
 */

public class CryptoServerSocketFactory
    extends    CryptoCoreServerSocketFactory
    implements IServerSocketFactory
{
    /**
     * This is the same "crypto" log channel that the client factory uses.
     */
    private static ILogger log = new Logger(Log.getLog("crypto"));

    /**
     * Create the server socket factory using a specified security policy
     * and server TLS parameters.
     *
     * @param context   Security information provider associated with this
     *                  socket
     * @param tlsParams Version of SSL/TLS to use, the alias of the server
     *                  certificate and whether clients must authenticate
     */
    public CryptoServerSocketFactory(ISecurityInfoProvider context,
                                    ServerTlsParameters tlsParams)
        throws Exception
    {
        // The parameters, client authentication included, are handed on whole to the superclass.
        super(context, tlsParams, log);
    }
}
