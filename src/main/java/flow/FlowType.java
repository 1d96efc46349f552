package flow;

/** The flows that the login SDK's screens run in; login is the one a new screen starts in. */
public final class FlowType {
    public static final int FLOW_TYPE_LOGIN = 0;

    private FlowType() {
    }
}
