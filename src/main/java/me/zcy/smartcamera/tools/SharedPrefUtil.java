package me.zcy.smartcamera.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

import me.zcy.smartcamera.MyApplication;

/**
 * 轻量级存储工具类
 */
public class SharedPrefUtil {
	/** 轻量级存储实例 */
	private static SharedPreferences prefs;


	/**
	 * 获取 boolean类型 配置值
	 * @param context
	 * @param key
	 * @param defVal 默认返回值
	 * @return
	 */
	public static boolean getBoolean2(Context context, String key, boolean defVal) {
		// Returns defVal when the key is absent. A key stored with a different type makes the
		// platform getter throw.
		return getPrefs(context).getBoolean(key, defVal);
	}

	/**
	 * 获取 Int类型 配置值
	 * @param context
	 * @param key
	 * @param defVal 默认返回值
	 * @return
	 */
	public static int getInt2(Context context, String key, int defVal) {
		return getPrefs(context).getInt(key, defVal);
	}

	/**
	 * @param context
	 * @return 取得轻量级存储实例
	 */
	private static SharedPreferences getPrefs(Context context) {
		// The instance is cached from whichever context arrives first. Later context arguments are
		// ignored, and every accessor shares the "SpUtil" file.
		if (prefs == null) {
			prefs = context
					.getSharedPreferences("SpUtil", Context.MODE_PRIVATE);
		}
		return prefs;
	}

	/**
	 * 获取 String类型 配置值，不存在时返回空字符串
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getString2(Context context, String key) {
		return getPrefs(context).getString(key, "");
	}

	/**
	 * Returns null both when the key is missing and when decoding fails. The cast is unchecked, so
	 * a wrong element type only shows up when an element is used.
	 */
	public static <E extends Serializable> List<E> getList(Context context,
														   String key) {
		try {
			return (List<E>) deserialize(context, key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static long getLong2(Context context, String key, long defVal) {
		return getPrefs(context).getLong(key, defVal);
	}

	/**
	 *
	 * @param context
	 * @param key
	 * @param <K>
	 * @param <V>
	 * @return 获取Map对象
	 */
	public static <K extends Serializable, V extends Serializable> Map<K, V>
	getMap(Context context, String key) {
		try {
			return (Map<K, V>) deserialize(context, key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public static void remove(String key) {
		// Opens "SpUtil" by name instead of through getPrefs, so it needs no context argument. It
		// edits the same file the getters read.
		SharedPreferences preferences = MyApplication.getInstance().getSharedPreferences("SpUtil", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.remove(key);
		// commit writes synchronously and blocks the calling thread until the file is saved.
		edit.commit();
	}
	/**
	 *
	 * @param context
	 * @param key
	 * @param <T>
	 * @return 根据key值获取对象
	 */

	public static <T extends Serializable> T getObject(Context context, String key) {
		try {
			return (T) deserialize(context, key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 根据key获取字符串值
	 * @param context
	 * @param key
	 * @param defaultString
	 * @return
	 */
	public static String getStringWithDefault(Context context, String key, String defaultString) {
		return getPrefs(context).getString(key, defaultString);
	}
	/**
	 *
	 * @param context
	 * @param key
	 * @return 根据key值获取反序列化后的对象
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private static Object deserialize(Context context, String key) throws IOException, ClassNotFoundException {
		// Objects are kept as Base64 text of Java serialization. A missing key gives "", which
		// returns null instead of throwing.
		String value = getString2(context, key);
		if (TextUtils.isEmpty(value))
			return null;
		//将base64格式字符串还原成byte数组
		byte[] buf = Base64.decode(value.getBytes(), Base64.DEFAULT);
		ByteArrayInputStream bais = new ByteArrayInputStream(buf);
		// Text that is not valid Base64, or a stored class that no longer matches, throws here.
		// The public getters catch it and return null.
		ObjectInputStream ois = new ObjectInputStream(bais);
		// 读取对象
		Object obj = ois.readObject();
		bais.close();
		ois.close();
		return obj;
	}

	/**
	 * @param context
	 * @param key
	 * @param value
	 *            保存 boolean类型 配置值
	 */
	public static void putBoolean(Context context, String key, boolean value) {
		// Every put uses commit, so the value is on disk before the method returns.
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * @param context
	 * @param key
	 * @param value
	 *            保存 Int类型 配置值
	 */
	public static void putInt(Context context, String key, int value) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * Failures are printed and swallowed, so the caller cannot tell whether the list was saved.
	 */
	public static void putList(Context context,
							   String key, List<? extends Serializable> list) {
		try {
			serialize(context, key, list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void putLong(Context context, String key, long value) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 *
	 * @param context
	 * @param key
	 * @param map
	 * @param <K>
	 * @param <V>
	 *            保存Map对象
	 */
	public static <K extends Serializable, V extends Serializable> void
	putMap(Context context, String key, Map<K, V> map) {
		try {
			serialize(context, key, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param context
	 * @param key
	 * @param object
	 *            保存对象
	 */
	public static <T extends Serializable> void putObject(Context context,
														  String key, T object) {
		try {
			serialize(context, key, object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param context
	 * @param key
	 * @param value
	 *            保存 String类型 配置值
	 */
	public static void putString(Context context, String key, String value) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 *
	 * @param context
	 * @param key
	 * @param object
	 * @throws IOException
	 *            将对象序列化为base64字符串并保存
	 */
	private static void serialize(Context context,
								  String key, Object object) throws IOException {
		// A null object returns early and leaves any earlier value under the key in place. It does
		// not remove that value.
		if (object == null) {
			return;
		}
		// 创建字节输出流
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// 创建对象输出流,并封装字节流
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		// 将对象写入字节流
		oos.writeObject(object);
		// 将字节流编码成base64字符串
		String oAuth_Base64 = new String(Base64.encode(baos.toByteArray(),
				Base64.DEFAULT));
		// 将base64字符串保存进SharedPreference
		baos.close();
		oos.close();
		putString(context, key, oAuth_Base64);
	}

	/**
	 * Removes every key in "SpUtil", including serialized objects.
	 */
	public static void clearAll() {
		SharedPreferences preferences = MyApplication.getInstance().getSharedPreferences("SpUtil", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.clear();
		edit.commit();
	}
}
