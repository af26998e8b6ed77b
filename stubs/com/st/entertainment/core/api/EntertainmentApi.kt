// Stand-in for the Entertainment SDK's API (the host that loads the adapter): the members the adapter calls.
package com.st.entertainment.core.api

import android.view.View
import com.st.entertainment.core.net.EItem

interface IAdAbility {
    fun preloadVerticalLoadingAd(item: EItem?)
    fun getVerticalLoadingAd(callBack: GetViewCallback, maxHeight: Int, item: EItem)
    fun preloadHorizontalLoadingAd(item: EItem?)
    fun getHorizontalLoadingAd(callBack: GetViewCallback, adMaxWidth: Int, adMaxHeight: Int, item: EItem)
    fun preloadVerticalBannerAd(item: EItem)
    fun getVerticalBannerAd(callBack: GetViewCallback, item: EItem)
    fun preloadHorizontalBannerAd(item: EItem)
    fun getHorizontalBannerAd(callBack: GetViewCallback, item: EItem)
    fun startRewardVideoPage(
        resultCallback: RewardVideoResultCallback,
        videoInternalCallback: RewardVideoInternalCallback,
        item: EItem
    )
    fun clear()
}

fun interface GetViewCallback {
    fun onGetView(view: View)
}

interface RewardVideoResultCallback {
    fun openRewardVideoSucceed()
    fun openRewardVideoFailed()
}

interface RewardVideoInternalCallback {
    fun onAdImpressionError()
    fun onAdImpression()
    fun onAdClicked()
    fun onAdCompleted()
    fun onAdClosed(hasRewarded: Boolean)
}

class SdkConfig {
    /** Local (developer) mode: the adapter throws errors on instead of reporting them. */
    var isLocal: Boolean = false
}

object EntertainmentSDK {
    private val config = SdkConfig()

    fun config(): SdkConfig = config
}
