/*
 * Dialog that lists storage locations as single-choice rows and saves the picked one in
 * StorageUtils. refreshUi loads the locations on a background executor and hands them to the
 * adapter on the UI thread. It runs when the activity is created and on each storage-changed
 * signal between onCreate and onDestroy. The adapter dims and disables unwritable locations and
 * checks the row whose volume id matches the saved one. A click stores that location and dismisses
 * the dialog.
 */
package org.fenverel.adventistreview.library.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.common.base.Objects;

import java.util.List;

import javax.inject.Inject;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.R;
import org.fenverel.adventistreview.signal.Signal;
import org.fenverel.adventistreview.utils.FileUtils;
import org.fenverel.adventistreview.utils.PreferencesService;
import org.fenverel.adventistreview.utils.StorageLocation;
import org.fenverel.adventistreview.utils.StorageUtils;
import org.fenverel.adventistreview.utils.concurrent.BackgroundExecutor;

public class StorageSelectorFragment extends DialogFragment implements AdapterView.OnItemClickListener {
    @Inject BackgroundExecutor _executor;
    @Inject StorageUtils _storageUtils;
    @Inject FileUtils _fileUtils;
    @Inject PreferencesService _preferencesService;

    /**
     * This stays null until the first load finishes, and getCount treats null as empty so the
     * dialog can show first. It is assigned only on the UI thread.
     */
    private List<StorageLocation> _locations;
    /**
     * The same instance is added in onCreate and removed in onDestroy, so the signal holds no
     * handler from a destroyed dialog.
     */
    private final Signal.Handler<Void> _storageChangedHandler = new Signal.Handler<Void>() {
        @Override
        public void onDispatch(Void input) {
            refreshUi();
        }
    };

    public StorageSelectorFragment() {
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    /**
     * The holder is stored on each row with setTag, so recycled rows skip the findViewById
     * lookups.
     */
    class ViewHolder {
        TextView titleView;
        TextView sizeView;
        RadioButton radioButton;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        _storageUtils.getStorageChangedSignal().add(_storageChangedHandler);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops a later storage change from starting a reload
        // for this dialog.
        _storageUtils.getStorageChangedSignal().remove(_storageChangedHandler);

        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        refreshUi();
    }

    /**
     * The adapter reads _locations directly. getItem and isEnabled assume the position is below
     * getCount.
     */
    BaseAdapter _storageAdapter = new BaseAdapter() {

        @Override
        public boolean isEnabled(int position) {
            // A row for an unwritable location reports disabled, so the ListView gives it no
            // clicks and onItemClick only sees writable locations.
            StorageLocation location = (StorageLocation)getItem(position);
            return location.canWrite();
        }

        @Override
        public int getCount() {
            return _locations == null ? 0 : _locations.size();
        }

        @Override
        public Object getItem(int position) {
            return _locations.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids change when the list is reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null){
                // Passing the parent with false takes its layout params without attaching the row.
                // The ListView attaches it itself.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.simple_list_item_2_single_choice, parent, false);

                viewHolder = new ViewHolder();
                viewHolder.titleView = (TextView)convertView.findViewById(R.id.text1);
                viewHolder.sizeView = (TextView)convertView.findViewById(R.id.text2);
                viewHolder.radioButton = (RadioButton)convertView.findViewById(R.id.radio);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            StorageLocation location = (StorageLocation)getItem(position);
            // Internal storage gets a fixed label. External storage gets a label built from its
            // total size in the same format the settings summary uses.
            if (location.isInternal()) {
                viewHolder.titleView.setText(R.string.storage_location_internal);
            } else {
                viewHolder.titleView.setText(String.format(getResources().getString(R.string.storage_location_external), _fileUtils.getReadableFileSize(location.getTotalBytes()).first, _fileUtils.getReadableFileSize(location.getTotalBytes()).second));
            }

            // Both branches set alpha and text because recycled rows keep the previous row's
            // state. Unwritable rows show the removed text at 0.4 alpha.
            if (location.canWrite()) {
                viewHolder.sizeView.setText(String.format(getResources().getString(R.string.storage_location_free_space), _fileUtils.getReadableFileSize(location.getFreeBytes()).first, _fileUtils.getReadableFileSize(location.getFreeBytes()).second));
                convertView.setAlpha(1f);
            } else {
                viewHolder.sizeView.setText(getResources().getString(R.string.storage_location_removed));
                convertView.setAlpha(0.4f);
            }

            // Objects.equal treats two nulls as equal, so a null saved id matches a location whose
            // volume id is null. Setting both branches clears a stale check on a recycled row.
            if (Objects.equal(location.getVolumeId(), _storageUtils.getSelectedLocationVolumeId())) {
                viewHolder.radioButton.setChecked(true);
            } else {
                viewHolder.radioButton.setChecked(false);
            }

            return convertView;
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The inflate has a null root because the AlertDialog supplies the container through
        // setView.
        final ListView listView = (ListView)LayoutInflater.from(getActivity()).inflate(R.layout.storage_selector, null);

        listView.setAdapter(_storageAdapter);
        listView.setOnItemClickListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.storage_location_dialog_title);
        builder.setView(listView);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Internal storage is saved as a null id and null capacity. External storage is saved as
        // its volume id and total bytes.
        StorageLocation location = (StorageLocation)_storageAdapter.getItem(position);

        if (location.isInternal()) {
            _storageUtils.setSelectedLocationVolumeId(null);
            _storageUtils.setSelectedLocationCapacity(null);
        } else {
            _storageUtils.setSelectedLocationVolumeId(location.getVolumeId());
            _storageUtils.setSelectedLocationCapacity(location.getTotalBytes());
        }

        // dismissAllowingStateLoss does not throw if the activity has already saved its state.
        dismissAllowingStateLoss();
    }

    private void refreshUi(){
        // Locations are read off the main thread. The adapter takes them and is notified on the UI
        // thread, and only while the fragment is attached, since getActivity is null after detach.
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                // The load runs before the attach check, so if the dialog detaches meanwhile the
                // work is done but its result is dropped.
                final List<StorageLocation> locations = _storageUtils.getLocations();

                if (isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Assigning the list and notifying on the UI thread keeps every
                            // adapter read and this write on one thread.
                            _locations = locations;
                            _storageAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }
}
