/*
 * Checks scoring and special-marble rules by clearing the board, putting marbles on chosen cells,
 * clicking one, then reading player fields, cell "selected" flags and recorded sounds through the
 * Game rule. Each test starts a game from a play-screen button, then runs its setup and checks in
 * blocks synchronized on TimerManager.class, so other code that locks that class waits until the
 * checks end. Between blocks, game.settle or Game.waitFor lets the running game move on.
 */
package com.jalbera.equilibrium;

import static com.jalbera.equilibrium.MarbleInformation.BLOCKER;
import static com.jalbera.equilibrium.MarbleInformation.BLUE;
import static com.jalbera.equilibrium.MarbleInformation.GOLD;
import static com.jalbera.equilibrium.MarbleInformation.RED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalbera.game_base.tools.TimerManager;

import org.junit.Rule;
import org.junit.Test;

/**
 * The rules the games rest on, played on boards set up in a running game.
 */
public class GameRulesTest {
  @Rule
  public final Game game = new Game();

  /**
   * Reads a cell's "selected" flag through Game.get; these tests take a set flag to mean the click
   * cleared that cell.
   */
  private boolean cleared(int row, int col) {
    return (Boolean) Game.get(game.cell(row, col), "selected");
  }

  /**
   * Both ends are included, so putRow(7, 5, 6, RED) fills two cells.
   */
  private void putRow(int row, int from, int to, int kind) {
    for (int col = from; col <= to; col++) {
      game.put(row, col, kind);
    }
  }

  @Test
  public void groupsNeedThreeTouchingMarblesOfOneColour() {
    game.startGame("PlayFrame.NormalGameButton");
    synchronized (TimerManager.class) {
      game.clearBoard();
      // The red at (6,7) meets (7,6) only at a corner, so no three reds touch side by side.
      putRow(7, 5, 6, RED);
      game.put(6, 7, RED);
      putRow(3, 3, 5, BLOCKER);
      // Clicking the pair and then a blocker changes nothing: all 6 marbles (2 reds, 1 red, 3
      // blockers) stay and the score stays 0.
      game.clickCell(7, 5);
      game.clickCell(3, 4);
      assertEquals(6, game.marbles());
      assertEquals(0, game.player("score"));

      // The red at (8,6) sits under (7,6) and completes a group of three; (6,7) stays out because
      // corner contact does not join it.
      game.put(8, 6, RED);
      game.clickCell(7, 5);
      assertTrue(cleared(7, 5) && cleared(7, 6) && cleared(8, 6));
      assertFalse(cleared(6, 7) || cleared(3, 4));
      assertEquals(1, game.player("groups_collected"));
    }
  }

  @Test
  public void scoreGrowsWithGroupSizeAndRound() {
    game.startGame("PlayFrame.NormalGameButton");
    synchronized (TimerManager.class) {
      game.clearBoard();
      Game.set(game.player, "round", 2);
      putRow(7, 3, 7, RED);
      // The lone blue keeps the board from emptying, so no clear bonus enters the score checked
      // below.
      game.put(0, 0, BLUE);
      game.clickCell(7, 3);
      // 5 marbles of 50, round 2 gives 1.5, a group of 5 gives 3
      assertEquals(1125, game.player("score"));
    }
    game.settle();
    synchronized (TimerManager.class) {
      game.clearBoard();
      // Ten reds in row 2 in round 2: 10 × 50 = 500, × 3/2 = 750, × 8 = 6000, added to the earlier
      // 1125.
      putRow(2, 0, 9, RED);
      game.put(0, 0, BLUE);
      game.clickCell(2, 0);
      // a group of 10 or more gives 8
      assertEquals(1125 + 50 * 10 * 3 / 2 * 8, game.player("score"));
    }
  }

  @Test
  public void ringAndBombMarblesClearTheirRingAndLines() {
    game.startGame("PlayFrame.NormalGameButton");
    synchronized (TimerManager.class) {
      game.clearBoard();
      // Rows 6 and 8 across columns 6 to 8, plus (7,6) and (7,8), fill the eight cells around
      // (7,7); the ring marble then replaces the red at (6,6).
      putRow(6, 6, 8, RED);
      putRow(8, 6, 8, BLUE);
      game.put(7, 6, BLOCKER);
      game.put(7, 8, GOLD);
      game.put(6, 6, MarbleInformation.RING);
      game.put(7, 7, BLUE);
      game.put(5, 5, RED);
      // The click clears the whole ring, blocker and gold included, while the centre blue and the
      // red at (5,5) stay, leaving 2.
      game.clickCell(6, 6);
      assertTrue(cleared(6, 6) && cleared(6, 8) && cleared(7, 6) && cleared(7, 8) && cleared(8, 7));
      assertFalse(cleared(7, 7) || cleared(5, 5));
      assertEquals(2, game.marbles());
      // the ring marble counts once in its group of 8: 750 points times 6
      assertEquals(4500, game.player("score"));
      assertTrue(game.sounds.contains("play RING_MARBLE"));
    }
    game.settle();
    synchronized (TimerManager.class) {
      game.clearBoard();
      // The bomb replaces the middle of five reds; the blues at (2,7) and (12,7) share its column
      // and (2,2) does not, so only (2,2) survives.
      putRow(7, 5, 9, RED);
      game.put(7, 7, MarbleInformation.BOMB);
      game.put(2, 7, BLUE);
      game.put(12, 7, BLUE);
      game.put(2, 2, BLUE);
      game.clickCell(7, 7);
      assertTrue(cleared(7, 5) && cleared(7, 9) && cleared(2, 7) && cleared(12, 7));
      assertFalse(cleared(2, 2));
      assertEquals(1, game.marbles());
      // the bomb counts once in its group of 7: 300 points times 5
      assertEquals(4500 + 1500, game.player("score"));
      assertTrue(game.sounds.contains("play BOMB_MARBLE"));
    }
  }

  @Test
  public void hourglassClearsAloneAndSlowsTheSpawnersForAWhile() {
    game.startGame("PlayFrame.NormalGameButton");
    synchronized (TimerManager.class) {
      game.clearBoard();
      game.put(7, 7, MarbleInformation.TIME);
      game.put(0, 0, BLUE);
      // the shown score is near the end of its count up
      Game.set(game.player, "score", 150);
      Game.set(game.player, "showing_score", 140);
      // The hourglass clears with no group around it; firing HOURGLASS_MARBLE_STOP by hand ends
      // its effect without waiting for its timer.
      game.clickCell(7, 7);
      assertTrue(cleared(7, 7));
      assertTrue((Boolean) game.player("hour_glass"));
      assertTrue(game.sounds.contains("loop HOURGLASS_TICK"));
      game.fire("HOURGLASS_MARBLE_STOP");
      assertFalse((Boolean) game.player("hour_glass"));
      assertTrue(game.sounds.lastIndexOf("stop HOURGLASS_TICK") > game.sounds.indexOf("loop HOURGLASS_TICK"));
      assertTrue(game.sounds.contains("play HOURGLASS_DING"));
    }
    Game.waitFor("the score to count up", () -> game.text("PlayFrame.ScoreText").equals("150"), 3000);
  }

  @Test
  public void boardCollapsesToTheCentreThenBalances() {
    game.startGame("PlayFrame.NormalGameButton");
    synchronized (TimerManager.class) {
      game.clearBoard();
      putRow(7, 4, 6, RED);
      for (int row = 8; row <= 13; row++) {
        game.put(row, 7, BLUE);
      }
      game.put(7, 12, BLUE);
      game.clickCell(7, 5);
      // rows 8-13 move up one onto the centre row; the blue at column 12 moves in to column 8
      assertTrue(game.filled(7, 7) && game.filled(12, 7) && !game.filled(13, 7) && game.filled(7, 8));
    }
    game.settle();
    // column 7 held none above the centre and five below, so it moves up 5 - 0 - 1 = 4 rows
    for (int row = 3; row <= 8; row++) {
      assertTrue("row " + row, game.filled(row, 7));
    }
    assertEquals(7, game.marbles());
  }

  @Test
  public void emptyBoardPaysABonusAndTheEdgeWarns() {
    game.startGame("PlayFrame.NormalGameButton");
    synchronized (TimerManager.class) {
      game.clearBoard();
      // The three reds are the only marbles, so clearing them empties the board: 150 for the group
      // plus 2 × 5000.
      putRow(7, 5, 7, RED);
      game.clickCell(7, 5);
      assertEquals(150 + 2 * 5000, game.player("score"));
      assertTrue(game.sounds.contains("play CLEAR_BONUS"));
    }
    game.settle();
    BorderWarningLines lines = (BorderWarningLines) game.player("border_lines");
    synchronized (TimerManager.class) {
      game.clearBesideAFullColumn();
      assertTrue(game.sounds.contains("loop BUZZER"));
      assertTrue((Boolean) Game.get(lines, "show_lines"));
    }
    Game.waitFor("the border to blink", () -> !(Boolean) Game.get(lines, "show_lines"), 2000);
  }

  @Test
  public void challengeWarnsUnderTenSecondsThenTimesOut() {
    game.startGame("PlayFrame.ChallengeGameButton");
    synchronized (TimerManager.class) {
      // One TIMER event takes 11000 ms to 10 seconds: the warning loops and the seconds text
      // blinks off, then back on showing "10".
      Game.set(game.player, "time_left", 11000);
      game.fire("TIMER");
      assertTrue(game.sounds.contains("loop TIME_WARN"));
      assertFalse(game.shows("PlayFrame.TimeLeftText_Sec"));
    }
    Game.waitFor("the time to blink back", () -> game.shows("PlayFrame.TimeLeftText_Sec"), 2000);
    assertEquals("10", game.text("PlayFrame.TimeLeftText_Sec"));
    synchronized (TimerManager.class) {
      // The next TIMER reaches zero: TimeOut shows and the seconds read "00"; REMOVE_TIMEOUT then
      // swaps TimeOut for GameOver.
      Game.set(game.player, "time_left", 1000);
      game.fire("TIMER");
      assertTrue(game.shows("PlayFrame.TimeOut"));
      assertTrue(game.sounds.lastIndexOf("stop TIME_WARN") > game.sounds.indexOf("loop TIME_WARN"));
      assertEquals("00", game.text("PlayFrame.TimeLeftText_Sec"));
      game.fire("REMOVE_TIMEOUT");
      assertFalse(game.shows("PlayFrame.TimeOut"));
      assertTrue(game.shows("PlayFrame.GameOver"));
    }
  }

  @Test
  public void challengeGoalPaysHalfTheTimeLeft() {
    game.startGame("PlayFrame.ChallengeGameButton");
    synchronized (TimerManager.class) {
      game.clearBoard();
      putRow(7, 5, 7, GOLD);
      game.put(0, 0, BLUE);
      Game.set(game.player, "groups_collected", 48);
      // The three golds take groups_collected from 48 to 51 and add 3 × 500 ms, so the goal pays
      // half of 21500: 1500 + 10750 = 12250, shown as "12,250".
      Game.set(game.player, "time_left", 20000);
      game.clickCell(7, 5);
      assertTrue(game.shows("PlayFrame.Goal"));
      assertEquals(1500 + (20000 + 1500) / 2, game.player("score"));
      assertEquals("12,250", game.text("PlayFrame.ScoreText"));
    }
  }
}
