/*
 * Checks a set of runtime permissions for a Fragment or an Activity, asks the system only for
 * those not yet granted, and returns whether every one was already granted. Each public method
 * delegates to a private overload with the same steps. The outcome of a request arrives later
 * through the caller's onRequestPermissionsResult with the given reqCode.
 */
package com.talvezo.vioozersdk.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

public class PermissionAllowed {

    public static boolean isPermissionAllowed(Fragment fragment, String[] permissions, int reqCode){
         return checkOreoPermissions(fragment, permissions, reqCode);
    }

    /**
     * Needs API 23 because Activity.requestPermissions exists only from that level; the support
     * Fragment version has its own requestPermissions and carries no such limit.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean isPermissionAllowed(Activity activity, String[] permissions, int reqCode){
        return checkOreoPermissions(activity, permissions, reqCode);

    }

    /**
     * Example: asked for CAMERA and RECORD_AUDIO with CAMERA already granted, it requests only
     * RECORD_AUDIO and returns false; an empty array requests nothing and returns true.
     */
    private static boolean checkOreoPermissions(Fragment fragment, String[] permissions, int reqCode){
        List<String> permissionsList = new ArrayList<>();
        for (String p: permissions) {
            // The check runs against the fragment's host activity, so the fragment must be
            // attached when this is called.
            if(PermissionChecker.checkSelfPermission(fragment.getActivity(), p) != PackageManager.PERMISSION_GRANTED)
                permissionsList.add(p);
        }
        if(permissionsList.size()>0) {
            String[] permissionsArr = new String[permissionsList.size()];
            permissionsArr = permissionsList.toArray(permissionsArr);
            fragment.requestPermissions(permissionsArr, reqCode);
        }
        // False means a request is in flight, not that it was refused; callers act again once the
        // result arrives.
        return permissionsList.size() == 0 ;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private static boolean checkOreoPermissions(Activity activity, String[] permissions, int reqCode){
        List<String> permissionsList = new ArrayList<>();
        for (String p: permissions) {
            if(PermissionChecker.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED)
                permissionsList.add(p);
        }
        if(permissionsList.size()>0) {
            String[] permissionsArr = new String[permissionsList.size()];
            permissionsArr = permissionsList.toArray(permissionsArr);

            activity.requestPermissions(permissionsArr, reqCode);
        }
        return permissionsList.size() == 0 ;
    }






}
