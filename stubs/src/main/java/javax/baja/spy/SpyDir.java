// Stand-in for the host framework's spy page: writes itself and holds named child pages.
package javax.baja.spy;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class SpyDir
{
  public abstract void write(SpyWriter out) throws Exception;

  public void add(String name, SpyDir child) { children.put(name, child); }

  /** The host follows a link to a child page by its name. */
  public SpyDir get(String name) { return children.get(name); }

  private final Map<String, SpyDir> children = new LinkedHashMap<>();
}
