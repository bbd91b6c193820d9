// Stand-in for the host framework's security information: where a home's stores are, and their
// password.
package com.tridium.nre.security;

import java.io.File;

public interface ISecurityInfoProvider
{
  File getUserHome();
  char[] getKeyStorePassword();
}
