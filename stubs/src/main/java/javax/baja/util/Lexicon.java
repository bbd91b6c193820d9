// Stand-in for the host framework's lexicon: a module's texts, from its <module>.lexicon file.
package javax.baja.util;

import java.io.InputStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.stream.Stream;

public final class Lexicon
{
  /**
   * This stub reads one locale-free file from the classpath, whereas the host framework picks the
   * lexicon for the current locale.
   */
  public static Lexicon make(String module)
  {
    Properties texts = new Properties();
    try (InputStream in = Lexicon.class.getResourceAsStream("/" + module + ".lexicon"))
    {
      texts.load(in);
    }
    catch (Exception e)
    {
      throw new IllegalStateException("no lexicon for module " + module, e);
    }
    return new Lexicon(texts);
  }

  /** The lexicon of the module that holds the class: the one lexicon file beside its classes. */
  public static Lexicon make(Class<?> cls)
  {
    try
    {
      Path location = Path.of(cls.getProtectionDomain().getCodeSource().getLocation().toURI());
      Path root = Files.isDirectory(location) ? location : FileSystems.newFileSystem(location).getPath("/");
      try (Stream<Path> files = Files.list(root))
      {
        String name = files.map(p -> p.getFileName().toString()).filter(n -> n.endsWith(".lexicon"))
                           .findFirst().orElseThrow();
        return make(name.substring(0, name.length() - ".lexicon".length()));
      }
    }
    catch (Exception e)
    {
      throw new IllegalStateException("no lexicon beside " + cls.getName(), e);
    }
  }

  private Lexicon(Properties texts) { this.texts = texts; }

  public String getText(String key) { return texts.getProperty(key); }

  private final Properties texts;
}
