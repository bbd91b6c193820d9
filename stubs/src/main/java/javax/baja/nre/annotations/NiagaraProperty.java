// Stand-in for the host framework's property annotation, read by its build tools.
package javax.baja.nre.annotations;

public @interface NiagaraProperty
{
  String name();
  String type();
  String defaultValue();
}
