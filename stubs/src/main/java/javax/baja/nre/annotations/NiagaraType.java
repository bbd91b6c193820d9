// Stand-in for the host framework's type annotation, read by its build tools.
package javax.baja.nre.annotations;

public @interface NiagaraType
{
  AgentOn agent() default @AgentOn(types = {});
}
