package com.tridium.platcrypto.core;

import com.tridium.crypto.core.cert.NX509Certificate;
import com.tridium.crypto.core.cert.NX509CertificateEntry;

import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/*
 * BX509Certificate
 *
 *   This class is used to store selected attributes of an X.509 public key
 *   certificate.
 */

public class BX509Certificate
    extends    BComponent
{
    /**
     * Alias is a string representing the alias or nickname of this
     * certificate as stored in the KeyStore database.
     */
    public String getAlias() { return getString(alias); }
    public void setAlias(String v) { setString(alias, v, null); }
    /**
     * All properties use flags value 3 and empty or zero defaults. The no-argument constructor
     * therefore yields a blank certificate whose valid flag is false.
     */
    public static final Property alias = newProperty(3, "", null);


    /**
     * Version is a string representing the X.509 version number of this
     * certificate, prefixed with "v" (for example v1 or v3).
     */
    public String getVersion() { return getString(version); }
    public void setVersion(String v) { setString(version, v, null); }
    public static final Property version = newProperty(3, "", null);


    /**
     * SerialNumber is a string holding the serial number of the certificate
     * as space separated hex bytes.
     */
    public String getSerialNumber() { return getString(serialNumber); }
    public void setSerialNumber(String v) { setString(serialNumber, v, null); }
    public static final Property serialNumber = newProperty(3, "", null);


    /**
     * IssuerDN is a string containing the distinguished name of the Certificate
     * authority who issued this certificate.
     */
    public String getIssuerDN() { return getString(issuerDN); }
    public void setIssuerDN(String v) { setString(issuerDN, v, null); }
    public static final Property issuerDN = newProperty(3, "", null);


    /**
     * SubjectDN is a string containing the distinguished name of the entity
     * that uses this certificate.
     */
    public String getSubjectDN() { return getString(subjectDN); }
    public void setSubjectDN(String v) { setString(subjectDN, v, null); }
    public static final Property subjectDN = newProperty(3, "", null);


    /**
     * NotBefore is an absolute time representing the start of the
     * certificate's validity period.
     */
    public BAbsTime getNotBefore() { return (BAbsTime)get(notBefore); }
    public void setNotBefore(BAbsTime v) { set(notBefore, v, null); }
    public static final Property notBefore = newProperty(3, BAbsTime.DEFAULT, null);


    /**
     * NotAfter is an absolute time representing the expiration date and time
     * of the certificate.
     */
    public BAbsTime getNotAfter() { return (BAbsTime)get(notAfter); }
    public void setNotAfter(BAbsTime v) { set(notAfter, v, null); }
    public static final Property notAfter = newProperty(3, BAbsTime.DEFAULT, null);


    /**
     * KeyAlgorithm is a string representing the type of encryption algorithm
     * associated with this public key certificate.
     */
    public String getKeyAlgorithm() { return getString(keyAlgorithm); }
    public void setKeyAlgorithm(String v) { setString(keyAlgorithm, v, null); }
    public static final Property keyAlgorithm = newProperty(3, "", null);


    /**
     * KeySize is an integer specifying the number of bits in the key contained
     * in this certificate.
     */
    public int getKeySize() { return getInt(keySize); }
    public void setKeySize(int v) { setInt(keySize, v, null); }
    public static final Property keySize = newProperty(3, 0, null);


    /**
     * SignatureAlgorithm is a string representing the algorithm used to
     * digitally sign the certificate.
     */
    public String getSignatureAlgorithm() { return getString(signatureAlgorithm); }
    public void setSignatureAlgorithm(String v) { setString(signatureAlgorithm, v, null); }
    public static final Property signatureAlgorithm = newProperty(3, "", null);


    /**
     * SignatureSize is an integer representing the size of the
     * digital signature used to sign the certificate.
     */
    public int getSignatureSize() { return getInt(signatureSize); }
    public void setSignatureSize(int v) { setInt(signatureSize, v, null); }
    public static final Property signatureSize = newProperty(3, 0, null);


    /**
     * BasicConstraints is a string representing the basic constraints
     * extension of the certificate.
     */
    public String getBasicConstraints() { return getString(basicConstraints); }
    public void setBasicConstraints(String v) { setString(basicConstraints, v, null); }
    public static final Property basicConstraints = newProperty(3, "", null);


    /**
     * KeyUsage is a string representing the key usage extension of the
     * certificate.
     */
    public String getKeyUsage() { return getString(keyUsage); }
    public void setKeyUsage(String v) { setString(keyUsage, v, null); }
    public static final Property keyUsage = newProperty(3, "", null);


    /**
     * ExtendedKeyUsage is a string representing the extended key usage extension
     * of the certificate.
     */
    public String getExtendedKeyUsage() { return getString(ExtendedKeyUsage); }
    public void setExtendedKeyUsage(String v) { setString(ExtendedKeyUsage, v, null); }
    /**
     * This property field is capitalised, unlike its siblings. The accessors refer to it by this
     * exact name.
     */
    public static final Property ExtendedKeyUsage = newProperty(3, "", null);


    /**
     * MD5Fingerprint is a string representing the MD5 checksum for the
     * contents of this certificate.
     */
    public String getMd5Fingerprint() { return getString(md5Fingerprint); }
    public void setMd5Fingerprint(String v) { setString(md5Fingerprint, v, null); }
    public static final Property md5Fingerprint = newProperty(3, "", null);


    /**
     * SHA1Fingerprint is a string representing the SHA1 checksum for the
     * contents of this certificate.
     */
    public String getSha1Fingerprint() { return getString(sha1Fingerprint); }
    public void setSha1Fingerprint(String v) { setString(sha1Fingerprint, v, null); }
    public static final Property sha1Fingerprint = newProperty(3, "", null);


    /**
     * Valid is a boolean used to track certificate validity. It is
     * initialized from the validity check of the supplied certificate.
     */
    public boolean getValid() { return getBoolean(valid); }
    public void setValid(boolean v) { setBoolean(valid, v, null); }
    public static final Property valid = newProperty(3, false, null);


    /**
     * Type for BX509Certificates
     */
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BX509Certificate.class);


    /**
     * No-argument constructor.
     */
    public BX509Certificate()
    {
    }


    /**
     * Construct the certificate, copying selected verifiable information
     * from the supplied KeyStore certificate entry.
     */
    public BX509Certificate(NX509CertificateEntry e)
    {
        // Only the first certificate in the entry's chain is copied; the alias comes from the
        // entry itself, and every other property describes certificate zero.
        setAlias(e.getAlias());

        // The entry must hold at least one certificate, and none of its fields may be null,
        // because the getters below are dereferenced without checks.
        NX509Certificate cert = e.getCertificate(0);
        setVersion("v" + cert.getVersion());
        // The serial is a BigInteger, and its two's-complement bytes are written as
        // space-separated hex. A serial of 255 gives "00 ff", because a leading zero byte keeps
        // the sign positive.
        setSerialNumber(ByteArrayUtil.toHexString(cert.getSerialNumber().toByteArray(), " "));
        setIssuerDN(cert.getIssuerDN().toString());
        setSubjectDN(cert.getSubjectDN().toString());
        // Both validity bounds are converted from Date millis, so BAbsTime keeps the same instant
        // as the certificate.
        setNotBefore(BAbsTime.make(cert.getNotBefore().getTime()));
        setNotAfter(BAbsTime.make(cert.getNotAfter().getTime()));
        setKeyAlgorithm(cert.getKeyAlgorithm());
        setKeySize(cert.getKeySize());
        setSignatureAlgorithm(cert.getSignatureAlgorithm());
        setSignatureSize(cert.getSignatureSize());
        setBasicConstraints(cert.getBasicConstraints());
        setKeyUsage(cert.getKeyUsage());
        setExtendedKeyUsage(cert.getExtendedKeyUsage());
        setMd5Fingerprint(cert.getMD5Fingerprint());
        setSha1Fingerprint(cert.getSHA1Fingerprint());

        // Validity is sampled once, when the component is constructed. It is not recomputed, so it
        // can go stale as the clock passes notAfter.
        setValid(cert.checkValidity());
    }
}
