package com.jalbera.game_base.widgets;

import com.jalbera.game_base.Main;

import java.awt.Image;

/**
 * A button: its second image while pressed, and its command sent when it is released on it. A
 * button may name a click sound, sent as SOUND when it is pressed.
 */
public class ButtonWidget extends BaseWidget {
  // FIELDS
  private Image[] images = null;
  private String command = null;
  private String args = null;
  private String sound = null;
  private boolean pressed = false;
  protected boolean on = false;

  // CONSTRUCTORS
  public ButtonWidget(int x, int y, Image[] images, String command, String args, String sound) {
    super(x, y, images[0]);
    this.images = images;
    this.command = command;
    this.args = args;
    this.sound = sound;
  }

  // METHODS
  public void mousePushed(int mouse_x, int mouse_y) {
    pressed = true;
    showState();
    if (sound.length() > 0) {
      Main.handleEvent("SOUND", sound);
    }
  }

  public void mouseReleased(int mouse_x, int mouse_y) {
    if (pressed) {
      pressed = false;
      showState();
      if (contains(mouse_x, mouse_y)) {
        mouseReleased();
        Main.handleEvent(command, args);
      }
    }
  }

  protected final void showState() {
    setCurrentImage(images[pressed || on ? 1 : 0]);
  }
} // end ButtonWidget
