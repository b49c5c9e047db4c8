/*
 * Drives TimerManager by calling runTimers with chosen times after now, and logs each callback in
 * a Recorder. The logs check one-shot and repeating firing, one timer per object and tag, and
 * changes made from inside a callback.
 */
package com.jalbera.game_base.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalbera.game_base.interfaces.TimerInterface;

import java.util.Vector;
import org.junit.After;
import org.junit.Test;

/**
 * Passes are run by hand with a chosen time; the timer thread is not started.
 */
public class TimerManagerTest {
  private final long now = System.currentTimeMillis();

  /** Records its callbacks as "tag" and "complete". */
  private static class Recorder implements TimerInterface {
    Vector calls = new Vector();

    public void timerCallBack(Object tag) {
      calls.addElement(String.valueOf(tag));
    }

    public void timersComplete() {
      calls.addElement("complete");
    }
  }

  @After
  public void clear() {
    TimerManager.stop();
  }

  @Test
  public void oneShotFiresOnceAndRepeatingKeepsFiring() {
    Recorder r = new Recorder();
    TimerManager.addTimer(r, 100, "ONCE", false);
    TimerManager.addTimer(r, 100, "AGAIN", true);
    // At 50 ms neither 100 ms timer is due, and r hears nothing, not even complete.
    TimerManager.runTimers(now + 50);
    assertEquals(0, r.calls.size());
    TimerManager.runTimers(now + 1000);
    TimerManager.runTimers(now + 2000);
    assertEquals("[ONCE, AGAIN, complete, AGAIN, complete]", r.calls.toString());
    // The one-shot timer is gone after firing, so removing it answers false; the repeating one is
    // still there.
    assertFalse(TimerManager.removeTimer(r, "ONCE"));
    assertTrue(TimerManager.removeTimer(r, "AGAIN"));
  }

  @Test
  public void oneTimerPerObjectAndTagWithNullApart() {
    Recorder r = new Recorder();
    Recorder other = new Recorder();
    TimerManager.addTimer(r, 100, null, false);
    // The 500 ms "TAG" replaces the one built by new String, so tags match by equality, and its
    // delay keeps it from firing at 200 ms.
    TimerManager.addTimer(r, 100, new String("TAG"), false);
    TimerManager.addTimer(r, 500, "TAG", false);
    TimerManager.addTimer(other, 100, "TAG", false);
    TimerManager.runTimers(now + 200);
    assertEquals("[null, complete]", r.calls.toString());
    assertEquals("[TAG, complete]", other.calls.toString());
    assertFalse(TimerManager.removeTimer(r, null));
    assertTrue(TimerManager.removeTimer(r, "TAG"));
    assertFalse(TimerManager.removeTimer(r, "TAG"));
  }

  @Test
  public void callbacksMayChangeTimersDuringAPass() {
    final Recorder r = new Recorder();
    TimerInterface remover = new TimerInterface() {
      public void timerCallBack(Object tag) {
        // The remover was added first and runs first, so LATER goes before its turn; NEW, added
        // mid-pass, fires only in the next pass.
        TimerManager.removeTimer(r, "LATER");
        TimerManager.addTimer(r, 0, "NEW", false);
      }

      public void timersComplete() {
      }
    };
    TimerManager.addTimer(remover, 0, null, false);
    TimerManager.addTimer(r, 0, "LATER", false);
    TimerManager.runTimers(now + 100);
    assertEquals("[]", r.calls.toString());
    TimerManager.runTimers(now + 200);
    assertEquals("[NEW, complete]", r.calls.toString());
  }
}
