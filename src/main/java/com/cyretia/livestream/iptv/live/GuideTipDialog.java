/*
 * Shows a full-screen guide tip. A click closes it, and so does the release of Back, Enter,
 * center, Menu or any arrow key, but only once more than one second has passed since the dialog
 * last resumed. onResume records the time that both guards compare against, so input that arrives
 * before the first resume, or within that second, is ignored. Every dismissal records through
 * LiveApp that the tip has been shown.
 */
package com.cyretia.livestream.iptv.live;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.base.BaseAutoHideDialogFragment;
import com.tv.core.main.LiveApp;

public class GuideTipDialog extends BaseAutoHideDialogFragment {
  public static final String TAG = "GuideTipDialog";

  private long mLastResumedTime;

  public static GuideTipDialog newInstance() {
    GuideTipDialog guideTipDialog = new GuideTipDialog();
    guideTipDialog.setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogTheme);
    return guideTipDialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View viewRoot = inflater.inflate(R.layout.dialog_guide_tip, null);
    Dialog dialog = getDialog();
    if (dialog != null){
      // The listener returns true for every key, so while the tip is up no key reaches the
      // activity, even keys that do not close it.
      dialog.setOnKeyListener((dialog1, keyCode, event) -> {
        // mLastResumedTime stays 0 until onResume runs. For example, if the dialog resumed at 5000
        // ms elapsed, a key at 5800 is swallowed and a key at 6100 closes the dialog.
        if (mLastResumedTime > 0 && SystemClock.elapsedRealtime() - mLastResumedTime > 1000) {
          if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_BACK
              || keyCode == KeyEvent.KEYCODE_ENTER
              || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
              || keyCode == KeyEvent.KEYCODE_MENU
              || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
              || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
              || keyCode == KeyEvent.KEYCODE_DPAD_UP
              || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
            dismissAllowingStateLoss();
          }
        }
        return true;
      });
    }
    viewRoot.setOnClickListener(v -> {
      if (mLastResumedTime > 0 && SystemClock.elapsedRealtime() - mLastResumedTime > 1000) {
        dismissAllowingStateLoss();
      }
    });
    return viewRoot;
  }

  @Override
  public void onResume() {
    super.onResume();
    // elapsedRealtime does not follow wall-clock changes, so adjusting the clock cannot shorten or
    // stretch the one-second delay.
    mLastResumedTime = SystemClock.elapsedRealtime();
  }
  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    // This runs on every dismissal, whatever closed the dialog.
    LiveApp.getInstance().setGuideTipShown(true);
  }
}
