/*
 * Fox client-side authentication for the client certificate scheme, where the actual certificate
 * exchange happens at the TLS layer. handleAuthentication first requires the connection to use
 * foxs, then asks the AuthenticationClient for credentials. The request passes the connection's
 * Fox session as the realm, the connection's scheme name, and the username credential held in this
 * handler. setData is the only way to replace that username, so it must run before
 * handleAuthentication for a caller-chosen name to be sent.
 */
package com.tridium.platcrypto.fox;

import com.tridium.authn.AuthenticationClient;
import com.tridium.fox.session.FoxAuthenticationException;
import com.tridium.fox.session.FoxSecureRequiredException;
import com.tridium.fox.session.FoxSession;
import com.tridium.fox.sys.BFoxClientConnection;

import javax.baja.fox.authn.BFoxClientAuthnHandler;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.AuthenticationRealm;
import javax.baja.security.BICredentials;
import javax.baja.security.BUsernameCredential;
import javax.baja.security.BX509CertificateCredential;
import javax.baja.sys.BIObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(agent = @AgentOn(types = {"platCrypto:ClientCertAuthScheme"}))
public class BFoxClientCertAuthnHandler
        extends BFoxClientAuthnHandler {

  public Type getType()
   {
    return TYPE;
   }
  public static final Type TYPE = Sys.loadType(BFoxClientCertAuthnHandler.class);

  public void handleAuthentication(FoxSession session, AuthenticationClient authenticationClient)
          throws Exception {
    BFoxClientConnection foxClientConnection = (BFoxClientConnection) session.conn();
    // Checked before any credential request, so a plain fox connection fails without prompting the
    // client.
    if (!foxClientConnection.getUseFoxs())
      throw new FoxSecureRequiredException(session);
    AuthenticationRealm realm = foxClientConnection.getFoxSession();
    String scheme = foxClientConnection.getAuthenticationScheme();
    BICredentials credentials = authenticationClient.requestInformation(realm, scheme, 0, this.username);
    if (credentials != null) {
      // the client certificate scheme only accepts certificate credentials
      BX509CertificateCredential cred = (BX509CertificateCredential)credentials;
    } else {
      // A null reply from the authentication client is treated as the user cancelling, and the
      // scheme name is carried in the exception.
      throw new FoxAuthenticationException("Cancelled", scheme, null, session);
    }
  }

  public void setData(BIObject data) {
    // Any other data type is refused, and the stored username is left unchanged.
    if (data instanceof BUsernameCredential) {
      this.username = (BUsernameCredential) data;
    } else
      throw new UnsupportedOperationException("Data type not supported.");
  }

  // Starts as a default-constructed credential, which is what handleAuthentication sends if
  // setData was never called.
  private BUsernameCredential username = new BUsernameCredential();
}
