package com.tridium.platcrypto;

import static com.tridium.platcrypto.Station.SERVICE;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.platcrypto.core.BCertManagerService;

import java.util.Collections;
import java.util.TreeSet;

import javax.baja.security.crypto.ITrustStore;

import org.junit.jupiter.api.Test;

class ChannelTest
{
  @Test
  void remoteServiceSeesTheStationStoresThroughTheCryptoChannel() throws Exception
  {
    BCertManagerService remote = new BCertManagerService();
    remote.mount(new BFoxSession());
    remote.serviceStarted();
    // Aliases are compared as sorted sets, since the PKCS12 round trip need not keep the
    // enumeration order.
    assertEquals(aliases(SERVICE.getKeyStore()), aliases(remote.getKeyStore()));
    assertEquals(aliases(SERVICE.getUserTrustStore()), aliases(remote.getUserTrustStore()));
    assertEquals(aliases(SERVICE.getUserUntrustedStore()), aliases(remote.getUserUntrustedStore()));
    assertEquals(aliases(SERVICE.getSystemTrustStore()), aliases(remote.getSystemTrustStore()));
    // Certificate equality compares encoded forms, so it holds across the PKCS12 round trip.
    assertEquals(SERVICE.getExemptionStore().getCertificate("127.0.0.1"), remote.getExemptionStore().getCertificate("127.0.0.1"));
    // Checks that the rebuilt provider still has the station provider's first section after coming
    // across as properties.
    assertEquals(SERVICE.getProviderInfo().providers().nextElement().sections().nextElement().getName(),
                 remote.getProviderInfo().providers().nextElement().sections().nextElement().getName());
  }

  private static TreeSet<String> aliases(ITrustStore store) throws Exception
  {
    return new TreeSet<>(Collections.list(store.aliases()));
  }
}
