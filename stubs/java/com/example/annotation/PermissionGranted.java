// Stand-in for the permission library's annotation PermissionGranted (com.example.annotation, not
// served here): marks the method to call when the request with this code is granted. The library's
// annotation processor turned these marks into the Activity$$PermissionProxy classes the app holds.
package com.example.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface PermissionGranted {
    int value();
}
