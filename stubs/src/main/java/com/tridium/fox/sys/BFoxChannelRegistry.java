// Stand-in for the host framework's registry of the fox channels a station answers.
package com.tridium.fox.sys;

import java.util.HashMap;
import java.util.Map;

public final class BFoxChannelRegistry
{
  public static BFoxChannelRegistry getPrototype() { return PROTOTYPE; }
  private static final BFoxChannelRegistry PROTOTYPE = new BFoxChannelRegistry();

  public synchronized BFoxChannel get(String name) { return channels.get(name); }
  public synchronized void add(String name, BFoxChannel channel) { channels.put(name, channel); }
  public synchronized void remove(String name) { channels.remove(name); }

  private final Map<String, BFoxChannel> channels = new HashMap<>();
}
