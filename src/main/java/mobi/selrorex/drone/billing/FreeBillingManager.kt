/*
 * Connects to Play Billing for two subscription products and keeps their purchase state in
 * SettingsStore. startConnection builds or reconnects the client; once onBillingSetupFinished sees
 * success it loads product details into skusWithSkuDetails and queries owned subscriptions,
 * reporting through the StatusListener given to startConnection. launchBillingFlow picks cached
 * details by VIP tier and opens the purchase screen, and the outcome comes back through
 * onPurchasesUpdated to the ResultCallback2 given at launch. Price lookup and launch both read
 * skusWithSkuDetails, so they need a completed connection first; destroy ends the client and drops
 * both callbacks.
 */
package mobi.selrorex.drone.billing

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsResult
import com.android.billingclient.api.QueryPurchasesParams
import mobi.selrorex.drone.ui.home.VipBuyDialog
import unnamed.Analytics
import unnamed.ResultCallback2
import unnamed.SettingsStore
import unnamed.StatusListener

/**
 * Registers itself as both the purchase listener and the connection-state listener of the client
 * it builds, so purchase results and setup results both come back to this object.
 */
class FreeBillingManager(private val context: Context) : IBillingManager, PurchasesUpdatedListener, BillingClientStateListener {
    private val TAG = "BillingManager"
    /**
     * Created only in startConnection; querySkuDetails, queryPurchases and launchBillingFlow read
     * it without an isInitialized check, so startConnection must have run before them.
     */
    private lateinit var billingClient: BillingClient
    /**
     * Set by destroy after endConnection; makes startConnection build a new client instead of
     * reusing the ended one, and makes isBillingReady return false.
     */
    private var billingClientDestroyed: Boolean = false

    /**
     * Replaced on each launchBillingFlow call, so onPurchasesUpdated reports to whichever callback
     * was set last.
     */
    private var mBillingPurchaseCallback: ResultCallback2? = null
    /**
     * Set in startConnection; receives product-detail and owned-purchase results.
     */
    private var mBillingQueryCallback: StatusListener? = null

    /**
     * Filled by productDetailsResponse and never cleared here; until it has entries,
     * getPurchasePrice returns an empty string and launchBillingFlow returns -100.
     */
    val skusWithSkuDetails = HashMap<String, ProductDetails>()

    /**
     * Passed to every acknowledgePurchase call in handlePurchase.
     */
    val acknowledgePurchaseResponseListener = AcknowledgePurchaseResponseListener { it ->
        it.responseCode
        it.debugMessage
    }


    /**
     * Returns the first product id of a purchase, or an empty string when it lists none, which
     * then matches neither product id compared against it.
     */
    private fun getSku(product: Purchase): String {
        return if (product.products.size > 0) {
            product.products[0]
        } else ""
    }

    /**
     * Handles purchases delivered after a purchase flow: each purchase in state 1 of either
     * product sets SettingsStore entries, is acknowledged if needed and adds its order id.
     * Example: a basic and an advanced purchase, both in state 1, give a count of 2 and one
     * onListReady call with two order ids; a list with no state-1 purchase gives a count of 0 and
     * no callback.
     */
    private fun handlePurchase(purchases: List<Purchase>) {
        var purvhaseCount = 0
        val orderIds = arrayListOf<String>()
        for (purchase in purchases) {
            val  isRainbowPro = TextUtils.equals("rainbowpro_subscription", getSku(purchase))
            // purchase state 1 means purchased
            if (isRainbowPro && 1 == purchase.purchaseState) {
                // This boolean key is also set by the advanced branch below; the order id goes
                // under a key only this product writes.
                SettingsStore.putBoolean("88b894bd5f2cd2b1c649b2af42d2c0d9", true)
                SettingsStore.putString("8401ab58f48c6a326bab75214d141c4b",purchase.orderId)
                // Play refunds subscription purchases that stay unacknowledged for three days, so
                // each new purchase is acknowledged here.
                if (!purchase.isAcknowledged) {
                    // Acknowledge the purchase if it hasn't already been acknowledged.
                    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener)
                }
                purvhaseCount++
                orderIds.add(purchase.orderId!!)
            }
            // Tested separately rather than as an else; a purchase has one first product id, so it
            // can match at most one branch and is counted once.
            val isRainbowProAdvanced = TextUtils.equals("rainbowpro_subscriptionpro", getSku(purchase))
            if (isRainbowProAdvanced && 1 == purchase.purchaseState) {
                SettingsStore.putBoolean("88b894bd5f2cd2b1c649b2af42d2c0d9", true)
                // The advanced product also sets the basic product's boolean key, so readers of
                // that key see true after an advanced purchase too.
                SettingsStore.putBoolean("7f952e22eecc15a42cd4447eecd370e95310c7a6dc824189", true)
                SettingsStore.putString("af01c33ac7973e96b9aef447c02ce8173f727e05dd76ec66",purchase.orderId)
                if (!purchase.isAcknowledged) {
                    // Acknowledge the purchase if it hasn't already been acknowledged.
                    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener)
                }
                purvhaseCount++
                orderIds.add(purchase.orderId!!)
            }
        }
        // Only matched purchases reach the callback, with false as second argument, while the
        // already-owned path in onPurchasesUpdated passes true.
        if (purvhaseCount > 0) {
            mBillingPurchaseCallback?.onListReady(orderIds,false)
        }
    }

    /**
     * Applies owned-subscription results from queryPurchases. Unlike handlePurchase, a purchase
     * not in state 1 writes false, and onResult fires once per matching purchase, so an empty list
     * fires nothing. List order matters: a basic entry not in state 1 after a purchased advanced
     * entry sets the shared key back to false.
     */
    private fun processPurchases(purchasesList: List<Purchase>?) {
        // The error is reported, and the loop below is skipped for a null list.
        if (purchasesList == null) {
            mBillingQueryCallback?.onError("queryPurchases: null purchase result")
        }

        if (purchasesList != null) {
            for (purchase in purchasesList) {
                val sku = getSku(purchase)

                // Purchases without a product id are skipped.
                if (!TextUtils.isEmpty(sku)) {
                    if (TextUtils.equals(sku, "rainbowpro_subscription")) {
                        // purchase state 1 means purchased
                        if (1 == purchase.purchaseState) {
                            SettingsStore.putBoolean("88b894bd5f2cd2b1c649b2af42d2c0d9", true)
                            SettingsStore.putString("8401ab58f48c6a326bab75214d141c4b",purchase.orderId)
                            mBillingQueryCallback?.onResult(true)
                        } else {
                            // Clears only the shared key; the order id stored earlier stays.
                            SettingsStore.putBoolean("88b894bd5f2cd2b1c649b2af42d2c0d9", false)
                            mBillingQueryCallback?.onResult(false)
                        }
                    }
                    if (TextUtils.equals(sku, "rainbowpro_subscriptionpro")) {
                        if (1 == purchase.purchaseState) {
                            SettingsStore.putBoolean("88b894bd5f2cd2b1c649b2af42d2c0d9", true)
                            SettingsStore.putBoolean("7f952e22eecc15a42cd4447eecd370e95310c7a6dc824189", true)
                            SettingsStore.putString("af01c33ac7973e96b9aef447c02ce8173f727e05dd76ec66",purchase.orderId)
                            mBillingQueryCallback?.onResult(true)
                        } else {
                            // Clears only the advanced key; the shared key keeps whatever an
                            // earlier entry in the list set.
                            SettingsStore.putBoolean("7f952e22eecc15a42cd4447eecd370e95310c7a6dc824189", false)
                            mBillingQueryCallback?.onResult(false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests details of both subscription products in one call; the answer goes to
     * productDetailsResponse, which fills skusWithSkuDetails.
     */
    private fun querySkuDetails() {
        val products = listOf(
            QueryProductDetailsParams.Product.newBuilder().setProductId("rainbowpro_subscription").setProductType("subs").build() ,
            QueryProductDetailsParams.Product.newBuilder().setProductId("rainbowpro_subscriptionpro").setProductType("subs").build() ,
        )
        val queryPaymentParams = QueryProductDetailsParams.newBuilder().setProductList(products).build()
        billingClient.queryProductDetailsAsync(queryPaymentParams) { billingResult, productDetailsResult ->
            productDetailsResponse(billingResult, productDetailsResult)
        }
    }

    /**
     * query the Play Store purchase records
     */
    override fun queryPurchases() {
        if (!billingClient.isReady) {
            mBillingQueryCallback?.onError("not connect")
        }
        // Only subscriptions are queried, matching both products used here; the BillingResult
        // passed to the callback is not examined, only the list.
        val paramsSubs = QueryPurchasesParams.newBuilder().setProductType("subs").build()
        billingClient.queryPurchasesAsync(paramsSubs) { _, list ->
            processPurchases(list)
        }
    }

    /**
     * Three cases in order: a live, ready client refreshes details and purchases at once; a live,
     * unready client reconnects; otherwise, with no client yet or a destroyed one, a new client is
     * built and connected. A connection's result arrives later in onBillingSetupFinished, which
     * does the same refresh.
     */
    override fun startConnection(billingQueryCallback: StatusListener) {
        mBillingQueryCallback = billingQueryCallback
        if (::billingClient.isInitialized && !billingClientDestroyed) {
            if (billingClient.isReady) {
                querySkuDetails()
                queryPurchases() // 查询是否已经购买
                return
            }
        }
        if (::billingClient.isInitialized && !billingClientDestroyed) {
            if (!billingClient.isReady) {
                billingClient.startConnection(this)
                return
            }
        }
        // Reset before rebuilding so the new client counts as live for isBillingReady and for
        // later startConnection calls.
        billingClientDestroyed = false
        // The builder requires pending purchases to be enabled; here only one-time products are
        // opted in.
        billingClient = BillingClient.newBuilder(context)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .setListener(this)
            .build()
        if (!billingClient.isReady) {
            billingClient.startConnection(this)
        }
    }


    /**
     * Callbacks are cleared first, so any later client result finds null listeners; the next
     * startConnection builds a fresh client.
     */
    override fun destroy() {
        mBillingPurchaseCallback = null
        mBillingQueryCallback = null
        if (::billingClient.isInitialized) {
            billingClient.endConnection()
            billingClientDestroyed = true
        }
    }

    /**
     * Any tier other than AdvancedVip maps to the basic product; the price is taken from the first
     * pricing phase of the first offer, or an empty string when details are not loaded.
     */
    override fun getPurchasePrice(vip: VipBuyDialog.VipType): String {
        var product = skusWithSkuDetails["rainbowpro_subscription"]
        if (vip == VipBuyDialog.VipType.AdvancedVip){
            product = skusWithSkuDetails["rainbowpro_subscriptionpro"]
        }
        return product?.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)?.formattedPrice ?:""
    }

    /**
     * isInitialized is checked before billingClient is read, so this returns false rather than
     * throwing before the first startConnection.
     */
    override fun isBillingReady(): Boolean {
        return !billingClientDestroyed && ::billingClient.isInitialized && billingClient.isReady
    }

    /**
     * Returns the library's launch response code, or -100 when the tier's details are not loaded,
     * in which case -100 is also sent to the callback. The purchase outcome arrives later through
     * onPurchasesUpdated.
     */
    override fun launchBillingFlow(activity: Activity, vip: VipBuyDialog.VipType, billingPurchaseCallback: ResultCallback2):Int {
        mBillingPurchaseCallback = billingPurchaseCallback

        var product = skusWithSkuDetails["rainbowpro_subscription"]
        if (vip == VipBuyDialog.VipType.AdvancedVip){
            product = skusWithSkuDetails["rainbowpro_subscriptionpro"]
        }
        var billingResult :BillingResult ?= null
        if (product != null) {
            // Uses the first offer, the same one getPurchasePrice reads, so the shown price and
            // the launched offer match.
            val offerToken = product.subscriptionOfferDetails?.get(0)?.offerToken
            val productDetailsParamsList = listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(product)
                    .setOfferToken(offerToken!!)
                    .build()
            )
            val billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build()
            billingResult = billingClient.launchBillingFlow(activity, billingFlowParams)
            return  billingResult.responseCode
        } else {
            mBillingPurchaseCallback?.onCodeMessage(-100, "launchBillingFlow: sku null")
            return -100
        }
    }


    override fun onBillingServiceDisconnected() {}


    /**
     * Code 0 refreshes product details and owned purchases; any other code goes to the query
     * listener together with the debug message.
     */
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

    /**
     * OK processes the list through handlePurchase; already-owned sends the string stored under
     * the basic product's order-id key with true and returns; cancel and developer error send a
     * message. Codes not listed leave errMsg null, so no callback fires.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>?) {
        val responseCode = billingResult.responseCode
        var errMsg :String?= null

        when (responseCode) {
            // OK
            0 -> {
                // Written for every OK result before the list is checked, so it is stored even
                // when the list is null.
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
                mBillingPurchaseCallback?.onListReady(listOf(SettingsStore.getString("8401ab58f48c6a326bab75214d141c4b", "already owned")),true)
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
        // Sends only when a branch set errMsg; an OK with a non-null list reports through
        // handlePurchase instead.
        errMsg?.let { mBillingPurchaseCallback?.onCodeMessage(responseCode, errMsg) }
    }

    /**
     * On OK, onComplete is called before the loop stores the details, so the map is updated only
     * after onComplete returns.
     */
    fun productDetailsResponse(billingResult: BillingResult, productDetailsResult: QueryProductDetailsResult?) {
        val resultCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        when (resultCode) {
            // OK
            0 -> {
                val productDetailsList = productDetailsResult?.productDetailsList
                if (productDetailsResult != null && productDetailsList != null) {
                    mBillingQueryCallback?.onComplete()
                    for (pd in productDetailsList) {
                        // Keyed by product id, so a repeated query replaces the earlier entry for
                        // the same product.
                        skusWithSkuDetails[pd.productId] = pd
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
