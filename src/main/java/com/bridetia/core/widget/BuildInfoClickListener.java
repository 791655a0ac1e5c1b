package com.bridetia.core.widget;

import android.view.View;

final class BuildInfoClickListener implements View.OnClickListener {
    final BuildInformationView buildInfoView;

    BuildInfoClickListener(BuildInformationView searchResultView) {
        this.buildInfoView = searchResultView;
    }

    @Override
    public final void onClick(View v) {
        // On the fifth click the count starts again from 0 and the build information shows.
        buildInfoView.pendingClicks++;
        if (buildInfoView.pendingClicks == 5) {
            buildInfoView.pendingClicks = 0;
            buildInfoView.showBuildInformation();
        }
    }
}
