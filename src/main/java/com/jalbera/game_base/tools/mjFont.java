package com.jalbera.game_base.tools;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import javax.imageio.ImageIO;

/**
 * A bitmap font file: plain text, one glyph per line, "name image-resource". A character's glyph is
 * named after the character plus "_0".
 */
public class mjFont {
  // FIELDS
  private Hashtable glyphs = new Hashtable();

  // CONSTRUCTORS
  public mjFont(String resource) {
    try (BufferedReader br = new BufferedReader(new InputStreamReader(mjFont.class.getResourceAsStream(resource)))) {
      String line = null;
      while ((line = br.readLine()) != null) {
        StringTokenizer tokens = new StringTokenizer(line);
        if (tokens.countTokens() == 2) {
          String name = tokens.nextToken();
          glyphs.put(name, new ImageDataEntry(ImageIO.read(mjFont.class.getResource(tokens.nextToken()))));
        }
      }
    }
    catch (Exception e) {
      throw new IllegalArgumentException("Font [" + resource + "] not loaded", e);
    }
  }

  // METHODS
  public final ImageDataEntry getImageDataEntry(String name) {
    return (ImageDataEntry) glyphs.get(name);
  }
} // end mjFont
