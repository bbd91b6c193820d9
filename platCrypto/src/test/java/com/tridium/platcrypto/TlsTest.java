/*
 * Opens TLS connections between the cert manager service's socket factories and clients built from
 * Station's homes, all handshaken through Station.accept on loopback. The tests cover a handshake
 * with an echoed byte, pinning the protocol to TLSv1.2, and failures with no client key or no
 * trust in the server. They also cover host name checks by the JVM-wide HTTPS defaults, and an
 * applet client factory that follows the javax.net.ssl system properties. The last test sets those
 * properties and clears them in finally.
 */
package com.tridium.platcrypto;

import static com.tridium.platcrypto.Station.ALICE;
import static com.tridium.platcrypto.Station.HOME;
import static com.tridium.platcrypto.Station.NOBODY;
import static com.tridium.platcrypto.Station.PASSWORD;
import static com.tridium.platcrypto.Station.SERVICE;
import static com.tridium.platcrypto.Station.accept;
import static com.tridium.platcrypto.Station.certificate;
import static com.tridium.platcrypto.Station.client;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.tridium.platcrypto.socket.CryptoWbAppletClientSocketFactory;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.baja.nre.security.ClientTlsParameters;
import javax.baja.nre.security.ServerTlsParameters;
import javax.baja.security.crypto.BSslTlsEnum;
import javax.net.ServerSocketFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;

import org.junit.jupiter.api.Test;

class TlsTest
{
  @Test
  void serviceFactoriesHandshakeAndExchangeBytes() throws Exception
  {
    // The last argument is false here and true in the client-auth test below. Only that test
    // expects a failure for a home that has no key.
    try (SSLSocket s = accept(SERVICE.getServerSocketFactory(new ServerTlsParameters("tls", "station", null, false)),
                              SERVICE.getClientSocketFactory(ClientTlsParameters.DEFAULT)))
    {
      // The server presents the station's own key from the station home's keystore.
      assertEquals(certificate(HOME), s.getSession().getLocalCertificates()[0]);
      s.getOutputStream().write(42);
      // The server writes 42, the client thread echoes it, and it comes back over the same
      // session.
      assertEquals(42, s.getInputStream().read());
    }
    // The server accepts "tls", but the client is pinned to tlsv1_2, so the session must negotiate
    // TLSv1.2.
    try (SSLSocket s = accept(SERVICE.getServerSocketFactory(BSslTlsEnum.tls, false, "station"),
                              SERVICE.getClientSocketFactory(BSslTlsEnum.tlsv1_2)))
    {
      assertEquals("TLSv1.2", s.getSession().getProtocol());
    }
  }

  @Test
  void handshakeFailsWithoutClientCertificateOrTrust() throws Exception
  {
    ServerSocketFactory needClientAuth = SERVICE.getServerSocketFactory(new ServerTlsParameters("tls", "station", null, true));
    // nobody can check the station's certificate but has no key to present, so a server that
    // requires client authentication fails the handshake.
    assertThrows(SSLException.class, () -> accept(needClientAuth, client(NOBODY)));
    // A freshly made empty home has no trust store, so its client rejects the station's
    // certificate.
    File stranger = Files.createTempDirectory("stranger").toFile();
    // a client's refusal reaches the server as an alert or as a reset
    assertThrows(IOException.class, () -> accept(SERVICE.getServerSocketFactory(BSslTlsEnum.tls, false, "station"), client(stranger)));
  }

  @Test
  void httpsDefaultsTrustTheStationAndVerifyTheHost() throws Exception
  {
    // "localhost" matches the station certificate's DNS SAN.
    assertEquals(200, get(HOME, "localhost"));
    // the station's exemption store lets 127.0.0.1 through for the station's certificate only
    assertEquals(200, get(HOME, "127.0.0.1"));
    assertTrue(assertThrows(IOException.class, () -> get(ALICE, "127.0.0.1")).getMessage().contains("hostname wrong"));
  }

  /** An HTTPS request through the JVM's defaults to a loopback server with the home's key. */
  private static int get(File home, String host) throws Exception
  {
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(KeyStore.getInstance(new File(home, "keystore.p12"), PASSWORD), PASSWORD);
    SSLContext context = SSLContext.getInstance("TLS");
    // Only key managers are given. null trust managers mean the defaults, and the server never
    // asks for a client certificate.
    context.init(kmf.getKeyManagers(), null, null);
    HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(context));
    server.createContext("/", exchange -> {
      // A length of -1 sends the 200 with no body.
      exchange.sendResponseHeaders(200, -1);
      exchange.close();
    });
    server.start();
    try
    {
      // Uses HttpsURLConnection's default socket factory and host name verifier, so the result
      // depends on the JVM-wide defaults that are in effect.
      return ((HttpsURLConnection)new URL("https://" + host + ":" + server.getAddress().getPort() + "/").openConnection()).getResponseCode();
    }
    finally
    {
      // Stopped in finally so the port is freed even when the request throws.
      server.stop(0);
    }
  }

  @Test
  void appletFactoryJudgesByTheJvmDefaultTrust() throws Exception
  {
    ServerSocketFactory server = SERVICE.getServerSocketFactory(BSslTlsEnum.tls, false, "station");
    // Before the properties are set, the applet factory has only the JVM's default trust, which
    // rejects the station's self-signed certificate.
    assertThrows(IOException.class, () -> accept(server, new CryptoWbAppletClientSocketFactory("tls")));
    System.setProperty("javax.net.ssl.trustStore", new File(HOME, "truststore.p12").getPath());
    System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
    // A new factory is made after the properties are set, so it reads the station's
    // truststore.p12.
    try (SSLSocket s = accept(server, new CryptoWbAppletClientSocketFactory("tls")))
    {
      s.getOutputStream().write(7);
      assertEquals(7, s.getInputStream().read());
    }
    finally
    {
      // Cleared even on failure so the properties cannot leak into other tests.
      System.clearProperty("javax.net.ssl.trustStore");
      System.clearProperty("javax.net.ssl.trustStorePassword");
    }
  }
}
