/*
 * Screen that attaches one ArchiveManagerFragment to the content view under a fixed tag, and other
 * code finds the fragment by that tag.
 */
package com.gs.cloudstorage.archive;

import android.app.Activity;
import android.os.Bundle;

/**
 * The cloud archive manager screen. It hosts the ArchiveManagerFragment under the tag
 * "ArchiveManagerFragment", where its list rows find it.
 */
public class ArchiveManagerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the fragment only on a fresh start. After recreation the framework restores the
        // fragment, and adding it again would stack a second copy under the same tag.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, new ArchiveManagerFragment(), "ArchiveManagerFragment")
                    .commit();
        }
    }
}
