/*
 * Checks that GzipSymbolUploader posts a file gzip-compressed through the HTTP proxy named by the
 * http.proxyHost and http.proxyPort system properties. A loopback HttpServer plays the proxy and
 * records the request line and the decompressed body, while the nested Client resolves proxy
 * settings from the URL's scheme and executes a POST with them. The test then compares the
 * recorded method and URL, the body bytes and the absence of the temporary .gz file.
 */
package app.crashlytics.symbols;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.crashlytics.symbols.proxy.ProxyResolver;
import app.crashlytics.symbols.proxy.ProxyScheme;
import app.crashlytics.symbols.proxy.ProxySettings;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.client.methods.HttpPost;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.client.methods.HttpRequestBase;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.entity.FileEntity;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.zip.GZIPInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A symbol upload through the proxy the system properties name (a loopback server here). */
public class GzipSymbolUploaderTest {
  /**
   * TemporaryFolder gives each test a fresh directory and deletes it afterwards.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /** The client a submitter would hand the uploader: the proxy for the URL's scheme, then a POST. */
  static class Client implements SymbolServerClient {
    public void setAppId(String appId) {}
    public void setOrgId(String orgId) {}
    public void setUserAgent(String userAgent) {}
    public void setConfig(HttpRequestBase config) {}
    /**
     * This key fills the first %s of the URL template, as the expected URL shows.
     */
    public String getApiKey() { return "KEY"; }
    public void uploadFile(URL url, File file) throws IOException {
      // Resolution happens inside uploadFile, after the test has already set the proxy properties.
      ProxySettings proxy = new ProxyResolver().resolve(ProxyScheme.fromUrl(url));
      HttpPost post = new HttpPost(url.toString());
      post.setConfig(proxy.createConnectionSpec());
      post.setEntity(new FileEntity(file));
      proxy.createClient().execute(post);
    }
  }

  @Test
  public void uploadsTheGzippedFileThroughTheProxy() throws Exception {
    // One-element arrays let the handler lambda, which may only capture effectively final locals,
    // hand its results back to the test thread.
    String[] seen = new String[1];
    byte[][] body = new byte[1][];
    // Port 0 lets the OS pick a free port, read back through getAddress; a backlog of 0 means the
    // system default.
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", ex -> {
      // A client going through a proxy sends the absolute URL in the request line, so the recorded
      // URI includes the host symbols.test.
      seen[0] = ex.getRequestMethod() + " " + ex.getRequestURI();
      // The body is gunzipped here, so matching it against the raw bytes also proves the upload
      // was compressed; an uncompressed body would make GZIPInputStream throw.
      try (InputStream in = new GZIPInputStream(ex.getRequestBody())) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        body[0] = out.toByteArray();
      }
      // A length of -1 means the response has no body.
      ex.sendResponseHeaders(200, -1);
      ex.close();
    });
    server.start();
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    // The finally block clears the proxy properties and stops the server even when an assertion
    // fails, so later tests don't route through a closed port.
    try {
      File so = tmp.newFile("libnative.so");
      byte[] symbols = "symbols of libnative".getBytes("UTF-8");
      Files.write(so.toPath(), symbols);
      GzipSymbolUploader uploader = new GzipSymbolUploader("http://symbols.test/v1/%s/%s/%s") {
        // A fixed rule keeps the URL predictable: "libnative.so" has 12 characters, giving "12k".
        @Override protected String computeFileKey(File file) { return file.getName().length() + "k"; }
      };
      uploader.upload(new Client(), so, "app1");

      // The template's three %s slots come out as API key, app id and file key, in that order.
      assertEquals("POST http://symbols.test/v1/KEY/app1/12k", seen[0]);
      assertArrayEquals(symbols, body[0]);
      // The gzip copy beside the source file must be gone once upload returns.
      assertFalse(new File(so.getParentFile(), "libnative.gz").exists());
    } finally {
      System.clearProperty("http.proxyHost");
      System.clearProperty("http.proxyPort");
      server.stop(0);
    }
  }
}
