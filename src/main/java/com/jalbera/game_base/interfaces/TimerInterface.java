package com.jalbera.game_base.interfaces;

/**
 * Receives the timers that TimerManager fires.
 */
public interface TimerInterface {
  // METHODS
  /**
   * Called when a timer of this object is due, with the tag it was added under.
   */
  public void timerCallBack(Object tag);

  /**
   * Called once after each timer pass in which a timer of this object fired.
   */
  public void timersComplete();
}
