/*
 * Stand-in for appcompat-v7's ContextThemeWrapper, the appcompat class that Glide's drawable
 * loading names. appcompat itself cannot run here (its drawables need its own resources and R);
 * without its AppCompatResources Glide loads drawables through support-v4, as on a device, but
 * the JVM's verifier, unlike Android's, must load this class before Glide can get there.
 */
package android.support.v7.view;

import android.content.Context;
import android.content.res.Resources;

/**
 * Unlike appcompat's class, which extends ContextWrapper, this extends the framework
 * ContextThemeWrapper and has only this constructor, not appcompat's no-argument and
 * theme-resource-id ones.
 */
public class ContextThemeWrapper extends android.view.ContextThemeWrapper {
    public ContextThemeWrapper(Context base, Resources.Theme theme) {
        super(base, theme);
    }
}
