// Stand-in for the MyCard payment SDK (tw.com.mycard.paymentsdk), which no registry serves: the
// result key that the payment screen's Intent carries.
package tw.com.mycard.paymentsdk.baseLib;

public final class Config {
    public static final String PaySDK_Result = "PaySDK_Result";

    private Config() {}
}
