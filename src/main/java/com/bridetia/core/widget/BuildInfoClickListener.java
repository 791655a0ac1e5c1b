package com.bridetia.core.widget;

import android.view.View;

final class BuildInfoClickListener implements View.OnClickListener {
    final BuildInformationView buildInfoView;

    BuildInfoClickListener(BuildInformationView searchResultView) {
        this.buildInfoView = searchResultView;
    }

    @Override
    public final void onClick(View v) {
        // The counter is not reset here, so clicks after the fifth push it past 5 and do not
        // trigger the calls again.
        buildInfoView.pendingClicks++;
        if (buildInfoView.pendingClicks == 5) {
            BuildInformationView.access$5300(buildInfoView);
            BuildInformationView.access$5400(buildInfoView);
        }
    }
}
