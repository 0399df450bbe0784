/*
 * Compile stand-in for the API 36 class that the SDK 35 jar lacks. UiUtils reaches it only on
 * API 36 and up, where the platform's own class loads first; here it reports protection off.
 */
package android.security.advancedprotection;

public final class AdvancedProtectionManager {
    public boolean isAdvancedProtectionEnabled() {
        return false;
    }
}
