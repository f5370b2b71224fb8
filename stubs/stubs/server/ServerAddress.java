// The one setting that points every server address the app names (its backend, CRM, detection
// service, records, portal and image hosts, the fixed IP) at the local server stand-in
// (StandInServer). Java system property "smartcamera.server", e.g. http://127.0.0.1:PORT; when
// it is set, of(address) keeps the address's path and query and swaps its scheme, host and port.
package stubs.server;

public final class ServerAddress {

    public static final String PROPERTY = "smartcamera.server";

    private ServerAddress() {
    }

    /** the stand-in's base URL, or null when the setting is not given */
    public static String base() {
        String base = System.getProperty(PROPERTY);
        if (base == null || base.isEmpty()) {
            return null;
        }
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    /** address as named in the code, pointed at the stand-in when the setting is given */
    public static String of(String address) {
        String base = base();
        if (base == null || address == null) {
            return address;
        }
        int scheme = address.indexOf("://");
        if (scheme < 0) {
            return address;
        }
        int path = address.indexOf('/', scheme + 3);
        return path < 0 ? base : base + address.substring(path);
    }
}
