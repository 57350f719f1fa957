/*
 * Stand-in for SplashActivity, the screen that the rest of the app, its game, starts on. The game
 * is not part of this source and is not rebuilt: this plain screen only lets the hand-over run.
 */
package com.jalmetra;

import android.app.Activity;

public class SplashActivity extends Activity {
}
