// Stand-in for the host framework's authentication realm: what credentials are asked for.
package javax.baja.security;

public interface AuthenticationRealm
{
}
