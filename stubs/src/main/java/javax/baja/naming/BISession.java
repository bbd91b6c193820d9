// Stand-in for the host framework's session, in which a component is mounted.
package javax.baja.naming;

public interface BISession
{
}
