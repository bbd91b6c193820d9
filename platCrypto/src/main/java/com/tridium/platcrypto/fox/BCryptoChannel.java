package com.tridium.platcrypto.fox;

import com.tridium.crypto.core.io.CoreCryptoManager;
import com.tridium.crypto.core.io.ICoreCryptoManager;
import com.tridium.fox.sys.BFoxChannel;
import com.tridium.nre.security.SecurityInitializer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.security.KeyStore;
import java.security.Provider;
import java.util.Collections;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCryptoChannel is the station's "crypto" fox channel. It answers the requests of remote
 * sessions from the station's own core crypto manager: a store goes as PKCS12 bytes that hold
 * its certificates only, so no private key leaves the station, and the providers go as their
 * name, version and description with their service properties.
 */
public class BCryptoChannel extends BFoxChannel
{
  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BCryptoChannel.class);

  /**
   * The request must be one of the six names below. Any other name throws
   * IllegalArgumentException.
   */
  @Override
  public byte[] process(String request) throws Exception
  {
    // The manager is looked up on every request, so each answer reflects the current stores.
    ICoreCryptoManager manager = CoreCryptoManager.get(SecurityInitializer.getInstance().getSecurityInfoProvider());
    switch (request)
    {
      case USER_TRUST_STORE: return writeStore(manager.getUserTrustStore());
      case USER_UNTRUSTED_STORE: return writeStore(manager.getUserUntrustedStore());
      case SYSTEM_TRUST_STORE: return writeStore(manager.getSystemTrustStore());
      case KEY_STORE: return writeStore(manager.getKeyStore());
      case EXEMPTION_STORE: return writeStore(manager.getExemptionStore());
      case PROVIDER_INFO: return writeProviders(manager.getProviderInfo());
      default: throw new IllegalArgumentException("unknown crypto request: " + request);
    }
  }

  private static byte[] writeStore(KeyStore store) throws Exception
  {
    KeyStore certificates = KeyStore.getInstance("PKCS12");
    // Loading with null creates an empty store. Without a load, setCertificateEntry throws
    // KeyStoreException.
    certificates.load(null, null);
    // Aliases keep their names. A key entry's certificate is copied as a trusted certificate
    // entry.
    for (String alias : Collections.list(store.aliases()))
      certificates.setCertificateEntry(alias, store.getCertificate(alias));
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // ChannelCryptoManager.readStore loads with this same empty password, so both sides must
    // change together.
    certificates.store(bytes, STORE_PASSWORD);
    return bytes.toByteArray();
  }

  private static byte[] writeProviders(Provider[] providers) throws Exception
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    // The layout is the provider count, then per provider its name, version and description, then
    // the property bytes prefixed by their int length. ChannelCryptoManager.getProviderInfo reads
    // in this order.
    out.writeInt(providers.length);
    for (Provider p : providers)
    {
      ByteArrayOutputStream properties = new ByteArrayOutputStream();
      // The properties are buffered first so that their byte length can be written ahead of them.
      p.store(properties, null);
      // writeUTF throws UTFDataFormatException if a string encodes to more than 65535 bytes.
      out.writeUTF(p.getName());
      out.writeUTF(p.getVersionStr());
      out.writeUTF(p.getInfo());
      out.writeInt(properties.size());
      properties.writeTo(out);
    }
    return bytes.toByteArray();
  }

  static final String USER_TRUST_STORE = "userTrustStore";
  static final String USER_UNTRUSTED_STORE = "userUntrustedStore";
  static final String SYSTEM_TRUST_STORE = "systemTrustStore";
  static final String KEY_STORE = "keyStore";
  static final String EXEMPTION_STORE = "exemptionStore";
  static final String PROVIDER_INFO = "providerInfo";

  /** The stores on the channel carry no secret, so their PKCS12 password is empty. */
  static final char[] STORE_PASSWORD = new char[0];
}
