/*
 * Contract for showing connect and disconnect dialogs over an activity for a named device.
 */
package app.service;

import androidx.activity.ComponentActivity;

public interface ConnectDialogs {
  void showConnectDialog(ComponentActivity activity, String deviceName);

  void showDisconnectDialog(ComponentActivity activity, String deviceName);
}
