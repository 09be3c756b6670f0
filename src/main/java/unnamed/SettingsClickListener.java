/*
 * On click, opens the device's permission settings through DeviceUtil, using the bar's context.
 */
package unnamed;

import android.view.View;

final class SettingsClickListener implements View.OnClickListener
{
    final GameBar bar;

    SettingsClickListener(GameBar bar) {
        this.bar = bar;
    }

    public final void onClick(View view) {
        DeviceUtil.openPermissionSettings(this.bar.getContext());
    }
}
