/*
 * Presses and releases real buttons on the applet, then reads the toggles' on flags, which widgets
 * are active and the player's own fields to see the result. The Game rule starts a fresh applet
 * before each test and ends it afterwards, so pause or mute does not carry over.
 */
package com.jalbera.equilibrium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalbera.game_base.tools.TimerManager;

import java.awt.EventQueue;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;
import org.junit.Rule;
import org.junit.Test;

/**
 * The buttons beside the board: pause, mute, help, quit and the maker's link.
 */
public class ControlsTest {
  @Rule
  public final Game game = new Game();

  /**
   * Reads the player's private paused field by reflection, so each check sees the game's state and
   * not just the screen.
   */
  private boolean paused() {
    return (Boolean) game.player("paused");
  }

  @Test
  public void pauseAndResume() {
    // startGame also fires the ring-building and round timers at once, so Pause acts on a running
    // round.
    game.startGame("PlayFrame.NormalGameButton");
    game.click("PlayFrame.Pause");
    assertTrue(game.on("PlayFrame.Pause") && game.shows("PlayFrame.Paused") && paused());
    game.click("PlayFrame.Pause");
    assertFalse(game.on("PlayFrame.Pause") || game.shows("PlayFrame.Paused") || paused());
  }

  @Test
  public void muteStopsTheLoopingWarningAndUnmuteRestartsIt() {
    game.startGame("PlayFrame.NormalGameButton");
    // Holding the timer lock keeps a timer pass from adding a sound between the clear and the
    // check; the clicks inside take the same lock again on this thread, which Java allows.
    synchronized (TimerManager.class) {
      game.clearBesideAFullColumn();
      assertEquals("loop BUZZER", game.sounds.lastElement());
    }
    // Only the sounds after this index are compared, so those from the start and the clear are
    // ignored.
    int heard = game.sounds.size();
    game.click("PlayFrame.Mute");
    assertTrue(game.on("PlayFrame.Mute"));
    game.click("PlayFrame.Mute");
    assertFalse(game.on("PlayFrame.Mute"));
    // the second press of Mute is silent, since it is pressed while muted
    assertEquals("[play CLICK, stop BUZZER, loop BUZZER]", game.sounds.subList(heard, game.sounds.size()).toString());
  }

  @Test
  public void helpPagesPauseTheGameAndClosingRestoresTheEarlierPause() {
    game.startGame("PlayFrame.NormalGameButton");
    game.click("PlayFrame.InstructionsButton");
    assertTrue(game.shows("PlayFrame.Instructions1") && game.shows("PlayFrame.NextButton") && game.shows("PlayFrame.CloseButton"));
    assertTrue(paused() && game.on("PlayFrame.Pause"));
    game.click("PlayFrame.NextButton");
    assertTrue(game.shows("PlayFrame.Instructions2") && game.shows("PlayFrame.BackButton"));
    assertFalse(game.shows("PlayFrame.Instructions1") || game.shows("PlayFrame.NextButton"));
    game.click("PlayFrame.BackButton");
    assertTrue(game.shows("PlayFrame.Instructions1") && game.shows("PlayFrame.NextButton"));
    assertFalse(game.shows("PlayFrame.Instructions2") || game.shows("PlayFrame.BackButton"));
    game.click("PlayFrame.CloseButton");
    assertFalse(game.shows("PlayFrame.Instructions1") || game.shows("PlayFrame.CloseButton"));
    assertFalse(paused() || game.on("PlayFrame.Pause"));

    // Whatever the Pause click under help does, closing help brings back the pause held before
    // help opened, so the game stays paused.
    game.click("PlayFrame.Pause");
    game.click("PlayFrame.InstructionsButton");
    game.click("PlayFrame.Pause");
    game.click("PlayFrame.CloseButton");
    assertTrue(paused() && game.on("PlayFrame.Pause") && game.shows("PlayFrame.Paused"));
  }

  @Test
  public void pauseWithNoGameAndNewGameUnderHelpAreRefused() {
    // No round was started here, so Pause has nothing to pause and is refused.
    game.click("PlayFrame.Pause");
    assertFalse(game.on("PlayFrame.Pause") || game.shows("PlayFrame.Paused") || paused());

    game.click("PlayFrame.InstructionsButton");
    game.click("PlayFrame.NormalGameButton");
    assertEquals("0", game.text("PlayFrame.RoundText"));
    assertFalse(game.shows("PlayFrame.GameRound"));
    game.click("PlayFrame.CloseButton");
    assertFalse(game.on("PlayFrame.Pause") || game.shows("PlayFrame.Instructions1"));
  }

  @Test
  public void quitStopsTheGameAndClosesItsWindow() throws Exception {
    game.startGame("PlayFrame.NormalGameButton");
    int heard = game.sounds.size();
    // invokeAndWait returns only after the click's handlers finish on the event thread, so the
    // checks below see their effect.
    EventQueue.invokeAndWait(() -> game.click("PlayFrame.QuitButton"));
    assertFalse(game.applet.isDisplayable());
    assertTrue(game.sounds.subList(heard, game.sounds.size()).contains("stop BUZZER"));
    assertNull(Game.get(TimerManager.class, null, "thread"));
    assertTrue(((Vector) Game.get(TimerManager.class, null, "timers")).isEmpty());
    Game.waitFor("the host to stop the applet", () -> Game.get(game.applet, "thread") == null, 2000);
  }

  @Test
  public void makersLinkIsHandedToTheHost() {
    PrintStream out = System.out;
    // The host used by Game reports showDocument calls on System.out, so the printed line is
    // captured; the finally restores System.out even if the click throws.
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try {
      game.click("PlayFrame.JalbeRa");
    } finally {
      System.setOut(out);
    }
    assertEquals("showDocument http://localhost/ _blank", printed.toString().trim());
  }
}
