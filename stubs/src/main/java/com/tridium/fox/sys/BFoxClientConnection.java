// Stand-in for the host framework's fox client connection: secure or not, its session and scheme.
package com.tridium.fox.sys;

public class BFoxClientConnection
{
  public BFoxClientConnection(boolean useFoxs, BFoxSession session, String scheme)
  {
    this.useFoxs = useFoxs;
    this.session = session;
    this.scheme = scheme;
  }

  public boolean getUseFoxs() { return useFoxs; }
  public BFoxSession getFoxSession() { return session; }
  public String getAuthenticationScheme() { return scheme; }

  private final boolean useFoxs;
  private final BFoxSession session;
  private final String scheme;
}
