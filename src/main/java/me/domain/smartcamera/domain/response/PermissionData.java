/*
 * Holds a permission string together with a boolean flag, both read and written through plain
 * accessors; the flag starts false and the string null.
 */
package me.domain.smartcamera.domain.response;

public class PermissionData {
    private boolean flag;
    private String permissionStr; //权限

    public String getPermissionStr() {
        return permissionStr;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setPermissionStr(String permissionStr) {
        this.permissionStr = permissionStr;
    }
}
