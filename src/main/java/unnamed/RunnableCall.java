package unnamed;

import java.util.concurrent.Callable;

public final class RunnableCall implements Callable {
    public final MissionHost host;
    public final PurchaseCallback billingClient;
    public final ResultCallback listener;

    public RunnableCall(MissionHost host, PurchaseCallback billingClient, ResultCallback listener) {
        this.host = host;
        this.billingClient = billingClient;
        this.listener = listener;
    }

    @Override
    public final Object call() {
        MissionHost.executeRequest(this.host, this.billingClient, this.listener);
        return null;
    }
}
