/*
 * Response listener for the account screen's network request. Success only logs when the build is
 * debuggable, and errors force a caller log, so neither outcome changes activity state.
 */
package com.bridetia.core.account;

import com.quatetia.DebugLog;
import com.bridetia.core.util.net.ResponseListener;

final class AccountActivityCallback implements ResponseListener {
	final AccountActivity activity;

	AccountActivityCallback(AccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(Object result, boolean fromCache) {
		DebugLog.logIfDebuggable();
	}

	@Override
	public final void onError(Throwable error) {
		DebugLog.logCallerForced();
	}
}
