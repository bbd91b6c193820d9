/*
 * Each getter makes a new call over the session's crypto channel and decodes the reply, so nothing
 * is cached and each call reflects the station as it is then. Stores come back as PKCS12 bytes
 * loaded with the channel's empty password, and provider information is read in the same field
 * order that BCryptoChannel writes it.
 */
package com.tridium.platcrypto.fox;

import com.tridium.crypto.core.io.ICoreCryptoManager;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.platcrypto.core.BCertManagerService;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.security.KeyStore;
import java.security.Provider;
import java.util.Properties;

/**
 * ChannelCryptoManager is the core crypto manager of a service in a remote (fox) session: each
 * getter asks the station through the session's "crypto" channel, which BCryptoChannel answers.
 */
public class ChannelCryptoManager implements ICoreCryptoManager
{
  /**
   * The service must be mounted on a BFoxSession before any getter runs, because call casts its
   * session to one.
   */
  public ChannelCryptoManager(BCertManagerService service)
  {
    this.service = service;
  }

  public KeyStore getUserTrustStore() throws Exception { return readStore(BCryptoChannel.USER_TRUST_STORE); }

  public KeyStore getUserUntrustedStore() throws Exception { return readStore(BCryptoChannel.USER_UNTRUSTED_STORE); }

  public KeyStore getSystemTrustStore() throws Exception { return readStore(BCryptoChannel.SYSTEM_TRUST_STORE); }

  public KeyStore getKeyStore() throws Exception { return readStore(BCryptoChannel.KEY_STORE); }

  public KeyStore getExemptionStore() throws Exception { return readStore(BCryptoChannel.EXEMPTION_STORE); }

  public Provider[] getProviderInfo() throws Exception
  {
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(call(BCryptoChannel.PROVIDER_INFO)));
    // The count comes first; then, for each provider, its name, version string and description as
    // UTF strings, followed by a length-prefixed block of properties.
    Provider[] providers = new Provider[in.readInt()];
    for (int i = 0; i < providers.length; i++)
    {
      // The station's provider is rebuilt here from its name, version, description and services.
      providers[i] = new Provider(in.readUTF(), in.readUTF(), in.readUTF()) {};
      Properties properties = new Properties();
      // readNBytes reads exactly the prefixed length, so the next provider's fields start where
      // they should.
      properties.load(new ByteArrayInputStream(in.readNBytes(in.readInt())));
      providers[i].putAll(properties);
    }
    return providers;
  }

  private KeyStore readStore(String request) throws Exception
  {
    KeyStore store = KeyStore.getInstance("PKCS12");
    // The password must match the one BCryptoChannel stores with, or loading fails.
    store.load(new ByteArrayInputStream(call(request)), BCryptoChannel.STORE_PASSWORD);
    return store;
  }

  private byte[] call(String request) throws Exception
  {
    return ((BFoxSession)service.getSession()).call("crypto", request);
  }

  private final BCertManagerService service;
}
