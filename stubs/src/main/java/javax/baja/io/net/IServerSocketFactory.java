// Stand-in for the host framework's marker of a server socket factory.
package javax.baja.io.net;

public interface IServerSocketFactory
{
}
