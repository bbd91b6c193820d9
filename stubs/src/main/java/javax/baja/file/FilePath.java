// Stand-in for the host framework's file path query; "~" is the station home.
package javax.baja.file;

import javax.baja.naming.OrdQuery;

public class FilePath implements OrdQuery
{
  public FilePath(String body) { this.body = body; }

  public String getBody() { return body; }

  private final String body;
}
