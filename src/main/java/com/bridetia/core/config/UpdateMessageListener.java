package com.bridetia.core.config;

/**
 * Configuration listener that passes the update message of each new configuration to the
 * presenter.
 */
final class UpdateMessageListener implements ConfigurationStore.ConfigurationListener {

    final UpdateMessagePresenter presenter;

    UpdateMessageListener(final UpdateMessagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onConfigurationUpdated(final ConfigurationResponse configurationResponse) {
        // updateMessage is optional, so the presenter can receive null and must handle it.
        presenter.onUpdateMessage(configurationResponse.updateMessage);
    }
}
