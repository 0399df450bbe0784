package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

public final class ClickDispatcher implements View.OnClickListener
{
	public final Object target;
	public final int kind;

	public ClickDispatcher(Object target, int kind)
	{
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onClick(View v)
	{
		switch (kind)
		{
			case 0: {
				// Scroll the list back to the top
				AppSearchLayout self = (AppSearchLayout) target;
				ListView list = self.appList;
				if (list.getFirstVisiblePosition() > 20) list.setSelection(10);
				list.smoothScrollToPosition(0);
			} break;
			case 1: {
				// Open the dialer
				Context self = (Context) target;
				try {
					self.startActivity(new Intent(Intent.ACTION_DIAL));
				} catch (Exception ignored) {}
			} break;
			case 2: {
				// Runnable with haptic feedback
				Runnable inner = (Runnable) target;
				UiUtils.performHapticFeedback(v);
				inner.run();
			} break;
			default: {
				// Click listener with haptic feedback
				View.OnClickListener inner = (View.OnClickListener) target;
				UiUtils.performHapticFeedback(v);
				inner.onClick(v);
			}
		}
	}
}
