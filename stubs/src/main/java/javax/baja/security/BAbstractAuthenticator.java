// Stand-in for the host framework's base of a user's authenticator.
package javax.baja.security;

import javax.baja.sys.BComponent;

public abstract class BAbstractAuthenticator extends BComponent
{
}
