package com.jalbera.game_base.tools;

import com.jalbera.game_base.interfaces.TimerInterface;

import java.util.Vector;

/**
 * Fires timers from its own thread. Each object has at most one timer per tag; tags compare with
 * equals, and null is a tag of its own. All work holds the class lock, which Main also takes for
 * clicks and painting, so neither runs in the middle of a pass.
 */
public final class TimerManager implements Runnable {
  // STATICS
  private static final int PASS_MS = 5;
  private static Vector timers = new Vector();
  private static Thread thread = null;

  /**
   * One timer of one object.
   */
  private static final class Timer {
    private TimerInterface owner = null;
    private Object tag = null;
    private int delay = 0;
    private boolean repeat = false;
    private long due = 0;

    private Timer(TimerInterface owner, int delay, Object tag, boolean repeat) {
      this.owner = owner;
      this.delay = delay;
      this.tag = tag;
      this.repeat = repeat;
      due = System.currentTimeMillis() + delay;
    }
  } // end Timer

  // CONSTRUCTORS
  private TimerManager() {
  }

  // METHODS
  /**
   * Replaces the owner's timer with this tag, if it has one.
   */
  public static synchronized void addTimer(TimerInterface owner, int delay, Object tag, boolean repeat) {
    removeTimer(owner, tag);
    timers.addElement(new Timer(owner, delay, tag, repeat));
  }

  /**
   * Answers whether the owner had a timer with this tag.
   */
  public static synchronized boolean removeTimer(TimerInterface owner, Object tag) {
    for (int x = 0; x < timers.size(); x++) {
      Timer timer = (Timer) timers.elementAt(x);
      if (timer.owner == owner && (tag == null ? timer.tag == null : tag.equals(timer.tag))) {
        timers.removeElementAt(x);
        return true;
      }
    }
    return false;
  }

  /**
   * Fires every timer due at now, then calls timersComplete once on each object that had one fire.
   * A timer removed by an earlier callback of the pass does not fire.
   */
  static synchronized void runTimers(long now) {
    Vector fired = new Vector();
    Vector pass = (Vector) timers.clone();

    for (int x = 0; x < pass.size(); x++) {
      Timer timer = (Timer) pass.elementAt(x);
      if (timer.due <= now && timers.contains(timer)) {
        if (timer.repeat) {
          timer.due = now + timer.delay;
        }
        else {
          timers.removeElement(timer);
        }
        timer.owner.timerCallBack(timer.tag);
        if (!fired.contains(timer.owner)) {
          fired.addElement(timer.owner);
        }
      }
    }

    for (int x = 0; x < fired.size(); x++) {
      ((TimerInterface) fired.elementAt(x)).timersComplete();
    }
  }

  public void run() {
    try {
      while (true) {
        synchronized (TimerManager.class) {
          if (thread != Thread.currentThread()) {
            return;
          }
          runTimers(System.currentTimeMillis());
        }
        Thread.sleep(PASS_MS);
      }
    }
    catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  /**
   * Starts the timer thread, if it is not running.
   */
  public static synchronized void start() {
    if (thread == null) {
      thread = new Thread(new TimerManager(), "TimerManager");
      thread.setDaemon(true);
      thread.start();
    }
  }

  /**
   * Drops every timer and ends the thread.
   */
  public static synchronized void stop() {
    timers.removeAllElements();
    thread = null;
  }
} // end TimerManager
