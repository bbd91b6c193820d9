/*
 * Builds all the PKI material once, in a static initializer. keytool runs create EC key pairs,
 * export PEM files and import them into PKCS12 stores inside four temporary homes. The initializer
 * then sets station.home to the station home, enrols alice, and adds and starts the services.
 * Every other member depends on these shared fields. Any failure is rethrown as
 * ExceptionInInitializerError, which leaves the class unusable for the rest of the run. accept
 * gives tests a server socket whose handshake is done, with a one-shot client thread on loopback
 * at the other end.
 */
package com.tridium.platcrypto;

import com.tridium.nre.security.SecurityInitializer;
import com.tridium.platcrypto.core.BCertManagerService;
import com.tridium.platcrypto.core.BClientCertAuthenticator;
import com.tridium.platcrypto.socket.CryptoClientSocketFactory;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.baja.naming.BLocalHost;
import javax.baja.nre.security.ClientTlsParameters;
import javax.baja.security.BX509Certificate;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.net.ServerSocketFactory;
import javax.net.SocketFactory;
import javax.net.ssl.SSLSocket;

/**
 * A station home made at run time with the JDK's keytool, its user service and its started cert
 * manager service. Remote client homes beside it: alice (enrolled), mallory (trusted by the
 * station but not enrolled) and nobody (trusts the station, has no key).
 */
final class Station
{
  /**
   * keytool always receives the same password as a literal -storepass argument. This array must
   * match it, or certificate() and the TLS tests cannot open the stores.
   */
  static final char[] PASSWORD = "changeit".toCharArray();
  /**
   * Each home's folder name is also the alias of its own key, and certificate() relies on that.
   * DIR is the station home's parent, so its name is not.
   */
  static final File DIR, HOME, ALICE, MALLORY, NOBODY;
  static final BUserService USERS = new BUserService();
  /**
   * Created and started once and shared by all the tests. SpyPageTest replaces it for a while and
   * adds it back in a finally block.
   */
  static final BCertManagerService SERVICE;

  static
  {
    try
    {
      DIR = Files.createTempDirectory("platcrypto").toFile();
      HOME = new File(DIR, "station");
      ALICE = new File(DIR, "alice");
      MALLORY = new File(DIR, "mallory");
      NOBODY = new File(DIR, "nobody");
      // The folders must exist before keytool runs, since keytool writes its -keystore files
      // inside them.
      for (File home : new File[] { HOME, ALICE, MALLORY, NOBODY })
        home.mkdir();
      keytool("-genkeypair", "-keyalg", "EC", "-alias", "station", "-dname", "CN=localhost", "-ext", "san=dns:localhost",
              "-keystore", HOME + "/keystore.p12");
      File stationPem = export(HOME, "station");
      trust(HOME, "truststore", "station", stationPem);
      trust(HOME, "exemptions", "127.0.0.1", stationPem);
      // nobody gets only a trust store and no keystore.p12, so certificate(NOBODY) would fail.
      trust(NOBODY, "truststore", "station", stationPem);
      for (File client : new File[] { ALICE, MALLORY })
      {
        keytool("-genkeypair", "-keyalg", "EC", "-alias", client.getName(), "-dname", "CN=" + client.getName(),
                "-keystore", client + "/keystore.p12");
        trust(client, "truststore", "station", stationPem);
        // After both passes, the station trust store holds three entries: station, alice and
        // mallory.
        trust(HOME, "truststore", client.getName(), export(client, client.getName()));
      }
      // This reuses the mallory.pem exported inside the loop, so it must come after the loop.
      trust(HOME, "untrusted", "mallory", new File(MALLORY, "mallory.pem"));

      System.setProperty("station.home", HOME.getPath());
      // alice's user is added to USERS before USERS is added to Sys. mallory is never enrolled.
      enrol("alice", true, certificate(ALICE));
      Sys.addService(USERS);
      SERVICE = new BCertManagerService();
      SERVICE.mount(BLocalHost.INSTANCE);
      Sys.addService(SERVICE);
      SERVICE.serviceStarted();
    }
    catch (Exception e)
    {
      throw new ExceptionInInitializerError(e);
    }
  }

  /**
   * Wraps the certificate in a client certificate authenticator and adds a user with that name and
   * enabled flag.
   */
  static void enrol(String name, boolean enabled, X509Certificate cert)
  {
    BClientCertAuthenticator authenticator = new BClientCertAuthenticator();
    authenticator.setCertificate(new BX509Certificate(cert));
    USERS.addUser(new BUser(name, enabled, authenticator));
  }

  /** The certificate of a home's own key. */
  static X509Certificate certificate(File home) throws Exception
  {
    // Looks the key up under the home's folder name, for example "alice" in alice/keystore.p12.
    return (X509Certificate)KeyStore.getInstance(new File(home, "keystore.p12"), PASSWORD).getCertificate(home.getName());
  }

  /** The module's client socket factory of a remote client's home. */
  static SocketFactory client(File home) throws Exception
  {
    return new CryptoClientSocketFactory(new SecurityInitializer(home), ClientTlsParameters.DEFAULT);
  }

  /**
   * Connects a client of the factory to a server of the other on loopback and gives the server's
   * end once its handshake is done. The client echoes the first byte it reads.
   */
  static SSLSocket accept(ServerSocketFactory server, SocketFactory client) throws Exception
  {
    // Port 0 picks a free port, and a backlog of 1 is enough for the single client.
    try (ServerSocket listener = server.createServerSocket(0, 1, InetAddress.getLoopbackAddress()))
    {
      new Thread(() -> {
        try (Socket s = client.createSocket("localhost", listener.getLocalPort()))
        {
          // Exceptions are swallowed, so a failed handshake just ends the client thread. The
          // failure surfaces on the server side.
          s.getOutputStream().write(s.getInputStream().read());
        }
        catch (Exception e) {}
      }).start();
      SSLSocket s = (SSLSocket)listener.accept();
      try
      {
        // The handshake is forced here so that TLS failures are thrown from accept itself. On
        // failure the socket is closed before the exception is rethrown.
        s.startHandshake();
        return s;
      }
      catch (Exception e)
      {
        s.close();
        throw e;
      }
    }
  }

  private static File export(File home, String alias) throws Exception
  {
    File pem = new File(home, alias + ".pem");
    // -rfc writes PEM to <home>/<alias>.pem, which is the file the initializer later reuses for
    // mallory.
    keytool("-exportcert", "-rfc", "-alias", alias, "-keystore", home + "/keystore.p12", "-file", pem.getPath());
    return pem;
  }

  private static void trust(File home, String store, String alias, File pem) throws Exception
  {
    // keytool -importcert creates the store file when it does not exist yet, so no store is made
    // beforehand.
    keytool("-importcert", "-noprompt", "-alias", alias, "-file", pem.getPath(), "-keystore", home + "/" + store + ".p12");
  }

  private static void keytool(String... args) throws Exception
  {
    // Runs the keytool of the JDK that runs the tests, found under java.home.
    List<String> command = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/keytool").getPath()));
    command.addAll(List.of(args));
    command.addAll(List.of("-storepass", "changeit"));
    // Output is merged and discarded. A non-zero exit raises an error that lists only the caller's
    // arguments, so the appended password is left out of the message.
    if (new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor() != 0)
      throw new IllegalStateException("keytool failed: " + String.join(" ", args));
  }
}
