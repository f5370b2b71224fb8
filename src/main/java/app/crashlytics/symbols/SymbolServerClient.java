package app.crashlytics.symbols;

import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.client.methods.HttpRequestBase;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * Interface to a generic server-facing client.
 */
public interface SymbolServerClient {
  /**
   * The default symbol server URL.
   */
  String SERVER_URL = "https://firebasecrashlyticssymbols.googleapis.com";

  /**
   * Sets the application level ID for requests sent with this client.
   */
  void setAppId(String appId);

  /**
   * Sets the organization level ID for requests sent with this client.
   */
  void setOrgId(String orgId);

  /**
   * Set the user agent string to associate with requests sent with this client.
   */
  void setUserAgent(String userAgent);

  void setConfig(HttpRequestBase config);

  /**
   * Uploads the given file to the given URL.
   */
  void uploadFile(URL url, File file) throws IOException;

  /**
   * Returns the API key used for requests sent with this client.
   *
   * @return API key
   */
  String getApiKey();
}
