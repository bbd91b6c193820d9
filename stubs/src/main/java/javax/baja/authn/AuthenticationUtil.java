// Stand-in for the host framework's authentication debug log.
package javax.baja.authn;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class AuthenticationUtil
{
  public static void debug(Level level, String msg, Throwable t)
  {
    Logger.getLogger("authentication").log(level, msg, t);
  }
}
