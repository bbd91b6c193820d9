// Stand-in for the crypto core library's TLS client socket factory: an SSLContext of the
// protocol, with the key store of the security information as the client's keys, and its system
// and user trust stores as trust.
package com.tridium.crypto.core.io;

import com.tridium.crypto.core.util.ILogger;
import com.tridium.nre.security.ISecurityInfoProvider;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.baja.nre.security.ClientTlsParameters;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class CryptoCoreClientSocketFactory extends SSLSocketFactory
{
  public CryptoCoreClientSocketFactory(ISecurityInfoProvider provider, ClientTlsParameters params, ILogger log)
    throws Exception
  {
    this.provider = provider;
    factory = createSSLContext(params.getProtocol()).getSocketFactory();
    log.message("TLS client socket factory: " + params.getProtocol());
  }

  protected SSLContext createSSLContext(String protocol) throws Exception
  {
    CoreCryptoManager core = CoreCryptoManager.get(provider);
    SSLContext sslc = SSLContext.getInstance(CryptoSupport.getProtocolName(protocol));
    TrustManager[] trust = core.getTrustManagers();
    trustMgr = (X509TrustManager)trust[0];
    sslc.init(core.getKeyManagers(null), trust, null);
    return sslc;
  }

  public String[] getDefaultCipherSuites() { return factory.getDefaultCipherSuites(); }
  public String[] getSupportedCipherSuites() { return factory.getSupportedCipherSuites(); }

  public Socket createSocket() throws IOException { return factory.createSocket(); }

  public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException
  {
    return factory.createSocket(s, host, port, autoClose);
  }

  public Socket createSocket(String host, int port) throws IOException { return factory.createSocket(host, port); }

  public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException
  {
    return factory.createSocket(host, port, localHost, localPort);
  }

  public Socket createSocket(InetAddress host, int port) throws IOException { return factory.createSocket(host, port); }

  public Socket createSocket(InetAddress host, int port, InetAddress localHost, int localPort) throws IOException
  {
    return factory.createSocket(host, port, localHost, localPort);
  }

  protected X509TrustManager trustMgr;
  private final ISecurityInfoProvider provider;
  private final SSLSocketFactory factory;
}
