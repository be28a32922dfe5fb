/*
 * Cordova interface bound to the activity from a DpsWebViewContext. Plugin requests to start an
 * activity are routed through that activity, with the plugin stored as the result callback. Plugin
 * messages are not handled.
 */
package org.fenverel.adventistreview.webview;

import android.content.Intent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.fenverel.adventistreview.utils.DpsActivity;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;

public class DpsCordovaInterfaceImpl extends CordovaInterfaceImpl
{
    private final DpsActivity _dpsActivity;
    
    public DpsCordovaInterfaceImpl(final DpsWebViewContext dpsWebViewContext)
    {
        // Each instance made this way gets its own new cached thread pool.
        this(dpsWebViewContext, Executors.newCachedThreadPool());
    }
    
    public DpsCordovaInterfaceImpl(final DpsWebViewContext dpsWebViewContext, ExecutorService threadPool)
    {
        super(dpsWebViewContext.getDpsActivity(), threadPool);
        _dpsActivity = dpsWebViewContext.getDpsActivity();
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode)
    {
        // The plugin is stored before launching so the result can reach it.
        setActivityResultCallback(command);
        
        try
        {
            _dpsActivity.startActivityForResult(this, intent, requestCode, null);
        }
        catch (RuntimeException e)
        {
            // A failed launch clears the stored callback before rethrowing, so no stale plugin
            // waits for a result.
            activityResultCallback = null;
            throw e;
        }
    }

    /**
     * This is for handling messages from plugins
     */
    @Override
    public Object onMessage(String id, Object data)
    {
        // Returns null for every message id.
        return null;
    }
}
