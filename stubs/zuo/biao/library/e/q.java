// Stand-in for the key-value store of the ZBLibrary fork (zuo.biao.library), kept under the
// obfuscated names the app calls: q.j() gives the one store, the members read and write
// SharedPreferences of the application. Objects are stored as serialized (Serializable) bytes.
package zuo.biao.library.e;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.blankj.utilcode.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class q {

    private static final String NAME = "zuo_biao_library_data";

    private static q instance;

    private final Context context;
    private final SharedPreferences sp;

    private q(Context context) {
        this.context = context;
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** getInstance: the store of the running application */
    public static synchronized q j() {
        Context app = Utils.getApp();
        if (instance == null || instance.context != app) {
            instance = new q(app);
        }
        return instance;
    }

    /** getString: "" when the key is unset (HeaderInterceptor sends it as a header value) */
    public String s(String key) {
        return t(key, "");
    }

    public String t(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    /** putString */
    public void D(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /** getInt */
    public int n(String key) {
        return o(key, 0);
    }

    public int o(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    /** putInt */
    public void z(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    /** getBoolean */
    public boolean e(String key) {
        return f(key, false);
    }

    public boolean f(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    /** putBoolean */
    public void H(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /** getLong */
    public long q(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    /** putLong */
    public void B(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    /** remove */
    public void p(String key) {
        sp.edit().remove(key).apply();
    }

    /** getObject: the object stored by J, or null */
    public Object r(String key) {
        String value = sp.getString(key, null);
        if (value == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(
                new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    /** putObject: a null object removes the key */
    public void J(String key, Object value) {
        if (value == null) {
            p(key);
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject((Serializable) value);
            }
            D(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (java.io.IOException e) {
            throw new IllegalArgumentException("cannot store " + key, e);
        }
    }

    /** clear */
    public void a() {
        sp.edit().clear().apply();
    }
}
