/*
 * Shows the app's settings screen from R.xml.preferences and wires each preference to the service
 * behind it. The constructor injects dependencies from the application graph, so the services are
 * ready when onCreate looks up the preferences by their resource keys. onCreate then removes the
 * entries the configuration hides: the privacy link when no URL is set, analytics in preview, push
 * in preview or when push is disabled. It also always removes storage location, metered download,
 * service endpoint and publication id. refreshUi sets the storage-location summary once the
 * activity exists and again whenever StorageUtils signals a storage change.
 */
package org.fenverel.adventistreview.library.settings;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.google.common.base.Strings;

import java.io.File;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.R;
import org.fenverel.adventistreview.analytics.AnalyticsTracker;
import org.fenverel.adventistreview.configuration.SettingsService;
import org.fenverel.adventistreview.push.PushService;
import org.fenverel.adventistreview.signal.Signal;
import org.fenverel.adventistreview.utils.AlertUtils;
import org.fenverel.adventistreview.utils.BackdoorUtils;
import org.fenverel.adventistreview.utils.DeviceUtils;
import org.fenverel.adventistreview.utils.FileUtils;
import org.fenverel.adventistreview.utils.StorageLocation;
import org.fenverel.adventistreview.utils.StorageUtils;

public class SettingsFragment extends PreferenceFragment {
    @Inject SettingsService _settingsService;
    @Inject StorageUtils _storageUtils;
    @Inject FileUtils _fileUtils;
    @Inject BackdoorUtils _backdoorUtils;
    @Inject AnalyticsTracker _analyticsTracker;
    @Inject DeviceUtils _deviceUtils;
    @Inject PushService _pushService;
    @Inject AlertUtils _alertUtils;

    /**
     * Preference references stay null until onCreate finds them. A preference removed from its
     * group keeps its reference here.
     */
    private PreferenceScreen _mainPreferenceScreen = null;

    private PreferenceGroup _generalPreferenceGroup = null;
    private Preference _analyticsEnabledPreference = null;
    private Preference _pushEnabledPreference = null;
    private Preference _meteredDownloadPreference = null;
    private Preference _storageLocationPreference = null;
    private Preference _privacyPolicyPreference = null;

    private PreferenceGroup _aboutPreferenceGroup = null;
    private Preference _versionPreference = null;
    private Preference _buildPreference = null;

    private ListPreference _configServiceListPreference = null;
    private ListPreference _publicationIdListPreference = null;

    private AlertDialog _clearDataDialog = null;
    private Toast _clearDataToastReminder = null;

    /**
     * The handler is kept in a final field so one instance is registered with the storage signal.
     * refreshUi itself returns early while the fragment is not added.
     */
    private final Signal.Handler<Void> _storageChangedHandler = new Signal.Handler<Void>() {
        @Override
        public void onDispatch(Void input) {
            refreshUi();
        }
    };

    public SettingsFragment() {
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // This must come before any findPreference call, which finds nothing until the XML has
        // been inflated.
        addPreferencesFromResource(R.xml.preferences);

        _backdoorUtils.loadBackdoorFile();
        _storageUtils.getStorageChangedSignal().add(_storageChangedHandler);

        _mainPreferenceScreen = (PreferenceScreen) findPreference(getResources().getString(R.string.pref_screen_main));

        _generalPreferenceGroup = (PreferenceGroup) findPreference(getResources().getString(R.string.pref_category_general));
        _meteredDownloadPreference = findPreference(getResources().getString(R.string.pref_metered_download));
        _analyticsEnabledPreference = findPreference(getResources().getString(R.string.pref_track_usage));
        _pushEnabledPreference = findPreference(getResources().getString(R.string.pref_push_notification));
        _storageLocationPreference = findPreference(getResources().getString(R.string.pref_storage_location));
        _privacyPolicyPreference = findPreference(getResources().getString(R.string.pref_privacy_policy));

        _aboutPreferenceGroup = (PreferenceGroup) findPreference(getResources().getString(R.string.pref_category_about));
        _versionPreference = findPreference(getResources().getString(R.string.pref_version));
        _buildPreference = findPreference(getResources().getString(R.string.pref_build));

        // A null or empty URL removes the link. Otherwise the URL is read again on each click, so
        // it follows the setting at click time, and the click is tracked before the browser
        // activity starts.
        if (Strings.isNullOrEmpty(_settingsService.getString("PrivacyPolicyUrl"))) {
            _generalPreferenceGroup.removePreference(_privacyPolicyPreference);
        }else{
            _privacyPolicyPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Uri webPage = Uri.parse(_settingsService.getString("PrivacyPolicyUrl"));
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, webPage);
                    _analyticsTracker.trackURLClick(webPage.toString(), AnalyticsTracker.UrlDestination.IN_DEVICE_BROWSER, null);
                    startActivity(webIntent);
                    return true;
                }
            });
        }

        // The cast requires this key to be a CheckBoxPreference in the XML. The checkbox starts
        // from the tracker's opt-in state, and returning true from the listener keeps the new
        // checked value.
        if (_settingsService.isPreview()){
            _generalPreferenceGroup.removePreference(_analyticsEnabledPreference);
        } else {
            ((CheckBoxPreference)_analyticsEnabledPreference).setChecked(_analyticsTracker.isOptedIn());
            _analyticsEnabledPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (newValue instanceof Boolean) {
                        _analyticsTracker.setPrivacyStatus((boolean)newValue);
                    }
                    return true;
                }
            });
        }

        // Push is shown only outside preview and only when push is enabled. For example, preview
        // true hides it whatever isPushEnabled returns.
        if (_settingsService.isPreview() || !_settingsService.isPushEnabled()){
            _generalPreferenceGroup.removePreference(_pushEnabledPreference);
        } else{
            ((CheckBoxPreference)_pushEnabledPreference).setChecked(_pushService.isUserOptedIn());
            _pushEnabledPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (newValue instanceof Boolean) {
                        _pushService.setUserPushOptIn((boolean)newValue);
                    }
                    return true;
                }
            });
        }

        // Both are removed whatever the settings, but the fields keep the objects for refreshUi
        // and onPreferenceTreeClick.
        _generalPreferenceGroup.removePreference(_storageLocationPreference);
        _generalPreferenceGroup.removePreference(_meteredDownloadPreference);

        // Marketing version and client version are shown as the summaries of two separate entries.
        String version = _deviceUtils.getMarketingVersion();
        String build = _deviceUtils.getClientVersion();

        _versionPreference.setSummary(version);
        _buildPreference.setSummary(build);

        // Like the storage pair, these are looked up and then removed at once, so they never show
        // on this screen.
        _configServiceListPreference = (ListPreference) findPreference(getResources().getString(R.string.pref_service_endpoint));
        _publicationIdListPreference = (ListPreference) findPreference(getResources().getString(R.string.pref_publication_id));

        _generalPreferenceGroup.removePreference(_configServiceListPreference);
        _generalPreferenceGroup.removePreference(_publicationIdListPreference);

        // When every entry in the general group has been removed, the empty category header is
        // dropped as well.
        if (_generalPreferenceGroup.getPreferenceCount() == 0)
            _mainPreferenceScreen.removePreference(_generalPreferenceGroup);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This is the first fill of the storage summary. Later refreshes come from the
        // storage-changed signal.
        refreshUi();
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // The dialog opens only if none with this tag exists. executePendingTransactions commits
        // the show at once, so a quick second click finds the tag and no second dialog opens.
        if (preference == _storageLocationPreference) {
            if (getFragmentManager().findFragmentByTag("storageSelectorFragmentTag") == null){
                new StorageSelectorFragment().show(getFragmentManager(), "storageSelectorFragmentTag");
                getFragmentManager().executePendingTransactions();
            }
        }

        // Returning false leaves the default handling in place for every preference, including the
        // storage click above.
        return false;
    }

    private void refreshUi(){
        // The signal can fire while the fragment is detached, and getResources needs an attached
        // fragment.
        if (isAdded()) {
            // storage
            StorageLocation location = _storageUtils.getLocation(_storageUtils.getSelectedLocationVolumeId());
            // If the selected volume id resolves to no location, the summary and enabled state are
            // left as they were.
            if (location != null) {

                // summary
                if (location.isInternal()) {
                    _storageLocationPreference.setSummary(R.string.storage_location_description_internal);
                } else if (!location.canWrite()) {
                    _storageLocationPreference.setSummary(R.string.storage_location_description_removed);
                } else {
                    // For writable external storage, the total size is passed to the
                    // storage_location_external format as the first and second parts of
                    // getReadableFileSize's result.
                    _storageLocationPreference.setSummary(String.format(getResources().getString(R.string.storage_location_external), _fileUtils.getReadableFileSize(location.getTotalBytes()).first, _fileUtils.getReadableFileSize(location.getTotalBytes()).second));
                }
                List<File> viableDirs = _storageUtils.getExternalStorageDirs(null);
                viableDirs.removeAll(Collections.singleton(null)); // removeAll(null) throws a NullPointerException, hence using this instead.
                // The entry is enabled when a non-null external directory exists or the selection
                // is not internal. For example, internal selected and a list of [null] empties to
                // size 0, so it is disabled.
                _storageLocationPreference.setEnabled(viableDirs.size() > 0 || !location.isInternal());
            }
        }
    }
}
