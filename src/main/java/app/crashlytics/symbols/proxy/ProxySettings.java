package app.crashlytics.symbols.proxy;

import app.storage.CrashlyticsLogger;
import c.d.a.a.a.l.d.a.b.a1.u.k0;
import c.d.a.a.a.l.d.a.b.s;
import c.d.a.a.a.l.d.a.b.t0.h_2;
import c.d.a.a.a.l.d.a.b.t0.t;
import c.d.a.a.a.l.d.a.b.u0.i_2;
import c.d.a.a.a.l.d.a.b.u0.j_2;
import c.d.a.a.a.l.d.a.b.u0.u.c_2;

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
  public j_2 createClient() throws IOException {
    // Credentials are only set when all proxy values are present; otherwise the default
    // client is used
    if (host != null && port != null && username != null && password != null) {
      // Only the username is logged; the password never is.
      CrashlyticsLogger.log("Crashlytics using proxy auth:" + this.username);

      i_2 builder = new c.d.a.a.a.l.d.a.b.a1.u.j_2();

      t credential = new t(username, password);

      builder.a(new h_2(this.host,this.port), credential);

      return k0.e().E(builder).f();
    }

    // Reached when any of the four values is null, such as a host and port without credentials;
    // createConnectionSpec still applies the host and port in that case.
    return k0.a();
  }

  /**
   * Builds the connection specification for this proxy settings.  If no proxy
   * host or port are set, this will fall back to the default specification.
   *
   * @return Never null connection specification value.
   */
  public c_2 createConnectionSpec() {
    // Credentials play no part here. A host without a port, which system properties can produce,
    // falls back to the default.
    if (host != null && port != null) {
      CrashlyticsLogger.log("Crashlytics using custom proxy settings: " + this.host + ":" + this.port);

      s proxy =
          new s(this.host, this.port);

      return c_2.c()
          .l(proxy)
          .a();
    }

    return c_2.q;
  }
}
