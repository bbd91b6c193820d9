// Stand-in for the host framework's client side of authentication: asks the user for credentials.
package com.tridium.authn;

import javax.baja.security.AuthenticationRealm;
import javax.baja.security.BICredentials;
import javax.baja.security.BUsernameCredential;

public interface AuthenticationClient
{
  /** @return the credentials given, or null when the user cancels. */
  BICredentials requestInformation(AuthenticationRealm realm, String scheme, int attempt,
                                   BUsernameCredential username) throws Exception;
}
