/*
 * Renders the crypto platform spy page into a string and checks its HTML for the fips row,
 * provider links, cipher suite rows, trust store titles and the child pages of a certificate and a
 * provider. The first test runs against the shared station that Station's static initializer
 * builds. The second test points station.home at a fresh empty directory and adds a new service
 * for it. Its finally block then restores the station home and re-adds the shared service, so
 * tests that run later see the shared station again.
 */
package com.tridium.platcrypto;

import static com.tridium.platcrypto.Station.HOME;
import static com.tridium.platcrypto.Station.SERVICE;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tridium.platcrypto.core.BCertManagerService;
import com.tridium.platcrypto.spy.CryptoPlatformPage;

import java.nio.file.Files;

import javax.baja.naming.BLocalHost;
import javax.baja.spy.SpyDir;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.Sys;

import org.junit.jupiter.api.Test;

class SpyPageTest
{
  @Test
  void pageShowsProvidersSuitesAndTheStationCertificates() throws Exception
  {
    CryptoPlatformPage page = new CryptoPlatformPage();
    String html = render(page);
    assertTrue(html.contains("<td>fips mode</td>"));
    assertTrue(html.contains("<a href='SUN'>SUN</a>"));
    assertTrue(html.contains("<tr><td>TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384</td><td>256</td><td>SHA384</td><td>ECDHE_RSA</td><td>AES_256_GCM</td></tr>"));
    // A suite with no key size, hash, key exchange or cipher still gets four cells, each of them
    // empty.
    assertTrue(html.contains("<tr><td>TLS_EMPTY_RENEGOTIATION_INFO_SCSV</td><td></td><td></td><td></td><td></td></tr>"));
    // The system count is read from the service instead of being fixed, so the assertion follows
    // whatever store the service reports.
    assertTrue(html.contains("Trusted System Certificates (" + SERVICE.getSystemTrustStore().size() + " certs)"));
    // Three entries, because Station imports station, alice and mallory into the station's
    // truststore.p12. The column header row must follow the title directly.
    assertTrue(html.contains("Trusted User Certificates (3 certs)</th></tr>\n<tr><th>Alias</th>"));
    assertTrue(html.contains("<tr><td><a href='alice'>alice</a></td><td>CN=alice</td><td>CN=alice</td>"));
    // get takes the alias that the table links to and gives that certificate's own page.
    assertTrue(render(page.get("alice")).contains("<tr><td>Subject</td><td>CN=alice</td></tr>"));
    assertTrue(render(page.get("SUN")).contains("<tr><th colspan='2'>MessageDigest</th></tr>"));
  }

  @Test
  void emptyUserTrustStoreShowsItsTitleOnly() throws Exception
  {
    // A service on an empty home, looked up before it starts.
    System.setProperty("station.home", Files.createTempDirectory("empty").toString());
    BCertManagerService empty = new BCertManagerService();
    empty.mount(BLocalHost.INSTANCE);
    try
    {
      empty.getCoreCryptoManager();
      Sys.addService(empty);
      // With no user trust entries, the table closes right after the title row.
      assertTrue(render(new CryptoPlatformPage()).endsWith("Trusted User Certificates (0 certs)</th></tr>\n</table>\n"));
    }
    finally
    {
      System.setProperty("station.home", HOME.getPath());
      Sys.addService(SERVICE);
    }
  }

  /**
   * Writes the page through a SpyWriter over a StringWriter and returns everything it wrote.
   */
  private static String render(SpyDir page) throws Exception
  {
    java.io.StringWriter html = new java.io.StringWriter();
    page.write(new SpyWriter(html));
    return html.toString();
  }
}
