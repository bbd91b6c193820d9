package com.tridium.platcrypto.socket;

import com.tridium.crypto.core.io.CryptoCoreServerSocketFactory;
import com.tridium.crypto.core.util.ILogger;
import com.tridium.nre.security.ISecurityInfoProvider;
import com.tridium.platcrypto.util.Logger;

import javax.baja.io.net.IServerSocketFactory;
import javax.baja.log.Log;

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
     * and key file. The requireClientAuth argument is not used.
     *
     * @param context   Security information provider associated with this
     *                  socket
     * @param protocol  Version of SSL/TLS to use
     * @param keyfile   Keystore file name and path
     */
    public CryptoServerSocketFactory(ISecurityInfoProvider context,
                                    String protocol,
                                    boolean requireClientAuth,
                                    String keyfile)
        throws Exception
    {
        // requireClientAuth is dropped here and never reaches the superclass.
        super(context, protocol, keyfile, log);
    }
}
