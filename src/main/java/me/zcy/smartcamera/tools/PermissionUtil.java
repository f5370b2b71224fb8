/*
 * Checks and requests Android runtime permissions, and starts APK installs. A private
 * SharedPreferences file keeps a count per key of how often each permission was requested. A count
 * of zero makes a request "first"; a non-first request for a permission the system will no longer
 * prompt for sends the user to app settings instead. requestPermissions and checkAndRequest lead
 * into requestWithLifecycle, which either hears the result through a PermissionRequester activity
 * or re-checks on the next resume after a pause. When the permissions are still missing it falls
 * back to PermissionExplainDialog via showRationaleAndRequest.
 */
package me.zcy.smartcamera.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import k.a.a.f_2;

import me.zcy.smartcamera.R;
import me.zcy.smartcamera.dialog.PermissionExplainDialog;

public class PermissionUtil {
    /**
     * Returns one ContextCompat check result per permission, in the same order as the input; an
     * empty array gives an empty result.
     */
    public static int[] checkEach(Context context, String[] permissions) {
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            results[i] = ContextCompat.checkSelfPermission(context, permissions[i]);
        }
        return results;
    }

    public static boolean isBelowAndroidQ() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    /**
     * Opens the per-app unknown-sources settings screen only when installs are not yet allowed;
     * FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
     */
    private static void openUnknownSourceSettings(Context context) {
        if (!canInstallUnknownApps(context)) {
            Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES",
                    Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Besides the once-per-key rule, the dialog appears only if at least one permission has never
     * been requested through this class, because isFirstRequest reads the per-permission counts,
     * not the count stored under the rationale key.
     */
    public static void requestWithRationale(@NonNull AppCompatActivity activity, int requestCode, @Nullable Runnable successTask, @Nullable Runnable failTask, @NonNull String[] permissions, @NonNull String deniedRequestRationale, @NonNull String rationale) {
        // deniedRequestRationale is used as a preference key so that this request is only made once
        if (getRequestCount(activity, deniedRequestRationale) == 0) {
            // The key is counted before the dialog is shown, so a dialog that is cancelled or
            // never shown still uses up the single chance.
            incrementRequestCount(activity, deniedRequestRationale);
            if (isFirstRequest(activity, permissions)) {
                showRationaleAndRequest(activity, activity.getLifecycle(), requestCode, successTask, failTask, permissions, rationale);
            }
        }
    }

    /**
     * Returns true at once when every permission is already granted. Otherwise it asks the system
     * for the denied ones only and returns false, so the outcome arrives later through the
     * activity's onRequestPermissionsResult. Any exception from the request is printed and
     * swallowed.
     */
    public static boolean requestIfMissing(Activity activity, int requestCode, String... permissions) {
        if (hasPermissions(activity, permissions)) {
            return true;
        }
        List<String> deniedList = getDeniedPermissions(activity, permissions);
        if (deniedList != null) {
            try {
                requestPermissionsFor(activity, requestCode, (String[]) deniedList.toArray(new String[0]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Lets an activity pass permission results to listeners registered by requestWithLifecycle,
     * instead of relying on resume events.
     */
    public interface PermissionRequester {
        void registerResultListener(PermissionResultListener listener);
    }

    /**
     * Returns true when the listener recognised and handled the request code, and false when the
     * result belongs to some other request.
     */
    public interface PermissionResultListener {
        boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * Tries the install even when unknown-source installs are not yet allowed. Only if starting
     * the installer throws does it pass a message to f_2.p, register a resume observer and open
     * the unknown-sources settings. The observer is added before the settings screen opens so that
     * it sees the pause; on return the install is retried only if the user granted the permission.
     */
    @UiThread
    public static void installApkWithPermission(@NonNull Context context, @NonNull Lifecycle lifecycle, @NonNull File apkFile) {
        if (!canInstallUnknownApps(context)) {
            try {
                installApkDirect(context, lifecycle, apkFile);
            } catch (Exception e) {
                f_2.p("需要允许安装未知来源应用");
                NextResumeObserver.observeNextResume(lifecycle, () -> {
                    if (canInstallUnknownApps(context)) {
                        installApkDirect(context, lifecycle, apkFile);
                    }
                });
                openUnknownSourceSettings(context);
            }
            return;
        }
        installApkDirect(context, lifecycle, apkFile);
    }

    /**
     * Runs successTask synchronously when nothing is denied. Otherwise there are three paths: a
     * PermissionRequester activity gets a result listener; when some permission was never
     * requested, a resume check is set up around the system dialog; when all were requested
     * before, it goes straight to the explain dialog. failureTask is used only once the explain
     * dialog is reached.
     */
    private static void requestWithLifecycle(@NonNull final Activity activity, @NonNull final Lifecycle lifecycle, final int requestCode, @Nullable final Runnable successTask, @Nullable final Runnable failureTask, @NonNull final String... permissions) {
        if (getDeniedPermissions(activity, permissions).isEmpty()) {
            if (successTask != null) {
                successTask.run();
                return;
            }
            return;
        }
        final boolean isPermissionRequester = activity instanceof PermissionRequester;
        // Read before requestPermissionsFor raises the counts, so it reflects the state before
        // this request.
        final boolean isFirstRequest = isFirstRequest(activity, permissions);
        if (isPermissionRequester) {
            ((PermissionRequester) activity).registerResultListener((listenerRequestCode, listenerPermissions, grantResults) -> {
                if (listenerRequestCode != requestCode) {
                    return false;
                }
                boolean allGranted = true;
                for (int g : grantResults) {
                    // 0 is PackageManager.PERMISSION_GRANTED, so any denied entry clears
                    // allGranted.
                    allGranted &= g == 0;
                }
                if (allGranted) {
                    if (successTask != null) {
                        successTask.run();
                    }
                } else {
                    showRationaleAndRequest(activity, lifecycle, requestCode, successTask, failureTask, permissions, null);
                }
                return true;
            });
            requestPermissionsFor(activity, requestCode, permissions);
        } else if (isFirstRequest) {
            // Relies on the system permission dialog pausing and then resuming the activity; the
            // observer re-checks the permissions on that resume.
            NextResumeObserver.observeNextResume(lifecycle, () -> {
                if (hasPermissions(activity, permissions)) {
                    if (successTask != null) {
                        successTask.run();
                    }
                } else {
                    showRationaleAndRequest(activity, lifecycle, requestCode, successTask, failureTask, permissions, null);
                }
            });
            requestPermissionsFor(activity, requestCode, permissions);
        } else {
            // Every permission has been requested before, so the explain dialog decides between
            // asking again and opening app settings.
            showRationaleAndRequest(activity, lifecycle, requestCode, successTask, failureTask, permissions, null);
        }
    }

    /**
     * Uses the activity's own lifecycle; callbacks may run synchronously when everything is
     * already granted.
     */
    public static void requestPermissions(@NonNull AppCompatActivity activity, int requestCode, Runnable successTask, Runnable failTask, @NonNull String... permissions) {
        requestWithLifecycle(activity, activity.getLifecycle(), requestCode, successTask, failTask, permissions);
    }

    /**
     * Runs the action once, on the first resume that follows a pause, then unregisters itself.
     */
    private static class NextResumeObserver implements LifecycleObserver {
        private final Runnable action;
        private final Lifecycle lifecycle;
        /**
         * Set by the first ON_PAUSE. A resume seen before any pause is ignored, such as the
         * ON_RESUME that addObserver replays to an already resumed lifecycle.
         */
        private boolean paused;

        public NextResumeObserver(Lifecycle lifecycle, Runnable action) {
            this.lifecycle = lifecycle;
            this.action = action;
        }

        static void observeNextResume(Lifecycle lifecycle, Runnable action) {
            lifecycle.addObserver(new NextResumeObserver(lifecycle, action));
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        void pause() {
            this.paused = true;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        void resume() {
            if (!this.paused) {
                return;
            }
            // The observer removes itself before running the action, so the action runs only once,
            // even if it registers a new observer of its own.
            this.lifecycle.removeObserver(this);
            this.action.run();
        }
    }

    /**
     * Unlike requestPermissions, when everything is already granted it returns true without
     * running success; the callbacks only come into play when it returns false.
     */
    public static boolean checkAndRequest(@NonNull AppCompatActivity activity, int requestCode, Runnable success, Runnable fail, @NonNull String... permissions) {
        if (hasPermissions(activity, permissions)) {
            return true;
        }
        requestWithLifecycle(activity, activity.getLifecycle(), requestCode, success, fail, permissions);
        return false;
    }

    /**
     * Before Android O there is no per-app unknown-sources permission to query, so installs are
     * reported as allowed.
     */
    public static boolean canInstallUnknownApps(Context context) {
        boolean canInstall = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canInstall = context.getPackageManager().canRequestPackageInstalls();
        }
        return canInstall;
    }

    /**
     * Returns true only if every permission is granted; an empty list counts as all granted.
     */
    public static boolean hasPermissions(@NonNull Context context, @NonNull String... permissions) {
        boolean allGranted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        return allGranted;
    }

    /**
     * Reads the stored count, adds one and writes it back. apply updates the in-memory value at
     * once and writes to disk in the background. Keys are permission names, or the rationale text
     * used by requestWithRationale.
     */
    private static void incrementRequestCount(Context context, String permission) {
        getPrefs(context).edit().putInt(permission, getRequestCount(context, permission) + 1).apply();
    }

    /**
     * Returns true if, for at least one permission, the system would not show a rationale. That is
     * the case both before a permission was ever requested and after the user chose not to be
     * asked again, so showRationaleAndRequest pairs it with isFirstRequest to single out the
     * second case.
     */
    public static boolean shouldShowRationale(@NonNull Activity activity, @NonNull String... permissions) {
        boolean rationale = false;
        for (String p : permissions) {
            rationale |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
        }
        return rationale;
    }

    private static void requestPermissionsFor(Activity activity, int requestCode, String[] deniedPermissions) {
        doRequestPermissions(activity, null, requestCode, deniedPermissions);
    }

    /**
     * Every permission in the array has its count raised before the request is sent, whatever the
     * user answers, which is what makes later calls non-first. On the fragment path results go to
     * the fragment's onRequestPermissionsResult; on the other path they go to the activity's.
     */
    private static void doRequestPermissions(@NonNull Activity activity, @Nullable Fragment fragment, int requestCode, String[] deniedPermissions) {
        for (String permission : deniedPermissions) {
            incrementRequestCount(activity, permission);
        }
        if (fragment != null) {
            fragment.requestPermissions(deniedPermissions, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, deniedPermissions, requestCode);
        }
    }

    private static void requestFromFragment(Fragment fragment, int requestCode, String[] deniedPermissions) {
        // Counts are kept against the fragment's host activity. The fragment must be attached,
        // since requireActivity throws otherwise.
        doRequestPermissions(fragment.requireActivity(), fragment, requestCode, deniedPermissions);
    }

    public static String[] getCameraPermissions() {
        return new String[]{"android.permission.CAMERA"};
    }

    @NonNull
    public static List<String> getDeniedPermissions(@NonNull Activity activity, @NonNull String... permissions) {
        List<String> deniedList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedList.add(permission);
            }
        }
        return deniedList;
    }

    public static String[] getLocationPermissions() {
        return new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
    }

    /**
     * Missing keys read as 0, which isFirstRequest treats as never requested.
     */
    private static int getRequestCount(Context context, String permission) {
        return getPrefs(context).getInt(permission, 0);
    }

    /**
     * Maps permissions to display names. The LinkedHashSet removes duplicates and keeps first-seen
     * order, and permissions not listed are dropped. For example, fine location, coarse location
     * and camera give two names: location, then camera.
     */
    public static List<String> getPermissionNames(Context context, String... permissions) {
        Set<String> permissionNames = new LinkedHashSet<>();
        for (String permission : permissions) {
            switch (permission) {
                case "android.permission.ACCESS_FINE_LOCATION":
                case "android.permission.ACCESS_COARSE_LOCATION":
                    permissionNames.add(context.getString(R.string.tip_permission_name_location));
                    break;
                case "android.permission.READ_EXTERNAL_STORAGE":
                case "android.permission.WRITE_EXTERNAL_STORAGE":
                    permissionNames.add(context.getString(R.string.tip_permission_name_storage));
                    break;
                case "android.permission.READ_PHONE_STATE":
                    permissionNames.add(context.getString(R.string.tip_permission_name_phone));
                    break;
                case "android.permission.WRITE_CONTACTS":
                    permissionNames.add(context.getString(R.string.tip_permission_name_contacts_write));
                    break;
                case "android.permission.CAMERA":
                    permissionNames.add(context.getString(R.string.tip_permission_name_camera));
                    break;
                case "android.permission.RECORD_AUDIO":
                    permissionNames.add(context.getString(R.string.tip_permission_name_voice));
                    break;
                case "android.permission.READ_CONTACTS":
                    permissionNames.add(context.getString(R.string.tip_permission_name_contacts_read));
                    break;
                default:
                    break;
            }
        }
        return new ArrayList<>(permissionNames);
    }

    public static String buildRationaleMessage(Context context, String... permissions) {
        List<String> permissionNames = getPermissionNames(context, permissions);
        // Gives the header line followed by one name per line; with no recognised permissions the
        // result is the header plus a trailing newline.
        return context.getString(R.string.tip_need_permission_header) + "\n" + TextUtils.join("\n", permissionNames);
    }

    public static String[] getCameraStoragePermissions() {
        return new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    }

    public static String[] getContactsPermissions() {
        return new String[]{"android.permission.READ_CONTACTS"};
    }

    public static String[] getAudioStoragePermissions() {
        return new String[]{"android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    }

    public static String[] getCameraAudioPermissions() {
        return new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
    }

    public static String[] getCameraWriteStoragePermissions() {
        return new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
    }

    private static SharedPreferences getPrefs(Context context) {
        // All request counts live in this one private preferences file, so they persist across
        // launches until the app data is cleared.
        return context.getSharedPreferences("PermissionUtil", Context.MODE_PRIVATE);
    }

    public static String[] getStoragePermissions() {
        return new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    }

    @SuppressLint("ObsoleteSdkInt")
    @UiThread
    public static void installApkDirect(@NonNull final Context context, @NonNull Lifecycle lifecycle, @NonNull File apkFile) {
        Intent intent = new Intent("android.intent.action.VIEW");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Lets the installer read the content URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Added after setFlags, which replaced all flags with the read grant; NEW_TASK is
            // needed when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri apkUri = FileProvider.getUriForFile(context.getApplicationContext(), context.getPackageName() + ".fileProvider", apkFile);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * True if any permission has a stored count of 0; an empty array returns false.
     */
    public static boolean isFirstRequest(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (getRequestCount(context, permission) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs successTask at once if nothing is denied. Otherwise it shows PermissionExplainDialog:
     * cancelling runs failTask, and confirming either requests again or opens app settings. When
     * the user comes back, the resume observer runs successTask or failTask, with no further
     * dialog.
     */
    private static void showRationaleAndRequest(@NonNull Activity activity, @NonNull final Lifecycle lifecycle, final int requestCode, @Nullable final Runnable successTask, @Nullable final Runnable failTask, @NonNull final String[] permissions, @Nullable final String rationale) {
        List<String> deniedList = getDeniedPermissions(activity, permissions);
        if (deniedList.isEmpty()) {
            if (successTask != null) {
                successTask.run();
            }
            return;
        }
        // Already asked before and the system will no longer show the dialog: send the user to the app settings
        final boolean goToSetting = !isFirstRequest(activity, permissions) && shouldShowRationale(activity, deniedList.toArray(new String[0]));
        PermissionExplainDialog permissionExplainDialog = new PermissionExplainDialog(activity, goToSetting);
        // Only the still-denied permissions are listed, although confirming requests the full
        // array.
        permissionExplainDialog.setPermissions((String[]) deniedList.toArray(new String[0]));
        if (!TextUtils.isEmpty(rationale)) {
            permissionExplainDialog.setTip(rationale);
        }
        permissionExplainDialog.setCancelAction(failTask);
        permissionExplainDialog.setConfirmAction(() -> {
            // Registered before leaving for settings or the system dialog, so the pause that
            // follows is caught.
            NextResumeObserver.observeNextResume(lifecycle, () -> {
                if (hasPermissions(activity, permissions)) {
                    if (successTask != null) {
                        successTask.run();
                    }
                } else if (failTask != null) {
                    failTask.run();
                }
            });
            if (goToSetting) {
                // Passes request code 0; the outcome is judged by the resume observer, not by
                // onActivityResult.
                openAppSettings(activity, 0);
            } else {
                requestPermissionsFor(activity, requestCode, permissions);
            }
        });
        permissionExplainDialog.show();
    }

    /**
     * Opens this app's details page in system settings through a package: URI;
     * startActivityForResult reports back to the activity under requestCode.
     */
    public static void openAppSettings(@NonNull Activity activity, int requestCode) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }
}
