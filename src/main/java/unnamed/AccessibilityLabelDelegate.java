package unnamed;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

public final class AccessibilityLabelDelegate extends View.AccessibilityDelegate
{
	public final int kind;

	public AccessibilityLabelDelegate(int kind)
	{
		this.kind = kind;
	}

	@Override
	public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info)
	{
		switch (kind)
		{
			case 0: {
				super.onInitializeAccessibilityNodeInfo(host, info);
				info.addAction(new AccessibilityNodeInfo.AccessibilityAction(
					AccessibilityNodeInfo.ACTION_CLICK, UiUtils.getString(20)));
			} break;
			default: {
				super.onInitializeAccessibilityNodeInfo(host, info);
				info.addAction(new AccessibilityNodeInfo.AccessibilityAction(
					AccessibilityNodeInfo.ACTION_CLICK, UiUtils.getString(133)));
			}
		}
	}
}
