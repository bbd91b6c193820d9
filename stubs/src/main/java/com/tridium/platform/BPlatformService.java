// Stand-in for the host framework's platform service base: a description, the start and stop
// hooks, the session the host mounts it in, and its module's lexicon.
package com.tridium.platform;

import javax.baja.naming.BISession;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

public abstract class BPlatformService extends BComponent
{
  public abstract Type[] getServiceTypes();
  public abstract boolean isValidPlatform();
  public abstract int getSlotFlags();
  public abstract BIcon getIcon();
  public abstract boolean hasNavChildren();

  public void serviceStarted() throws Exception {}
  public void serviceStopped() throws Exception {}

  public void setPlatformServiceDescription(String description) { this.description = description; }
  public String getPlatformServiceDescription() { return description; }

  public void mount(BISession session) { this.session = session; }
  public BISession getSession() { return session; }

  public Lexicon getLexicon() { return Lexicon.make(getClass()); }

  private String description;
  private BISession session;
}
