/*
 * Runs the adapter once, end to end, under Robolectric as a demo rather than a check: it asserts
 * nothing and only prints. It seeds the stub SAN SDK with a fill for each unit id and builds the
 * adapter with those five ids. It then preloads the four view slots and asks for each view through
 * a callback that adds the view to a vertical LinearLayout and prints its sizes. Last, it opens
 * the reward video with printing callbacks and clears the adapter. The putAd calls must come
 * before any preload or get call, because the stub SDK looks up a unit's fill at the moment it
 * preloads or loads.
 */
package com.st.entertainment.sdk.san.adapter

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import com.san.api.SanAdSdk
import com.san.mads.nativead.MadsNativeAd
import com.st.entertainment.core.api.GetViewCallback
import com.st.entertainment.core.api.IAdAbility
import com.st.entertainment.core.api.RewardVideoInternalCallback
import com.st.entertainment.core.api.RewardVideoResultCallback
import com.st.entertainment.core.net.EItem
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/**
 * The start: does the host's part under Robolectric. It builds the adapter as the Entertainment SDK does,
 * calls each job once and prints what comes back. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
class SanCdnAdAdapterExample {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val screen = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        activity.setContentView(screen)
        // The relative path resolves against the process's working directory, so the poster exists
        // only when the run starts in the module's folder.
        val poster = "file://" + File("src/main/res/drawable/icon_ad_san.png").absolutePath
        // The native fills carry the poster and a Mads creative sized in pixels. The banner and
        // reward-video fills below carry neither, since the stub banner and reward ad never read
        // them.
        SanAdSdk.putAd("vertical-native", poster, MadsNativeAd(900, 1600))
        SanAdSdk.putAd("horizontal-native", poster, MadsNativeAd(640, 100))
        listOf("vertical-banner", "horizontal-banner", "reward-video").forEach { SanAdSdk.putAd(it, null, null) }

        val adapter: IAdAbility = SanCdnAdAdapter.Builder(activity.applicationContext)
            .verticalNativeId("vertical-native").verticalBannerId("vertical-banner")
            .horizontalNativeId("horizontal-native").horizontalBannerId("horizontal-banner")
            .rewardVideoId("reward-video").build()
        val item = EItem("example-game")
        // Makes one callback per job label. Views without an ad container or media view, such as
        // the banners, print only their own line, because findViewById gives null and the let is
        // skipped.
        fun show(job: String) = GetViewCallback { view ->
            screen.addView(view)
            println("$job: ${view.javaClass.simpleName} ${sizeOf(view)}")
            view.findViewById<View>(R.id.rl_real_ad_container)?.let { println("  ad container ${sizeOf(it)}") }
            view.findViewById<View>(R.id.native_main_image)?.let { println("  media view ${sizeOf(it)}") }
        }

        adapter.preloadVerticalLoadingAd(item)
        adapter.preloadHorizontalLoadingAd(item)
        adapter.preloadVerticalBannerAd(item)
        adapter.preloadHorizontalBannerAd(item)
        // Sorted because the stub keeps a HashSet, whose order is unspecified.
        println("preloaded: ${SanAdSdk.preloaded.sorted()}")
        adapter.getVerticalLoadingAd(show("vertical loading ad"), 1500, item)
        adapter.getHorizontalLoadingAd(show("horizontal loading ad"), 1000, 200, item)
        adapter.getVerticalBannerAd(show("vertical banner"), item)
        adapter.getHorizontalBannerAd(show("horizontal banner"), item)
        // The stub's show() fires impression, completed and closed(rewarded=true) in that order,
        // after the open line.
        adapter.startRewardVideoPage(object : RewardVideoResultCallback {
            override fun openRewardVideoSucceed() = println("reward video: opened")
            override fun openRewardVideoFailed() = println("reward video: failed to open")
        }, object : RewardVideoInternalCallback {
            override fun onAdImpressionError() = println("reward video: impression error")
            override fun onAdImpression() = println("reward video: impression")
            override fun onAdClicked() = println("reward video: clicked")
            override fun onAdCompleted() = println("reward video: completed")
            override fun onAdClosed(hasRewarded: Boolean) = println("reward video: closed, rewarded=$hasRewarded")
        }, item)
        adapter.clear()
        println("after clear: preloaded ${SanAdSdk.preloaded}, live ads ${SanAdSdk.liveAds.size}")
        // The stub StatsUtils writes each reported error to logcat under this tag, and ShadowLog
        // keeps those lines for reading here.
        println("stats events: ${ShadowLog.getLogsForTag("StatsUtils").map { it.msg }}")
    }

    /**
     * Prints "nullxnull" when the view has no layout params.
     */
    private fun sizeOf(view: View) = "${view.layoutParams?.width}x${view.layoutParams?.height}"
}
