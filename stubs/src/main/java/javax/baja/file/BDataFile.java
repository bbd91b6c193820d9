// Stand-in for the host framework's data file type: a file shown with a type and an icon.
package javax.baja.file;

import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;

public abstract class BDataFile extends BComponent
{
  public abstract BIcon getIcon();
}
