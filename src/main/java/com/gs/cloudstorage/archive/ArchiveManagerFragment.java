/*
 * Shows confirm dialogs for deleting or downloading a cloud archive. Both public calls go through
 * showDialog with a string resource name, and that name is resolved to an id at show time,
 * together with the confirm and cancel labels.
 */
package com.gs.cloudstorage.archive;

import android.app.AlertDialog;
import android.app.Fragment;

import com.gs.base.utils.ResourceUtil;
import com.gs.cloudstorage.model.CloudArchiveItemBean;

/**
 * The archive manager's fragment: the confirm dialogs that the list rows open, titled with the
 * archive's name.
 */
public class ArchiveManagerFragment extends Fragment {

    public void showDeleteDialog(CloudArchiveItemBean bean) {
        showDialog(bean, "cs_archive_delete_notify");
    }

    public void showDownloadDialog(CloudArchiveItemBean bean) {
        showDialog(bean, "cs_archive_download_notify");
    }

    /**
     * The fragment must be attached, because getActivity() gives both the dialog context and the
     * lookup context. The message argument is a resource name, not display text.
     */
    private void showDialog(CloudArchiveItemBean bean, String message) {
        new AlertDialog.Builder(getActivity())
                .setTitle(bean.getArchiveTitle())
                .setMessage(ResourceUtil.getStringId(getActivity(), message))
                .setPositiveButton(ResourceUtil.getStringId(getActivity(), "gs_confirm"), null)
                .setNegativeButton(ResourceUtil.getStringId(getActivity(), "gs_cancel"), null)
                .show();
    }
}
