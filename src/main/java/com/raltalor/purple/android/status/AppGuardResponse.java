/*
 * Holds the outcome of an app status check: a result code, a status number and, for some codes, an
 * update URL or app configuration. The private constructor means instances come only from the
 * static factories, and each factory fixes how the code and status are paired. The class is
 * Serializable, so an instance can travel wherever Java serialization is used.
 */
package com.raltalor.purple.android.status;

import com.raltalor.purple.android.config.AppConfig;

import java.io.Serializable;

public class AppGuardResponse implements Serializable {

    private static final long serialVersionUID = -8180445895631932970L;

    private final AppConfig appConfig;

    private final AppGuardResponseCode code;

    /**
     * Set to -1 for results with no server status, namely localeChanged and offline.
     */
    private final int responseStatus;

    private final String updateUrl;

    private AppGuardResponse(final AppGuardResponseCode code, final int responseStatus, final String updateUrl, final AppConfig appConfig) {
        this.code = code;
        this.updateUrl = updateUrl;
        this.appConfig = appConfig;
        this.responseStatus = responseStatus;
    }

    /**
     * Each factory pairs a code with its status: 403 for forbidden, 200 for ok and 426 for
     * updateRequired, while unknown keeps the status the caller passes.
     */
    public static AppGuardResponse forbidden() {
        return new AppGuardResponse(AppGuardResponseCode.FORBIDDEN, 403, null, null);
    }

    public static AppGuardResponse localeChanged() {
        return new AppGuardResponse(AppGuardResponseCode.LOCALE_CHANGED, -1, null, null);
    }

    public static AppGuardResponse offline() {
        return new AppGuardResponse(AppGuardResponseCode.OFFLINE, -1, null, null);
    }

    public static AppGuardResponse ok(final AppConfig appConfig) {
        return new AppGuardResponse(AppGuardResponseCode.OK, 200, null, appConfig);
    }

    public static AppGuardResponse unknown(final int responseStatus) {
        return new AppGuardResponse(AppGuardResponseCode.UNKNOWN, responseStatus, null, null);
    }

    public static AppGuardResponse updateRequired(final String updateUrl) {
        return new AppGuardResponse(AppGuardResponseCode.UPDATE_REQUIRED, 426, updateUrl, null);
    }

    public AppConfig getAppConfig() {
        return this.appConfig;
    }

    public AppGuardResponseCode getCode() {
        return this.code;
    }

    public String getUpdateUrl() {
        return this.updateUrl;
    }

    @Override
    public String toString() {
        // responseStatus has no getter, so this string is the only place its value appears.
        return String.format("AppGuardResponse{" +
                        "mCode=%s, " +
                        "mUpdateUrl='%s', " +
                        "mAppConfig=%s, " +
                        "mResponseStatus=%d" +
                        '}',
                this.code, this.updateUrl, this.appConfig, this.responseStatus);
    }
}
