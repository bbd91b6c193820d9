/*
 * Checks that BX509Certificate reports each field of a keytool-made EC certificate wrapped in an
 * NX509CertificateEntry, comparing most of them with values taken straight from the JDK's
 * X509Certificate. It also checks that a certificate whose validity window has already ended
 * reports invalid. generate writes each certificate into its own temporary PKCS12 store, with
 * fixed extensions and the caller's validity options.
 */
package com.tridium.platcrypto.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tridium.crypto.core.cert.NX509CertificateEntry;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

class BX509CertificateTest
{
  @Test
  void propertiesComeFromTheKeyStoreEntry() throws Exception
  {
    X509Certificate cert = generate("-validity", "30");
    BX509Certificate c = new BX509Certificate(NX509CertificateEntry.make("station", new X509Certificate[] { cert }, null));
    assertEquals("station", c.getAlias());
    assertEquals("v3", c.getVersion());
    // The serial is shown as hex split by spaces, so the spaces are removed and the rest is parsed
    // in base 16.
    assertEquals(cert.getSerialNumber(), new BigInteger(c.getSerialNumber().replace(" ", ""), 16));
    // The fingerprint is shown with colons. It is reduced to plain lowercase hex to match
    // HexFormat's output from hex().
    assertEquals(hex("MD5", cert), c.getMd5Fingerprint().replace(":", "").toLowerCase());
    assertEquals(hex("SHA-1", cert), c.getSha1Fingerprint().replace(":", "").toLowerCase());
    // keytool was given "CN=station,O=Test". The view is expected to add a space after the comma.
    assertEquals("CN=station, O=Test", c.getSubjectDN());
    // Compared as ISO-8601 instant strings, so both sides must give the same instant.
    assertEquals(cert.getNotAfter().toInstant().toString(), c.getNotAfter().toString());
    assertEquals(256, c.getKeySize());
    assertEquals("CA: false", c.getBasicConstraints());
    // Each of these three strings follows the -ext options that generate passes to keytool.
    assertEquals("digitalSignature, keyCertSign", c.getKeyUsage());
    assertEquals("serverAuth, clientAuth", c.getExtendedKeyUsage());
    assertTrue(c.getValid());
  }

  @Test
  void expiredCertificateIsNotValid() throws Exception
  {
    // The certificate starts three days ago and lasts one day, so it ended two days before now.
    X509Certificate cert = generate("-startdate", "-3d", "-validity", "1");
    assertFalse(new BX509Certificate(NX509CertificateEntry.make("old", new X509Certificate[] { cert }, null)).getValid());
  }

  private static String hex(String algorithm, X509Certificate cert) throws Exception
  {
    return HexFormat.of().formatHex(MessageDigest.getInstance(algorithm).digest(cert.getEncoded()));
  }

  /** A certificate made with the JDK's keytool. */
  private static X509Certificate generate(String... validity) throws Exception
  {
    File store = new File(Files.createTempDirectory("cert").toFile(), "keystore.p12");
    ProcessBuilder keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
      "-genkeypair", "-alias", "station", "-keyalg", "EC", "-dname", "CN=station,O=Test", "-keystore", store.getPath(),
      "-storepass", "changeit", "-ext", "bc=ca:false", "-ext", "ku=digitalSignature,keyCertSign", "-ext", "eku=serverAuth,clientAuth");
    // The validity options go after the fixed arguments, for example "-startdate", "-3d",
    // "-validity", "1".
    keytool.command().addAll(java.util.List.of(validity));
    // A non-zero keytool exit fails the test here instead of failing later when the store is read.
    assertEquals(0, keytool.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor());
    return (X509Certificate)KeyStore.getInstance(store, "changeit".toCharArray()).getCertificate("station");
  }
}
