// Stand-in for the host framework's credentials type.
package javax.baja.security;

import javax.baja.sys.BIObject;

public interface BICredentials extends BIObject
{
}
