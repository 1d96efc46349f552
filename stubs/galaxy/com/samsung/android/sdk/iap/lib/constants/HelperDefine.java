// Stand-in for the Samsung In-App Purchase helper library (com.samsung.android.sdk.iap.lib), which no
// registry serves: the helper'"'"'s operation modes.
package com.samsung.android.sdk.iap.lib.constants;

public final class HelperDefine {
    public enum OperationMode { OPERATION_MODE_PRODUCTION, OPERATION_MODE_TEST }

    private HelperDefine() {}
}
