/*
 * Checks the adapter against the stub SAN SDK, whose static state (initialised flag, fills per
 * unit id, preloaded set, live ads) each test seeds through SanAdSdk.putAd and then reads back.
 * Views the adapter hands on collect in views, and reward-video callbacks collect in events in
 * call order. Error reports are read from the StatsUtils log tag. Sizes are asserted in pixels
 * against the fixed screen that @Config sets, so the expected numbers can be traced from the
 * creative sizes and the limits each call passes.
 */
package com.st.entertainment.sdk.san.adapter

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.san.api.SanAdSdk
import com.san.mads.nativead.MadsNativeAd
import com.st.entertainment.core.api.EntertainmentSDK
import com.st.entertainment.core.api.GetViewCallback
import com.st.entertainment.core.api.IAdAbility
import com.st.entertainment.core.api.RewardVideoInternalCallback
import com.st.entertainment.core.api.RewardVideoResultCallback
import com.st.entertainment.core.net.EItem
import com.st.entertainment.core.util.Utils
import java.io.File
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/** Screen 720px wide at density 2, so 12dp is 24px and a 320x50dp banner is 640x100px. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SanCdnAdAdapterTest {
    private val context = RuntimeEnvironment.getApplication()
    private val item = EItem("game-1")
    private val poster = "file://" + File("src/main/res/drawable/icon_ad_san.png").absolutePath
    private val views = ArrayList<View>()
    private val onGetView = GetViewCallback { views += it }
    private val events = ArrayList<String>()
    private val resultCallback = object : RewardVideoResultCallback {
        override fun openRewardVideoSucceed() { events += "succeed" }
        override fun openRewardVideoFailed() { events += "failed" }
    }
    private val internalCallback = object : RewardVideoInternalCallback {
        override fun onAdImpressionError() { events += "impressionError" }
        override fun onAdImpression() { events += "impression" }
        override fun onAdClicked() { events += "clicked" }
        override fun onAdCompleted() { events += "completed" }
        override fun onAdClosed(hasRewarded: Boolean) { events += "closed:$hasRewarded" }
    }

    /**
     * All this state is static, so it is reset before each test. That way no test depends on the
     * initialised flag, fills, cache, live ads, local mode or log lines an earlier test left
     * behind.
     */
    @Before
    fun setUp() {
        SanAdSdk.initialized = false
        SanAdSdk.fills.clear()
        SanAdSdk.preloaded.clear()
        SanAdSdk.liveAds.clear()
        EntertainmentSDK.config().isLocal = false
        ShadowLog.clear()
    }

    private fun fullAdapter(autoInitSan: Boolean = true): IAdAbility = SanCdnAdAdapter.Builder(context)
        .verticalNativeId("vn").horizontalNativeId("hn").verticalBannerId("vb").horizontalBannerId("hb")
        .rewardVideoId("rv").autoInitSan(autoInitSan).build()

    private fun statsEvents() = ShadowLog.getLogsForTag("StatsUtils").map { it.msg }

    private fun <T : View> View.find(id: Int): T = findViewById(id)

    private fun size(view: View) = view.layoutParams.width to view.layoutParams.height

    private fun topMargin(view: View) = (view.find<View>(R.id.iv_ad_flag).layoutParams as ViewGroup.MarginLayoutParams).topMargin

    /**
     * Robolectric's shadow records the resource id the flag's drawable was created from, which
     * tells the Mads icon from the other-network icon.
     */
    private fun flagIcon(view: View) = shadowOf(view.find<ImageView>(R.id.iv_ad_flag).drawable).createdFromResId

    @Test
    fun buildInitialisesSanUnlessAutoInitSanIsFalse() {
        // With autoInitSan false the build must leave the flag untouched. A second, default build
        // must then set it.
        fullAdapter(autoInitSan = false)
        assertFalse(SanAdSdk.initialized)
        fullAdapter()
        assertTrue(SanAdSdk.initialized)
    }

    @Test
    fun preloadPutsEachSlotsAdInTheSdkCache() {
        listOf("vn", "hn", "vb", "hb").forEach { SanAdSdk.putAd(it, poster, null) }
        val adapter = fullAdapter()
        // A null item is allowed for the loading-ad preloads. Preloading calls no load listener,
        // so no view may reach onGetView.
        adapter.preloadVerticalLoadingAd(null)
        adapter.preloadHorizontalLoadingAd(item)
        adapter.preloadVerticalBannerAd(item)
        adapter.preloadHorizontalBannerAd(item)
        assertEquals(setOf("vn", "hn", "vb", "hb"), SanAdSdk.preloaded)
        assertTrue(views.isEmpty())
    }

    @Test
    fun verticalLoadingAdIsFittedFlaggedBlurredAndClickable() {
        SanAdSdk.putAd("vn", poster, MadsNativeAd(900, 1600))
        fullAdapter().getVerticalLoadingAd(onGetView, 2000, item)
        val view = views.single()
        // Attaches the view to the window of a fully set-up activity before waiting for its
        // background.
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(view)
        val background = view.find<ImageView>(R.id.iv_bg)
        // The background may still be null right after the callback. Each round sleeps 20 ms and
        // runs the main looper's queued tasks, giving up after about 2 seconds and leaving the
        // assert to fail.
        repeat(100) {
            if (background.drawable == null) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        assertNotNull("the blurred poster is the background", background.drawable)
        assertEquals(2000, background.layoutParams.height)
        // A 900x1600 creative fitted to the 720px width gives 720x1600/900 = 1280, which is within
        // the 2000 maximum.
        assertEquals(720 to 1280, size(view.find(R.id.rl_real_ad_container)))
        val statusBar = Utils.getStatusBarHeight()
        assertTrue(statusBar > 0)
        // In the vertical layout the flag sits below the status bar, plus 12dp (24px).
        assertEquals(statusBar + 24, topMargin(view))
        assertEquals(R.drawable.icon_ad_san, flagIcon(view))
        // These are the views the stub's prepare() gives click listeners. The background is not
        // among them.
        val clickIds = listOf(R.id.native_title, R.id.native_text, R.id.native_button, R.id.native_icon_image, R.id.native_main_image)
        clickIds.forEach { assertTrue(view.find<View>(it).hasOnClickListeners()) }
        assertFalse(background.hasOnClickListeners())
    }

    @Test
    fun verticalFitClampsToMaxHeightAndNonMadsAdsUseTheDefaultRatioAndIcon() {
        val adapter = fullAdapter()
        SanAdSdk.putAd("vn", poster, MadsNativeAd(1200, 600))
        adapter.getVerticalLoadingAd(onGetView, 2000, item)
        SanAdSdk.putAd("vn", poster, null)
        adapter.getVerticalLoadingAd(onGetView, 1000, item)
        // For the 1200x600 creative, width fit gives 720x600/1200 = 360, under 2000.
        assertEquals(720 to 360, size(views[0].find(R.id.rl_real_ad_container)))
        // The fill has no creative, so 562 to 1000 shows a default 9:16 ratio. Width fit would
        // give 720x16/9 = 1280 > 1000, so height is clamped to 1000 and width becomes 1000x9/16 =
        // 562.5, kept as 562.
        assertEquals(562 to 1000, size(views[1].find(R.id.rl_real_ad_container)))
        // With no creative, the stub's getNativeAd returns the Fill itself rather than a
        // MadsNativeAd, so the other-network flag is expected.
        assertEquals(R.drawable.icon_ad_other, flagIcon(views[1]))
    }

    @Test
    fun horizontalLoadingAdFitsTheMediaViewByWidthOrByHeight() {
        val adapter = fullAdapter()
        SanAdSdk.putAd("hn", poster, MadsNativeAd(640, 100))
        adapter.getHorizontalLoadingAd(onGetView, 1000, 200, item)
        SanAdSdk.putAd("hn", null, null)
        adapter.getHorizontalLoadingAd(onGetView, 1000, 120, item)
        val (byWidth, byHeight) = views
        // 640x100 fitted to width 1000 gives 1000x100/640 = 156.25, kept as 156. That is within
        // 200, so the width fit stands.
        assertEquals(1000 to 156, size(byWidth.find(R.id.native_main_image)))
        assertEquals(1000, byWidth.find<View>(R.id.rl_real_ad_container).layoutParams.width)
        // No status bar here, so the flag's margin is 12dp alone.
        assertEquals(24, topMargin(byWidth))
        assertEquals(R.drawable.icon_ad_san, flagIcon(byWidth))
        // With no creative, the expected default ratio is 768/120 = 6.4. Width fit would give
        // 1000/6.4 = 156 > 120, so the height is held at 120 and the width becomes 120x6.4 = 768.
        assertEquals(768 to 120, size(byHeight.find(R.id.native_main_image)))
        assertEquals(768, byHeight.find<View>(R.id.rl_real_ad_container).layoutParams.width)
        assertEquals(R.drawable.icon_ad_other, flagIcon(byHeight))
    }

    @Test
    fun bannersHandOnTheSdksBannerView() {
        SanAdSdk.putAd("vb", null, null)
        SanAdSdk.putAd("hb", null, null)
        val adapter = fullAdapter()
        adapter.getVerticalBannerAd(onGetView, item)
        adapter.getHorizontalBannerAd(onGetView, item)
        // The stub banner sizes its view from AdSize.BANNER, 320x50dp, times density 2 = 640x100.
        // Both slots are expected to hand on that view as it is.
        assertEquals(listOf(640 to 100, 640 to 100), views.map(::size))
    }

    @Test
    fun rewardVideoOpensThenForwardsItsEvents() {
        SanAdSdk.putAd("rv", null, null)
        val adapter = fullAdapter()
        adapter.startRewardVideoPage(resultCallback, internalCallback, item)
        // "succeed" must come before the show() events, so the open is reported first.
        assertEquals(listOf("succeed", "impression", "completed", "closed:true"), events)
        events.clear()
        // The stub's load() throws off the main thread, so a call from another thread must end in
        // "failed" alone. join() also makes the thread's writes to events visible before the
        // assert.
        thread { adapter.startRewardVideoPage(resultCallback, internalCallback, item) }.join()
        assertEquals(listOf("failed"), events)
    }

    @Test
    fun clearDestroysTrackedAdsAndDropsTheCacheOfConfiguredIdsOnly() {
        SanAdSdk.putAd("vn", poster, null)
        SanAdSdk.putAd("rv", null, null)
        val adapter = SanCdnAdAdapter.Builder(context).verticalNativeId("vn").rewardVideoId("rv").build()
        adapter.getVerticalLoadingAd(onGetView, 2000, item)
        adapter.startRewardVideoPage(resultCallback, internalCallback, item)
        SanAdSdk.preloaded.addAll(listOf("", "vn", "hn", "rv"))
        // One live ad from the loading-ad load and one from the reward-video load.
        assertEquals(2, SanAdSdk.liveAds.size)
        adapter.clear()
        assertTrue(SanAdSdk.liveAds.isEmpty())
        // Only the configured ids vn and rv leave the cache. The "" entry and hn, which this
        // adapter was not given, must stay.
        assertEquals(setOf("", "hn"), SanAdSdk.preloaded)
    }

    @Test
    fun anErrorIsReportedOutsideLocalModeAndThrownOnInLocalMode() {
        SanAdSdk.putAd("vn", poster, null)
        val adapter = fullAdapter()
        // The host's callback throws, so the adapter's error path is exercised.
        val failing = GetViewCallback { throw IllegalStateException("host failed") }
        adapter.getVerticalLoadingAd(failing, 2000, item)
        // The stub logs "event: message". The expected event name is get_vertical_loading, with
        // the exception's message.
        assertEquals(listOf("get_vertical_loading: host failed"), statsEvents())
        EntertainmentSDK.config().isLocal = true
        assertThrows(IllegalStateException::class.java) { adapter.getVerticalLoadingAd(failing, 2000, item) }
        // In local mode the exception reaches the caller and no second stats event is added.
        assertEquals(1, statsEvents().size)
    }

    @Test
    fun everyEntryWithAnEmptySlotIdIsASilentNoOp() {
        // A fill and a cache entry under "" are seeded so that any use of an empty id would show
        // up. A load would hand on a view, and clear would drop "" from the cache.
        SanAdSdk.putAd("", poster, null)
        SanAdSdk.preloaded.add("")
        val adapter = SanCdnAdAdapter.Builder(context).build()
        adapter.preloadVerticalLoadingAd(item)
        adapter.preloadHorizontalLoadingAd(item)
        adapter.preloadVerticalBannerAd(item)
        adapter.preloadHorizontalBannerAd(item)
        adapter.getVerticalLoadingAd(onGetView, 2000, item)
        adapter.getHorizontalLoadingAd(onGetView, 1000, 200, item)
        adapter.getVerticalBannerAd(onGetView, item)
        adapter.getHorizontalBannerAd(onGetView, item)
        adapter.startRewardVideoPage(resultCallback, internalCallback, item)
        adapter.clear()
        assertTrue(views.isEmpty() && events.isEmpty() && statsEvents().isEmpty() && SanAdSdk.liveAds.isEmpty())
        assertEquals(setOf(""), SanAdSdk.preloaded)
    }

    @Test
    fun aLoadErrorHandsOnNoViewAndFailsTheRewardVideo() {
        // No putAd, so every load reports "no fill". No view may be handed on, and the reward
        // video must report only "failed".
        val adapter = fullAdapter()
        adapter.getVerticalLoadingAd(onGetView, 2000, item)
        adapter.getHorizontalLoadingAd(onGetView, 1000, 200, item)
        adapter.getVerticalBannerAd(onGetView, item)
        adapter.startRewardVideoPage(resultCallback, internalCallback, item)
        assertTrue(views.isEmpty())
        assertEquals(listOf("failed"), events)
    }
}
