package com.jalbera.equilibrium;

import static org.junit.Assert.assertTrue;

import com.jalbera.game_base.Main;
import com.jalbera.game_base.tools.SoundManager;
import com.jalbera.game_base.tools.TimerManager;
import com.jalbera.game_base.widgets.BaseWidget;

import java.applet.AudioClip;
import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import org.junit.rules.ExternalResource;

/**
 * The game started from its page through the stand-in host, as the README starts it, with the
 * player's clicks and a look at the state behind the screen. Sounds are recorded, not played. A
 * test rule: each test gets a game of its own.
 */
final class Game extends ExternalResource {
  static final String[] SOUNDS = {"BUZZER", "TIME_WARN", "HOURGLASS_TICK", "CLEAR_BONUS", "RING_MARBLE", "BOMB_MARBLE",
      "HOURGLASS_MARBLE", "HOURGLASS_DING", "COLLISION", "GOLD_MARBLE", "MOVE", "CLICK"};
  final Vector sounds = new Vector();
  Main applet;
  GameManager gm;
  GamePlayer player;

  protected void before() throws Exception {
    Hashtable clips = (Hashtable) get(SoundManager.class, null, "clips");
    for (String name : SOUNDS) {
      clips.put(name, new AudioClip() {
        public void play() {
          sounds.addElement("play " + name);
        }

        public void loop() {
          sounds.addElement("loop " + name);
        }

        public void stop() {
          sounds.addElement("stop " + name);
        }
      });
    }
    applet = (Main) host.AppletHost.start("src/main/resources/equilibrium.html");
    waitFor("the play screen", () -> get(applet, "game_manager") != null, 20000);
    gm = (GameManager) get(applet, "game_manager");
    player = (GamePlayer) get(gm, "player");
  }

  /** Ends the game on the event thread, as the Quit button does, so the next test starts afresh. */
  protected void after() {
    try {
      if (applet.isDisplayable()) {
        EventQueue.invokeAndWait(Main::endGame);
      }
    } catch (Exception e) {
      throw new AssertionError(e);
    }
    SoundManager.mute(false);
  }

  static Object get(Object target, String name) {
    return get(target.getClass(), target, name);
  }

  static Object get(Class type, Object target, String name) {
    try {
      Field field = findField(type, name);
      return field.get(target);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  static void set(Object target, String name, Object value) {
    try {
      findField(target.getClass(), name).set(target, value);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  private static Field findField(Class type, String name) throws NoSuchFieldException {
    for (Class c = type; c != null; c = c.getSuperclass()) {
      try {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        return field;
      } catch (NoSuchFieldException e) {
        // look in the superclass
      }
    }
    throw new NoSuchFieldException(name);
  }

  Object player(String name) {
    return get(player, name);
  }

  MarbleQuadrant cell(int row, int col) {
    return ((MarbleQuadrant[][]) player("board"))[row][col];
  }

  /** Puts a marble of a MarbleInformation kind, or -1 for none, in a cell. */
  void put(int row, int col, int kind) {
    cell(row, col).setMarbleInformation(kind < 0 ? null : ((MarbleInformation[]) player("marbles"))[kind]);
  }

  /** Empties the board and the spawners, and stops new marbles, so a test sets the board alone. */
  void clearBoard() {
    for (int row = 0; row < GamePlayer.ROWS; row++) {
      for (int col = 0; col < GamePlayer.COLS; col++) {
        put(row, col, -1);
      }
    }
    for (Spawner spawner : (Spawner[]) player("spawners")) {
      spawner.clearMarbles();
    }
    TimerManager.removeTimer(player, "ADD_MARBLE");
  }

  /** Clears a group beside a full centre column, which cannot collapse, so the outer ring stays filled. */
  void clearBesideAFullColumn() {
    clearBoard();
    for (int row = 0; row < GamePlayer.ROWS; row++) {
      put(row, 7, MarbleInformation.BLOCKER);
    }
    for (int col = 4; col <= 6; col++) {
      put(3, col, MarbleInformation.RED);
    }
    clickCell(3, 5);
  }

  int marbles() {
    int count = 0;
    for (int row = 0; row < GamePlayer.ROWS; row++) {
      for (int col = 0; col < GamePlayer.COLS; col++) {
        count += filled(row, col) ? 1 : 0;
      }
    }
    return count;
  }

  boolean filled(int row, int col) {
    return cell(row, col).getMarbleInformation() != null;
  }

  /** A press and a release at a point of the applet. */
  void click(int x, int y) {
    for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
      applet.dispatchEvent(new MouseEvent(applet, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
                                          x, y, 1, false, MouseEvent.BUTTON1));
    }
  }

  void click(String widget) {
    BaseWidget w = gm.getWidget(widget);
    click((Integer) get(BaseWidget.class, w, "x") + 2, (Integer) get(BaseWidget.class, w, "y") + 2);
  }

  /** Clicks the middle of a board cell. */
  void clickCell(int row, int col) {
    click(198 + col * 25 + 12, 30 + row * 25 + 12);
  }

  boolean shows(String widget) {
    return gm.getWidget(widget).isActive();
  }

  String text(String widget) {
    return (String) get(gm.getWidget(widget), "text");
  }

  boolean on(String toggle) {
    return (Boolean) get(gm.getWidget(toggle), "on");
  }

  /** Fires a timer of the player now, as TimerManager would, in place of its pending one. */
  void fire(String tag) {
    synchronized (TimerManager.class) {
      TimerManager.removeTimer(player, tag);
      player.timerCallBack(tag);
      player.timersComplete();
    }
  }

  /** Starts a game with a button and skips the banner, so the board takes clicks at once. */
  void startGame(String button) {
    click(button);
    while ((Integer) player("num_start_rings") < GamePlayer.NUM_START_RINGS[0]) {
      fire("BUILD_RINGS");
    }
    fire("ROUND");
  }

  /** Waits until the moves and balancing after a clear are over. */
  void settle() {
    waitFor("the board to settle", () -> (Integer) player("shift") == 0 && ((Vector) player("moving_marble_list")).isEmpty(), 5000);
  }

  static void waitFor(String what, BooleanSupplier condition, long ms) {
    long end = System.currentTimeMillis() + ms;
    while (true) {
      synchronized (TimerManager.class) {
        if (condition.getAsBoolean()) {
          return;
        }
      }
      assertTrue("waited for " + what, System.currentTimeMillis() < end);
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }
}
