// Stand-in for the MyCard payment SDK's payment screen: no MyCard account or card is behind it,
// so nothing is paid and the screen closes cancelled (no result data).
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.os.Bundle;

public class PayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
