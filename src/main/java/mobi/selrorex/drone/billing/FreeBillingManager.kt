package mobi.selrorex.drone.billing

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import mobi.selrorex.drone.ui.home.VipBuyDialog
import unnamed.Analytics
import unnamed.BillingProvider
import unnamed.ResultCallback2
import unnamed.SettingsStore
import unnamed.StatusListener
import unnamed.da1
import unnamed.ea1
import unnamed.fa1
import unnamed.g61
import unnamed.ga1
import unnamed.i91
import unnamed.j7
import unnamed.m7
import unnamed.n7
import unnamed.y0
import unnamed.z0

class FreeBillingManager(private val context: Context) : BillingProvider, da1, m7 {
    private val TAG = "BillingManager"
    private lateinit var billingClient: j7
    private var billingClientDestroyed: Boolean = false

    private var mBillingPurchaseCallback: ResultCallback2? = null
    private var mBillingQueryCallback: StatusListener? = null

    val skusWithSkuDetails = HashMap<String, i91>()

    val acknowledgePurchaseResponseListener = z0 { it ->
        it.responseCode
        it.debugMessage
    }


    private fun getSku(product: Purchase): String {
        return if (product.c().size > 0) {
            product.c()[0]
        } else ""
    }

    private fun handlePurchase(purchases: List<Purchase>) {
        var purvhaseCount = 0
        val orderIds = arrayListOf<String>()
        for (purchase in purchases) {
            val  isRainbowPro = TextUtils.equals("rainbowpro_subscription", getSku(purchase))
            // purchase state 1 means purchased
            if (isRainbowPro && 1 == purchase.d()) {
                SettingsStore.putBoolean("88b894bd5f2cd2b1c649b2af42d2c0d9", true)
                SettingsStore.putString("8401ab58f48c6a326bab75214d141c4b",purchase.a())
                if (!purchase.g()) {
                    // Acknowledge the purchase if it hasn't already been acknowledged.
                    val acknowledgePurchaseParams = y0.b().b(purchase.e()).a()
                    billingClient.a(acknowledgePurchaseParams, acknowledgePurchaseResponseListener)
                }
                purvhaseCount++
                orderIds.add(purchase.a()!!)
            }
            val isRainbowProAdvanced = TextUtils.equals("rainbowpro_subscriptionpro", getSku(purchase))
            if (isRainbowProAdvanced && 1 == purchase.d()) {
                SettingsStore.putBoolean("88b894bd5f2cd2b1c649b2af42d2c0d9", true)
                SettingsStore.putBoolean("7f952e22eecc15a42cd4447eecd370e95310c7a6dc824189", true)
                SettingsStore.putString("af01c33ac7973e96b9aef447c02ce8173f727e05dd76ec66",purchase.a())
                if (!purchase.g()) {
                    // Acknowledge the purchase if it hasn't already been acknowledged.
                    val acknowledgePurchaseParams = y0.b().b(purchase.e()).a()
                    billingClient.a(acknowledgePurchaseParams, acknowledgePurchaseResponseListener)
                }
                purvhaseCount++
                orderIds.add(purchase.a()!!)
            }
        }
        if (purvhaseCount > 0) {
            mBillingPurchaseCallback?.onPurchased(orderIds,false)
        }
    }

    private fun processPurchases(purchasesList: List<Purchase>?) {
        if (purchasesList == null) {
            mBillingQueryCallback?.onError("queryPurchases: null purchase result")
        }

        if (purchasesList != null) {
            for (purchase in purchasesList) {
                val sku = getSku(purchase)

                if (!TextUtils.isEmpty(sku)) {
                    if (TextUtils.equals(sku, "rainbowpro_subscription")) {
                        // purchase state 1 means purchased
                        if (1 == purchase.d()) {
                            SettingsStore.putBoolean("88b894bd5f2cd2b1c649b2af42d2c0d9", true)
                            SettingsStore.putString("8401ab58f48c6a326bab75214d141c4b",purchase.a())
                            mBillingQueryCallback?.onSubscriptionStatus(true)
                        } else {
                            SettingsStore.putBoolean("88b894bd5f2cd2b1c649b2af42d2c0d9", false)
                            mBillingQueryCallback?.onSubscriptionStatus(false)
                        }
                    }
                    if (TextUtils.equals(sku, "rainbowpro_subscriptionpro")) {
                        if (1 == purchase.d()) {
                            SettingsStore.putBoolean("88b894bd5f2cd2b1c649b2af42d2c0d9", true)
                            SettingsStore.putBoolean("7f952e22eecc15a42cd4447eecd370e95310c7a6dc824189", true)
                            SettingsStore.putString("af01c33ac7973e96b9aef447c02ce8173f727e05dd76ec66",purchase.a())
                            mBillingQueryCallback?.onSubscriptionStatus(true)
                        } else {
                            SettingsStore.putBoolean("7f952e22eecc15a42cd4447eecd370e95310c7a6dc824189", false)
                            mBillingQueryCallback?.onSubscriptionStatus(false)
                        }
                    }
                }
            }
        }
    }

    private fun querySkuDetails() {
        val products = listOf(
            ea1.b.a().b("rainbowpro_subscription").c("subs").a() ,
            ea1.b.a().b("rainbowpro_subscriptionpro").c("subs").a() ,
        )
        val queryPaymentParams = ea1.a().b(products).a()
        billingClient.f(queryPaymentParams) { billingResult, productDetailsResult ->
            productDetailsResponse(billingResult, productDetailsResult)
        }
    }

    /**
     * query the Play Store purchase records
     */
    override fun queryPurchases() {
        if (!billingClient.c()) {
            mBillingQueryCallback?.onError("not connect")
        }
        val paramsSubs = ga1.b().b("subs").a()
        billingClient.g(paramsSubs) { _, list ->
            processPurchases(list)
        }
    }

    override fun startConnection(billingQueryCallback: StatusListener) {
        mBillingQueryCallback = billingQueryCallback
        if (::billingClient.isInitialized && !billingClientDestroyed) {
            if (billingClient.c()) {
                querySkuDetails()
                queryPurchases() // 查询是否已经购买
                return
            }
        }
        if (::billingClient.isInitialized && !billingClientDestroyed) {
            if (!billingClient.c()) {
                billingClient.h(this)
                return
            }
        }
        billingClientDestroyed = false
        billingClient = j7.e(context)
            .b(g61.c().b().a())
            .c(this)
            .a()
        if (!billingClient.c()) {
            billingClient.h(this)
        }
    }


    override fun destroy() {
        mBillingPurchaseCallback = null
        mBillingQueryCallback = null
        if (::billingClient.isInitialized) {
            billingClient.b()
            billingClientDestroyed = true
        }
    }

    override fun getPurchasePrice(vip: VipBuyDialog.VipType): String {
        var product = skusWithSkuDetails["rainbowpro_subscription"]
        if (vip == VipBuyDialog.VipType.AdvancedVip){
            product = skusWithSkuDetails["rainbowpro_subscriptionpro"]
        }
        return product?.e()?.get(0)?.b()?.a()?.get(0)?.a() ?:""
    }

    override fun isBillingReady(): Boolean {
        return !billingClientDestroyed && ::billingClient.isInitialized && billingClient.c()
    }

    override fun launchBillingFlow(activity: Activity, vip: VipBuyDialog.VipType, billingPurchaseCallback: ResultCallback2):Int {
        mBillingPurchaseCallback = billingPurchaseCallback

        var product = skusWithSkuDetails["rainbowpro_subscription"]
        if (vip == VipBuyDialog.VipType.AdvancedVip){
            product = skusWithSkuDetails["rainbowpro_subscriptionpro"]
        }
        var billingResult :BillingResult ?= null
        if (product != null) {
            val offerToken = product.e()?.get(0)?.a()
            val productDetailsParamsList = listOf(
                n7.b.b()
                    .c(product)
                    .b(offerToken!!)
                    .a()
            )
            val billingFlowParams = n7.b()
                .b(productDetailsParamsList)
                .a()
            billingResult = billingClient.d(activity, billingFlowParams)
            return  billingResult.responseCode
        } else {
            mBillingPurchaseCallback?.onPurchaseFailed(-100, "launchBillingFlow: sku null")
            return -100
        }
    }


    override fun onBillingServiceDisconnected() {}


    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val resultCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        if (resultCode == 0) {
            // The billing client is ready. You can query purchases here.
            querySkuDetails()
            queryPurchases() // 查询是否已经购买
        } else {
            mBillingQueryCallback?.onError("onBillingSetupFinished: $resultCode $debugMessage")
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>?) {
        val responseCode = billingResult.responseCode
        var errMsg :String?= null

        when (responseCode) {
            // OK
            0 -> {
                SettingsStore.putLong("6bd4d752fd22e924", System.currentTimeMillis())
                Analytics.logEvent("Subscribe ok", null)
                if (list != null) {
                    handlePurchase(list)
                } else {
                    errMsg =  "onPurchasesUpdated: null purchase list"
                }
            }
            // item already owned
            7 ->{
                mBillingPurchaseCallback?.onPurchased(listOf(SettingsStore.getString("8401ab58f48c6a326bab75214d141c4b", "already owned")),true)
                return
            }
            // user canceled
            1 ->{
                errMsg =  "onPurchasesUpdated: User canceled the purchase"
            }
            // developer error
            5 ->{
                errMsg =  "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
            }
        }
        errMsg?.let { mBillingPurchaseCallback?.onPurchaseFailed(responseCode, errMsg) }
    }

    fun productDetailsResponse(billingResult: BillingResult, productDetailsResult: fa1?) {
        val resultCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        when (resultCode) {
            // OK
            0 -> {
                val productDetailsList = productDetailsResult?.a()
                if (productDetailsResult != null && productDetailsList != null) {
                    mBillingQueryCallback?.onProductDetailsLoaded()
                    for (pd in productDetailsList) {
                        skusWithSkuDetails[pd.c()] = pd
                    }
                } else {
                    mBillingQueryCallback?.onError("productDetailsResponse: null ProductDetails list")
                }
            }
            // billing error codes
            -1, 1, 2, 3, 4, 5, 6, -2, 7, 8 ->
                mBillingQueryCallback?.onError("productDetailsResponse: $resultCode $debugMessage")
        }
    }

}
