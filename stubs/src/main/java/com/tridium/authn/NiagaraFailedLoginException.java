// Stand-in for the host framework's failed login of a known user, which it counts against them.
package com.tridium.authn;

import javax.security.auth.login.FailedLoginException;

public class NiagaraFailedLoginException extends FailedLoginException
{
  public NiagaraFailedLoginException(String userName, String msg)
  {
    super(msg);
    this.userName = userName;
  }

  public String getUserName() { return userName; }

  private final String userName;
}
