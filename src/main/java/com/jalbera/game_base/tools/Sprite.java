package com.jalbera.game_base.tools;

import java.awt.Image;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Vector;
import javax.imageio.ImageIO;

/**
 * The frames of a sprite file: plain text, one image resource per line, in frame order. Every
 * frame is loaded completely when the sprite is made.
 */
public class Sprite {
  // FIELDS
  private Vector frames = new Vector();

  // CONSTRUCTORS
  public Sprite(String resource) {
    try (BufferedReader br = new BufferedReader(new InputStreamReader(Sprite.class.getResourceAsStream(resource)))) {
      String line = null;
      while ((line = br.readLine()) != null) {
        if (line.trim().length() > 0) {
          frames.addElement(ImageIO.read(Sprite.class.getResource(line.trim())));
        }
      }
    }
    catch (Exception e) {
      throw new IllegalArgumentException("Sprite [" + resource + "] not loaded", e);
    }
  }

  // METHODS
  public final Image getImage() {
    return getImage(0);
  }

  public final Image getImage(int frame) {
    return (Image) frames.elementAt(frame);
  }
} // end Sprite
