/*
 * API 30 form of allowing the device credential beside biometrics.
 */
package unnamed;

import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;

public abstract class Api30Compat {
    public static void allowDeviceCredential(BiometricPrompt.Builder builder) {
        builder.setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK
                | BiometricManager.Authenticators.DEVICE_CREDENTIAL);
    }
}
