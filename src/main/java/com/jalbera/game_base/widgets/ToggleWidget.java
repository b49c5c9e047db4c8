package com.jalbera.game_base.widgets;

import java.awt.Image;

/**
 * A button that flips between off (first image) and on (second image) on each click.
 */
public class ToggleWidget extends ButtonWidget {
  // CONSTRUCTORS
  public ToggleWidget(int x, int y, Image[] images, String command, String args, String sound) {
    super(x, y, images, command, args, sound);
  }

  // METHODS
  public void mouseReleased() {
    on = !on;
    showState();
  }
} // end ToggleWidget
