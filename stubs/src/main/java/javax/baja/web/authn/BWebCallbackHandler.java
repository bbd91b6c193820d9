// Stand-in for the host framework's web callback handler, called by its web server.
package javax.baja.web.authn;

import java.io.IOException;

import javax.baja.sys.BComponent;
import javax.security.auth.callback.CallbackHandler;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class BWebCallbackHandler extends BComponent implements CallbackHandler
{
  public abstract int handleRequest(HttpServletRequest req, HttpServletResponse resp) throws IOException;
}
