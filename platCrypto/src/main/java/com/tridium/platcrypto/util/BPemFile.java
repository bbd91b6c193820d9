/*
 * Defines a data file type that is registered with the type system and shows the standard
 * certificate icon. It adds no reading or writing behaviour of its own.
 */
package com.tridium.platcrypto.util;

import javax.baja.file.BDataFile;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

public class BPemFile extends BDataFile
{
////////////////////////////////////////////////////////////////
// BObject Overrides
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  /**
   * Loaded once at class initialization, and getType returns this shared instance.
   */
  public static final Type TYPE = Sys.loadType(BPemFile.class);

  @Override
  public BIcon getIcon() { return icon; }

  private static final Lexicon lex = Lexicon.make("platCrypto");
  private static final BIcon icon = BIcon.std("files/certificate.png");

}
