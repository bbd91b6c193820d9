// Stand-in for the host framework's fox server callback handler; the host sets its session.
package javax.baja.fox.authn;

import com.tridium.fox.session.FoxSession;

import javax.baja.sys.BComponent;
import javax.security.auth.callback.CallbackHandler;

public abstract class BFoxCallbackHandler extends BComponent implements CallbackHandler
{
  public FoxSession session;
}
