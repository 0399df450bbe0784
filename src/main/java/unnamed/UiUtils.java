package unnamed;

import android.accessibilityservice.AccessibilityService;
import android.animation.ValueAnimator;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.app.role.RoleManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.provider.Settings;
import android.security.advancedprotection.AdvancedProtectionManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bravovio.AdminReceiver;
import app.bravovio.LockService;
import app.bravovio.MainActivity;
import app.bravovio.R;

import java.util.HashSet;

// Shared UI, preference and system helper methods.
public abstract class UiUtils {

	public static SharedPreferences prefs;
	public static boolean darkMode;
	public static int backgroundColor;
	public static int textColor;
	public static int hintColor;
	public static int surfaceColor;
	public static int accentColor;
	public static int rippleColor;
	public static boolean crashHandlerInstalled;
	// Scheme slot 3 (secondary), used for tracks and strokes
	public static int secondaryColor;
	public static int insetTop;
	public static int insetRight;
	public static int insetLeft;

	public static float density = 1.0f;
	public static float fontScale = 1.0f;
	// Bottom system inset in px, written by WindowInsetsListener and read as bottom padding
	public static int insetBottom;
	public static Context appContext;

	public static String[] res;
	// Six colour schemes of seven opaque colours each: background, surface, divider, secondary,
	// text, hint and unread, in the slot order that MainActivity.setupUi reads.
	public static final int[] colorSchemes = {
		0xFF000000, 0xFF1C1C1E, 0xFF2C2C2E, 0xFF3A3A3C, 0xFFFFFFFF, 0xFF9A9AA0, 0xFF64B5F6,
		0xFFFFFFFF, 0xFFF2F2F4, 0xFFE0E0E4, 0xFFD0D0D6, 0xFF111111, 0xFF6B6B70, 0xFF1565C0,
		0xFF0D1B2A, 0xFF1B2B3C, 0xFF26384C, 0xFF34495E, 0xFFE8F1FA, 0xFF8FA3B8, 0xFF4FC3F7,
		0xFFF5ECD9, 0xFFEADFC8, 0xFFDCCFB4, 0xFFCBBD9F, 0xFF3B2F20, 0xFF7A6A55, 0xFFB5651D,
		0xFF102016, 0xFF1A3022, 0xFF24402E, 0xFF30543C, 0xFFE6F4EA, 0xFF8DB49A, 0xFF81C784,
		0xFF202124, 0xFF2D2E31, 0xFF3C4043, 0xFF5F6368, 0xFFE8EAED, 0xFF9AA0A6, 0xFFFDD663};



	public static String getString(int id)
	{
		if (res == null) res = "".split("");
		return id - 1 < res.length ? res[id - 1] : "";
	}

	public static String fmt(int id, Object... args)
	{
		return String.format(getString(id), args);
	}

	public static GradientDrawable createRoundedBackground(int color, float radius)
	{
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(dp(radius));
		return drawable;
	}

	public static LinearLayout createHorizontalRow(Context context)
	{
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		return layout;
	}

	public static LinearLayout createVerticalLayout(Context context)
	{
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		return layout;
	}

	public static LinearLayout createLinkRow(MainActivity activity, int icon, int labelId, String url,
		Runnable callback, int padding)
	{
		LinearLayout layout = createSettingRow(activity, getString(labelId), null, 14.0f, padding);
		View view = createIcon(activity, icon, textColor, 24);
		view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
		addTrailingView(layout, view, 24, 24);
		layout.setContentDescription(fmt(132, getString(labelId)));
		makePressable(layout);
		layout.setAccessibilityDelegate(new AccessibilityLabelDelegate(1));
		setClickListener(layout, new LinkClickListener(callback, activity, url));
		return layout;
	}

	public static View[] createLinkItems(MainActivity activity, Runnable callback, int padding)
	{
		LinearLayout website = createLinkRow(activity, R.drawable.ic_website, 129, "https://app.example", callback, padding);
		LinearLayout source = createLinkRow(activity, R.drawable.ic_source, 130, "https://code.example/team/app", callback, padding);
		LinearLayout issues = createLinkRow(activity, R.drawable.ic_issues, 131, "https://code.example/team/app/issues", callback,
			padding);
		if (activity.getResources().getBoolean(R.bool.needs_admin_target)) {
			return new View[]{website, source, issues};
		}
		return new View[]{createLinkRow(activity, R.drawable.ic_donate, 127, "https://donate.example/team", callback, padding),
			createLinkRow(activity, 10, 128, "https://code.example/sponsors/team", callback, padding),
			website, source, issues};
	}

	public static boolean isRtl()
	{
		return appContext.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
	}

	public static EditText createSearchField(MainActivity activity)
	{
		EditText text = new EditText(activity);
		text.setHint(getString(27));
		text.setHintTextColor(hintColor);
		text.setTextColor(textColor);
		text.setTextSize(fontScale * 14.0f);
		text.setSingleLine();
		text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		text.setImeOptions(EditorInfo.IME_ACTION_GO);
		text.setBackground(createRoundedBackground(surfaceColor, 12.0f));
		text.setPadding(dp(16.0f), 0, dp(20.0f), 0);
		Drawable icon = activity.getDrawable(R.drawable.ic_search).mutate();
		icon.setTint(hintColor);
		icon.setBounds(0, 0, dp(24.0f), dp(24.0f));
		text.setCompoundDrawables(icon, null, null, null);
		text.setCompoundDrawablePadding(dp(10.5f));
		text.setMinHeight(dp(48.0f));
		return text;
	}

	public static void addPressAnimation(View view, View target, float alpha, float scale)
	{
		TaskRunnable release = new TaskRunnable(target, 5);
		view.setOnTouchListener(new PressFeedbackListener(target, alpha, scale, release));
	}

	public static void performHapticFeedback(View view)
	{
		if (prefs.getBoolean("haptic", true)) {
			view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
		}
	}

	public static LinearLayout createHeader(Context context, CharSequence title, View.OnClickListener listener)
	{
		LinearLayout layout = createHorizontalRow(context);
		layout.setPaddingRelative(dp(18.0f), dp(0.0f), dp(18.0f), 0);
		LinearLayout button = createHorizontalRow(context);
		button.setGravity(Gravity.CENTER);
		button.setContentDescription(getString(39));
		button.addView(createIcon(context, 0, textColor, 32));
		addFocusHighlight(button);
		addPressAnimation(button, button.getChildAt(0), 0.5f, 1.0f);
		setClickListener(button, listener);
		int width = dp(48.0f);
		int height = dp(48.0f);
		layout.addView(button, new LinearLayout.LayoutParams(width, height));
		TextView view = createTextView(context, title, 22.0f, textColor);
		view.setTypeface(null, Typeface.BOLD);
		view.setSingleLine();
		view.setEllipsize(TextUtils.TruncateAt.END);
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setPaddingRelative(dp(10.0f), 0, 0, 0);
		if (Build.VERSION.SDK_INT >= 28) {
			BiometricCompat.markAsHeading(view);
		}
		layout.addView(view, weightedLayoutParams());
		return layout;
	}

	public static TextView createTextView(Context context, CharSequence text, float size, int color)
	{
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size * fontScale);
		view.setTextColor(color);
		return view;
	}

	public static ImageView addArrow(LinearLayout layout, boolean down)
	{
		ImageView view = createIcon(layout.getContext(), 1, hintColor, 24);
		if (!down) {
			view.setRotation(isRtl() ? 90.0f : -90.0f);
		}
		view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
		ViewGroup.MarginLayoutParams params = new FrameLayout.LayoutParams(dp(24.0f), dp(24.0f),
			Gravity.END | Gravity.CENTER_VERTICAL);
		params.setMarginEnd(-dp(down ? 6.0f : 9.0f));
		((FrameLayout) layout.getChildAt(1)).addView(view, params);
		return view;
	}

	public static void setClickListener(View view, View.OnClickListener listener)
	{
		view.setOnClickListener(new ClickDispatcher(listener, 3));
	}

	public static void setRunnableClickListener(View view, Runnable runnable)
	{
		view.setOnClickListener(new ClickDispatcher(runnable, 2));
	}

	public static int dp(float value)
	{
		return Math.round(value * density);
	}

	public static void addFocusHighlight(View view)
	{
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(darkMode ? 0x33FFFFFF : 0x22000000));
		view.setFocusable(true);
		view.setBackground(drawable);
	}

	public static ImageView createIcon(Context context, int icon, int tint, int size)
	{
		ImageView view = new ImageView(context);
		// Small values select a built-in drawn icon, larger ones are drawable resources
		if (icon < 16) {
			view.setImageDrawable(new IconDrawable(icon));
		} else {
			view.setImageResource(icon);
		}
		view.setColorFilter(tint);
		view.setLayoutParams(new LinearLayout.LayoutParams(dp(size), dp(size)));
		return view;
	}

	public static LinearLayout createSettingRow(Context context, String title, String summary, float textSize, int padding)
	{
		LinearLayout layout = createHorizontalRow(context);
		layout.setMinimumHeight(dp(48.0f));
		float horizontal = padding;
		layout.setPaddingRelative(dp(horizontal), dp(12.0f), dp(horizontal), dp(12.0f));
		ViewGroup group = createVerticalLayout(context);
		group.addView(createTextView(context, title, textSize, textColor));
		if (summary != null) {
			TextView view = createTextView(context, summary, 12.0f, hintColor);
			view.setPadding(0, dp(4.0f), 0, 0);
			group.addView(view);
		}
		layout.addView(group, weightedLayoutParams());
		// Trailing slot for icons or controls
		FrameLayout trailing = new FrameLayout(context);
		int width = dp(32.0f);
		layout.addView(trailing, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		return layout;
	}

	public static LinearLayout.LayoutParams weightedLayoutParams()
	{
		return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
	}

	public static int blendColors(int from, int to, float fraction)
	{
		int result = 0xFF000000;
		for (int shift = 0; shift < 24; shift += 8) {
			result |= Math.round((to >> shift & 0xff) * fraction + (1.0f - fraction) * (from >> shift & 0xff)) << shift;
		}
		return result;
	}

	public static void addListRowFeedback(LinearLayout row, View.OnClickListener listener)
	{
		setClickListener(row, listener);
	}

	public static void makePressable(View view)
	{
		addFocusHighlight(view);
		addPressAnimation(view, view, 0.6f, 0.98f);
	}

	public static void addTrailingView(LinearLayout layout, View view, int width, int height)
	{
		((FrameLayout) layout.getChildAt(1)).addView(view, new FrameLayout.LayoutParams(dp(width), dp(height), Gravity.CENTER));
	}




	public static void lockScreen(MainActivity main, boolean claimDefaultHome) {
		if (LockService.instance != null && Build.VERSION.SDK_INT >= 28) {
			if (LockService.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN)) {
				return;
			}
		}
		if (isAdvancedProtectionOff(main) && !isAdminActive(main)) {
			showLockChoiceDialog(main, claimDefaultHome);
			return;
		}
		boolean needsAdminTarget = main.getResources().getBoolean(R.bool.needs_admin_target);
		if (needsAdminTarget) return;
		if (isAdminActive(main)) {
			try {
				((DevicePolicyManager) main.getSystemService(Context.DEVICE_POLICY_SERVICE)).lockNow();
				return;
			} catch (Exception ignored) {}
		}
		showLockFallbackDialog(main, claimDefaultHome);
	}

	public static void showLockChoiceDialog(MainActivity main, boolean claimDefaultHome) {
		if (claimDefaultHome && prefs.getBoolean("no_lock", false)) {
			return;
		}
		BottomSheet sheet = new BottomSheet(main);
		sheet.addTitle(getString(67));
		sheet.addMessage(getString(69));
		CharSequence[] labels = {getString(77), getString(76), getString(75)};
		Runnable[] actions = {
			new ActionRunnable(24, main, null),
			null,
			new ActionRunnable(25, main, null)
		};
		sheet.addButtons(labels, actions);
		sheet.present();
	}

	public static void showLockFallbackDialog(MainActivity main, boolean claimDefaultHome) {
		if (claimDefaultHome && prefs.getBoolean("no_lock", false)) {
			return;
		}
		BottomSheet sheet = new BottomSheet(main);
		sheet.addTitle(getString(73));
		sheet.addMessage(getString(74));
		CharSequence[] labels = {getString(77), getString(76), getString(75)};
		Runnable[] actions = {
			new ActionRunnable(24, main, null),
			null,
			new ActionRunnable(26, main, null)
		};
		sheet.addButtons(labels, actions);
		sheet.present();
	}

	public static boolean isAdminActive(Context context) {
		boolean needsAdminTarget = context.getResources().getBoolean(R.bool.needs_admin_target);
		if (needsAdminTarget) return false;
		DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		return dpm.isAdminActive(new ComponentName(context, AdminReceiver.class));
	}

	public static boolean isAdvancedProtectionOff(Context context)
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false;
		if (Build.VERSION.SDK_INT >= 36 /* BAKLAVA */) {
			try {
				Object mgr = context.getSystemService("advanced_protection");
				if (mgr != null && ((AdvancedProtectionManager) mgr).isAdvancedProtectionEnabled()) {
					return false;
				}
			} catch (RuntimeException ignored) {}
		}
		return true;
	}

	public static void expandNotificationPanel(MainActivity main) {
		try {
			Object sbService = main.getSystemService("statusbar");
			Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
			statusBarManager.getMethod("expandNotificationsPanel").invoke(sbService);
		} catch (Throwable ignored) {}
	}

	public static int scaleIfAnimationsEnabled(int duration)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return ValueAnimator.areAnimatorsEnabled() ? duration : 0;
		}
		try {
			float scale = Settings.Global.getFloat(appContext.getContentResolver(),
				Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f);
			return scale == 0.0f ? 0 : duration;
		} catch (Exception ignored) {
			return duration;
		}
	}

	public static int getTextScalePercent()
	{
		int saved = prefs.getInt("font_pct", -1);
		if (saved < 0) {
			int[] presets = {85, 100, 115, 130};
			int level = prefs.getInt("font", 1);
			saved = presets[level >= 0 && level <= 3 ? level : 1];
		}
		return Math.max(75, Math.min(150, saved));
	}

	public static boolean isDefaultHome(Context context)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			RoleManager roleManager = context.getSystemService(RoleManager.class);
			return roleManager != null && CompatHelper.isHomeRoleHeld(roleManager);
		}
		Intent intent = new Intent(Intent.ACTION_MAIN)
			.addCategory(Intent.CATEGORY_HOME);
		ResolveInfo resolved = context.getPackageManager().resolveActivity(intent, 0);
		return resolved != null &&
			context.getPackageName().equals(resolved.activityInfo.packageName);
	}

	public static void makeTextClickable(TextView view)
	{
		int color = view.getCurrentTextColor();
		int alpha = Color.alpha(color) / 2;
		int pressedColor = (color & 0xFFFFFF) | (alpha << 24);
		int[][] states = {{android.R.attr.state_pressed}, {}};
		int[] colors = {pressedColor, color};
		view.setTextColor(new ColorStateList(states, colors));
		addFocusHighlight(view);
		addPressAnimation(view, view, 1.0f, 1.0f);
	}

	public static boolean hasUsageStatsAccess(Context context)
	{
		AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
		int mode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
			? CompatHelper.checkUsageStatsOp(ops, android.os.Process.myUid(), context.getPackageName())
			: ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
				android.os.Process.myUid(), context.getPackageName());
		return mode == 0;
	}

	public static boolean isDeviceSecure(Context context)
	{
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return km.isDeviceSecure();
		} else {
			return km.isKeyguardSecure();
		}
	}

	public static void logCrash(Throwable e)
	{
		String stack = Log.getStackTraceString(e);
		Log.e("Bravovio", stack);
		try { prefs.edit().putString("crash_s", stack.length() > 600 ? stack.substring(0, 600) : stack).commit(); }
		catch (Throwable ignored) {}
	}




	public static HashSet<String> getStringSet(String key)
	{
		return new HashSet<String>(prefs.getStringSet(key, new HashSet<String>()));
	}

	public static void setStringSetMember(String key, String member, boolean present)
	{
		HashSet<String> set = getStringSet(key);
		if (present) {
			set.add(member);
		} else {
			set.remove(member);
		}
		prefs.edit().putStringSet(key, set).apply();
	}

	public static void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public static void putOrRemoveString(String key, String value)
	{
		SharedPreferences.Editor editor = (value == null) ? prefs.edit().remove(key) : prefs.edit().putString(key, value);
		editor.apply();
	}

}
