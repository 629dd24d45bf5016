/*
 * Provides the data screen for backing up, restoring and deleting the user archive, updating draws
 * from the internet and re-inserting draw data. onCreateView wires five buttons to this fragment's
 * onClick, which dispatches on the clicked view's id. Backup and internet update go through a
 * BackupManager instance created during view creation. Restore and archive deletion call static
 * BackupManager methods with the database name and the current draw range.
 */
package com.jallevo.lotto6aus49;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.jallevo.educatednumbers.BackupManager;
import com.jallevo.educatednumbers.InternetConnection;

public class DataInfoFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    /**
     * Created in onCreateView; backup and internet update share this one instance.
     */
    BackupManager backupManager;

    @Override
    public void onClick(View v) {
        // Backup receives the backup, restore and delete buttons, while restore and delete are
        // static calls that also take the draw range start and end.
        if (v.getId() == R.id.btnBackup) {
            backupManager.backup(rootView.findViewById(R.id.btnBackup), rootView.findViewById(R.id.btnRestore),
                    rootView.findViewById(R.id.btnDeleteUserArchive));
        } else if (v.getId() == R.id.btnRestore) {
            BackupManager.restore(getActivity(), MainActivityFragment.screenData, "jallevo.lotto6aus49.db", rootView, GenerateMainHelper.enabled, MainActivityFragment.getRangeStart(), MainActivityFragment.getRangeEnd());
        } else if (v.getId() == R.id.btnDeleteUserArchive) {
            BackupManager.deleteUserArchive(getActivity(), MainActivityFragment.screenData, "jallevo.lotto6aus49.db", rootView, GenerateMainHelper.enabled, MainActivityFragment.getRangeStart(), MainActivityFragment.getRangeEnd());
        } else if (v.getId() == R.id.doInternetUpdate) {
            InternetConnection internetCon = new InternetConnection(this.getActivity());
            // Without a connection no update is tried, and the toast shows the title and the
            // message on separate lines.
            if (internetCon.isConnected()) {
                ((MainActivityFragment) getActivity()).updateFromInternet(getActivity(), backupManager, rootView.findViewById(R.id.btnBackup), rootView.findViewById(R.id.btnRestore), rootView.findViewById(R.id.btnDeleteUserArchive));
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.noInternetTitle) + "\n" + getResources().getString(R.string.noInternetMsg), Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == R.id.btnReInsertDrawData) {
            ((MainActivityFragment) getActivity()).reInsertDrawData(null, null, null, null);
        }


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivityFragment) getActivity()).setCurrentSection(9, true);
        // The layout must be inflated before any button can be looked up in it.
        rootView = inflater.inflate(R.layout.data_info_main, container, false);
        GenerateMainHelper.applyDrawStyle(MainActivityFragment.screenData, MainActivityFragment.drawStyle, rootView, 9);
        Button backupButton = rootView.findViewById(R.id.btnBackup);
        backupButton.setOnClickListener(this);
        Button restoreButton = rootView.findViewById(R.id.btnRestore);
        restoreButton.setOnClickListener(this);
        Button doInternetUpdateButton = rootView.findViewById(R.id.doInternetUpdate);
        doInternetUpdateButton.setOnClickListener(this);
        Button deleteUserArchiveButton = rootView.findViewById(R.id.btnDeleteUserArchive);
        deleteUserArchiveButton.setOnClickListener(this);
        Button btnReInsertDrawData = rootView.findViewById(R.id.btnReInsertDrawData);
        btnReInsertDrawData.setOnClickListener(this);

        // Sets up the update button before the backup manager is created.
        BackupManager.setupUpdateButton(getActivity(), doInternetUpdateButton, rootView);
        // The manager must exist before initButtons runs and before any click reaches onClick.
        backupManager =  new BackupManager(getActivity(), "jallevo.lotto6aus49.db", MainActivityFragment.screenData, rootView, GenerateMainHelper.enabled);
        backupManager.initButtons(backupButton, restoreButton, deleteUserArchiveButton);
        // Shows server details together with the update information kept by the main activity.
        BackupManager.showServerInfo(getActivity(), rootView, "https://draws.example", MainActivityFragment.getUpdateInfo());
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        MainActivityFragment.trackScreen(getActivity(), getResources().getString(R.string.screenDataInfo));
    }



}
