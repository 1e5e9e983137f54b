/*
 * Exposes static helpers that Unity code calls by reflection. They can check whether a package is
 * installed, launch it, share an image file through a chooser, write image bytes into a public
 * Pictures subfolder, and count entries in an asset folder. Every method reads
 * UnityPlayer.currentActivity at call time, so that activity must already be set. Failures are
 * swallowed or printed, never thrown back to the caller.
 */
package nativeUtils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;

import sdk.UnityReflection;

public abstract class Utils {

    /**
     * Returns true only when getPackageInfo finds the package. A null or empty name skips the
     * lookup, and a NameNotFoundException leaves the result false.
     */
    @UnityReflection
    public static boolean IsPackageExists(String targetPackage) {
        boolean bResult = false;
        if (!TextUtils.isEmpty(targetPackage)) {
            PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
            try {
                pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
                bResult = true;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return bResult;
    }

    @UnityReflection
    public static void LaunchApplication(String appPackage) {
        // getLaunchIntentForPackage returns null when the package has no launchable activity, and
        // then nothing starts.
        Intent i = UnityPlayer.currentActivity.getPackageManager()
                .getLaunchIntentForPackage(appPackage);
        if (i != null) {
            UnityPlayer.currentActivity.startActivity(i);
        }
    }

    /**
     * Any exception while building or starting the chooser is printed and not rethrown, including
     * when no app can handle it.
     */
    @UnityReflection
    public static void Share(String title, String message, String imagePath) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            shareIntent.putExtra(Intent.EXTRA_TEXT, message);
            Uri uri = Uri.fromFile(new File(imagePath));
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

            Intent chooser = Intent.createChooser(shareIntent, title);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[0]);
            UnityPlayer.currentActivity.startActivity(chooser);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @UnityReflection
    public static void SaveImage(final byte[] imageData, final String folder, final String fileName) {
        // The work is posted to the UI thread, so this call returns before the file is written.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    File rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    File direct = new File(rootPath, folder);

                    // A mkdir child process creates the folder, and waitFor blocks until it exits.
                    // Its exit code is not checked, so a folder that already exists does not stop
                    // the write.
                    Process p = Runtime.getRuntime().exec(new String[]{"mkdir", direct.getAbsolutePath()}, null, rootPath.getAbsoluteFile());
                    p.waitFor();

                    final File outputFile = new File(direct, fileName);
                    FileOutputStream outputStream = new FileOutputStream(outputFile);
                    try {
                        outputStream.write(imageData);
                    } finally {
                        outputStream.close();
                    }

                    // Scanning the written path lets the media store index the new image; the
                    // completion callback does nothing.
                    MediaScannerConnection.scanFile(UnityPlayer.currentActivity, new String[]{rootPath + "/" + folder + "/" + fileName},
                            null, new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @UnityReflection
    public static int GetAssetsFilesCount(String path) {
        // An unreadable path or any other exception gives 0, the same count as an empty folder.
        int res;
        try {
            res = UnityPlayer.currentActivity.getAssets().list(path).length;
        } catch (Exception e) {
            res = 0;
            e.printStackTrace();
        }
        return res;
    }

}
