/*
 * Empty device-admin receiver; every admin callback keeps its default behaviour.
 */
package app.bravovio;

import android.app.admin.DeviceAdminReceiver;

public class AdminReceiver extends DeviceAdminReceiver {}
