/*
 * Abstract base holding a values map that is never null, plus static helpers. They read a boolean
 * flag from a resource id, compute the luminance of a color, call registerReceiver and
 * unregisterReceiver by reflection, and render a zxing BitMatrix as a black and white Bitmap.
 */
package com.melbebex.www.jcprintersdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.common.BitMatrix;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public abstract class PrinterBase {
  public final Map<String, Object> values;

  public abstract String getLabel(String label);

  public PrinterBase(Map<String, Object> values) {
    // A null map is replaced by an empty HashMap, so values is never null.
    this.values = values != null ? values : new HashMap<>();
  }

  public static boolean hasFlag(int id, boolean defaultValue) {
    return BooleanParser.parse(ResourceUtils.lookup(id), defaultValue);
  }

  // Weighted luminance; fully transparent pixels count as white.
  public static int toGrayscale(int color) {
    if (Color.alpha(color) == 0) {
      return 255;
    } else {
      int r = Color.red(color);
      int g = Color.green(color);
      int b = Color.blue(color);
      int wg = 0;
      // The weights 19661, 38666 and 7209 sum to 65536, so the shift divides by it; pure red 255
      // gives 255 * 19661 >> 16 = 76, and white gives 255.
      wg = (r * 19661 + g * 38666 + b * 7209 >> 16) & 255;
      return wg;
    }
  }

  /**
   * The method is looked up on the context's runtime class. A null context or receiver, a missing
   * method, or a non-Intent result gives null.
   */
  public static Intent registerReceiverSafe(Context context, BroadcastReceiver receiver, IntentFilter filter) {
    if (context != null && receiver != null) {
      Method contextRegisterReceiver = ReflectionHelper.findMethod(context.getClass(), "registerReceiver", BroadcastReceiver.class, IntentFilter.class);
      if (contextRegisterReceiver == null) {
        return null;
      } else {
        Object contextRegisterReceiverResult = ReflectionHelper.invokeMethod(contextRegisterReceiver, context, receiver, filter);
        return contextRegisterReceiverResult instanceof Intent ? (Intent)contextRegisterReceiverResult : null;
      }
    } else {
      return null;
    }
  }

  public static void unregisterReceiverSafe(Context context, BroadcastReceiver receiver) {
    if (context != null && receiver != null) {
      Method contextUnregisterReceiver = ReflectionHelper.findMethod(context.getClass(), "unregisterReceiver", BroadcastReceiver.class);
      if (contextUnregisterReceiver == null) {
        return;
      }

      ReflectionHelper.invokeMethod(contextUnregisterReceiver, context, receiver);
    }

  }

  public static Bitmap toBitmap(BitMatrix image) {
    int w = image.getWidth();
    int h = image.getHeight();
    int[] colors = new int[w * h];

    for(int y = 0; y < h; ++y) {
      int index = y * w;

      for(int x = 0; x < w; ++x) {
        // -16777216 is opaque black (0xFF000000) for set bits and -1 is opaque white for clear
        // ones, stored row-major at y * w + x.
        colors[index + x] = image.get(x, y) ? -16777216 : -1;
      }
    }

    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    bitmap.setPixels(colors, 0, w, 0, 0, w, h);
    return bitmap;
  }
}
