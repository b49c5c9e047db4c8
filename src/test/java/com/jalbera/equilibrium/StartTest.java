/*
 * Checks the state a new game opens in: the applet's size, a finished startup reporting version
 * "1.0", every listed play-screen widget showing, the empty score, clock and round texts, and
 * sample pixels of the next rendered image.
 */
package com.jalbera.equilibrium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;
import org.junit.Rule;
import org.junit.Test;

public class StartTest {
  @Rule
  public final Game game = new Game();

  @Test
  public void pageOpensTheLoadingScreenThenThePlayScreen() throws Exception {
    assertEquals(630, game.applet.getWidth());
    assertEquals(435, game.applet.getHeight());
    Startup startup = (Startup) Game.get(game.applet, "startup");
    assertTrue(startup.done());
    assertEquals("1.0", Game.get(startup, "version"));

    String[] widgets = {"Main.PlayFrame", "PlayFrame.NormalGameButton", "PlayFrame.ChallengeGameButton",
        "PlayFrame.SurvivalGameButton", "PlayFrame.InstructionsButton", "PlayFrame.QuitButton", "PlayFrame.Mute",
        "PlayFrame.Pause", "PlayFrame.JalbeRa", "PlayFrame.BannerAd"};
    for (String widget : widgets) {
      assertTrue(widget, game.shows(widget));
    }
    assertEquals("0", game.text("PlayFrame.ScoreText"));
    assertEquals("-", game.text("PlayFrame.TimeLeftText_Min"));
    assertEquals("--", game.text("PlayFrame.TimeLeftText_Sec"));
    assertEquals("0", game.text("PlayFrame.RoundText"));

    // the frame, a button and the score's glyph are painted into the next image
    BufferedImage screen = (BufferedImage) game.gm.getNextImage();
    BufferedImage button = ImageIO.read(getClass().getResource("/data/bitmaps/normal.png"));
    BufferedImage frame = (BufferedImage) game.gm.getWidget("Main.PlayFrame").getCurrentImage();
    // The button's top-left pixel lands at (21,160), a frame pixel at (400,200) shows through
    // unchanged, and (20,70) differs from the frame.
    assertEquals(button.getRGB(0, 0), screen.getRGB(21, 160));
    assertEquals(frame.getRGB(400, 200), screen.getRGB(400, 200));
    assertTrue(screen.getRGB(20, 70) != frame.getRGB(20, 70));
  }
}
