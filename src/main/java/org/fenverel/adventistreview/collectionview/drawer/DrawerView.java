/*
 * Hosts the navigation drawer's vertical list. The constructor pulls services from the application
 * graph. init must then run after the child list exists, building a DrawerAdapter from those
 * services, and setCollectionContext forwards to that adapter. After every layout pass the view
 * scrolls so that the adapter's selected row is fully on screen.
 */
package org.fenverel.adventistreview.collectionview.drawer;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import javax.inject.Inject;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.R;
import org.fenverel.adventistreview.auth.AuthenticationModel;
import org.fenverel.adventistreview.collectionview.CollectionContext;
import org.fenverel.adventistreview.configuration.SettingsService;
import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.signal.SignalFactory;
import org.fenverel.adventistreview.utils.concurrent.BackgroundExecutor;
import org.fenverel.adventistreview.utils.concurrent.ThreadUtils;

public class DrawerView extends LinearLayout {
    private RecyclerView _list;
    private LinearLayoutManager _layoutManager;
    private Context _context;

    @Inject
    SettingsService _settingsService;

    @Inject
    ThreadUtils _threadUtils;

    @Inject
    BackgroundExecutor _executor;

    @Inject
    SignalFactory _signalFactory;

    @Inject
    AuthenticationModel _authModel;

    public DrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _context = context;
        // Injection happens in the constructor so that the five fields are already set when init
        // passes them to the adapter.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    public void init() {
        // The list is looked up among this view's children, so init has to be called after they
        // are inflated.
        _list = (RecyclerView) findViewById(R.id.drawer_list);

        _layoutManager = new LinearLayoutManager(getContext());
        _layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        _list.setLayoutManager(_layoutManager);

        DrawerAdapter adapter = new DrawerAdapter(_context, _threadUtils, _signalFactory, _authModel, _settingsService, _executor);
        _list.setAdapter(adapter);
    }

    public void setCollectionContext(CollectionContext collectionContext) {
        // Before init there is no list or adapter, so the context cannot be delivered; the call is
        // logged instead of failing.
        DrawerAdapter drawerAdapter = _list != null ? (DrawerAdapter) _list.getAdapter() : null;
        if (drawerAdapter != null) {
            drawerAdapter.setCollectionContext(collectionContext);
        } else {
            DpsLog.wtf(DpsLogCategory.DRAWER, "DrawerView.setCollectionContext called before drawerView was initialized.");
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        //Layout may have changed the positions of items within the list.
        //Ensure the selected item is visible.

        DrawerAdapter adapter = getDrawerAdapter();

        if (adapter != null) {
            int selectedIndex = getDrawerAdapter().getSelectedIndex();
            if (selectedIndex != -1) {
                // Example: with rows 2 to 5 fully visible and a selected index of 7, the check is
                // true and the list scrolls to 7; an index of 3 causes no scroll, and -1 means
                // nothing is selected.
                if (selectedIndex < _layoutManager.findFirstCompletelyVisibleItemPosition() ||
                        selectedIndex > _layoutManager.findLastCompletelyVisibleItemPosition()) {
                    _layoutManager.scrollToPosition(selectedIndex);
                }
            }
        }
    }

    public DrawerAdapter getDrawerAdapter() {
        // Reads _list without a null check, so this depends on init having run.
        return (DrawerAdapter) _list.getAdapter();
    }
}
