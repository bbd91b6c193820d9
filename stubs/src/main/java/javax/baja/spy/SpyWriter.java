// Stand-in for the host framework's spy writer: plain HTML tables.
package javax.baja.spy;

import java.io.PrintWriter;
import java.io.Writer;

public class SpyWriter
{
  public SpyWriter(Writer out) { this.out = new PrintWriter(out); }

  public SpyWriter w(Object s) { out.print(s); return this; }
  public SpyWriter th(Object s) { return w("<th>").w(esc(s)).w("</th>"); }
  public SpyWriter td(Object s) { return w("<td>").w(esc(s)).w("</td>"); }
  public SpyWriter a(String name) { return w("<a href='" + esc(name) + "'>").w(esc(name)).w("</a>"); }

  public void startTable(boolean border) { w("<table border='" + (border ? 1 : 0) + "'>\n"); }
  public void trTitle(Object title, int span) { w("<tr><th colspan='" + span + "'>").w(esc(title)).w("</th></tr>\n"); }
  public void endTable() { w("</table>\n"); }
  public void nbsp() { w("&nbsp;"); }
  public void nl() { w("<br/>\n"); }

  public void tr(Object... cells)
  {
    w("<tr>");
    for (Object c : cells) td(c);
    w("</tr>\n");
  }

  private static String esc(Object s)
  {
    return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace("'", "&#39;");
  }

  private final PrintWriter out;
}
