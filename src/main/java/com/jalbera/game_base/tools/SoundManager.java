package com.jalbera.game_base.tools;

import java.applet.Applet;
import java.applet.AudioClip;
import java.util.Hashtable;

/**
 * Plays the sounds of the data by name: the clip of name X is /data/sounds/X.wav, loaded when it is
 * first played.
 */
public final class SoundManager {
  // STATICS
  private static Hashtable clips = new Hashtable();
  private static boolean muted = false;

  // CONSTRUCTORS
  private SoundManager() {
  }

  // METHODS
  /**
   * While muted, play does nothing.
   */
  public static synchronized void mute(boolean mute) {
    muted = mute;
  }

  public static void play(String name) {
    play(name, false);
  }

  public static synchronized void play(String name, boolean loop) {
    if (muted) {
      return;
    }
    AudioClip clip = (AudioClip) clips.get(name);
    if (clip == null) {
      clip = Applet.newAudioClip(SoundManager.class.getResource("/data/sounds/" + name + ".wav"));
      clips.put(name, clip);
    }
    if (loop) {
      clip.loop();
    }
    else {
      clip.play();
    }
  }

  public static synchronized void stop(String name) {
    AudioClip clip = (AudioClip) clips.get(name);
    if (clip != null) {
      clip.stop();
    }
  }
} // end SoundManager
