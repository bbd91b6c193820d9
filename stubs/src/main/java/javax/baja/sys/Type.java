// Stand-in for the host framework's Type: here a type is just the class it was loaded for.
package javax.baja.sys;

public final class Type
{
  Type(Class<?> cls) { this.cls = cls; }

  public String toString() { return cls.getName(); }

  private final Class<?> cls;
}
