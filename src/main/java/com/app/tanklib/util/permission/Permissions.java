package com.app.tanklib.util.permission;

/**
 * desc   : 权限定义
 */
public enum Permissions {
    //定义权限的状态:授权,禁止,还没记录的权限
    GRANTED,
    DENIED,
    /**
     * NOT_FOUND is separate from DENIED: no state has been recorded yet.
     */
    NOT_FOUND
}
