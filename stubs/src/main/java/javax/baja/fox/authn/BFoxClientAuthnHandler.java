// Stand-in for the host framework's fox client authentication handler, chosen by scheme.
package javax.baja.fox.authn;

import com.tridium.authn.AuthenticationClient;
import com.tridium.fox.session.FoxSession;

import javax.baja.sys.BComponent;
import javax.baja.sys.BIObject;

public abstract class BFoxClientAuthnHandler extends BComponent
{
  public abstract void handleAuthentication(FoxSession session, AuthenticationClient client) throws Exception;

  public abstract void setData(BIObject data);
}
