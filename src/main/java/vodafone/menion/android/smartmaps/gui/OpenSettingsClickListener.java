/*
 * Guiding-screen button handler that closes the slider drawer and starts SettingsView with the
 * integer extra "type" set to 7.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.Intent;
import android.view.View;
import android.widget.SlidingDrawer;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.SettingsView;

class OpenSettingsClickListener implements View.OnClickListener {
    final GuidingScreen screen;

    OpenSettingsClickListener(GuidingScreen guidingScreen) {
        screen = guidingScreen;
    }

    @Override
    public void onClick(View view) {
        ((SlidingDrawer) screen.findViewById(R.id.slider_drawer)).close();
        Intent intent = new Intent(screen, SettingsView.class);
        // Only this value separates the request from the GetLocation settings listeners, which
        // send 3.
        intent.putExtra("type", 7);
        screen.startActivity(intent);
    }
}
