package me.zcy.smartcamera.tools;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import java.util.Locale;

import k.a.a.f_2;
import zuo.biao.library.e.q;

public class SpeechUtil {
    private static final String TAG = "SpeechUtils";

    private TextToSpeech tts;
    private Context context;
    private String lastText;
    private static SpeechUtil instance;

    public SpeechUtil(Context context) {
        if (context != null) {
            tts = new TextToSpeech(context, (status) -> {
                onInit(status);
            });
        }
    }

    /**
     * Built once from the application context, so an Activity passed in is never retained.
     */
    public static SpeechUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (SpeechUtil.class) {
                if (instance == null) {
                    instance = new SpeechUtil(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Runs when the engine reports its status. Pitch 1 is the normal pitch, and rate 0.9 is
     * slightly slower than normal.
     */
    private void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            //语音音调
            tts.setPitch(1);
            //语速
            tts.setSpeechRate(0.9f);
            int result = tts.setLanguage(Locale.CHINA);
            //Set the text-to-speech language. The TTS engine will try to use the closest match to the specified language as represented by the Locale,
            // but there is no guarantee that the exact same Locale will be used.
            //Use TextToSpeech.getLanguage() to confirm what language is being used by the synthesis engine.
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                // Shown only when Chinese data is missing or unsupported. A failed engine start
                // shows nothing.
                f_2.p("\u8be5\u8bbe\u5907\u6682\u4e0d\u652f\u6301\u8bed\u97f3\u64ad\u62a5");
            }
        }
    }

    /**
     * Only drops the static reference. The engine is not stopped, and the next getInstance creates
     * a new one.
     */
    public static void release() {
        instance = null;
    }

    public static void reset() {
        instance = null;
    }

    /**
     * 语音播报
     *
     * @param text
     */
    public void speak(String text) {
        // Depends on the "start_voice" setting, which defaults to on.
        if (q.j().f("start_voice", true)) {
            // Text equal to the previous one is skipped. Ongoing speech is never interrupted, so
            // new text that arrives meanwhile is dropped, not queued.
            if (null != tts && !TextUtils.equals(lastText, text) && !tts.isSpeaking()) {
                lastText = text;
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
            }


        }
    }

    /**
     * 重复、立刻播报
     *
     * @param text
     */
    public void speakNow(String text) {
        // Clearing lastText lets a later speak() repeat this same text.
        lastText = "";
        if (q.j().f("start_voice", true)) {
            if (null != tts)
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    public void stop() {
        if (tts != null) {
            tts.stop();
        }

    }


}
