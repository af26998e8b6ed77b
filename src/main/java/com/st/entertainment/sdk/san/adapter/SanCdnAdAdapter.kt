/*
 * Supplies ads to the entertainment SDK through the IAdAbility interface by driving the SAN ads
 * library: native ads for vertical and horizontal loading screens, banners in two orientations,
 * and a reward video. Each get or start method builds a fresh ad object for its configured unit
 * id, attaches load and action listeners, calls load(), and passes the resulting view or result to
 * the caller's callback once the library reports a load. Each onAdLoaded appends its ad to the
 * shared cacheAds list, which clear() copies, empties and destroys, also dropping the library
 * cache for every non-empty unit id. The nested Builder creates instances, and any id left at its
 * empty default disables that ad type. Each overridden method wraps its work in runCatching:
 * failures are recorded through StatsUtils and swallowed, except in local configuration, where
 * they are rethrown.
 */
package com.st.entertainment.sdk.san.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.Keep
import com.bumptech.glide.Glide
import com.san.ads.AdError
import com.san.ads.AdSize
import com.san.ads.MediaView
import com.san.ads.SANBanner
import com.san.ads.SANNativeAd
import com.san.ads.SANReward
import com.san.ads.base.IAdListener
import com.san.ads.core.SANAd
import com.san.ads.render.AdViewRenderHelper
import com.san.api.SanAdSdk
import com.san.mads.nativead.MadsNativeAd
import com.st.entertainment.core.api.EntertainmentSDK
import com.st.entertainment.core.api.GetViewCallback
import com.st.entertainment.core.api.IAdAbility
import com.st.entertainment.core.api.RewardVideoInternalCallback
import com.st.entertainment.core.api.RewardVideoResultCallback
import com.st.entertainment.core.net.EItem
import com.st.entertainment.core.util.StatsUtils
import com.st.entertainment.core.util.Utils
import com.st.entertainment.core.util.sdkCommonLog
import jp.wasabeef.glide.transformations.BlurTransformation

@Keep
class SanCdnAdAdapter(
    private val verticalNativeId: String,
    private val verticalBannerId: String,
    private val horizontalNativeId: String,
    private val horizontalBannerId: String,
    private val rewardVideoId: String,
    private val context: Context,
    autoInitSan: Boolean
) : IAdAbility {

    /**
     * Holds ads that reached onAdLoaded, plus each reward ad whose load was started, so that
     * clear() can destroy them. Ads created by the preload methods are never added here.
     */
    private val cacheAds: ArrayList<SANAd> = ArrayList()

    init {
        // With autoInitSan true, which is the Builder default, the library is initialised while
        // the adapter is being constructed; with false, no initialisation happens here.
        if (autoInitSan) {
            SanAdSdk.init(context)
        }
    }

    /**
     * 预加载竖屏加载页原生广告
     */
    override fun preloadVerticalLoadingAd(item: EItem?) {
        runCatching {
            // The return inside runCatching is a non-local return from the whole method, so an
            // empty unit id ends the call quietly and never reaches onFailure.
            if (verticalNativeId.isEmpty()) {
                return
            }
            // The ad object is discarded after preload() and never added to cacheAds, so clear()
            // reaches it only through clearMadsAdCache on the unit id. A null item sends an empty
            // game_id.
            val ad = SANNativeAd(context, verticalNativeId, createExtraParamsFromEItem(item))
            ad.preload()
        }.onFailure { exception ->
            if (EntertainmentSDK.config().isLocal.not()) {
                StatsUtils.collectErrorEvent("preload_vertical_loading", exception.message ?: "")
                exception.printStackTrace()
            } else throw exception
        }
    }

    /**
     * 加载竖屏加载页原生广告
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    override fun getVerticalLoadingAd(callBack: GetViewCallback, maxHeight: Int, item: EItem) {
        runCatching {
            if (verticalNativeId.isEmpty()) {
                return
            }
            // Both listeners are attached before the load() call at the end. The view is delivered
            // only from onAdLoaded, and a load error is just logged, so the callback is never
            // called when loading fails.
            val ad = SANNativeAd(context, verticalNativeId, createExtraParamsFromEItem(item))

            ad.setAdLoadListener(object : IAdListener.AdLoadListener {
                override fun onAdLoaded(adWrapper: SANAd) {
                    val nativeAd = adWrapper as SANNativeAd
                    // 900x1600 is the fallback ratio, kept when the wrapped ad is not a
                    // MadsNativeAd and so reports no creative size.
                    var creativeWidth = 900
                    var creativeHeight = 1600
                    // Inflated with a null parent, so the caller decides where the returned root
                    // view is attached.
                    val nativeAdContentView = LayoutInflater.from(context)
                        .inflate(R.layout.ad_vertical_loading_ad_layout, null)
                    val ivAdFlag = nativeAdContentView.findViewById<ImageView>(R.id.iv_ad_flag)
                    val adFlagParams = ivAdFlag.layoutParams as ViewGroup.MarginLayoutParams
                    var statusBarOffset = Utils.getStatusBarHeight()
                    // A status bar height of zero or less falls back to 30dp; the ad flag then
                    // sits a further 12dp below that offset.
                    if (statusBarOffset <= 0) {
                        statusBarOffset = Utils.dp2px(30F)
                    }
                    adFlagParams.topMargin = statusBarOffset + Utils.dp2px(12F)
                    ivAdFlag.layoutParams = adFlagParams
                    // Only MadsNativeAd exposes a creative size; it also selects the icon_ad_san
                    // flag, while any other native ad keeps the default ratio and shows
                    // icon_ad_other.
                    if (nativeAd.nativeAd is MadsNativeAd) {
                        creativeWidth = (nativeAd.nativeAd as MadsNativeAd).creativeWidth.toInt()
                        creativeHeight = (nativeAd.nativeAd as MadsNativeAd).creativeHeight.toInt()
                        ivAdFlag.setImageResource(R.drawable.icon_ad_san)
                    } else {
                        ivAdFlag.setImageResource(R.drawable.icon_ad_other)
                    }
                    val ivBgImg = nativeAdContentView.findViewById<ImageView>(R.id.iv_bg)
                    val tvTitle = nativeAdContentView.findViewById<TextView>(R.id.native_title)
                    val tvSubtitle = nativeAdContentView.findViewById<TextView>(R.id.native_text)
                    val tvDspName = nativeAdContentView.findViewById<TextView>(R.id.native_button)
                    val ivLogo = nativeAdContentView.findViewById<ImageView>(R.id.native_icon_image)
                    val ivMainImg = nativeAdContentView.findViewById<MediaView>(R.id.native_main_image)
                    val adContainer = nativeAdContentView.findViewById<RelativeLayout>(R.id.rl_real_ad_container)
                    val bgLayoutParams = ivBgImg.layoutParams

                    // Fits the creative to the screen width, then clamps to maxHeight while
                    // keeping the ratio, using integer division. Example: a 1080px screen and a
                    // 900x1600 creative give 1080*1600/900 = 1920; with maxHeight 1500 the height
                    // becomes 1500 and the width 1500*900/1600 = 843.
                    var width = Utils.getScreenWidth()
                    var height = width * creativeHeight / creativeWidth
                    if (height > maxHeight) {
                        height = maxHeight
                        width = height * creativeWidth / creativeHeight
                    }

                    val adContainerParams = adContainer.layoutParams
                    adContainerParams.height = height
                    adContainerParams.width = width
                    adContainer.layoutParams = adContainerParams
                    // The blurred background takes the full maxHeight, not the container height,
                    // so it stays full height even when the creative was clamped narrower than the
                    // screen.
                    bgLayoutParams.height = maxHeight
                    ivBgImg.layoutParams = bgLayoutParams
                    // Image loading errors are caught here, so the ad is still prepared and
                    // delivered without its background.
                    try {
                        // With no poster URL a fixed fallback image is blurred instead; both
                        // branches use BlurTransformation(60, 2), that is radius 60 and sampling
                        // 2.
                        if (TextUtils.isEmpty(nativeAd.posterUrl)) {
                            sdkCommonLog("vertical loading poster url is null")
                            Glide.with(ivBgImg).load("http://cdn.example/KZnK/tmWc/221228/black_fxfn.png")
                                .transform(BlurTransformation(60, 2)).into(ivBgImg)
                        } else {
                            sdkCommonLog("vertical loading poster url is  ${nativeAd.posterUrl}")
                            Glide.with(ivBgImg).load(nativeAd.posterUrl).transform(BlurTransformation(60, 2))
                                .into(ivBgImg)
                        }
                    } catch (exception: Throwable) {
                        exception.printStackTrace()
                    }
                    AdViewRenderHelper.loadMediaView(ivMainImg, nativeAd.getAdMediaView(), nativeAd.posterUrl)
                    // Only these five views are registered as click targets; the background image
                    // and the ad flag are not.
                    val clickView: MutableList<View> = ArrayList() // 可点击视图：主标题，副标题，按钮，图标，主图
                    clickView.add(tvTitle)
                    clickView.add(tvSubtitle)
                    clickView.add(tvDspName)
                    clickView.add(ivLogo)
                    clickView.add(ivMainImg)
                    // prepare() binds the ad to the inflated root and the click list before the
                    // view is handed to the caller.
                    nativeAd.prepare(nativeAdContentView, clickView, null)
                    callBack.onGetView(nativeAdContentView)
                    sdkCommonLog("getVerticalLoadingAd onAdLoadSuccess")
                    // Cached only after a successful load and render, so clear() can destroy it
                    // later.
                    cacheAds.add(adWrapper)
                }

                override fun onAdLoadError(adError: AdError?) {
                    sdkCommonLog("getVerticalLoadingAd onAdLoadError: $adError")
                }
            })
            // Action events are only logged; nothing is forwarded to the caller for loading ads.
            ad.setAdActionListener(object : IAdListener.AdActionListener {
                override fun onAdImpressionError(error: AdError?) {
                    sdkCommonLog("getVerticalLoadingAd AdActionListener: onAdImpressionError")
                }

                override fun onAdImpression() {
                    sdkCommonLog("getVerticalLoadingAd AdActionListener: onAdImpression")
                }

                override fun onAdClicked() {
                    sdkCommonLog("getVerticalLoadingAd AdActionListener: onAdClicked")
                }

                override fun onAdCompleted() {
                    sdkCommonLog("getVerticalLoadingAd AdActionListener: onAdCompleted")
                }

                override fun onAdClosed(hasRewarded: Boolean) {
                    sdkCommonLog("getVerticalLoadingAd AdActionListener: hasRewarded:$hasRewarded")
                }
            })
            ad.load()
        }.onFailure { exception ->
            if (EntertainmentSDK.config().isLocal.not()) {
                StatsUtils.collectErrorEvent("get_vertical_loading", exception.message ?: "")
                exception.printStackTrace()
            } else throw exception
        }
    }

    /**
     * Same flow as preloadVerticalLoadingAd, keyed on horizontalNativeId, with errors recorded as
     * preload_horizontal_loading.
     */
    override fun preloadHorizontalLoadingAd(item: EItem?) {
        runCatching {
            if (horizontalNativeId.isEmpty()) {
                return
            }
            val ad = SANNativeAd(context, horizontalNativeId, createExtraParamsFromEItem(item))
            ad.preload()
        }.onFailure { exception ->
            if (EntertainmentSDK.config().isLocal.not()) {
                StatsUtils.collectErrorEvent("preload_horizontal_loading", exception.message ?: "")
                exception.printStackTrace()
            } else throw exception
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun getHorizontalLoadingAd(
        callBack: GetViewCallback,
        adMaxWidth: Int,
        adMaxHeight: Int,
        item: EItem
    ) {
        runCatching {
            if (horizontalNativeId.isEmpty()) {
                return
            }
            // Follows the vertical flow, except that sizing fits a box of adMaxWidth by
            // adMaxHeight and there is no blurred background.
            val ad = SANNativeAd(context, horizontalNativeId, createExtraParamsFromEItem(item))

            ad.setAdLoadListener(object : IAdListener.AdLoadListener {
                @SuppressLint("UseCompatLoadingForDrawables")
                override fun onAdLoaded(adWrapper: SANAd) {
                    val nativeAd = adWrapper as SANNativeAd
                    // 640x100 is the fallback ratio, kept when the wrapped ad is not a
                    // MadsNativeAd.
                    var creativeWidth = 640
                    var creativeHeight = 100
                    val nativeAdContentView = LayoutInflater.from(context)
                        .inflate(R.layout.ad_horizontal_loading_ad_layout, null)
                    val adContainer = nativeAdContentView.findViewById<RelativeLayout>(R.id.rl_real_ad_container)
                    val ivAdFlag = nativeAdContentView.findViewById<ImageView>(R.id.iv_ad_flag)
                    val adFlagParams = ivAdFlag.layoutParams as ViewGroup.MarginLayoutParams
                    // Unlike the vertical layout, the flag gets a fixed 12dp top margin with no
                    // status bar offset.
                    adFlagParams.topMargin = Utils.dp2px(12F)
                    ivAdFlag.layoutParams = adFlagParams
                    if (nativeAd.nativeAd is MadsNativeAd) {
                        creativeWidth = (nativeAd.nativeAd as MadsNativeAd).creativeWidth.toInt()
                        creativeHeight = (nativeAd.nativeAd as MadsNativeAd).creativeHeight.toInt()
                        ivAdFlag.setImageResource(R.drawable.icon_ad_san)
                    } else {
                        ivAdFlag.setImageResource(R.drawable.icon_ad_other)
                    }
                    val tvTitle = nativeAdContentView.findViewById<TextView>(R.id.native_title)
                    val tvSubtitle = nativeAdContentView.findViewById<TextView>(R.id.native_text)
                    val tvDspName = nativeAdContentView.findViewById<TextView>(R.id.native_button)
                    val ivLogo = nativeAdContentView.findViewById<ImageView>(R.id.native_icon_image)
                    val ivMainImg = nativeAdContentView.findViewById<MediaView>(R.id.native_main_image)
                    val layoutParams = ivMainImg.layoutParams
                    // Uses full width if the scaled height fits, otherwise full height with the
                    // width scaled down, in integer division. Example with 640x100: adMaxWidth
                    // 1080 gives height 1080*100/640 = 168, which fits under 200; with adMaxHeight
                    // 150 the height is 150 and the width 150*640/100 = 960.
                    if ((adMaxWidth * creativeHeight / creativeWidth) <= adMaxHeight) {
                        layoutParams.height = adMaxWidth * creativeHeight / creativeWidth
                        layoutParams.width = adMaxWidth
                    } else {
                        layoutParams.height = adMaxHeight
                        layoutParams.width = adMaxHeight * creativeWidth / creativeHeight
                    }
                    ivMainImg.layoutParams = layoutParams
                    // The container is narrowed to the media width; reassigning its own params on
                    // the next line makes the view apply the change and request a new layout.
                    adContainer.layoutParams.width = layoutParams.width
                    adContainer.layoutParams = adContainer.layoutParams
                    sdkCommonLog("mediaLayout： width = ${layoutParams.width},height = ${layoutParams.height}")
                    AdViewRenderHelper.loadMediaView(ivMainImg, nativeAd.getAdMediaView(), nativeAd.posterUrl)
                    val clickView: MutableList<View> = ArrayList() // 可点击视图：主标题，副标题，按钮，图标，主图
                    clickView.add(tvTitle)
                    clickView.add(tvSubtitle)
                    clickView.add(tvDspName)
                    clickView.add(ivLogo)
                    clickView.add(ivMainImg)
                    nativeAd.prepare(nativeAdContentView, clickView, null)
                    callBack.onGetView(nativeAdContentView)
                    sdkCommonLog("getHorizontalLoadingAd onAdLoadSuccess")
                    // Cached only after a successful load and render, so clear() can destroy it.
                    cacheAds.add(adWrapper)
                }

                override fun onAdLoadError(adError: AdError?) {
                    sdkCommonLog("getHorizontalLoadingAd onAdLoadError: $adError")
                }
            })
            ad.setAdActionListener(object : IAdListener.AdActionListener {
                override fun onAdImpressionError(error: AdError?) {
                    sdkCommonLog("getHorizontalLoadingAd AdActionListener:onAdImpressionError")
                }

                override fun onAdImpression() {
                    sdkCommonLog("getHorizontalLoadingAd AdActionListener:onAdImpression")
                }

                override fun onAdClicked() {
                    sdkCommonLog("getHorizontalLoadingAd AdActionListener:onAdClicked")
                }

                override fun onAdCompleted() {
                    sdkCommonLog("getHorizontalLoadingAd AdActionListener:onAdCompleted")
                }

                override fun onAdClosed(hasRewarded: Boolean) {
                    sdkCommonLog("getHorizontalLoadingAd AdActionListener:hasRewarded:$hasRewarded")
                }
            })
            ad.load()
        }.onFailure { exception ->
            if (EntertainmentSDK.config().isLocal.not()) {
                StatsUtils.collectErrorEvent("get_horizontal_loading", exception.message ?: "")
                exception.printStackTrace()
            } else throw exception
        }
    }

    override fun preloadVerticalBannerAd(item: EItem) {
        runCatching {
            if (verticalBannerId.isEmpty()) {
                return
            }
            // The banner is discarded after preload() and not cached, so clear() reaches it only
            // through clearMadsAdCache on verticalBannerId.
            val sanBanner = SANBanner(context, verticalBannerId, createExtraParamsFromEItem(item))
            sanBanner.preload()
            sdkCommonLog("preloadVerticalBannerAd")
        }.onFailure { exception ->
            if (EntertainmentSDK.config().isLocal.not()) {
                StatsUtils.collectErrorEvent("preload_vertical_banner", exception.message ?: "")
                exception.printStackTrace()
            } else throw exception
        }
    }

    override fun getVerticalBannerAd(callBack: GetViewCallback, item: EItem) {
        runCatching {
            if (verticalBannerId.isEmpty()) {
                return
            }
            val sanBanner = SANBanner(context, verticalBannerId, createExtraParamsFromEItem(item))
            // The size is set before load(); the preload methods never set one.
            sanBanner.setAdSize(AdSize.BANNER)
            sanBanner.setAdLoadListener(object : IAdListener.AdLoadListener {
                override fun onAdLoaded(adWrapper: SANAd) {
                    // The view comes from the sanBanner created above, not from adWrapper, while
                    // adWrapper is what gets cached for clear().
                    callBack.onGetView(sanBanner.adView)
                    sdkCommonLog("getVerticalBannerAd onAdLoadSuccess")
                    cacheAds.add(adWrapper)
                }

                // Load errors are only logged, so the callback never fires for a banner that fails
                // to load.
                override fun onAdLoadError(adError: AdError) {
                    sdkCommonLog("getVerticalBannerAd onAdLoadError: $adError")
                }
            })
            sanBanner.setAdActionListener(object : IAdListener.AdActionListener {
                override fun onAdImpressionError(error: AdError) {
                    sdkCommonLog("getVerticalBannerAd AdActionListener:onAdImpressionError")
                }

                override fun onAdImpression() {
                    sdkCommonLog("getVerticalBannerAd AdActionListener:onAdImpression")
                }

                override fun onAdClicked() {
                    sdkCommonLog("getVerticalBannerAd AdActionListener:onAdClicked")
                }

                override fun onAdCompleted() {
                    sdkCommonLog("getVerticalBannerAd AdActionListener:onAdCompleted")
                }

                override fun onAdClosed(hasRewarded: Boolean) {
                    sdkCommonLog("getVerticalBannerAd AdActionListener:onAdClosed:$hasRewarded")
                }
            })
            sanBanner.load()
        }.onFailure { exception ->
            if (EntertainmentSDK.config().isLocal.not()) {
                StatsUtils.collectErrorEvent("get_vertical_banner", exception.message ?: "")
                exception.printStackTrace()
            } else throw exception
        }
    }

    override fun preloadHorizontalBannerAd(item: EItem) {
        runCatching {
            if (horizontalBannerId.isEmpty()) {
                return
            }
            // The banner is discarded after preload() and not cached; clear() reaches it only
            // through clearMadsAdCache on horizontalBannerId.
            val sanBanner = SANBanner(context, horizontalBannerId, createExtraParamsFromEItem(item))
            sanBanner.preload()
            sdkCommonLog("preloadHorizontalBannerAd")
        }.onFailure { exception ->
            if (EntertainmentSDK.config().isLocal.not()) {
                StatsUtils.collectErrorEvent("preload_horizontal_banner", exception.message ?: "")
                exception.printStackTrace()
            } else throw exception
        }
    }

    override fun getHorizontalBannerAd(callBack: GetViewCallback, item: EItem) {
        runCatching {
            if (horizontalBannerId.isEmpty()) {
                return
            }
            // Identical to getVerticalBannerAd except for the unit id and the log and error event
            // names.
            val sanBanner = SANBanner(context, horizontalBannerId, createExtraParamsFromEItem(item))
            sanBanner.setAdSize(AdSize.BANNER)
            sanBanner.setAdLoadListener(object : IAdListener.AdLoadListener {
                override fun onAdLoaded(adWrapper: SANAd) {
                    // The view comes from sanBanner rather than adWrapper; adWrapper is cached for
                    // clear().
                    callBack.onGetView(sanBanner.adView)
                    sdkCommonLog("getHorizontalBannerAd onAdLoadSuccess")
                    cacheAds.add(adWrapper)
                }

                override fun onAdLoadError(adError: AdError) {
                    sdkCommonLog("getHorizontalBannerAd onAdLoadError: $adError")
                }
            })
            sanBanner.setAdActionListener(object : IAdListener.AdActionListener {
                override fun onAdImpressionError(error: AdError) {
                    sdkCommonLog("getHorizontalBannerAd AdActionListener: onAdImpressionError")
                }

                override fun onAdImpression() {
                    sdkCommonLog("getHorizontalBannerAd AdActionListener: onAdImpression")
                }

                override fun onAdClicked() {
                    sdkCommonLog("getHorizontalBannerAd AdActionListener: onAdClicked")
                }

                override fun onAdCompleted() {
                    sdkCommonLog("getHorizontalBannerAd AdActionListener: onAdCompleted")
                }

                override fun onAdClosed(hasRewarded: Boolean) {
                    sdkCommonLog("getHorizontalBannerAd AdActionListener: onAdClosed:$hasRewarded")
                }
            })
            sanBanner.load()
        }.onFailure { exception ->
            if (EntertainmentSDK.config().isLocal.not()) {
                StatsUtils.collectErrorEvent("get_horizontal_banner", exception.message ?: "")
                exception.printStackTrace()
            } else throw exception
        }
    }

    override fun startRewardVideoPage(
        resultCallback: RewardVideoResultCallback,
        videoInternalCallback: RewardVideoInternalCallback,
        item: EItem
    ) {
        runCatching {
            if (rewardVideoId.isEmpty()) {
                return
            }
            // Unlike the view methods, this one reports failure: openRewardVideoFailed is sent on
            // a load error, when the loaded ad is not ready, and on a caught exception outside
            // local configuration. An empty rewardVideoId returns before either result callback.
            val reward = SANReward(context, rewardVideoId, createExtraParamsFromEItem(item))
            reward.setAdLoadListener(object : IAdListener.AdLoadListener {
                override fun onAdLoaded(adWrapper: SANAd) {
                    // openRewardVideoSucceed is sent before show() is called, and only when
                    // isAdReady is true at load time.
                    if (reward.isAdReady) {
                        resultCallback.openRewardVideoSucceed()
                        reward.show()
                        sdkCommonLog("rewardedAd.show()")
                    } else {
                        resultCallback.openRewardVideoFailed()
                        sdkCommonLog("rewardedAd openRewardVideoFailed")
                    }
                    // Cached whether or not it was ready, so an ad that was never shown is still
                    // destroyed by clear().
                    cacheAds.add(adWrapper)
                }

                override fun onAdLoadError(adError: AdError?) {
                    resultCallback.openRewardVideoFailed()
                    sdkCommonLog("rewardedAd onAdLoadError$adError")
                }
            })
            // Unlike the other ad types, every action event is forwarded to videoInternalCallback,
            // including the hasRewarded flag on close.
            reward.setAdActionListener(object : IAdListener.AdActionListener {
                override fun onAdImpressionError(error: AdError?) {
                    videoInternalCallback.onAdImpressionError()
                    sdkCommonLog("rewardedAd AdActionListener onAdImpressionError")
                }

                override fun onAdImpression() {
                    videoInternalCallback.onAdImpression()
                    sdkCommonLog("rewardedAd AdActionListener onAdImpression")
                }

                override fun onAdClicked() {
                    videoInternalCallback.onAdClicked()
                    sdkCommonLog("rewardedAd AdActionListener onAdClicked")
                }

                override fun onAdCompleted() {
                    videoInternalCallback.onAdCompleted()
                    sdkCommonLog("rewardedAd AdActionListener onAdCompleted")
                }

                override fun onAdClosed(hasRewarded: Boolean) {
                    videoInternalCallback.onAdClosed(hasRewarded)
                    sdkCommonLog("rewardedAd AdActionListener onAdClosed:$hasRewarded")
                }
            })
            reward.load()
            // The reward ad is tracked as soon as load() starts, so clear() can destroy it even if
            // it never finishes loading. A successful load adds its wrapper again in onAdLoaded.
            cacheAds.add(reward)
        }.onFailure { exception ->
            if (EntertainmentSDK.config().isLocal.not()) {
                StatsUtils.collectErrorEvent("start_reward_video", exception.message ?: "")
                exception.printStackTrace()
                // The failure callback is sent only in this non-local branch; in local
                // configuration the exception propagates with no result callback.
                resultCallback.openRewardVideoFailed()
            } else throw exception
        }
    }

    override fun clear() {
        runCatching {
            // Copies and empties cacheAds before destroying, so the shared list is already empty
            // while destroy() runs, and any ad added meanwhile goes into the fresh list rather
            // than the batch being destroyed.
            val tempCacheAds: ArrayList<SANAd> = ArrayList(cacheAds)
            cacheAds.clear()
            // Destroys ads in the order they were added, taking each from the front of the copy.
            while (tempCacheAds.isNotEmpty()) {
                val ad = tempCacheAds.removeAt(0)
                ad.destroy()
            }
            // Each non-empty unit id also has its library cache cleared, which covers preloaded
            // ads that cacheAds never held; empty ids are skipped.
            if (verticalNativeId.isNotEmpty()) {
                SanAdSdk.clearMadsAdCache(verticalNativeId)
            }
            if (horizontalNativeId.isNotEmpty()) {
                SanAdSdk.clearMadsAdCache(horizontalNativeId)
            }
            if (verticalBannerId.isNotEmpty()) {
                SanAdSdk.clearMadsAdCache(verticalBannerId)
            }
            if (horizontalBannerId.isNotEmpty()) {
                SanAdSdk.clearMadsAdCache(horizontalBannerId)
            }
            if (rewardVideoId.isNotEmpty()) {
                SanAdSdk.clearMadsAdCache(rewardVideoId)
            }
            sdkCommonLog("----ad clear----")
        }.onFailure { exception ->
            if (EntertainmentSDK.config().isLocal.not()) {
                // Same error policy as the other methods, recorded under sdk_san_clear; a throw
                // here stops the remaining destroy and cache-clearing steps.
                StatsUtils.collectErrorEvent("sdk_san_clear", exception.message ?: "")
                exception.printStackTrace()
            } else throw exception
        }
    }

    companion object {
        /**
         * Builds the extra parameters passed to every ad constructor: one game_id entry holding
         * the item's id, or an empty string when the item or its id is null. A new map is made for
         * each call.
         */
        private fun createExtraParamsFromEItem(eItem: EItem?): HashMap<String, String> {
            val id = eItem?.id ?: ""
            return hashMapOf("game_id" to id)
        }
    }

    /**
     * Collects the five unit ids and the init flag. Every id defaults to an empty string, so any
     * id left unset makes the matching adapter methods return at once and is skipped by clear().
     */
    @Keep
    class Builder(private val context: Context) {
        private var verticalNativeId: String = ""
        private var verticalBannerId: String = ""
        private var horizontalNativeId: String = ""
        private var horizontalBannerId: String = ""
        private var rewardVideoId: String = ""
        /**
         * Defaults to true, so build() initialises the library unless autoInitSan(false) was
         * called first.
         */
        private var autoInitSan: Boolean = true

        /**
         * Each setter overwrites its field and returns this for chaining; the last call wins, and
         * values are not checked, so setting an empty string disables that slot again.
         */
        @Keep
        fun verticalNativeId(id: String): Builder {
            this.verticalNativeId = id
            return this
        }

        @Keep
        fun verticalBannerId(id: String): Builder {
            this.verticalBannerId = id
            return this
        }

        @Keep
        fun horizontalNativeId(id: String): Builder {
            this.horizontalNativeId = id
            return this
        }

        @Keep
        fun horizontalBannerId(id: String): Builder {
            this.horizontalBannerId = id
            return this
        }

        @Keep
        fun rewardVideoId(id: String): Builder {
            this.rewardVideoId = id
            return this
        }

        @Keep
        fun autoInitSan(autoInitSan: Boolean): Builder {
            this.autoInitSan = autoInitSan
            return this
        }

        @Keep
        fun build(): SanCdnAdAdapter {
            return SanCdnAdAdapter(
                verticalNativeId,
                verticalBannerId,
                horizontalNativeId,
                horizontalBannerId,
                rewardVideoId,
                context,
                autoInitSan
            )
        }
    }
}
