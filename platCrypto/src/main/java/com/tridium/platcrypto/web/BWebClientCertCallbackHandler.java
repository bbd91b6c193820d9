/*
 * Authenticates a web request by its TLS client certificate in two steps. handleRequest reads the
 * certificate chain that the servlet container attached to a secure request and converts each
 * entry to a java.security certificate. It then takes the user name from the first certificate and
 * marks the handler ready. handle fills each ClientCertCallback with the stored chain and name.
 * The chain, name and ready flag are per-instance state shared by the two calls, so handleRequest
 * must succeed first; otherwise the callbacks receive null values.
 */
package com.tridium.platcrypto.web;

import com.tridium.crypto.core.cert.NX509Certificate;
import com.tridium.platcrypto.core.ClientCertCallback;

import java.io.IOException;
import java.security.cert.X509Certificate;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BX509Certificate;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.authn.BWebCallbackHandler;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@NiagaraType
public class BWebClientCertCallbackHandler
extends BWebCallbackHandler
{
////////////////////////////////////////////////////////////////
//  BObject
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWebClientCertCallbackHandler.class);

  public String getUsername() { return username; }

////////////////////////////////////////////////////////////////
//  BWebCallbackHandler
////////////////////////////////////////////////////////////////

  @Override
  public int handleRequest(HttpServletRequest req, HttpServletResponse resp)
  throws IOException
  {
    if (req == null) return 3;

    // Once a chain has been captured, later calls return 0 without reading the request again, so
    // the chain and name from the first request are kept.
    if (readyForCallback) return 0;

    // Don't do anything if this is not a secure request
    if (!req.isSecure()) return 3;

    // Extract certificate from request (not sure why there are two
    // separate interfaces and certificate class types in J2EE)
    javax.security.cert.X509Certificate[] tcertChain =
            (javax.security.cert.X509Certificate[])req.getAttribute("javax.servlet.request.X509Certificate");
    // A missing or empty chain also returns 3 and leaves certChain and username unset.
    if (tcertChain == null || tcertChain.length < 1)
      return 3;

    // Convert to java.security.cert certificates
    certChain = new X509Certificate[tcertChain.length];
    for (int i=0; i<certChain.length; i++)
      certChain[i] = NX509Certificate.convert(tcertChain[i]);

    // Extract user from certificate
    username = BX509Certificate.extractUserName(certChain[0]);

    // Indicate that we are ready for callbacks
    readyForCallback = true;

    return 0;
  }

  @Override
  public void handle(Callback[] callbacks)
  throws IOException, UnsupportedCallbackException
  {
    // A null or empty array is treated as an error, not as a no-op.
    if (callbacks == null || callbacks.length == 0)
      throw new IOException("invalid callback array provided");

    for (Callback callback : callbacks)
    {
      if (callback instanceof ClientCertCallback)
      {
        ((ClientCertCallback)callback).setCertChain(certChain);
        ((ClientCertCallback)callback).setUserName(username);
      }
      else
      {
        // Callbacks earlier in the array stay filled when a later one is rejected here.
        throw new UnsupportedCallbackException(callback, "unrecognized callback");
      }
    }
  }

////////////////////////////////////////////////////////////////
//  Attributes
////////////////////////////////////////////////////////////////

  private X509Certificate[] certChain = null;
  private String username = null;
  private boolean readyForCallback = false;
}
