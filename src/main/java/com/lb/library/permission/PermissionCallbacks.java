package com.lb.library.permission;

import java.util.List;

/**
 * Told of a runtime permission result by PermissionUtil.onRequestPermissionsResult.
 * onPermissionsGranted comes first, with the permissions granted, when there are any;
 * onPermissionsDenied follows after every result with the permissions still denied (empty when
 * all were granted), so a host re-checks PermissionUtil.hasPermissions there and goes on or asks
 * again.
 */
public interface PermissionCallbacks {
    void onPermissionsGranted(int requestCode, List<String> perms);

    void onPermissionsDenied(int requestCode, List<String> perms);
}
