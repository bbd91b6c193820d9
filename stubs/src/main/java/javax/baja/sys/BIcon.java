// Stand-in for the host framework's icon: the path of a standard icon image.
package javax.baja.sys;

public final class BIcon
{
  public static BIcon std(String path) { return new BIcon(path); }

  private BIcon(String path) { this.path = path; }

  public String toString() { return path; }

  private final String path;
}
