// Stand-in for the host framework's authentication scheme base type.
package javax.baja.authn;

public abstract class BAuthenticationScheme
{
}
