/*
 * Declares a task loop that can be started, fed Runnables and stopped.
 */
package com.obvifen.commonsdk.log;

public interface IQdLoop {
	   public void loop();
	   public void appendInLoop(Runnable task);
	   public void stopLoop();

}
