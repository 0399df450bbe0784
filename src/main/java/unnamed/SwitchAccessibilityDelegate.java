package unnamed;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

public final class SwitchAccessibilityDelegate extends View.AccessibilityDelegate
{
	public final boolean checked;

	public SwitchAccessibilityDelegate(boolean checked)
	{
		this.checked = checked;
	}

	@Override
	public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info)
	{
		super.onInitializeAccessibilityNodeInfo(host, info);
		info.setClassName("android.widget.Switch");
		info.setCheckable(true);
		info.setChecked(checked);
	}
}
