/*
 * Static helpers: one creates a BiometricPrompt builder for a context, the other flags a TextView
 * as an accessibility heading.
 */
package unnamed;

import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;
import android.widget.TextView;

public abstract class BiometricCompat {
    public static BiometricPrompt.Builder createPromptBuilder(Context ctx) {
        return new BiometricPrompt.Builder(ctx);
    }

    /** Marks the view as an accessibility heading. */
    public static void markAsHeading(TextView tv) {
        tv.setAccessibilityHeading(true);
    }
}
