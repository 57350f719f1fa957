package com.jalmetra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.moomobilegameslab.MayamoN2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class xhd3733ActivityTest {

        private static ImageView button(xhd3733Activity activity) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            return (ImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        }

        private static xhd3733Activity clickInstall(boolean allowed) {
            xhd3733Activity activity = Robolectric.setupActivity(xhd3733Activity.class);
            shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(allowed);
            button(activity).performClick();
            return activity;
        }

        private static void assertInstallerStarted(xhd3733Activity activity) throws Exception {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("application/vnd.android.package-archive", intent.getType());
            assertEquals("com.moomobilegameslab.MayamoN2.VS_FileProvider", intent.getData().getAuthority());
            int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION;
            assertEquals(flags, intent.getFlags() & flags);
            assertTrue(activity.isFinishing());
            try (InputStream served = activity.getContentResolver().openInputStream(intent.getData());
                 InputStream asset = activity.getAssets().open("box.apk")) {
                assertArrayEquals(asset.readAllBytes(), served.readAllBytes());
            }
        }

        @Test
        public void screenShowsBackgroundAndInstallButton() {
            xhd3733Activity activity = Robolectric.setupActivity(xhd3733Activity.class);
            ImageView button = button(activity);
            assertNotNull(((ViewGroup) button.getParent()).getBackground());
            assertNotNull(button.getDrawable());
            float density = activity.getResources().getDisplayMetrics().density;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.getLayoutParams();
            assertArrayEquals(new int[]{Math.round(200 * density), Math.round(60 * density), Math.round(60 * density)},
                    new int[]{params.width, params.height, params.bottomMargin});
            assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
            assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.CENTER_HORIZONTAL]);
            assertTrue(button.hasOnClickListeners());
        }

        @Test
        public void resourceHelpersFindTheAppsOwnResources() {
            xhd3733Activity activity = Robolectric.setupActivity(xhd3733Activity.class);
            assertEquals(R.drawable.app_icon, activity.getDrawableId("app_icon"));
            assertEquals(0, activity.getDrawableId("no_such_image"));
            assertEquals("Game", xhd3733Activity.getAppName(activity));
            xhd3733Activity.log(activity);
            assertEquals("res package Name:com.moomobilegameslab.MayamoN2", ShadowLog.getLogsForTag("e").get(0).msg);
        }

        @Test
        public void allowedClickInstallsTheBox() throws Exception {
            assertInstallerStarted(clickInstall(true));
        }

        @Test
        public void notAllowedClickAsksForThePermissionThenFollowsTheAnswer() throws Exception {
            String[] permissions = {Manifest.permission.REQUEST_INSTALL_PACKAGES};
            xhd3733Activity activity = clickInstall(false);
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertEquals(666, request.requestCode);
            assertArrayEquals(permissions, request.requestedPermissions);
            activity.onRequestPermissionsResult(666, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
            assertInstallerStarted(activity);

            for (int[] answer : new int[][]{{PackageManager.PERMISSION_DENIED}, {}}) {
                activity = clickInstall(false);
                activity.onRequestPermissionsResult(666, permissions, answer);
                ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
                assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
                assertEquals(777, settings.requestCode);
                assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Game"));
            }
        }

        @Test
        public void missingAssetCopiesNothing() {
            xhd3733Activity activity = Robolectric.setupActivity(xhd3733Activity.class);
            assertFalse(xhd3733Activity.CopyApkToLocal(activity, "missing.apk", activity.getToPath()));
        }

        @Test
        public void installedBoxHandsOverToSplash() {
            PackageInfo box = new PackageInfo();
            box.packageName = "com.a3733.gamebox";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(box);
            xhd3733Activity activity = Robolectric.setupActivity(xhd3733Activity.class);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
            assertTrue(activity.isFinishing());
            assertFalse(button(activity).hasOnClickListeners());
        }

        @Test
        public void startAnotherActivityStartsThatComponentInANewTask() {
            Application app = RuntimeEnvironment.getApplication();
            xhd3733Activity.StartAnotherActivity(app, "com.example.other", "com.example.other.Main");
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(new ComponentName("com.example.other", "com.example.other.Main"), started.getComponent());
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
}
