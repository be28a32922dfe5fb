package org.fenverel.adventistreview.utils.performance;

import android.os.Looper;

import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;

public class DpsUIThreadCatcher
{
    private static int STACK_DEPTH        = 4;    // Number of stack frames examined
    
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
                // The caller's frame, the one after this method's own (index 3 on ART, 2 on the
                // JVM), is reported as the method called on the UI thread; 3 more frames follow.
                StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
                int index = 0;
                while (!stackTraceElements[index++].getMethodName().equals("catchMeIfYouCan"));
                final int stackEndIndex = index + STACK_DEPTH;
                
                StackTraceElement caller = stackTraceElements[index++];
                String methodName = caller.getMethodName();
                String className = caller.getClassName();
                DpsLog.w(DpsLogCategory.PERFORMANCE, "DpsUIThreadCatcher.catchMeIfYouCan: %s.%s is called on UI thread", className, methodName);
                
                while (index < stackEndIndex)
                {
                    DpsLog.w(DpsLogCategory.PERFORMANCE, stackTraceElements[index++].toString());
                }
            }
        }
    }
}
