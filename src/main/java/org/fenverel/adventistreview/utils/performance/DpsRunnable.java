/*
 * Wraps a Runnable so that each run is timed by a tracker that logs, under the performance
 * category, only runs made on the UI thread that take 17 ms or more.
 */
package org.fenverel.adventistreview.utils.performance;

public class DpsRunnable implements Runnable
{
    private final int EXECUTION_THRESHOLD = 17;
    private final Runnable _runnable;
    private final DpsTimeTracker _timeTracker;
    
    public DpsRunnable(Runnable runnable)
    {
        _runnable = runnable;
        _timeTracker = new DpsTimeTracker("DpsRunnable: " + _runnable.getClass().getName(), true, EXECUTION_THRESHOLD);
    }
    
    public void run()
    {
        _timeTracker.start();
        _runnable.run();
        _timeTracker.end();
    }
}
