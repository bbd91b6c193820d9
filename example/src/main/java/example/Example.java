package example;

import com.tridium.authn.NiagaraFailedLoginException;
import com.tridium.crypto.core.cert.NX509CertificateEntry;
import com.tridium.crypto.core.provider.IProvider;
import com.tridium.fox.session.FoxSession;
import com.tridium.fox.sys.BFoxClientConnection;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.nre.security.SecurityInitializer;
import com.tridium.platcrypto.core.BCertManagerService;
import com.tridium.platcrypto.core.BClientCertAuthScheme;
import com.tridium.platcrypto.core.BClientCertAuthenticator;
import com.tridium.platcrypto.fox.BFoxClientCertAuthnHandler;
import com.tridium.platcrypto.fox.BFoxClientCertCallbackHandler;
import com.tridium.platcrypto.socket.CryptoClientSocketFactory;
import com.tridium.platcrypto.socket.CryptoWbAppletClientSocketFactory;
import com.tridium.platcrypto.spy.CryptoPlatformPage;
import com.tridium.platcrypto.util.BPemFile;
import com.tridium.platcrypto.web.BWebClientCertCallbackHandler;
import host.web.ClientCertRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.function.Consumer;

import javax.baja.naming.BLocalHost;
import javax.baja.nre.security.ClientTlsParameters;
import javax.baja.nre.security.ServerTlsParameters;
import javax.baja.security.BUsernameCredential;
import javax.baja.security.BX509Certificate;
import javax.baja.security.BX509CertificateCredential;
import javax.baja.security.crypto.BSslTlsEnum;
import javax.baja.security.crypto.IKeyStore;
import javax.baja.security.crypto.ITrustStore;
import javax.baja.spy.SpyDir;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.net.SocketFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginContext;

/**
 * Plays the host framework for the platCrypto module: starts the cert manager service on a
 * station home, runs the module's jobs over loopback and prints what they give back.
 *
 * Usage: Example <station home> [<remote client home>...]
 */
public class Example
{
  public static void main(String[] args) throws Exception
  {
    // The station home is required as the first argument and is made absolute before it is
    // published as station.home.
    File home = new File(args[0]).getAbsoluteFile();
    System.setProperty("station.home", home.getPath());

    // The station: its enrolled users (users/<name>.pem), then the cert manager service.
    BUserService users = new BUserService();
    // listFiles gives null when users is missing or not a directory, and that case is turned into
    // an empty array on the next line, so a home with no users directory enrols nobody.
    File[] enrolled = new File(home, "users").listFiles((dir, name) -> name.endsWith(".pem"));
    for (File pem : enrolled == null ? new File[0] : enrolled)
    {
      // One authenticator per file, holding that file's single certificate.
      BClientCertAuthenticator authenticator = new BClientCertAuthenticator();
      try (InputStream in = new FileInputStream(pem))
      {
        // A CertificateFactory of type X.509 yields X509Certificate objects, so the cast holds for
        // a readable PEM certificate.
        authenticator.setCertificate(new BX509Certificate(
          (X509Certificate)CertificateFactory.getInstance("X.509").generateCertificate(in)));
      }
      // The user name is the file name with ".pem" removed, so users/alice.pem enrols the user
      // alice.
      users.addUser(new BUser(pem.getName().replace(".pem", ""), true, authenticator));
    }
    Sys.addService(users);

    BCertManagerService service = new BCertManagerService();
    service.mount(BLocalHost.INSTANCE);
    Sys.addService(service);
    // Started only after mount; a session that is neither the local host nor a fox session makes
    // the start throw.
    service.serviceStarted();
    System.out.println("== station started: " + service.getPlatformServiceDescription());
    System.out.println("base dir: " + service.getBaseDir());
    printStores("station", service);

    System.out.println("== key store entries as certificate components");
    IKeyStore keys = service.getKeyStore();
    for (String alias : Collections.list(keys.aliases()))
    {
      Certificate[] chain = keys.getCertificateChain(alias);
      // Arrays.copyOf with a target type re-types the Certificate[] chain as the X509Certificate[]
      // that the entry needs.
      BComponent cert = new com.tridium.platcrypto.core.BX509Certificate(
        NX509CertificateEntry.make(alias, Arrays.copyOf(chain, chain.length, X509Certificate[].class), null));
      // getFields lists public fields, inherited ones included; each Property field is static,
      // read with get(null), and its value on this component is printed.
      for (Field f : cert.getClass().getFields())
        if (f.getType() == Property.class) System.out.println("  " + f.getName() + ": " + cert.get((Property)f.get(null)));
    }
    // The host shows a .pem file as the module's PEM file type.
    for (File pem : home.listFiles((dir, name) -> name.endsWith(".pem")))
    {
      // The PEM file object is built without the file, so the type and icon printed are those of
      // the file type, the same for every .pem.
      BPemFile file = new BPemFile();
      System.out.println("file " + pem.getName() + ": type " + file.getType() + ", icon " + file.getIcon());
    }

    System.out.println("== TLS");
    // Port 0 takes a free port, with a backlog of 5, bound to loopback only; the false flag
    // differs from the login server below, whose true flag accepts connections with client
    // authentication.
    ServerSocket echo = serve(service.getServerSocketFactory(new ServerTlsParameters("tls", "station", null, false))
                                     .createServerSocket(0, 5, InetAddress.getLoopbackAddress()),
      s -> { try { s.getOutputStream().write(s.getInputStream().read()); } catch (Exception e) {} });
    // handshake prints a failure instead of throwing, so one refused factory does not end the run.
    handshake("client factory (tls)", service.getClientSocketFactory(ClientTlsParameters.DEFAULT), echo);
    handshake("client factory (tlsv1.2)", service.getClientSocketFactory(BSslTlsEnum.tlsv1_2), echo);
    handshake("applet factory, JVM default trust", new CryptoWbAppletClientSocketFactory("tls"), echo);

    // The reply is fixed; Content-Length 5 matches the five bytes of "hello", and Connection:
    // close ends the exchange.
    ServerSocket web = serve(service.getServerSocketFactory(BSslTlsEnum.tls, false, "station")
                                    .createServerSocket(0, 5, InetAddress.getLoopbackAddress()),
      s -> { try { s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 5\r\nConnection: close\r\n\r\nhello"
                                             .getBytes(StandardCharsets.US_ASCII)); } catch (Exception e) {} });
    // The two names go through the default HTTPS host name and trust checks separately, so they
    // can give different results; a failure is printed, not thrown.
    for (String host : new String[] { "localhost", "127.0.0.1" })
    {
      try
      {
        HttpsURLConnection c = (HttpsURLConnection)new URL("https://" + host + ":" + web.getLocalPort() + "/").openConnection();
        System.out.println("HTTPS to " + host + ": " + c.getResponseCode() + " " + new String(c.getInputStream().readAllBytes()));
      }
      catch (Exception e)
      {
        System.out.println("HTTPS to " + host + ": refused, " + e.getMessage());
      }
    }

    System.out.println("== spy pages, in " + new File(home, "spy"));
    CryptoPlatformPage page = new CryptoPlatformPage();
    writePage(home, "index", page);
    // nextElement throws NoSuchElementException when the service lists no provider.
    IProvider first = service.getProviderInfo().providers().nextElement();
    writePage(home, first.getName(), page.get(first.getName()));
    writePage(home, "station", page.get("station"));

    System.out.println("== client certificate login");
    BClientCertAuthScheme scheme = new BClientCertAuthScheme();
    // The true flag has the station ask for the client's certificate, which both login handlers
    // then read from this socket.
    ServerSocket foxs = serve(service.getServerSocketFactory(new ServerTlsParameters("tls", "station", null, true))
                                     .createServerSocket(0, 5, InetAddress.getLoopbackAddress()),
      s -> {
        BFoxClientCertCallbackHandler fox = new BFoxClientCertCallbackHandler();
        // The callback handler takes the socket through a session with no connection, set on its
        // field directly.
        fox.session = new FoxSession(null, s);
        login("  fox", fox, scheme);
        try
        {
          BWebClientCertCallbackHandler webHandler = new BWebClientCertCallbackHandler();
          // handleRequest returns 0 for a secure request carrying a chain and 3 for a request that
          // is not secure or has no chain.
          System.out.println("  web: handleRequest gives " + webHandler.handleRequest(ClientCertRequest.make(s.getSession()), null));
          login("  web", webHandler, scheme);
        }
        catch (Exception e)
        {
          System.out.println("  web: " + e);
        }
      });
    // Arguments from index 1 on are client homes, each making its own connection.
    for (int i = 1; i < args.length; i++)
    {
      File client = new File(args[i]).getAbsoluteFile();
      System.out.println("client " + client.getName() + ":");
      // The client's SecurityInitializer over its home supplies the certificate the client
      // presents.
      SocketFactory factory = new CryptoClientSocketFactory(new SecurityInitializer(client), ClientTlsParameters.DEFAULT);
      try (SSLSocket s = (SSLSocket)factory.createSocket("localhost", foxs.getLocalPort()))
      {
        s.startHandshake();
        // Waits until the server's handler has finished its logins and closed the connection, so
        // their lines print before the client's.
        s.getInputStream().read();

        BFoxClientCertAuthnHandler handler = new BFoxClientCertAuthnHandler();
        // The user name is taken from the certificate this client sent; a client that sent none
        // lands in the refused branch below.
        handler.setData(new BUsernameCredential(BX509Certificate.extractUserName((X509Certificate)s.getSession().getLocalCertificates()[0])));
        // The first flag marks the connection as foxs; with false, the handler throws
        // FoxSecureRequiredException.
        handler.handleAuthentication(new FoxSession(new BFoxClientConnection(true, new BFoxSession(), BClientCertAuthScheme.SCHEME_NAME), s),
          (realm, name, attempt, user) -> new BX509CertificateCredential((X509Certificate[])s.getSession().getLocalCertificates()));
        System.out.println("  fox client handler: certificate credential given");
      }
      catch (Exception e)
      {
        System.out.println("  refused: " + e);
      }
    }

    System.out.println("== the service in a remote (fox) session to this station");
    BCertManagerService remote = new BCertManagerService();
    // Mounted on a fox session, the service reads every store and the providers through the
    // station's crypto channel, so its key store holds certificates only.
    remote.mount(new BFoxSession());
    remote.serviceStarted();
    printStores("remote", remote);

    // Closing ends each serve loop, since accept then throws and isClosed turns true.
    for (ServerSocket s : new ServerSocket[] { echo, web, foxs }) s.close();
    service.serviceStopped();
    System.out.println("== station stopped");
  }

  /**
   * The exemption store goes through the size-and-aliases overload, and the providers are printed
   * as space-separated name and version pairs.
   */
  private static void printStores(String who, BCertManagerService service) throws Exception
  {
    printStore(who + " key store", service.getKeyStore());
    printStore(who + " user trust store", service.getUserTrustStore());
    printStore(who + " user untrusted store", service.getUserUntrustedStore());
    printStore(who + " system trust store", service.getSystemTrustStore());
    printStore(who + " exemption store", service.getExemptionStore().size(), service.getExemptionStore().aliases());
    Enumeration<? extends IProvider> providers = service.getProviderInfo().providers();
    StringBuilder names = new StringBuilder();
    while (providers.hasMoreElements())
    {
      IProvider p = providers.nextElement();
      names.append(' ').append(p.getName()).append(' ').append(p.getVersion());
    }
    System.out.println(who + " providers:" + names);
  }

  private static void printStore(String name, ITrustStore store) throws Exception
  {
    printStore(name, store.size(), store.aliases());
  }

  private static void printStore(String name, int size, Enumeration<String> aliases)
  {
    System.out.println(name + " (" + size + "): " + Collections.list(aliases));
  }

  /** Accepts TLS connections on the server socket, each handed to the handler, then closed. */
  private static ServerSocket serve(ServerSocket server, Consumer<SSLSocket> handler)
  {
    // Connections are handled one at a time on this thread, so the next accept waits until the
    // handler returns and try-with-resources closes the socket.
    Thread t = new Thread(() -> {
      while (!server.isClosed())
      {
        try (SSLSocket s = (SSLSocket)server.accept())
        {
          // A failed handshake is swallowed by the catch below and the loop goes on to the next
          // connection.
          s.startHandshake();
          handler.accept(s);
        }
        catch (Exception e) {}
      }
    });
    // Daemon, so the accept loop does not keep the JVM alive after main returns.
    t.setDaemon(true);
    t.start();
    return server;
  }

  private static void handshake(String name, SocketFactory factory, ServerSocket server)
  {
    try (SSLSocket s = (SSLSocket)factory.createSocket("localhost", server.getLocalPort()))
    {
      s.startHandshake();
      // Sends one byte and reads the echoed byte back, which proves data crosses the negotiated
      // session.
      s.getOutputStream().write('x');
      System.out.println(name + ": " + s.getSession().getProtocol() + " " + s.getSession().getCipherSuite()
                         + ", echo " + (char)s.getInputStream().read());
    }
    catch (Exception e)
    {
      System.out.println(name + ": refused, " + e);
    }
  }

  private static void login(String how, CallbackHandler handler, BClientCertAuthScheme scheme)
  {
    Subject subject = new Subject();
    try
    {
      // The login runs under the scheme's own name with the configuration the scheme supplies; the
      // first principal of the subject is the logged-in user.
      new LoginContext(BClientCertAuthScheme.SCHEME_NAME, subject, handler, scheme.getLoginConfiguration()).login();
      System.out.println(how + ": logged in as " + subject.getPrincipals().iterator().next().getName());
    }
    catch (NiagaraFailedLoginException e)
    {
      // Caught before the general case so that the refused user's name can be printed; an unknown
      // user fails with a plain FailedLoginException that carries no name.
      System.out.println(how + ": refused user " + e.getUserName() + ", " + e.getMessage());
    }
    catch (Exception e)
    {
      System.out.println(how + ": refused, " + e);
    }
  }

  private static void writePage(File home, String name, SpyDir page) throws Exception
  {
    StringWriter html = new StringWriter();
    page.write(new SpyWriter(html));
    File file = new File(home, "spy/" + name + ".html");
    // mkdirs creates the spy directory on the first page and does nothing after.
    file.getParentFile().mkdirs();
    Files.writeString(file.toPath(), html.toString());
    // The size printed is the number of characters written.
    System.out.println("wrote " + file.getName() + " (" + html.getBuffer().length() + " chars)");
  }
}
