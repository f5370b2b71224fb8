package app.crashlytics.symbols.proxy;

import app.storage.CrashlyticsLogger;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.HttpHost;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.auth.AuthScope;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.auth.UsernamePasswordCredentials;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.client.CredentialsProvider;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.client.HttpClient;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.client.config.RequestConfig;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.impl.client.BasicCredentialsProvider;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.impl.client.HttpClients;

import java.io.IOException;

/**
 * Proxy values retrieved from a ProxyProvider.  There are methods to create an HTTP client
 * and a connection configuration with the proxy applied.
 */
public class ProxySettings {
  private final String host;
  private final Integer port;
  private final String username;
  private final String password;

  public ProxySettings(String host, Integer port, String username, String password) {
    this.host = host;
    this.port = port;
    this.username = username;
    this.password = password;
  }

  /**
   * @return HTTP client, with proxy credentials when host, port, username and password are set.
   */
  public HttpClient createClient() throws IOException {
    // Credentials are only set when all proxy values are present; otherwise the default
    // client is used
    if (host != null && port != null && username != null && password != null) {
      // Only the username is logged; the password never is.
      CrashlyticsLogger.log("Crashlytics using proxy auth:" + this.username);

      CredentialsProvider builder = new BasicCredentialsProvider();

      UsernamePasswordCredentials credential = new UsernamePasswordCredentials(username, password);

      builder.setCredentials(new AuthScope(this.host,this.port), credential);

      return HttpClients.custom().setDefaultCredentialsProvider(builder).build();
    }

    // Reached when any of the four values is null, such as a host and port without credentials;
    // createConnectionSpec still applies the host and port in that case.
    return HttpClients.createDefault();
  }

  /**
   * Builds the connection specification for this proxy settings.  If no proxy
   * host or port are set, this will fall back to the default specification.
   *
   * @return Never null connection specification value.
   */
  public RequestConfig createConnectionSpec() {
    // Credentials play no part here. A host without a port, which system properties can produce,
    // falls back to the default.
    if (host != null && port != null) {
      CrashlyticsLogger.log("Crashlytics using custom proxy settings: " + this.host + ":" + this.port);

      HttpHost proxy =
          new HttpHost(this.host, this.port);

      return RequestConfig.custom()
          .setProxy(proxy)
          .build();
    }

    return RequestConfig.DEFAULT;
  }
}
