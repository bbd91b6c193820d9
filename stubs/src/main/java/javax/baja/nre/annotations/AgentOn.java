// Stand-in for the host framework's agent annotation, read by its build tools.
package javax.baja.nre.annotations;

public @interface AgentOn
{
  String[] types();
}
