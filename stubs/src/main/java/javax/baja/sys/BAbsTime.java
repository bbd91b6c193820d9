// Stand-in for the host framework's absolute time: an instant in milliseconds.
package javax.baja.sys;

import java.time.Instant;

public final class BAbsTime implements BIObject
{
  public static final BAbsTime DEFAULT = make(0);

  public static BAbsTime make(long millis) { return new BAbsTime(millis); }

  private BAbsTime(long millis) { this.millis = millis; }

  public String toString() { return Instant.ofEpochMilli(millis).toString(); }

  private final long millis;
}
