/*
 * Authenticates a login by X509 client certificate. login asks the callback handler for a user
 * name and certificate chain, looks that user up in the user service, and has the user's
 * authenticator compare the first certificate of the chain. login, commit, abort and logout share
 * the succeeded, commitSucceeded and user fields, so calls follow the JAAS order: initialize, then
 * login, then commit or abort, with logout undoing a commit. Changes to the subject's principals
 * run inside privileged actions.
 */
package com.tridium.platcrypto.core;

import com.tridium.authn.NiagaraFailedLoginException;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.authn.AuthenticationUtil;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 * Client Certificate JAAS <code>LoginModule</code>.
 */
public class ClientCertLoginModule implements LoginModule
{

////////////////////////////////////////////////////////////////
// LoginModule
////////////////////////////////////////////////////////////////
  
  /**
   * Initialize this <code>LoginModule</code>.
   */
  public void initialize(final Subject subject,
                         final CallbackHandler callbackHandler,
                         final Map<String,?> sharedState,
                         final Map<String,?> options)
  {
    // Only the subject and handler are kept for the later phases; sharedState and options are not
    // used.
    this.subject = subject;
    this.callbackHandler = callbackHandler;
  }
   
  /**
   * Performs authentication.
   */
  public boolean login() throws LoginException
  {
    X509Certificate[] certChain;
    String userName;
    
    // With no handler there is no way to obtain the certificate, so login ends with a plain
    // LoginException rather than a failed-login result.
    if(callbackHandler != null)
    {
      // The array has one slot, at index GET_CLIENT_CERTIFICATE (0), and the handler fills that
      // callback in place.
      Callback[] callbacks = new Callback[1];
      callbacks[BClientCertAuthScheme.GET_CLIENT_CERTIFICATE] = new ClientCertCallback();
      BUser u = null;
      
      try
      {
        callbackHandler.handle(callbacks);
        userName = ((ClientCertCallback)callbacks[BClientCertAuthScheme.GET_CLIENT_CERTIFICATE]).getUserName();
        certChain = ((ClientCertCallback)callbacks[BClientCertAuthScheme.GET_CLIENT_CERTIFICATE]).getCertificateChain();
      }
      catch (UnsupportedCallbackException e)
      {
        // Any error from the handler is logged at SEVERE and ends the login with a LoginException.
        String msg = "Provided callback handler could not handle: " + e.getCallback().toString();
        AuthenticationUtil.debug(Level.SEVERE, msg, e);
        throw new LoginException(msg);
      }
      catch(Exception e)
      {
        String msg = "Error handling callbacks:" + e.toString();
        AuthenticationUtil.debug(Level.SEVERE, msg, e);
        throw new LoginException(msg);
      }
      
      // A login needs both a user name and at least one certificate; only certChain[0] is checked.
      if(certChain != null && certChain.length >= 1 && userName != null)
      {
        try
        {
          u = getUserService().getUser(userName);
          if( (u != null) && u.getEnabled() )
          {
            // A user whose authenticator is not a BClientCertAuthenticator fails the cast. A
            // certificate mismatch makes validate throw. The empty catch below turns both cases
            // into the failed-login throw.
            BClientCertAuthenticator a = (BClientCertAuthenticator)u.getAuthenticator();
            a.validate(certChain[0]);
            user = u;
            succeeded = true;
            return true;
          }
        }
        catch(Exception e){}
      }
      
      user = null;
      // A user that was found but is disabled or failed validation gets a
      // NiagaraFailedLoginException carrying the name. An unknown user gets a plain
      // FailedLoginException. The message is the same in both cases.
      throw u == null
              ?new FailedLoginException("Login failed: Invalid username or password.")
              :new NiagaraFailedLoginException(u.getName(), "Login failed: Invalid username or password.");
    }
    else
    {
      throw new LoginException("CallbackHandler cannot be null for client cert login");
    }
  }
  
  /**
   * Commit this login. 
   * Add the principals to the subject.
   */
  public boolean commit() throws LoginException
  {
    // Returning false when login did not succeed tells JAAS to ignore this module.
    if (!succeeded)
      return false;
    else 
    {      
      return AccessController.doPrivileged(new PrivilegedAction<Boolean>() 
      {
        public Boolean run() 
        {
          // The contains check keeps a repeated commit from adding the user twice.
          if( !(subject.getPrincipals().contains(user)))
          {
            subject.getPrincipals().add(user);
          }                
          commitSucceeded = true;
          return Boolean.TRUE;
        }
      });         
    }
  }
  
  /**
   * Aborts this login.
   */
  public boolean abort() throws LoginException
  {
    // abort returns false if login never succeeded. After a login without a commit it only clears
    // succeeded. After a commit it calls logout to remove the principal.
    if (!succeeded)
      return false;
    else if (!commitSucceeded)
    {
      succeeded = false;
    }
    else
      logout();
    return true;
  }
  
  /**
   * Logout. Remove the authentication
   * principal from the subject.
   */
  public boolean logout() throws LoginException
  {
    return AccessController.doPrivileged(new PrivilegedAction<Boolean>() 
            {
              public Boolean run() 
              {
              // Every field is reset here, so the module returns to its state before login.
              if(user != null)
                subject.getPrincipals().remove(user);
              succeeded = false;
              commitSucceeded = false;  
              user = null;        
              return Boolean.TRUE;
              }
            });
  }  
  
////////////////////////////////////////////////////////////////
// Helpers
////////////////////////////////////////////////////////////////
  
  private static BUserService getUserService()
  {
    return (BUserService)Sys.getService(BUserService.TYPE);
  }

////////////////////////////////////////////////////////////////
// Logging
////////////////////////////////////////////////////////////////

  private static final Logger logger = Logger.getLogger("clientcert");

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private Subject subject;
  private CallbackHandler callbackHandler;
  
  private boolean succeeded = false;
  private boolean commitSucceeded = false;
    
  private BUser user = null;
}
