// Stand-in for the host framework's fox session from a remote client to a station. The station
// runs in this same process: a request on a channel goes, as bytes, to the channel of that name
// that the station registered, and its answer comes back as bytes.
package com.tridium.fox.sys;

import java.io.IOException;

import javax.baja.naming.BISession;
import javax.baja.security.AuthenticationRealm;

public class BFoxSession implements BISession, AuthenticationRealm
{
  public byte[] call(String channel, String request) throws Exception
  {
    BFoxChannel c = BFoxChannelRegistry.getPrototype().get(channel);
    if (c == null) throw new IOException("the station has no channel " + channel);
    return c.process(request);
  }
}
