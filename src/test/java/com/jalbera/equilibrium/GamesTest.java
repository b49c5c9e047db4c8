/*
 * Plays whole games from the play-screen buttons and checks what the screen, board and player
 * fields show as a game starts, scores, reaches its goal and ends, in normal, challenge and
 * survival modes. Setup and checks run in blocks synchronized on TimerManager.class, while
 * Game.waitFor polls, within a time limit, until the running game's timers bring about the next
 * state.
 */
package com.jalbera.equilibrium;

import static com.jalbera.equilibrium.MarbleInformation.GOLD;
import static com.jalbera.equilibrium.MarbleInformation.RED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalbera.game_base.tools.TimerManager;

import java.util.Vector;
import org.junit.Rule;
import org.junit.Test;

/**
 * The games a player plays from the play screen.
 */
public class GamesTest {
  @Rule
  public final Game game = new Game();

  /** Three reds in row 7, the last one on the centre cell. */
  private void putGroup() {
    // Starting from an empty board leaves the three reds as the only marbles unless a test adds
    // more.
    game.clearBoard();
    game.put(7, 5, RED);
    game.put(7, 6, RED);
    game.put(7, 7, RED);
  }

  @Test
  public void normalGameBuildsRingsThenDropsARowTowardTheCentre() {
    synchronized (TimerManager.class) {
      game.click("PlayFrame.NormalGameButton");
      assertTrue(game.shows("PlayFrame.GameRound") && game.shows("PlayFrame.GameRoundText"));
      assertEquals("1", game.text("PlayFrame.GameRoundText"));
      assertEquals("1", game.text("PlayFrame.RoundText"));
      assertEquals("-", game.text("PlayFrame.TimeLeftText_Min"));
      assertTrue(game.filled(7, 7));
    }
    // The board grows from the one centre marble to 9 before the round banner goes.
    Game.waitFor("the second ring", () -> game.marbles() == 9, 3000);
    Game.waitFor("the banner to go", () -> !game.shows("PlayFrame.GameRound"), 3000);
    // the top spawner fills over the rings' three columns, then its row falls onto them
    Game.waitFor("a row to land", () -> game.marbles() == 12 && game.filled(5, 6) && game.filled(5, 8), 5000);
    assertEquals("--", game.text("PlayFrame.TimeLeftText_Sec"));
  }

  @Test
  public void clickingAGroupClearsItScoresAndCollapses() {
    game.startGame("PlayFrame.NormalGameButton");
    synchronized (TimerManager.class) {
      putGroup();
      // The blue keeps the board from emptying, so no clear bonus joins the 150; after settling it
      // is the one marble left, on the centre cell.
      game.put(7, 10, MarbleInformation.BLUE);
      game.clickCell(7, 6);
      assertFalse(game.filled(7, 5) || game.filled(7, 6));
      assertTrue((Boolean) Game.get(game.cell(7, 6), "selected"));
      assertEquals(150, game.player("score"));
      assertEquals(1, ((Vector) game.player("score_awarded_list")).size());
      assertTrue(game.sounds.contains("play COLLISION"));
    }
    Game.waitFor("the score to count up", () -> game.text("PlayFrame.ScoreText").equals("150"), 3000);
    ProgressBar bar = (ProgressBar) game.player("prog_bar");
    // The bar rises as its current_height falls below its full height.
    Game.waitFor("the bar to rise", () -> (Integer) Game.get(bar, "current_height") < (Integer) Game.get(bar, "height"), 3000);
    game.settle();
    assertTrue(game.filled(7, 7));
    assertEquals(1, game.marbles());
  }

  @Test
  public void reachingTheGoalShowsGoalThenTheNextRound() {
    game.startGame("PlayFrame.NormalGameButton");
    synchronized (TimerManager.class) {
      putGroup();
      // One more group takes groups_collected from 49 to the goal; the next round then resets
      // groups_left to 60.
      Game.set(game.player, "groups_collected", 49);
      game.clickCell(7, 6);
      assertTrue(game.shows("PlayFrame.Goal"));
    }
    Game.waitFor("round 2", () -> game.text("PlayFrame.RoundText").equals("2"), 5000);
    assertFalse(game.shows("PlayFrame.Goal"));
    assertTrue(game.shows("PlayFrame.GameRound"));
    assertEquals("2", game.text("PlayFrame.GameRoundText"));
    assertEquals(60, game.player("groups_left"));
  }

  @Test
  public void aMarbleThatCannotEnterEndsTheGame() {
    game.startGame("PlayFrame.NormalGameButton");
    synchronized (TimerManager.class) {
      // the top spawner is filling over columns 6 to 8
      game.put(0, 7, MarbleInformation.BLUE);
      game.put(3, 1, RED);
      game.put(3, 2, RED);
      game.put(3, 3, RED);
    }
    Game.waitFor("game over", () -> game.shows("PlayFrame.GameOver"), 5000);
    synchronized (TimerManager.class) {
      game.clickCell(3, 2);
      assertTrue(game.filled(3, 2));
      assertEquals(0, game.player("score"));
    }
  }

  @Test
  public void challengeGameCountsDownAndGoldCountsAndAddsTime() {
    game.startGame("PlayFrame.ChallengeGameButton");
    assertEquals("1", game.text("PlayFrame.TimeLeftText_Min"));
    assertEquals("00", game.text("PlayFrame.TimeLeftText_Sec"));
    Game.waitFor("the clock to count down", () -> game.text("PlayFrame.TimeLeftText_Sec").equals("59"), 3000);
    synchronized (TimerManager.class) {
      game.clearBoard();
      game.put(7, 5, GOLD);
      game.put(7, 6, GOLD);
      game.put(7, 7, GOLD);
      game.put(7, 10, MarbleInformation.BLUE);
      // Each gold counts as a group and adds 500 ms, so three golds make groups_collected 3 and
      // add 1500 ms to the time read before the click.
      int time_left = (Integer) game.player("time_left");
      game.clickCell(7, 6);
      assertEquals(3, game.player("groups_collected"));
      assertEquals(time_left + 3 * 500, game.player("time_left"));
      assertEquals(1500, game.player("score"));
      assertTrue(game.sounds.contains("play GOLD_MARBLE"));
    }
  }

  @Test
  public void survivalClockCountsUpPaysAndTheBoardStays() {
    game.startGame("PlayFrame.SurvivalGameButton");
    assertEquals("0", game.text("PlayFrame.TimeLeftText_Min"));
    Game.waitFor("a second survived", () -> game.text("PlayFrame.TimeLeftText_Sec").equals("01"), 3000);
    // One survived second pays 1000 points.
    assertEquals(1000, game.player("score"));
    Game.waitFor("the score to count up", () -> !game.text("PlayFrame.ScoreText").equals("0"), 3000);
    synchronized (TimerManager.class) {
      game.put(2, 2, RED);
      game.put(2, 3, RED);
      game.put(2, 4, RED);
      Game.set(game.player, "groups_collected", 49);
      game.clickCell(2, 3);
      assertTrue(game.shows("PlayFrame.Goal"));
    }
    game.settle();
    synchronized (TimerManager.class) {
      int marbles = game.marbles();
      // Firing GOAL by hand moves to round 2 without clearing the board or building start rings.
      game.fire("GOAL");
      assertEquals("2", game.text("PlayFrame.RoundText"));
      assertEquals(marbles, game.marbles());
      assertEquals(0, game.player("num_start_rings"));
    }
  }
}
