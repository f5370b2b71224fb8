package me.zcy.smartcamera;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import com.alibaba.android.arouter.utils.Consts;
import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The Application Robolectric creates in tests (robolectric.properties: application=me.zcy.smartcamera.TestApp).
 *
 * ARouter.init() finds its generated route classes by reading the APK's dex files (ClassUtils /
 * dalvik.system.DexFile); under Robolectric there is no dex, the scan logs
 * "Scan map file in dex files made error" and finds 0 classes, so every navigation() finds no route.
 * ARouter also keeps the list it found in SharedPreferences and, when the app is not debuggable and its
 * version is unchanged, reads that list instead of scanning. This fills that cache with the route classes
 * on the class path before MyApplication.onCreate() calls ARouter.init(). Don't call ARouter.openDebug() in tests:
 * debug mode always rescans.
 */
public class TestApp extends MyApplication {
    @Override
    public void onCreate() {
        startServer();
        seedARouterCache(this);
        super.onCreate(); // MyApplication.onCreate() -> ARouter.init(this)
        repointARouter(this);
    }

    /**
     * The server stand-in (stubs/), once per run on a free local port; start() sets the address setting
     * (system property smartcamera.server) before ServerApi is first loaded by MyApplication.onCreate().
     */
    static void startServer() {
        try {
            stubs.server.StandInServer.start();
            // each test starts with an empty server, and without the event subscribers (screens) of earlier tests
            stubs.server.StandInServer.get().clear();
            setStatic("org.greenrobot.eventbus.EventBus", "defaultInstance", null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Robolectric loads classes once per run and keeps their statics across tests: ARouter.init() only works
     * in the first test (later calls see hasInit and return), and ARouter keeps that test's Application as
     * its default context, so navigation() without a context would start activities on a stale Application.
     * Point ARouter at this test's Application. (Tests that pass a context, navigation(activity), don't need it.)
     */
    static void repointARouter(Context app) {
        setStatic("com.alibaba.android.arouter.launcher._ARouter", "mContext", app);
        setStatic("com.alibaba.android.arouter.core.LogisticsCenter", "mContext", app);
    }

    private static void setStatic(String className, String field, Object value) {
        try {
            java.lang.reflect.Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void seedARouterCache(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            SharedPreferences sp = context.getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, Context.MODE_PRIVATE);
            sp.edit()
                    .putStringSet(Consts.AROUTER_SP_KEY_MAP, routeClasses(context.getClassLoader()))
                    .putString(Consts.LAST_VERSION_NAME, info.versionName)
                    .putInt(Consts.LAST_VERSION_CODE, info.versionCode)
                    .commit();
        } catch (PackageManager.NameNotFoundException | IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Names of the classes in com.alibaba.android.arouter.routes, from directories and jars on the class path. */
    static Set<String> routeClasses(ClassLoader loader) throws IOException, URISyntaxException {
        String pkg = Consts.ROUTE_ROOT_PAKCAGE; // com.alibaba.android.arouter.routes
        String dir = pkg.replace('.', '/');
        Set<String> names = new HashSet<>();
        Enumeration<URL> urls = loader.getResources(dir);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("file".equals(url.getProtocol())) {
                String[] files = new File(url.toURI()).list();
                if (files == null) continue;
                for (String f : files) {
                    if (f.endsWith(".class")) names.add(pkg + "." + f.substring(0, f.length() - 6));
                }
            } else if ("jar".equals(url.getProtocol())) {
                try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        String n = e.nextElement().getName();
                        if (n.startsWith(dir + "/") && n.endsWith(".class") && n.indexOf('/', dir.length() + 1) < 0) {
                            names.add(n.substring(0, n.length() - 6).replace('/', '.'));
                        }
                    }
                }
            }
        }
        return names;
    }
}
