package com.tridium.platcrypto.core;

import com.tridium.authn.NiagaraLoginConfiguration;

import java.util.HashMap;

import javax.baja.authn.BAuthenticationScheme;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BAbstractAuthenticator;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

/**
 * BClientCertAuthScheme provides an authentication scheme
 * based on X509 client certificates.
 */
@NiagaraType(
  agent = @AgentOn(types = {"baja:AuthenticationScheme"})
)
public class BClientCertAuthScheme extends BAuthenticationScheme
{ 
//////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////

  public Type getType()
  {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BClientCertAuthScheme.class);
  
  /**
   * Index of callback handler requesting for a BX509Certificate
   */ 
  // GET_CLIENT_CERTIFICATE is the slot index the login module uses in its one-element callback
  // array, so it has to stay 0.
  public static final int GET_CLIENT_CERTIFICATE = 0;     
  
  public static final String SCHEME_NAME = "clientcert";
  
//////////////////////////////////////////////////////////
// Implementation
//////////////////////////////////////////////////////////

  public String getSchemeName()
  {
    return SCHEME_NAME;
  }
  
  /**
   * Returns the <code>Configuration</code> object used by the
   * <code>LoginContext</code> for client JAAS authentication.
   */
  public synchronized Configuration getLoginConfiguration()
  {
    // Built lazily once and then reused. The single login module is REQUIRED, so its outcome alone
    // decides a client-cert login.
    if (configuration == null)
    {
      configuration = new NiagaraLoginConfiguration(
                     ClientCertLoginModule.class.getName(),
                     AppConfigurationEntry.LoginModuleControlFlag.REQUIRED,
                     new HashMap<String, Object>());
    }
    return configuration;
  }
  
  // Users under this scheme must carry a BClientCertAuthenticator; the login module casts to that
  // type.
  public BAbstractAuthenticator getDefaultAuthenticator()
  {
    return new BClientCertAuthenticator();
  }

//////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////
  
  private Configuration configuration = null;
}
