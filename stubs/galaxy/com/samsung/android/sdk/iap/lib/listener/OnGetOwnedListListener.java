// Stand-in for the Samsung In-App Purchase helper library (com.samsung.android.sdk.iap.lib), which no
// registry serves.
package com.samsung.android.sdk.iap.lib.listener;

import com.samsung.android.sdk.iap.lib.vo.*;

public interface OnGetOwnedListListener {
    void onGetOwnedProducts(ErrorVo errorVo, java.util.ArrayList<OwnedProductVo> result);
}
