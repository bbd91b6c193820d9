// Stand-in for the host framework's user service: the users enrolled on the station.
package javax.baja.user;

import java.util.HashMap;
import java.util.Map;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUserService extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUserService.class);

  public void addUser(BUser user) { users.put(user.getName(), user); }

  public BUser getUser(String name) { return users.get(name); }

  private final Map<String, BUser> users = new HashMap<>();
}
