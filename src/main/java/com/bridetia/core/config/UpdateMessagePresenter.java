package com.bridetia.core.config;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.bridetia.core.MoreInfoActivity;

/**
 * Retained fragment that listens to ConfigurationStore while its activity is on screen. An update
 * message in a new configuration opens MoreInfoActivity as a launch message, after which the host
 * is told that the update has been handled.
 */
public final class UpdateMessagePresenter extends Fragment {

    /**
     * Implemented by the host activity.
     */
    public interface UpdateListener {
        void onUpdateDismissed();
    }

    private final UpdateMessageListener listener = new UpdateMessageListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        ConfigurationStore.addListener(listener);
    }

    @Override
    public void onDestroy() {
        ConfigurationStore.removeListener(listener);
        super.onDestroy();
    }

    final void onUpdateMessage(UpdateMessage updateMessage) {
        if (updateMessage != null && getActivity() != null) {
            Intent intent = new Intent(getActivity(), MoreInfoActivity.class);
            intent.putExtra("from_launch", true);
            startActivity(intent);
            ((UpdateListener) getActivity()).onUpdateDismissed();
        }
    }
}
