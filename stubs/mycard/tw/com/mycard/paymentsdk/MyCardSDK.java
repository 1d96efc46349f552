// Stand-in for the MyCard payment SDK (tw.com.mycard.paymentsdk), which no registry serves: it
// opens the payment screen for the auth code with request code 9999; see PayActivity.
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;

public class MyCardSDK {
    public static final int REQUEST_CODE = 9999;

    private final Activity mActivity;

    public MyCardSDK(Activity activity) {
        mActivity = activity;
    }

    public void StartPayActivityForResult(boolean sandBox, String authCode) {
        mActivity.startActivityForResult(new Intent(mActivity, PayActivity.class)
                .putExtra("sandbox", sandBox).putExtra("auth_code", authCode), REQUEST_CODE);
    }
}
