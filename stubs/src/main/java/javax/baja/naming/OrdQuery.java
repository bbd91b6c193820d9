// Stand-in for the host framework's ord query: one part of a parsed ord.
package javax.baja.naming;

public interface OrdQuery
{
}
