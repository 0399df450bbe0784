/*
 * Runs an action once authentication succeeds; errors, failures and cancels do nothing.
 */
package unnamed;

import android.hardware.biometrics.BiometricPrompt;

public final class BiometricSuccessCallback extends BiometricPrompt.AuthenticationCallback {
    public final Runnable onSuccess;

    public BiometricSuccessCallback(Runnable onSuccess) {
        this.onSuccess = onSuccess;
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        onSuccess.run();
    }
}
