package com.jalbera.game_base.tools;

import java.awt.Image;

/**
 * One glyph of an mjFont, with its size.
 */
public class ImageDataEntry {
  // FIELDS
  public Image image = null;
  public int width = 0;
  public int height = 0;

  // CONSTRUCTORS
  public ImageDataEntry(Image image) {
    this.image = image;
    width = image.getWidth(null);
    height = image.getHeight(null);
  }
} // end ImageDataEntry
