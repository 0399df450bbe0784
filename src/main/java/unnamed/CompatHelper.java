package unnamed;

import android.app.AppOpsManager;
import android.app.role.RoleManager;
import android.content.Intent;
import android.hardware.biometrics.BiometricPrompt;
import android.view.Window;

// Wrappers for newer platform APIs.
public abstract class CompatHelper {
	// UiUtils: hasUsageStatsAccess()
	public static int checkUsageStatsOp(AppOpsManager ops, int uid, String pkg)
	{
		return ops.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, pkg);
	}

	public static Intent createHomeRoleIntent(RoleManager roleManager)
	{
		return roleManager.createRequestRoleIntent(RoleManager.ROLE_HOME);
	}

	public static void disableNavBarContrastEnforced(Window window)
	{
		window.setNavigationBarContrastEnforced(false);
	}

	public static void allowDeviceCredential(BiometricPrompt.Builder builder)
	{
		builder.setDeviceCredentialAllowed(true);
	}

	// UiUtils: isDefaultHome()
	public static boolean isHomeRoleHeld(RoleManager roleManager)
	{
		return roleManager.isRoleHeld(RoleManager.ROLE_HOME);
	}
}
