// Stand-in for the host framework's file system: maps a file path to a local file.
package javax.baja.file;

import java.io.File;

import javax.baja.sys.Sys;

public final class BFileSystem
{
  public static final BFileSystem INSTANCE = new BFileSystem();

  public File pathToLocalFile(FilePath path)
  {
    String body = path.getBody();
    return body.startsWith("~") ? new File(Sys.getNiagaraHome(), body.substring(1)) : new File(body);
  }
}
