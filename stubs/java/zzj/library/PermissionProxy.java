// Stand-in for the permission library's PermissionProxy (zzj.library, not served here): what each
// generated Activity$$PermissionProxy implements, routing a request code to the annotated methods.
package zzj.library;

public interface PermissionProxy<T> {

    void granted(T source, int requestCode);

    void denied(T source, int requestCode);

    void rationale(T source, int requestCode);

    boolean needShowRationale(int requestCode);
}
