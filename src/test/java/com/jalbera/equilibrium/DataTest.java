/*
 * Loads the game's sprites and font straight from their resources, without starting the applet,
 * and checks the sizes and glyphs the board and the score text depend on.
 */
package com.jalbera.equilibrium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalbera.game_base.tools.Sprite;
import com.jalbera.game_base.tools.mjFont;

import java.awt.Image;
import org.junit.Test;

/**
 * Every sprite and font the game's files name loads, with the frames and glyphs they draw.
 */
public class DataTest {
  @Test
  public void marblesHaveTheirFrames() {
    MarbleInformation.load();
    for (int kind = MarbleInformation.BLUE; kind <= MarbleInformation.GOLD; kind++) {
      MarbleInformation marble = new MarbleInformation(kind);
      // Bonus marbles have a second frame; every frame must be 25 px wide, the cell pitch that
      // Game.clickCell uses.
      int frames = marble.isBonusMarble() ? 2 : 1;
      for (int frame = 0; frame < frames; frame++) {
        assertEquals(25, marble.getImage(frame).getWidth(null));
      }
    }
  }

  @Test
  public void boardSpritesLoad() {
    Sprite collapse = new Sprite("/data/sprites/collapse.spr");
    // Sprite.getImage throws if the file lists fewer than six frames.
    for (int frame = 0; frame < 6; frame++) {
      assertEquals(75, collapse.getImage(frame).getHeight(null));
    }
    new Spawner(0).load();
    new BorderWarningLines().load();
    new ProgressBar().load();
    Image bar = new Sprite("/data/sprites/progress_bar.spr").getImage();
    // Drawn at (603, 3), the bar must stay within 630 by 435; a 20 by 10 bar gives 623 and 13,
    // which pass.
    assertTrue(603 + bar.getWidth(null) <= 630 && 3 + bar.getHeight(null) <= 435);
  }

  @Test
  public void fontHasEveryCharacterTheGameShows() {
    mjFont font = new mjFont("/data/fonts/font2.font");
    String characters = "0123456789,-";
    for (int c = 0; c < characters.length(); c++) {
      // TextWidget looks each glyph up as the character plus _0 and cannot draw a missing one.
      assertNotNull(characters.charAt(c) + "_0", font.getImageDataEntry(characters.charAt(c) + "_0"));
    }
    new ScoreAwardedText(1234, 300, 200);
  }
}
