package com.tridium.platcrypto.util;

import javax.net.ssl.SSLException;

/**
 * HostValidationException is thrown when a hostname does not match the
 * expected host name request during a secure connection.
 *
 **/
public class HostValidationException extends SSLException
{
////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////
  
  /**
   * Create with a message.
   */
  public HostValidationException(String msg)
  {
    // The message is passed straight to SSLException, so callers that catch SSLException also
    // catch a failed host name match.
    super(msg);
  }

////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////

  private static final long serialVersionUID = 97998983103472008L;
}
