// Stand-in for the host framework's refusal of a plain fox session where foxs is required.
package com.tridium.fox.session;

public class FoxSecureRequiredException extends Exception
{
  public FoxSecureRequiredException(FoxSession session)
  {
    super("a secure (foxs) connection is required");
  }
}
