// Stand-in for the host framework's ord: "|"-separated queries; only the file scheme is known.
package javax.baja.naming;

import javax.baja.file.FilePath;

public final class BOrd
{
  public static BOrd make(String ord) { return new BOrd(ord); }

  private BOrd(String ord) { this.ord = ord; }

  public OrdQuery[] parse()
  {
    String[] parts = ord.split("\\|");
    OrdQuery[] queries = new OrdQuery[parts.length];
    for (int i = 0; i < parts.length; i++)
    {
      if (!parts[i].startsWith("file:"))
        throw new IllegalArgumentException("unknown ord scheme: " + parts[i]);
      queries[i] = new FilePath(parts[i].substring(5));
    }
    return queries;
  }

  private final String ord;
}
