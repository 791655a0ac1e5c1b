/*
 * Shows a build-information dialog after a burst of taps on this view. Each tap counts up
 * pendingClicks and posts a check 500 ms later. A check that finds exactly five opens the dialog
 * and resets the count, and every check schedules another reset 2 s later. The listener and its
 * runnables reach the view through a weak reference, so they do nothing once it is gone.
 */
package com.bridetia.core.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;

import com.asiarooms.R;
import com.quatetia.DebugLog;
import com.bridetia.core.util.AppInfo;

import java.lang.ref.WeakReference;

public class BuildInformationView
extends View
{
	int pendingClicks;
	
	public BuildInformationView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BuildInformationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Show a dialog with information about the build
	 */
	void showBuildInformation() {
		Context context = getContext();
		String versionName = null;
		int versionCode;
		try {
			// If the package lookup fails, versionName stays null and versionCode becomes 0, and
			// both still go into the message.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			new StringBuilder("Can not retrieve version name ").append(e.getMessage());
			versionCode = 0;
			DebugLog.logCaller();
		}
		
		// Service host without scheme and slashes
		String serviceHost = context.getString(R.string.lr_service_url).replace("http://", "").replace("https://", "")
			.replace("/", "");
		// The format string takes, in order, the environment name, the service host, the version
		// name, the version code and the AppInfo description.
		String message = String.format(context.getString(R.string.build_information_message),
			context.getString(R.string.lr_env_name), serviceHost, versionName, Integer.valueOf(versionCode),
			AppInfo.describe(context));
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.build_information_title);
		builder.setMessage(message);
		// A null listener still gives an OK button that dismisses the dialog; touching outside
		// does not dismiss it.
		builder.setPositiveButton(R.string.general_ok, null);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		setOnClickListener(new BuildInfoClickListener(this));
	}
}

final class BuildInfoClickListener
implements OnClickListener
{
	private final WeakReference<BuildInformationView> view;
	
	BuildInfoClickListener(BuildInformationView v) {
		view = new WeakReference<BuildInformationView>(v);
	}
	
	@Override
	public void onClick(final View v) {
		// Show the build information after five quick clicks
		BuildInformationView buildInfoView = view.get();
		if (buildInfoView != null) {
			buildInfoView.pendingClicks++;
			v.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					BuildInformationView buildInfoView = view.get();
					if (buildInfoView != null) {
						// Example: taps at 0, 100, 200, 300 and 400 ms let the check posted by the
						// first tap, at 500 ms, see five and open the dialog; a sixth tap before
						// that check makes the count six and nothing opens.
						if (buildInfoView.pendingClicks == 5) {
							buildInfoView.pendingClicks = 0;
							buildInfoView.showBuildInformation();
						}
						
						// Clear pending clicks after 2 seconds
						v.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								BuildInformationView buildInfoView = view.get();
								if (buildInfoView != null)
									buildInfoView.pendingClicks = 0;
							}
						}, 2000);
					}
				}
			}, 500);
		}
	}
}
