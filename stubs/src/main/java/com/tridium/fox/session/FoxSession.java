// Stand-in for the host framework's fox protocol session: its connection and its socket.
package com.tridium.fox.session;

import java.net.Socket;

public class FoxSession
{
  public FoxSession(Object conn, Socket socket)
  {
    this.conn = conn;
    this.socket = socket;
  }

  public Object conn() { return conn; }
  public Socket getSocket() { return socket; }

  private final Object conn;
  private final Socket socket;
}
