// Stand-in for the host framework's Sys: loads types, holds the running services, names the home.
package javax.baja.sys;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class Sys
{
  public static Type loadType(Class<?> cls) { return new Type(cls); }

  /** The station home, named by the system property station.home. */
  public static File getNiagaraHome() { return new File(System.getProperty("station.home", ".")); }

  /** The host registers a service; it replaces a running service of the same type. */
  public static synchronized void addService(BComponent service)
  {
    services.removeIf(s -> s.getType() == service.getType());
    services.add(service);
  }

  public static synchronized BComponent getService(Type type)
  {
    for (BComponent s : services)
      if (s.getType() == type) return s;
    return null;
  }

  public static synchronized List<BComponent> getServices() { return new ArrayList<>(services); }

  private static final List<BComponent> services = new ArrayList<>();
}
