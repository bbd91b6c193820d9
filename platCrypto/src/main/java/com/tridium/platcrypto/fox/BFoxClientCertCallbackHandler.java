/*
 * JAAS-style callback handler that fills each ClientCertCallback from the peer certificates of the
 * Fox session's TLS socket. The user name is derived from the first certificate in the chain,
 * which JSSE orders as the peer's own certificate. handle() also stores that name in a field, so
 * getUsername only returns it after a handled callback. A null or empty callback array raises
 * IOException. Any callback of another type raises UnsupportedCallbackException, and callbacks
 * before it in the array have already been filled.
 */
package com.tridium.platcrypto.fox;

import com.tridium.platcrypto.core.ClientCertCallback;

import java.io.IOException;
import java.net.Socket;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.baja.fox.authn.BFoxCallbackHandler;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BX509Certificate;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.UnsupportedCallbackException;

@NiagaraType(agent = @AgentOn(types = {"platCrypto:ClientCertAuthScheme"}))
public class BFoxClientCertCallbackHandler
        extends BFoxCallbackHandler {

  public Type getType()
   {
    return TYPE;
   }
  public static final Type TYPE = Sys.loadType(BFoxClientCertCallbackHandler.class);

  // Overwritten on every ClientCertCallback handled, so it holds the name from the last one.
  private String userName = null;

  public void handle(Callback[] callbacks)
          throws IOException, UnsupportedCallbackException {
    // fill each ClientCertCallback with the peer certificate chain of the TLS session
    if (callbacks == null || callbacks.length == 0) {
      throw new IOException("invalid callback array provided");
    }
    for (Callback callback : callbacks) {
      if (callback instanceof ClientCertCallback) {
        Socket socket = this.session.getSocket();
        // On a non-TLS socket the callback is silently left unfilled and userName keeps its
        // previous value.
        if (socket instanceof SSLSocket) {
          SSLSocket sslSocket = (SSLSocket) socket;
          SSLSession sslSession = sslSocket.getSession();
          // JSSE throws SSLPeerUnverifiedException here when the peer presented no certificate,
          // and it reaches the caller as an IOException.
          Certificate[] certs = sslSession.getPeerCertificates();
          // Copies into a typed array; an element that is not an X509Certificate causes an
          // ArrayStoreException.
          X509Certificate[] xcerts = Arrays.copyOf(certs, certs.length, X509Certificate[].class);
          // Index 0 is the peer's end-entity certificate, so the name comes from the client's own
          // certificate, not from its issuers.
          this.userName = BX509Certificate.extractUserName(xcerts[0]);
          ((ClientCertCallback) callback).setCertChain(xcerts);
          ((ClientCertCallback) callback).setUserName(this.userName);
        }
      } else {
        // Unknown callback types stop processing at that element.
        throw new UnsupportedCallbackException(callback, "unrecognized callback");
      }
    }
  }

  // Null until handle() has processed a ClientCertCallback on a TLS socket.
  public String getUsername()
   {
    return this.userName;
   }
}
