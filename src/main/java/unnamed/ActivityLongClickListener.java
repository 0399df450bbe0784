package unnamed;

import android.view.View;

import app.bravovio.MainActivity;

// Long press opens MainSettingsPage when the "long" preference is on
public final class ActivityLongClickListener implements View.OnLongClickListener
{
	public final MainActivity activity;

	public ActivityLongClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean onLongClick(View v)
	{
		if (!UiUtils.prefs.getBoolean("long", true)) return false;
		activity.pushPage(new MainSettingsPage(activity));
		return true;
	}
}
