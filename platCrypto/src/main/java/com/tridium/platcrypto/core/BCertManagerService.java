package com.tridium.platcrypto.core;

import com.tridium.crypto.core.cert.TridiumHostnameVerifier;
import com.tridium.crypto.core.io.CoreCryptoManager;
import com.tridium.crypto.core.io.ICoreCryptoManager;
import com.tridium.crypto.core.io.ICoreExemptionStore;
import com.tridium.fox.sys.BFoxChannelRegistry;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.nre.security.ISecurityInfoProvider;
import com.tridium.nre.security.SecurityInitializer;
import com.tridium.platcrypto.fox.BCryptoChannel;
import com.tridium.platcrypto.fox.ChannelCryptoManager;
import com.tridium.platcrypto.socket.CryptoClientSocketFactory;
import com.tridium.platcrypto.socket.CryptoServerSocketFactory;
import com.tridium.platform.BPlatformService;

import java.io.File;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.baja.file.BFileSystem;
import javax.baja.file.FilePath;
import javax.baja.naming.BISession;
import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.nre.security.ClientTlsParameters;
import javax.baja.nre.security.ServerTlsParameters;
import javax.baja.security.crypto.BSslTlsEnum;
import javax.baja.security.crypto.ICryptoManager;
import javax.baja.security.crypto.IKeyStore;
import javax.baja.security.crypto.ITrustStore;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.net.ServerSocketFactory;
import javax.net.SocketFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Cert Manager Service.  Plat-Crypto is responsible for managing
 * sockets, trust stores, and keystores.
 */
public final class BCertManagerService extends BPlatformService
       implements IExtCryptoManager, ICryptoManagerProvider
{
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BCertManagerService.class);

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public BCertManagerService() throws Exception
  {
    setPlatformServiceDescription(getLexicon().getText("CertManagerService.description"));

    // Registers the "crypto" fox channel on the shared prototype registry only once, so a second
    // construction does not add a duplicate entry.
    BFoxChannelRegistry registry = BFoxChannelRegistry.getPrototype();
    if( registry.get("crypto") == null )
    {
      registry.add("crypto", new BCryptoChannel());
    }
  }

////////////////////////////////////////////////////////////////
// Service Category
////////////////////////////////////////////////////////////////

  @Override
  public Type[] getServiceTypes() { return new Type[] { TYPE }; }

  @Override
  public boolean isValidPlatform() { return true; }

  @Override public int getSlotFlags() 
  {  
    return 1;
  }

////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////

  @Override
  public synchronized void serviceStarted() throws Exception
  {
    // The base service starts first; the steps below depend on it having finished.
    super.serviceStarted();

    // Registers the "crypto" fox channel again if a stop has removed it.
    BFoxChannelRegistry registry = BFoxChannelRegistry.getPrototype();
    if( registry.get("crypto") == null )
    {
      registry.add("crypto", new BCryptoChannel());
    }

    try
    {
      // Runs privileged because setting the JVM-wide HTTPS defaults needs permissions the caller
      // may lack; a checked failure is unwrapped and rethrown as its cause.
      AccessController.doPrivileged(new SetSSLSocketFactoryAction());
    }
    catch (PrivilegedActionException e)
    {
      throw e.getException();
    }

    // pick the crypto manager implementation from the session type
    BISession s = getSession();
    // A local host session uses the core crypto manager on this machine, and a fox session goes
    // through the crypto channel; any other session stops startup with an exception.
    if(s instanceof BLocalHost)
    {
      ISecurityInfoProvider provider = AccessController.doPrivileged(new PrivilegedAction<ISecurityInfoProvider>()
      {
        public ISecurityInfoProvider run()
        {
          return SecurityInitializer.getInstance().getSecurityInfoProvider();
        }
      });
      this.cryptoManager = CoreCryptoManager.get(provider);
    }
    else if(s instanceof BFoxSession)
    {
      cryptoManager = new ChannelCryptoManager(this);
    }
    else
    {
      throw new Exception("unrecognized session: " + s.getClass().getName());
    }
  }

  @Override
  public void serviceStopped() throws Exception
  {
    super.serviceStopped();

    // Undoes the channel registration made in the constructor or at start so that the registry
    // keeps no "crypto" entry once the service has stopped.
    BFoxChannelRegistry registry = BFoxChannelRegistry.getPrototype();
    if( registry.get("crypto") != null )
      registry.remove("crypto");
  }

////////////////////////////////////////////////////////////////
// Nav
////////////////////////////////////////////////////////////////

  @Override
  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("navOnly/certManagerService.png");

  /*
   * The cert manager service shows no children in the nav tree.
   */
  @Override
  public boolean hasNavChildren() { return false; }

////////////////////////////////////////////////////////////////
// ICryptoManager
////////////////////////////////////////////////////////////////

  /**
   * Get the user trust store
   */
  public synchronized ITrustStore getUserTrustStore() throws Exception
  {
    // Each store wrapper is created lazily, once per service, over the current crypto manager. If
    // called before a crypto manager exists, this throws a NullPointerException rather than
    // creating one.
    if (userTrustStore == null)
      userTrustStore = new NTrustStore(cryptoManager.getUserTrustStore());
    return userTrustStore;
  }

  /**
   * Get the untrusted store (for Core cert manager).
   */
  public synchronized ITrustStore getUserUntrustedStore() throws Exception
  {
    if (userUntrustedStore == null)
      userUntrustedStore = new NTrustStore(cryptoManager.getUserUntrustedStore());
    return userUntrustedStore;
  }

  /**
   * Get the system trust store
   */
  public synchronized ITrustStore getSystemTrustStore() throws Exception
  {
    if (systemTrustStore == null)
      systemTrustStore = new NTrustStore(cryptoManager.getSystemTrustStore());
    return systemTrustStore;
  }

  /**
   * Get the key store
   */
  public synchronized IKeyStore getKeyStore() throws Exception
  {
    if (keyStore == null)
      keyStore = new NKeyStore(cryptoManager.getKeyStore());
    return keyStore;
  }

  /**
   * Get the exemption store
   */
  public synchronized ICoreExemptionStore getExemptionStore() throws Exception
  {
    if (exemptionStore == null)
      exemptionStore = new NExemptionStore(getCoreCryptoManager().getExemptionStore());
    return exemptionStore;
  }

  /**
   * Get Crypto Provider Info
   */
  public synchronized IProviderInfo getProviderInfo() throws Exception
  {
    if (providerInfo == null)
      providerInfo = new NProviderInfo(cryptoManager.getProviderInfo());
    return providerInfo;
  }

  /**
   * Get the base directory we store keystores under
   */
  public File getBaseDir()
  {
    try
    {
      // Resolves the "file:~" ord to a local path; on any failure, falls back to the Niagara home
      // directory, so this never returns null from an exception.
      return new File(getFilePath(BOrd.make("file:~")));
    }
    catch(Exception cause) { return Sys.getNiagaraHome(); }
  }

////////////////////////////////////////////////////////////////
// SocketFactory Helpers
////////////////////////////////////////////////////////////////

  /**
   * Get a version-specific ServerSocketFactory.
   * @param version SSL/TLS protocol version
   * @param needClientAuth whether client authentication is required
   * @param certAlias server certificate alias, or null for default
   * @see #getClientSocketFactory
   * @deprecated  Use {@link #getServerSocketFactory(ServerTlsParameters)}
   */
  @Deprecated
  public ServerSocketFactory getServerSocketFactory(BSslTlsEnum version, boolean needClientAuth, String certAlias)
  throws Exception
  {
    // A null third argument leaves that server TLS setting unset; the boolean passes through as
    // the client-auth requirement.
    ServerTlsParameters tlsParams = new ServerTlsParameters(version.getTag(), certAlias, null, needClientAuth);
    return getServerSocketFactory(tlsParams);
  }

  /**
   * Get a version-specific ServerSocketFactory.
   * @param tlsParams description information specifying server SSL parameters
   * @see #getClientSocketFactory 
   */
  public ServerSocketFactory getServerSocketFactory(ServerTlsParameters tlsParams)
  throws Exception
  {
    // The security info provider is fetched in a privileged block on every call, so each factory
    // picks up the provider that is current at that time.
    ISecurityInfoProvider provider = AccessController.doPrivileged(new PrivilegedAction<ISecurityInfoProvider>()
    {
      public ISecurityInfoProvider run()
      {
        return SecurityInitializer.getInstance().getSecurityInfoProvider();
      }
    });
    return new CryptoServerSocketFactory(provider, tlsParams);
  }

  /**
   * Get a version-specific SocketFactory to be used to
   * make outbound SSL connections.
   * @param version SSL/TLS protocol version
   * @see #getServerSocketFactory
   * @deprecated  Use {@link #getClientSocketFactory(ClientTlsParameters)}
   */
  @Deprecated
  public SocketFactory getClientSocketFactory(BSslTlsEnum version)
  throws Exception
  {
    return getClientSocketFactory(new ClientTlsParameters(version.getTag()));
  }

  /**
   * Get a version-specific SocketFactory to be used to
   * make outbound SSL connections.
   * @param tlsParams description information specifying client SSL parameters
   * @see #getServerSocketFactory
   */
  public SocketFactory getClientSocketFactory(ClientTlsParameters tlsParams)
  throws Exception
  {
    ISecurityInfoProvider provider = AccessController.doPrivileged(new PrivilegedAction<ISecurityInfoProvider>()
    {
      public ISecurityInfoProvider run()
      {
        return SecurityInitializer.getInstance().getSecurityInfoProvider();
      }
    });
    return new CryptoClientSocketFactory(provider, tlsParams);
  }

////////////////////////////////////////////////////////////////
// ICryptoManagerProvider
////////////////////////////////////////////////////////////////

  /**
   * Return CryptoManager interface
   */
  public ICryptoManager getCryptoManager() { return this; }

  /**
   * Return the untagged version of the CryptoManager interface
   */
  public synchronized ICoreCryptoManager getCoreCryptoManager() throws Exception
  {
    // This is the same lazy selection that serviceStarted performs, for callers that arrive before
    // the service has started. An unrecognized session type throws here as well.
    if(cryptoManager == null) 
    {
      BISession s = getSession();
      if(s instanceof BLocalHost)
      {
        ISecurityInfoProvider provider = AccessController.doPrivileged(new PrivilegedAction<ISecurityInfoProvider>()
        {
          public ISecurityInfoProvider run()
          {
            return SecurityInitializer.getInstance().getSecurityInfoProvider();
          }
        });
        cryptoManager = CoreCryptoManager.get(provider);
      }
      else if(s instanceof BFoxSession)
      {
        cryptoManager = new ChannelCryptoManager(this);
      }
      else
      {
        throw new Exception("unrecognized session: " + s.getClass().getName());
      }
    }
    return cryptoManager;
  }

////////////////////////////////////////////////////////////////
// Internal
////////////////////////////////////////////////////////////////

  private class SetSSLSocketFactoryAction implements PrivilegedExceptionAction<SSLSocketFactory>
  {
    /**
     * Replaces the process-wide HTTPS socket factory and hostname verifier, which affects every
     * HttpsURLConnection in the JVM.
     */
    public SSLSocketFactory run() throws Exception
    {
      // Default HTTPS connections to the crypto client socket factory.
      HttpsURLConnection.setDefaultSSLSocketFactory(
          (SSLSocketFactory) getClientSocketFactory(ClientTlsParameters.DEFAULT));

      // Hands the service's exemption store on, so that a host exempted for the peer's
      // certificate passes.
      HttpsURLConnection.setDefaultHostnameVerifier(
          new TridiumHostnameVerifier(getExemptionStore()));
      return null;
    }
  }

  /**
   * Takes the last query of the parsed ord as a FilePath; a ClassCastException follows if that
   * last query is not a file path.
   */
  private static String getFilePath(BOrd ord) throws IOException 
  {
    OrdQuery[] o = ord.parse();
    FilePath p = (FilePath)o[o.length -1];
    File f = BFileSystem.INSTANCE.pathToLocalFile(p);
    return f.getPath();
  }

  /**
   * The crypto manager is chosen from the session type and backs every lazily created wrapper
   * below; all access goes through synchronized methods.
   */
  private ICoreCryptoManager cryptoManager = null;
  private NTrustStore userTrustStore = null;
  private NTrustStore userUntrustedStore = null;
  private NTrustStore systemTrustStore = null;
  private NKeyStore keyStore = null;
  private NExemptionStore exemptionStore = null;
  private IProviderInfo providerInfo = null;
}
