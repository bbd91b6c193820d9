// Stand-in for the host framework's local host session: the station's own machine.
package javax.baja.naming;

public final class BLocalHost implements BISession
{
  public static final BLocalHost INSTANCE = new BLocalHost();

  private BLocalHost() {}
}
