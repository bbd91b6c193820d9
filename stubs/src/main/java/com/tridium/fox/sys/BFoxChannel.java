// Stand-in for the host framework's fox channel: answers the requests of one named channel.
package com.tridium.fox.sys;

import javax.baja.sys.BComponent;

public abstract class BFoxChannel extends BComponent
{
  public abstract byte[] process(String request) throws Exception;
}
