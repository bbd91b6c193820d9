// Stand-in for the host framework's component: holds a value for each property slot.
package javax.baja.sys;

import java.util.HashMap;
import java.util.Map;

public abstract class BComponent implements BIObject
{
  public abstract Type getType();

  /**
   * This stub drops flags and facets and keeps only the default, whereas the host framework's
   * property keeps all three.
   */
  protected static Property newProperty(int flags, Object defaultValue, Object facets)
  {
    return new Property(defaultValue);
  }

  public Object get(Property p) { return values.getOrDefault(p, p.defaultValue); }
  public void set(Property p, Object v, Object context) { values.put(p, v); }
  public String getString(Property p) { return (String)get(p); }
  public void setString(Property p, String v, Object context) { set(p, v, context); }
  public int getInt(Property p) { return (Integer)get(p); }
  public void setInt(Property p, int v, Object context) { set(p, v, context); }
  public boolean getBoolean(Property p) { return (Boolean)get(p); }
  public void setBoolean(Property p, boolean v, Object context) { set(p, v, context); }

  private final Map<Property, Object> values = new HashMap<>();
}
