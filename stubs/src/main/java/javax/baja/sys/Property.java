// Stand-in for the host framework's property slot: a key with its default value.
package javax.baja.sys;

public final class Property
{
  Property(Object defaultValue) { this.defaultValue = defaultValue; }

  final Object defaultValue;
}
