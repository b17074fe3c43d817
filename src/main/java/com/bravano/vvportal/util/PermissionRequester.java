/*
 * Requests Android runtime permissions through the AndPermission library for a Fragment, an
 * Activity or another Context. Each public method resolves the target into an Option, builds a
 * runtime request for its permissions, and attaches the caller's rationale and granted and denied
 * actions. Only then does it start the request.
 */
package com.bravano.vvportal.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.option.Option;
import com.yanzhenjie.permission.runtime.PermissionRequest;

import java.util.List;

public class PermissionRequester {

    /**
     * Fragment is checked first because it is not a Context, and Activity is checked before
     * Context because every Activity is also a Context and would otherwise get the generic
     * overload. Anything else, null included, yields null.
     */
    private static Option resolvePermissionRequest(Object target) {
        Option request = null;
        if (target instanceof Fragment) {
            request = AndPermission.with((Fragment) target);
        } else if (target instanceof Activity) {
            request = AndPermission.with((Activity) target);
        } else if (target instanceof Context) {
            request = AndPermission.with((Context) target);
        }
        return request;
    }

    /**
     * If the target type is not supported, no callback runs at all, neither granted nor denied.
     */
    public static void requestRecordAudio(Object target, Rationale<List<String>> rationale, Action<List<String>> granted, Action<List<String>> denied) {
        Option request = resolvePermissionRequest(target);
        if (request != null) {
            PermissionRequest permission = request.runtime().permission(Manifest.permission.RECORD_AUDIO);
            permission.rationale(rationale);
            permission.onGranted(granted);
            permission.onDenied(denied);
            permission.start();
        }
    }

    /**
     * Same flow as requestRecordAudio for CAMERA; an unsupported target runs no callback.
     */
    public static void requestCamera(Object target, Rationale<List<String>> rationale, Action<List<String>> granted, Action<List<String>> denied) {
        Option request = resolvePermissionRequest(target);
        if (request != null) {
            PermissionRequest permission = request.runtime().permission(Manifest.permission.CAMERA);
            permission.rationale(rationale);
            permission.onGranted(granted);
            permission.onDenied(denied);
            permission.start();
        }
    }

    public static void requestStorage(Object target, Rationale<List<String>> rationale, Action<List<String>> granted, Action<List<String>> denied) {
        Option request = resolvePermissionRequest(target);
        if (request != null) {
            // Write and read storage are asked for in one request, so the callbacks receive both
            // permissions in one list.
            PermissionRequest permission = request.runtime().permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            permission.rationale(rationale);
            permission.onGranted(granted);
            permission.onDenied(denied);
            permission.start();
        }
    }
}
