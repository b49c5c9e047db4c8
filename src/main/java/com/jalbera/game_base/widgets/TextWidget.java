package com.jalbera.game_base.widgets;

import com.jalbera.game_base.tools.ImageDataEntry;
import com.jalbera.game_base.tools.mjFont;

/**
 * Text drawn left to right with the glyphs of an mjFont.
 */
public class TextWidget extends BaseWidget {
  // FIELDS
  private mjFont font = null;
  private String text = "";

  // CONSTRUCTORS
  public TextWidget(int x, int y, mjFont font) {
    super(x, y, null);
    this.font = font;
  }

  // METHODS
  public void paint() {
    int x_loc = x;
    for (int c = 0; c < text.length(); c++) {
      ImageDataEntry letter = font.getImageDataEntry(text.charAt(c) + "_0");
      getGraphics().drawImage(letter.image, x_loc, y, null);
      x_loc += letter.width;
    }
  }

  public void setText(String text) {
    this.text = text;
  }
} // end TextWidget
