/*
 * Keeps one eagerly created instance that gives device feedback; the only actions here are
 * vibrating and releasing a tone generator. The instance is built when the class loads and asks
 * AppContext.app for the audio service, so AppContext.app must be set before the class is first
 * used.
 */
package com.wellarel.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.SoundPool;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Vibrator;

public final class Notifier {
  private static Notifier instance = new Notifier();
  private Object lock = new Object();
  private boolean playing = false;
  private ToneGenerator toneGenerator;

  private AudioManager audioManager = null;
  private Vibrator vibrator = null;
  private Ringtone ringtone = null;
  private AudioManager audioService = null;
  private Object soundLock = new Object();
  private Uri ringtoneUri = null;
  
  private SoundPool soundPool = null;
  private String defaultSoundPath = "/system/media/audio/notifications/F1_New_SMS.ogg";
  private int soundId = 0;

  private Notifier() {
	  audioManager = (AudioManager)AppContext.app.getSystemService(Context.AUDIO_SERVICE);
	  ringtoneUri = null;
  }

  public static Notifier getInstance() {
    return instance;
  }

  /**
   * Releases the shared tone generator if one exists and ignores any exception.
   */
  public static void releaseTone() {
	  try {
		  if (instance.toneGenerator != null){
			  instance.toneGenerator.release();
		  }
	  } catch (Exception e) { }
  }


  public static Uri getDefaultRingtoneUri() {
	  // Parses a fixed resource URI on every call.
	  return Uri.parse("android.resource://com.wellarel/2130968576");
  
  }

  public final void vibrate() {
		// Off 50 ms, on 1000, off 50, on 1000, off 30; the repeat index -1 plays the pattern once.
		long[] pattern = { 50, 1000, 50, 1000, 30 };
		// The vibrator service is fetched on first use and then cached.
		if (vibrator == null) {
			vibrator = (Vibrator) AppContext.app.getSystemService(Context.VIBRATOR_SERVICE);
		}
		if (vibrator != null) {
			vibrator.vibrate(pattern, -1);
		}
	}



}
