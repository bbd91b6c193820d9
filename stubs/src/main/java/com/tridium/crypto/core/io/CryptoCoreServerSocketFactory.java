// Stand-in for the crypto core library's TLS server socket factory: an SSLContext of the
// protocol that presents the key store entry of the parameters' certificate alias (any entry when
// none is named), trusts the system and user trust stores, and asks clients for a certificate
// when the parameters need client authentication.
package com.tridium.crypto.core.io;

import com.tridium.crypto.core.util.ILogger;
import com.tridium.nre.security.ISecurityInfoProvider;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import javax.baja.nre.security.ServerTlsParameters;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;

public class CryptoCoreServerSocketFactory extends SSLServerSocketFactory
{
  public CryptoCoreServerSocketFactory(ISecurityInfoProvider provider, ServerTlsParameters params, ILogger log)
    throws Exception
  {
    CoreCryptoManager core = CoreCryptoManager.get(provider);
    SSLContext sslc = SSLContext.getInstance(CryptoSupport.getProtocolName(params.getProtocol()));
    sslc.init(core.getKeyManagers(params.getCertAlias()), core.getTrustManagers(), null);
    factory = sslc.getServerSocketFactory();
    needClientAuth = params.getNeedClientAuth();
    log.message("TLS server socket factory: " + params.getProtocol() + ", certificate "
                + params.getCertAlias() + ", client authentication " + needClientAuth);
  }

  public String[] getDefaultCipherSuites() { return factory.getDefaultCipherSuites(); }
  public String[] getSupportedCipherSuites() { return factory.getSupportedCipherSuites(); }

  public ServerSocket createServerSocket() throws IOException { return configure(factory.createServerSocket()); }

  public ServerSocket createServerSocket(int port) throws IOException
  {
    return configure(factory.createServerSocket(port));
  }

  public ServerSocket createServerSocket(int port, int backlog) throws IOException
  {
    return configure(factory.createServerSocket(port, backlog));
  }

  public ServerSocket createServerSocket(int port, int backlog, InetAddress address) throws IOException
  {
    return configure(factory.createServerSocket(port, backlog, address));
  }

  private ServerSocket configure(ServerSocket socket)
  {
    ((SSLServerSocket)socket).setNeedClientAuth(needClientAuth);
    return socket;
  }

  private final SSLServerSocketFactory factory;
  private final boolean needClientAuth;
}
