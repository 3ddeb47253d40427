// Stand-in for the DJI Mobile SDK 4 class dji.sdk.base.BaseComponent (a part of the stand-in aircraft).
package dji.sdk.base;

import dji.common.error.DJIError;
import dji.common.util.CallbackUtils;
import dji.common.util.CommonCallbacks;

public abstract class BaseComponent {
    private final BaseProduct product;
    private final int index;

    protected BaseComponent(BaseProduct product, int index) {
        this.product = product;
        this.index = index;
    }

    /** The product this component belongs to (stand-in plumbing). */
    protected BaseProduct product() {
        return product;
    }

    public boolean isConnected() {
        return product != null && product.isConnected();
    }

    public int getIndex() {
        return index;
    }

    public void getSerialNumber(CommonCallbacks.CompletionCallbackWith<String> callback) {
        if (!isConnected()) {
            CallbackUtils.onFailure(callback, DJIError.COMMON_DISCONNECTED);
            return;
        }
        CallbackUtils.onSuccess(callback, product.getSerialNumber() + "-" + getClass().getSimpleName().toUpperCase() + index);
    }

    public void getFirmwareVersion(CommonCallbacks.CompletionCallbackWith<String> callback) {
        CallbackUtils.onSuccess(callback, product.getFirmwarePackageVersion());
    }
}
