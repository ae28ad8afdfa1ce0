/*
 * Robolectric tests that bind CloudArchiveItemBean values into one GSCloudArchiveItemView row and
 * read back its child views. The row sits in a started ArchiveManagerActivity. The bind helper
 * rebinds that same row with a new bean each time, so each block of assertions checks what
 * initData sets or clears when the state moves on from the previous one. Clicks on the row's
 * buttons are checked through the latest dialog that ShadowAlertDialog recorded.
 */
package com.gs.cloudstorage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.gs.cloudstorage.archive.ArchiveManagerActivity;
import com.gs.cloudstorage.model.CloudArchiveItemBean;
import com.gs.gscloudstorage.R; // its hand-written ids are the ones aapt gives

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GSCloudArchiveItemViewTest {
    /**
     * Both fields are built per test instance, so each test method gets its own activity and row;
     * the row is built with the activity as its context.
     */
    private final ArchiveManagerActivity activity = Robolectric.setupActivity(ArchiveManagerActivity.class);
    private final GSCloudArchiveItemView row = new GSCloudArchiveItemView(activity);

    private String text(int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return row.findViewById(id).getVisibility();
    }

    /**
     * Every bean has the same name, 1536-byte size and timestamp, and only the state and load flag
     * change, so the name, size and time checks stay valid across calls.
     */
    private void bind(int state, boolean load) {
        row.initData(new CloudArchiveItemBean("Slot 1", 1536, 1700000000000L, state, load));
    }

    @Test
    public void aRowShowsTheStateOfItsBean() {
        bind(2000, false);
        assertEquals("Slot 1", text(R.id.tv_name));
        // 1536 bytes divided by 1024 is 1.5, shown with two decimals and a KB suffix.
        assertEquals("1.50KB", text(R.id.tv_size));
        // The time text is checked only against a pattern, because the formatted date and time
        // depend on the time zone of the run.
        assertTrue(text(R.id.tv_time_content).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d uploaded"));
        assertEquals(View.VISIBLE, visibility(R.id.tv_download));
        assertEquals(View.GONE, visibility(R.id.iv_delete));
        assertNull(((TextView) row.findViewById(R.id.tv_download)).getCompoundDrawables()[0]);
        assertEquals(0xCCFFFFFF, ((TextView) row.findViewById(R.id.tv_name)).getCurrentTextColor());

        // Rebinding the same row has to undo what state 2000 set: the download button and the size
        // it showed are hidden again, and the name takes the other colour.
        bind(2001, false);
        assertEquals("No cloud archive yet", text(R.id.tv_time_content));
        assertEquals(View.GONE, visibility(R.id.tv_download));
        assertEquals(View.GONE, visibility(R.id.tv_size));
        assertEquals(0xFF18191C, ((TextView) row.findViewById(R.id.tv_name)).getCurrentTextColor());

        // State 2002 shows the progress view, and the load flag picks the label: true gives the
        // downloading text, false the uploading one.
        bind(2002, true);
        assertEquals("Downloading…", text(R.id.tv_time_content));
        assertEquals(View.VISIBLE, visibility(R.id.progress_loading));
        bind(2002, false);
        assertEquals("Uploading…", text(R.id.tv_time_content));

        // Coming straight after 2002, this checks that state 2003 hides the progress view again
        // and swaps the download button for the delete icon.
        bind(2003, false);
        assertEquals(View.VISIBLE, visibility(R.id.iv_delete));
        assertEquals(View.GONE, visibility(R.id.tv_download));
        assertEquals(View.GONE, visibility(R.id.progress_loading));
    }

    @Test
    public void downloadAndDeleteOpenTheFragmentsDialogs() {
        bind(2000, false);
        // performClick runs the listener synchronously, so the dialog is already recorded when it
        // is read back on the next line.
        row.findViewById(R.id.tv_download).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Slot 1", shadowOf(dialog).getTitle().toString());
        assertEquals("Download this cloud archive? It replaces the archive on this device.",
                shadowOf(dialog).getMessage().toString());

        // Rebinding to 2003 makes the delete icon the visible control before it is clicked.
        bind(2003, false);
        row.findViewById(R.id.iv_delete).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete this cloud archive? It cannot be restored.", shadowOf(dialog).getMessage().toString());
        // The latest recorded dialog is the delete one, so this button belongs to it and not to
        // the earlier download dialog.
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    @Config(qualifiers = "zh")
    public void theChineseLocaleSetsTheDownloadIcon() {
        assertNotNull(((TextView) row.findViewById(R.id.tv_download)).getCompoundDrawables()[0]);
    }
}
