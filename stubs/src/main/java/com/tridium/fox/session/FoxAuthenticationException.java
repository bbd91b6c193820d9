// Stand-in for the host framework's failed fox authentication.
package com.tridium.fox.session;

public class FoxAuthenticationException extends Exception
{
  public FoxAuthenticationException(String msg, String scheme, Throwable cause, FoxSession session)
  {
    super(msg + " (" + scheme + ")", cause);
  }
}
