// Stand-in for the host framework's crypto manager type; the module adds its members.
package javax.baja.security.crypto;

public interface ICryptoManager
{
}
