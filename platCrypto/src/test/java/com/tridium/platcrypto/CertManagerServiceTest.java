/*
 * Checks the shared Station fixture's started service: its stores and providers, that a session
 * other than the local host or fox makes the start fail, and that the crypto fox channel prototype
 * is removed on stop and registered again by a new service or by restarting a stopped one.
 */
package com.tridium.platcrypto;

import static com.tridium.platcrypto.Station.HOME;
import static com.tridium.platcrypto.Station.SERVICE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tridium.crypto.core.provider.IProvider;
import com.tridium.fox.sys.BFoxChannelRegistry;
import com.tridium.platcrypto.core.BCertManagerService;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.baja.naming.BISession;
import javax.baja.naming.BLocalHost;

import org.junit.jupiter.api.Test;

class CertManagerServiceTest
{
  @Test
  void startedServiceGivesTheStationStores() throws Exception
  {
    assertEquals("Manages the key store, the trust stores and the TLS sockets of this host.",
                 SERVICE.getPlatformServiceDescription());
    assertEquals(HOME.getAbsoluteFile(), SERVICE.getBaseDir().getAbsoluteFile());
    assertEquals(List.of("station"), Collections.list(SERVICE.getKeyStore().aliases()));
    // Compared as sets, so the order of aliases does not matter; mallory is expected in both the
    // user trust store and the untrusted store.
    assertEquals(Set.of("station", "alice", "mallory"), new TreeSet<>(Collections.list(SERVICE.getUserTrustStore().aliases())));
    assertEquals(List.of("mallory"), Collections.list(SERVICE.getUserUntrustedStore().aliases()));
    assertEquals(List.of("127.0.0.1"), Collections.list(SERVICE.getExemptionStore().aliases()));
    assertTrue(SERVICE.getSystemTrustStore().size() > 0);
    IProvider first = SERVICE.getProviderInfo().providers().nextElement();
    // The service's first provider must be the JVM's first registered provider.
    assertEquals(java.security.Security.getProviders()[0].getName(), first.getName());
  }

  @Test
  void sessionOfAnotherKindStopsTheStart() throws Exception
  {
    BCertManagerService service = new BCertManagerService();
    // An anonymous BISession is neither the local host nor a fox session.
    service.mount(new BISession() {});
    Exception e = assertThrows(Exception.class, service::serviceStarted);
    assertTrue(e.getMessage().startsWith("unrecognized session"));
  }

  @Test
  void stopRemovesTheCryptoChannelAndStartAddsItAgain() throws Exception
  {
    BCertManagerService service = new BCertManagerService();
    // Stopping works even on a service that was never mounted, and it removes the channel from the
    // global prototype registry.
    service.serviceStopped();
    assertNull(BFoxChannelRegistry.getPrototype().get("crypto"));
    // a new service registers it again
    new BCertManagerService();
    assertNotNull(BFoxChannelRegistry.getPrototype().get("crypto"));
    // and so does the stopped service when it starts again
    service.mount(BLocalHost.INSTANCE);
    // Stopped again first, so the assertion below checks the registration made by the start
    // itself.
    service.serviceStopped();
    service.serviceStarted();
    assertNotNull(BFoxChannelRegistry.getPrototype().get("crypto"));
  }
}
