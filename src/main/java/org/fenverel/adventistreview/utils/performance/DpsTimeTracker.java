/*
 * Measures how long the code between start() and end() takes and logs it when the performance log
 * category is on. Calls must come in order, start() then end(), and one instance times one
 * interval at a time. The optional UI-thread filter and the duration threshold decide what is
 * logged.
 */
package org.fenverel.adventistreview.utils.performance;

import android.os.Looper;
import android.os.SystemClock;

import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;

public class DpsTimeTracker
{
    private final String _description;
    private final boolean _uiThreadOnly;
    private final int _durThreshold;
    /**
     * Holds a single uptime reading, so a second start() before end() overwrites the first.
     */
    private long _startTime;
    
    public DpsTimeTracker(String description, boolean uiThreadOnly, int durThreshold)
    {
        _startTime = 0;
        _description = description;
        _uiThreadOnly = uiThreadOnly;
        _durThreshold = durThreshold;
    }
    
    public void start()
    {
        if (DpsLogCategory.PERFORMANCE.isEnabled())
        {
            _startTime = SystemClock.uptimeMillis();
        }
    }
    
    public void end()
    {
        if (DpsLogCategory.PERFORMANCE.isEnabled())
        {
            boolean logIt = true;
            
            // With the filter on, a call to end() on a background thread logs nothing.
            if (_uiThreadOnly)
            {
                // Check if we are on the main/ui thread
                if (Looper.getMainLooper() != Looper.myLooper())
                {
                    logIt = false;
                }
            }
            
            if (logIt == true)
            {
                final long dur = (SystemClock.uptimeMillis() - _startTime);
                
                // For example, start at uptime 1000 and end at 1020 give dur 20, which with a
                // threshold of 17 logs "= 20 ms"; a dur of 16 logs nothing.
                if (dur >= _durThreshold)
                {
                    DpsLog.v(DpsLogCategory.PERFORMANCE, "DpsTimeTracker: %s = %d ms", _description, dur);
                }
            }
        }
    }
}
