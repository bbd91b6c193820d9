// Stand-in for the host framework's named log, written through java.util.logging.
package javax.baja.log;

import java.util.logging.Logger;

public final class Log
{
  public static Log getLog(String name) { return new Log(Logger.getLogger(name)); }

  private Log(Logger logger) { this.logger = logger; }

  public void trace(String msg) { logger.fine(msg); }

  private final Logger logger;
}
