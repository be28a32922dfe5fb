package org.fenverel.adventistreview.utils.performance;

import android.os.Looper;

import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;

public class DpsUIThreadCatcher
{
    private static int STACK_DEPTH        = 4;    // Number of stack frames examined
    private static int STACK_BEGIN_INDEX  = 3;    // Index for the first entry in the stack frame we're interested in.
    
    /**
     * Warns when called on the main thread with performance logging on, naming the calling method
     * and listing a few frames above it.
     */
    public static void catchMeIfYouCan()
    {
        if (DpsLogCategory.PERFORMANCE.isEnabled())
        {
            if (Looper.myLooper() == Looper.getMainLooper())
            {
                // The frame at index 3 is reported as the method called on the UI thread. With a
                // depth of 4 the end index is 7, so frames 4 to 6 follow as its callers.
                final int stackIndex = STACK_BEGIN_INDEX;
                final int stackEndIndex = STACK_BEGIN_INDEX + STACK_DEPTH;
                StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
                int index = stackIndex;
                
                StackTraceElement e = stackTraceElements[index++];
                String methodName = e.getMethodName();
                String className = e.getClassName();
                DpsLog.w(DpsLogCategory.PERFORMANCE, "DpsUIThreadCatcher.catchMeIfYouCan: %s.%s is called on UI thread", className, methodName);
                
                while (index < stackEndIndex)
                {
                    DpsLog.w(DpsLogCategory.PERFORMANCE, stackTraceElements[index++].toString());
                }
            }
        }
    }
}
