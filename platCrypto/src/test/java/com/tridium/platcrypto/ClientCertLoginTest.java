/*
 * Runs client certificate login from the station's end of loopback TLS connections built by the
 * Station fixture, each from a client home and accepted with client authentication. It covers fox
 * and web logins for an enrolled user, the failures for an unknown user, a mismatched certificate
 * and a disabled user, and the web handler's code for requests that are not secure or have no
 * chain. It also covers what the login module's commit, abort and logout do to the subject, and
 * the fox client handler's need for a foxs connection and a credential. The test that changes
 * alice's enrolment restores it in a finally block so the other tests still find her enrolled.
 */
package com.tridium.platcrypto;

import static com.tridium.platcrypto.Station.ALICE;
import static com.tridium.platcrypto.Station.MALLORY;
import static com.tridium.platcrypto.Station.SERVICE;
import static com.tridium.platcrypto.Station.accept;
import static com.tridium.platcrypto.Station.certificate;
import static com.tridium.platcrypto.Station.client;
import static com.tridium.platcrypto.Station.enrol;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tridium.authn.NiagaraFailedLoginException;
import com.tridium.fox.session.FoxAuthenticationException;
import com.tridium.fox.session.FoxSecureRequiredException;
import com.tridium.fox.session.FoxSession;
import com.tridium.fox.sys.BFoxClientConnection;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.platcrypto.core.BClientCertAuthScheme;
import com.tridium.platcrypto.core.ClientCertLoginModule;
import com.tridium.platcrypto.fox.BFoxClientCertAuthnHandler;
import com.tridium.platcrypto.fox.BFoxClientCertCallbackHandler;
import com.tridium.platcrypto.web.BWebClientCertCallbackHandler;
import host.web.ClientCertRequest;

import java.io.File;
import java.lang.reflect.Proxy;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.baja.nre.security.ServerTlsParameters;
import javax.baja.security.BUsernameCredential;
import javax.baja.security.BX509CertificateCredential;
import javax.baja.user.BUser;
import javax.net.ssl.SSLSocket;
import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginContext;
import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;

class ClientCertLoginTest
{
  @Test
  void enrolledUserLogsInThroughFoxAndWeb() throws Exception
  {
    try (SSLSocket s = connect(ALICE))
    {
      // The fox handler reads the peer certificate from the socket behind its session.
      assertEquals("alice", login(foxHandler(s)).getPrincipals().iterator().next().getName());
      BWebClientCertCallbackHandler web = new BWebClientCertCallbackHandler();
      // A request built from the TLS session is secure and carries the chain, so the code is 0.
      assertEquals(0, web.handleRequest(ClientCertRequest.make(s.getSession()), null));
      assertEquals("alice", login(web).getPrincipals().iterator().next().getName());
    }
  }

  @Test
  void unknownUserWrongCertificateAndDisabledUserFail() throws Exception
  {
    try (SSLSocket s = connect(MALLORY))
    {
      // Mallory is not enrolled, so the failure is a plain FailedLoginException and not the named
      // kind.
      FailedLoginException e = assertThrows(FailedLoginException.class, () -> login(foxHandler(s)));
      assertFalse(e instanceof NiagaraFailedLoginException);
    }
    try (SSLSocket s = connect(ALICE))
    {
      // Alice enrolled with mallory's certificate no longer matches the presented one, so login
      // fails naming alice.
      enrol("alice", true, certificate(MALLORY));
      assertEquals("alice", assertThrows(NiagaraFailedLoginException.class, () -> login(foxHandler(s))).getUserName());
      // Her own certificate again, but with the flag false, still fails naming alice.
      enrol("alice", false, certificate(ALICE));
      assertEquals("alice", assertThrows(NiagaraFailedLoginException.class, () -> login(foxHandler(s))).getUserName());
    }
    finally
    {
      enrol("alice", true, certificate(ALICE));
    }
  }

  @Test
  void webHandlerTakesOnlySecureRequestsWithAChain() throws Exception
  {
    // A proxy that answers false to isSecure and null to everything else.
    HttpServletRequest plain = (HttpServletRequest)Proxy.newProxyInstance(getClass().getClassLoader(),
      new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> method.getName().equals("isSecure") ? false : null);
    assertEquals(3, new BWebClientCertCallbackHandler().handleRequest(plain, null));
    // Secure, but every other method gives null, so no certificate chain is found and the code is
    // again 3.
    HttpServletRequest chainless = (HttpServletRequest)Proxy.newProxyInstance(getClass().getClassLoader(),
      new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> method.getName().equals("isSecure") ? true : null);
    assertEquals(3, new BWebClientCertCallbackHandler().handleRequest(chainless, null));
  }

  @Test
  void commitAddsTheUserAbortAndLogoutTakeItOut() throws Exception
  {
    try (SSLSocket s = connect(ALICE))
    {
      Subject subject = new Subject();
      ClientCertLoginModule module = new ClientCertLoginModule();
      module.initialize(subject, foxHandler(s), Map.of(), Map.of());
      // Abort before commit drops the login, so commit returns false and the subject stays empty.
      assertTrue(module.login());
      assertTrue(module.abort());
      assertFalse(module.commit());
      assertTrue(subject.getPrincipals().isEmpty());

      assertTrue(module.login());
      assertTrue(module.commit());
      // After commit the subject holds exactly one BUser principal, which the abort below removes
      // again.
      assertEquals(1, subject.getPrincipals(BUser.class).size());
      assertTrue(module.abort());
      assertTrue(subject.getPrincipals().isEmpty());

      assertTrue(module.login());
      assertTrue(module.commit());
      // Logout removes the committed user as abort does; the same module is reused across the
      // three rounds.
      assertTrue(module.logout());
      assertTrue(subject.getPrincipals().isEmpty());
    }
  }

  @Test
  void foxClientHandlerAsksForACertificateOnFoxsOnly() throws Exception
  {
    BFoxClientCertAuthnHandler handler = new BFoxClientCertAuthnHandler();
    handler.setData(new BUsernameCredential("alice"));
    X509Certificate[] chain = { certificate(ALICE) };
    String[] asked = new String[1];
    // The callback records the user name it is asked about, which must be the one set as the
    // handler's data.
    handler.handleAuthentication(session(true), (realm, scheme, attempt, user) -> {
      asked[0] = user.getUsername();
      return new BX509CertificateCredential(chain);
    });
    assertEquals("alice", asked[0]);
    // A session that is not foxs is refused before any credential counts.
    assertThrows(FoxSecureRequiredException.class,
                 () -> handler.handleAuthentication(session(false), (realm, scheme, attempt, user) -> new BX509CertificateCredential(chain)));
    // A callback that returns no credential fails the authentication.
    assertThrows(FoxAuthenticationException.class,
                 () -> handler.handleAuthentication(session(true), (realm, scheme, attempt, user) -> null));
  }

  /** The station's end of a foxs connection from a client home, accepted with client authentication. */
  private static SSLSocket connect(File client) throws Exception
  {
    // The true flag has the station accept only with client authentication, so the socket returned
    // carries the client home's certificate.
    return accept(SERVICE.getServerSocketFactory(new ServerTlsParameters("tls", "station", null, true)), client(client));
  }

  private static BFoxClientCertCallbackHandler foxHandler(SSLSocket s)
  {
    BFoxClientCertCallbackHandler handler = new BFoxClientCertCallbackHandler();
    // No connection is needed, since this handler only reads the certificate from the socket.
    handler.session = new FoxSession(null, s);
    return handler;
  }

  private static FoxSession session(boolean foxs)
  {
    // A session with a connection but no socket; the first constructor argument sets whether it is
    // foxs.
    return new FoxSession(new BFoxClientConnection(foxs, new BFoxSession(), BClientCertAuthScheme.SCHEME_NAME), null);
  }

  private static Subject login(CallbackHandler handler) throws Exception
  {
    Subject subject = new Subject();
    new LoginContext("clientcert", subject, handler, new BClientCertAuthScheme().getLoginConfiguration()).login();
    return subject;
  }
}
