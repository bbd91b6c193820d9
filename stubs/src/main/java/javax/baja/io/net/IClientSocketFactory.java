// Stand-in for the host framework's marker of a client socket factory.
package javax.baja.io.net;

public interface IClientSocketFactory
{
}
