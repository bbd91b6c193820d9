// Stand-in for the crypto core library's crypto manager of this machine. The key store, the user
// trust store, the untrusted store and the exemptions are PKCS12 files in the home that the
// security information names: keystore.p12, truststore.p12, untrusted.p12 and exemptions.p12,
// all under its password; a missing file is an empty store. The system trust store is the JDK's
// own CA store.
package com.tridium.crypto.core.io;

import com.tridium.nre.security.ISecurityInfoProvider;

import java.io.File;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Provider;
import java.security.Security;
import java.util.Collections;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class CoreCryptoManager implements ICoreCryptoManager
{
  public static CoreCryptoManager get(ISecurityInfoProvider provider) { return new CoreCryptoManager(provider); }

  private CoreCryptoManager(ISecurityInfoProvider provider) { this.provider = provider; }

  public KeyStore getKeyStore() throws Exception { return load("keystore.p12"); }
  public KeyStore getUserTrustStore() throws Exception { return load("truststore.p12"); }
  public KeyStore getUserUntrustedStore() throws Exception { return load("untrusted.p12"); }
  public KeyStore getExemptionStore() throws Exception { return load("exemptions.p12"); }

  public KeyStore getSystemTrustStore() throws Exception
  {
    return KeyStore.getInstance(new File(System.getProperty("java.home"), "lib/security/cacerts"), (char[])null);
  }

  public Provider[] getProviderInfo() { return Security.getProviders(); }

  /** Key managers over the key store, or over its one entry of the alias when one is given. */
  KeyManager[] getKeyManagers(String alias) throws Exception
  {
    char[] password = provider.getKeyStorePassword();
    KeyStore keys = getKeyStore();
    if (alias != null)
    {
      if (!keys.isKeyEntry(alias)) throw new KeyStoreException("no key entry " + alias);
      KeyStore one = empty();
      one.setKeyEntry(alias, keys.getKey(alias, password), password, keys.getCertificateChain(alias));
      keys = one;
    }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(keys, password);
    return kmf.getKeyManagers();
  }

  /** Trust managers that trust the certificates of the system and the user trust stores. */
  TrustManager[] getTrustManagers() throws Exception
  {
    KeyStore trusted = empty();
    for (KeyStore store : new KeyStore[] { getSystemTrustStore(), getUserTrustStore() })
      for (String alias : Collections.list(store.aliases()))
        trusted.setCertificateEntry(trusted.size() + ":" + alias, store.getCertificate(alias));
    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    tmf.init(trusted);
    return tmf.getTrustManagers();
  }

  private KeyStore load(String name) throws Exception
  {
    File file = new File(provider.getUserHome(), name);
    return file.exists() ? KeyStore.getInstance(file, provider.getKeyStorePassword()) : empty();
  }

  private static KeyStore empty() throws Exception
  {
    KeyStore store = KeyStore.getInstance("PKCS12");
    store.load(null, null);
    return store;
  }

  private final ISecurityInfoProvider provider;
}
