package com.jalmetra;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.moomobilegameslab.MayamoN2.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class xhd3733Activity extends Activity implements View.OnClickListener {

        public final int INSTALL_PACKAGES_REQUESTCODE = 666;
        public final int GET_UNKNOWN_APP_SOURCES = 777;

        public static boolean CopyApkToLocal(Context cx, String assetName, String ApkToPath) {
            try (InputStream is = cx.getAssets().open(assetName)) {
                File file = new File(ApkToPath);
                // FileOutputStream truncates an existing file, so each copy replaces the previous
                // one even when createNewFile returns false.
                file.createNewFile();
                try (FileOutputStream fos = new FileOutputStream(ApkToPath)) {
                    byte[] temp = new byte[1024];
                    int i = 0;
                    while ((i = is.read(temp)) > 0) {
                        fos.write(temp, 0, i);
                    }
                    fos.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Any IOException returns false, and onClick then skips the install.
                return false;
            }
            return true;
        }

        public static void StartAnotherActivity(Context cx, String packageName, String clsName) {
            ComponentName name = new ComponentName(packageName, clsName);
            Intent intent = new Intent();
            intent.setComponent(name);
            // NEW_TASK lets this start from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            cx.startActivity(intent);
        }

        private int dip2px(Context context, float dp) {
            float density = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 rounds to the nearest pixel. For example, 60 dp at density 1.33 gives
            // 79.8, which becomes 80 rather than 79.
            return (int) (dp * density + 0.5f);
        }

        public boolean IsAppInstalled(Context cx, String packageName) {
            try {
                // A missing package throws NameNotFoundException rather than returning null.
                ApplicationInfo appInfo = cx.getPackageManager().getApplicationInfo(packageName, 0);
                if (appInfo == null) {
                    return false;
                } else {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }

        public boolean Isfileexist(String ApkToPath) {
            File file = new File(ApkToPath);
            if (file.exists()) {
                return true;
            } else {
                return false;
            }
        }

        public String getToPath() {
            return this.getCacheDir() + "/box.apk";
        }

        @Override
        public void onClick(View view) {
            Log.e("copy", "copyToLocal");
            String toPath = getToPath();
            if (CopyApkToLocal(this, "box.apk", toPath)) {
                checkAndInstall(toPath);
            }
        }


        public void checkAndInstall(String topath) {
            // The per-app unknown-sources grant is only required when both the device and this
            // app's target are API 26 or higher. Otherwise the installer is opened directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O) {
//            返回本应用是否已被允许安装应用包
                if (getPackageManager().canRequestPackageInstalls()) {
                    installApk(this, topath);
                } else {
                    // The answer comes back in onRequestPermissionsResult under request code 666.
                    PermissionUtil.requestPermissions(this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, INSTALL_PACKAGES_REQUESTCODE);
                }
            } else {
                installApk(this, topath);
            }
        }

        /**
         * 版本8 权限通过后的回调
         */
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            switch (requestCode) {
                case INSTALL_PACKAGES_REQUESTCODE: {
                    // An empty grantResults means the request was cancelled, and it is handled the
                    // same as a denial.
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//得到授权
                        // The copied path is not kept, so it is rebuilt here. It must match the
                        // path that onClick wrote to.
                        installApk(this, getToPath());
                    } else {
                        //            用户手动开启未知应用权限
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                        startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
                        Toast.makeText(this, "安装盒子需要安装权限,请选择 " + getAppName(this), Toast.LENGTH_LONG).show();
                    }
                    break;
                }
            }
        }


        public static String getAppName(Context ctx) {
            try {
                PackageManager pm = ctx.getPackageManager();
                PackageInfo packInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
                int labelRes = packInfo.applicationInfo.labelRes;
                return ctx.getResources().getString(labelRes);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return null;
        }
        /**
         * 安装应用apk
         *
         * @param toPath 本地路径
         */
        public void installApk(Context ctx, String toPath) {
            //本地安装 /data/data/包名/cache;
            chmod(toPath, "644");
            File file = new File(toPath);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(ctx, getPackageName() + ".VS_FileProvider", file);
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setDataAndType(Uri.parse("file://" + toPath), "application/vnd.android.package-archive");
            }

            ctx.startActivity(i);
            // This screen closes as soon as the installer has been started.
            finish();
        }

        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            RelativeLayout mRelativeLayout = new RelativeLayout(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mRelativeLayout.setLayoutParams(layoutParams);

            ImageView localImageView = new ImageView(this);
            RelativeLayout.LayoutParams barLayoutParams = new RelativeLayout.LayoutParams(dip2px(this, 200), dip2px(this, 60));
            barLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            barLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            barLayoutParams.setMargins(0, 0, 0, dip2px(this, 60));
            localImageView.setLayoutParams(barLayoutParams);
            Drawable installImage = Util.getDrawable(this, "wlb_drawable/wlb_install.png");
            localImageView.setImageDrawable(installImage);
            mRelativeLayout.addView(localImageView);
            Drawable background = Util.getDrawable(this, "wlb_drawable/wlb_bg.png");
            Util.setBackground(mRelativeLayout, background);
            setContentView(mRelativeLayout);
            // When that package is already present, SplashActivity runs instead. The click
            // listener is then never attached, so no copy or install can start.
            if (IsAppInstalled(this, "com.a3733.gamebox")) {
                startActivity(new Intent(this, SplashActivity.class));
                finish();
                return;
            }
            localImageView.setOnClickListener(this);
        }

        public static void chmod(String path, String mode) {
            try {
                Runtime runtime = Runtime.getRuntime();
                Process process = runtime.exec("chmod " + mode + " " + path);
                process.waitFor();
                process.destroy();
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            }
        }

        public int getDrawableId(String ImageName) {
            // The dimen is only used to find the package that holds the resources, which can
            // differ from the application id.
            String packageName = getResources().getResourcePackageName(R.dimen.cast_notification_image_size);
            return getApplication().getResources().getIdentifier(ImageName, "drawable", packageName);
        }

        public static void log(Context ctx) {
            String packageName = ctx.getResources().getResourcePackageName(R.dimen.cast_notification_image_size);
            Log.e("e", "res package Name:" + packageName);
        }
}
