package com.tridium.platcrypto.core;

import java.security.cert.X509Certificate;

import javax.security.auth.callback.Callback;

/**
 * ClientCertCallback allows for the transfer of client authentication data
 * from the <code>CallbackHandler</code> to the <code>LoginModule</code>.
 */
public class ClientCertCallback implements Callback
{ 
  /**
   * The callback handler sets the user name associated with the cert chain.
   * @param userName user name associated with the cert chain.
   */
  public void setUserName(final String userName)
  {
    // Both fields start as null, and the login module treats a null name or a null or empty chain
    // as a failed login.
    this.userName = userName;
  }
  
  /**
   * Obtain the username to use when performing JAAS authentication.
   */
  public String getUserName()
  {
    return userName;
  }
  
  /**
   * The callback handler sets the cert chain to use 
   * when performing client JAAS authentication. 
   * @param certChain cert chain to use for 
   * authentication.
   */
  public void setCertChain(final X509Certificate[] certChain)
  {
    // The array reference is stored as given, without a copy.
    this.certChain = certChain;
  }
  
  /**
   * Obtain the certificate chain to use when performing JAAS authentication.
   */
  public X509Certificate[] getCertificateChain()
  {
    return certChain;
  }

//////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////

  private X509Certificate[] certChain = null;
  private String userName = null;
}
