package com.tridium.platcrypto.core;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BAbstractAuthenticator;
import javax.baja.security.BX509Certificate;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * X509 client certificate based authentication.
 */
@NiagaraType
@NiagaraProperty(
  name = "certificate",
  type = "BX509Certificate",
  defaultValue = "BX509Certificate.DEFAULT")
public class BClientCertAuthenticator extends BAbstractAuthenticator
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  // Property "certificate"
  
  /**
   * Slot for the <code>certificate</code> property.
   * @see com.tridium.platcrypto.core.BClientCertAuthenticator#getCertificate
   * @see com.tridium.platcrypto.core.BClientCertAuthenticator#setCertificate
   */
  public static final Property certificate = newProperty(0, BX509Certificate.DEFAULT, null);
  
  /**
   * Get the <code>certificate</code> property.
   * @see com.tridium.platcrypto.core.BClientCertAuthenticator#certificate
   */
  public BX509Certificate getCertificate() { return (BX509Certificate)get(certificate); }
  
  /**
   * Set the <code>certificate</code> property.
   * @see com.tridium.platcrypto.core.BClientCertAuthenticator#certificate
   */
  public void setCertificate(BX509Certificate v) { set(certificate, v, null); }

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////
    
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BClientCertAuthenticator.class);  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
   * Checks that the input certificate matches that loaded into the 
   * underlying <code>BX509Certificate</code> property.
   * @param certificate cert to validate.
   * @throws CertificateException if the certificates do not match.
   */
  public void validate(X509Certificate certificate) throws CertificateException
  { 
    // Accepts only an exact equals match against the stored certificate. A missing stored
    // certificate fails, and so does a null input, because equals(null) is false.
    X509Certificate userCert = getCertificate().getX509Certificate();
    if( (userCert != null) && userCert.equals(certificate) )
    {
      return;
    }
    throw new CertificateException("certificates don't match");
  }
}
