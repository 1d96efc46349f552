/*
 * Shows a rewarded video ad inside a host activity: an ExoPlayer draws the video onto a centred
 * SurfaceView, while a transparent WebView laid over it shows an HTML template that renders the
 * controls and reports back through a JavaScript bridge. render builds and prepares the player on
 * the main thread and starts a 15-second loading timeout; whichever comes first of player ready,
 * player error or timeout reports to the caller once, under a shared lock. onCreate builds the
 * layout and loads the template, and when the page finishes, playback starts and a one-second
 * timer pushes the play position into the page. Messages from the page toggle mute, open the
 * landing URL, set the reward result or finish the activity.
 */
package com.galvano.platform.iaa.joyple.internal

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.core.JoypleResult.Companion.onError
import com.galvano.platform.common.core.JoypleResult.Companion.onSuccess
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.utils.JoypleUtil
import com.galvano.platform.iaa.AdEventType
import com.galvano.platform.iaa.model.JoypleIAAData
import com.galvano.platform.iaa.model.JoypleIAAJoypleData
import com.galvano.platform.iaa.net.JoypleIAAServerApi
import java.util.Timer
import java.util.TimerTask

internal class RewardedAdView(
    private val _unitId: String,
    private val _joypleIAAData: JoypleIAAData
) : IIAAActivityListener {

    companion object {
        private val TAG = JoypleUtil.GetClassTagName(RewardedAdView::class.java)
        /**
         * Milliseconds allowed between render's posted setup and the first ready or error event
         * before the timeout task reports error -5011.
         */
        private const val VIDEO_TIME_OUT_VALUE = 15_000L
    }

    private val _videoUrl: String
    private val _adTemplateHtml: String
    private val _landingUrl: String
    /**
     * Sent to the page by setRewardTime on load, and sent again as the final play time when the
     * video ends.
     */
    private val _timeToReward: Int

    /**
     * Single-use: loadingFinish and the timeout both cancel it, and a cancelled java.util.Timer
     * throws on any later schedule, so render can start a loading window only once per instance.
     */
    private val _loadingTimer = Timer()
    /**
     * Main-thread handler; timer tasks and bridge calls run on other threads and post here,
     * because the player is built on this looper and WebView calls must run on the UI thread.
     */
    private val _handler = Handler(Looper.getMainLooper())

    private lateinit var _activity: Activity

    private lateinit var _surfaceView: SurfaceView
    private var _webView: WebView? = null

    /**
     * Set on the first STATE_ENDED; after that onResume no longer restarts playback and the tick
     * timer stops itself.
     */
    private var _isVideoFinish: Boolean = false
    private var _isVideoPrepared: Boolean = false
    private var _isWebViewLoadingFinish: Boolean = false
    /**
     * Set by the page's "Reward" message; until then onBackPressed does nothing.
     */
    private var _isReward: Boolean = false
    /**
     * Read and written only inside _loadingCallbackLock, so at most one of ready, error and
     * timeout reaches the render callback.
     */
    private var _isCallbackFinish: Boolean = false
    /**
     * Keeps the CLICKED event to one per ad, even if the page sends "StoreView" again.
     */
    private var _isSendClickEvent: Boolean = false

    private val _loadingCallbackLock = Any()

    private var _exoPlayer: ExoPlayer? = null

    private var _movieTimer: Timer? = null

    /**
     * Starts true only when the configured volume is exactly 0.0f; unmuting from that state uses
     * 1.0f instead.
     */
    private var _isMute: Boolean = false
    private val _volume: Float

    /**
     * A default video takes the default file, template and reward time with an empty landing URL;
     * any other data must be a JoypleIAAJoypleData, or the cast throws ClassCastException during
     * construction.
     */
    init {
        if (_joypleIAAData.isDefaultVideo) {
            _videoUrl = _joypleIAAData.defaultAdVideoFilePath
            _adTemplateHtml = _joypleIAAData.defaultAdTemplateHtml
            _landingUrl = ""
            _timeToReward = _joypleIAAData.defaultTimeToReward
        } else {
            val joypleData = _joypleIAAData as JoypleIAAJoypleData
            _videoUrl = joypleData.videoUrl
            _adTemplateHtml = joypleData.adTemplateHtml
            _landingUrl = joypleData.landingUrl
            _timeToReward = joypleData.timeToReward
        }
        _volume = JoypleGameInfoManager.GetInstance().getIAAVolume()
        if (_volume == 0.0f) {
            _isMute = true
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        this._activity = activity

        // Orientation is locked before any view is built, so the layout is created in the final
        // orientation.
        setOrientation()

        _surfaceView = createSurfaceView()
        _webView = createWebView()

        // If the WebView could not be created, the activity finishes with RESULT_CANCELED and an
        // "error_message" extra before any content view is set.
        if (_webView == null) {
            val intent = Intent()
            intent.putExtra("error_message", "Not Found WebView")
            doWebViewClose(Activity.RESULT_CANCELED, intent)
            return
        }

        val receivedAdView = RelativeLayout(activity)
        receivedAdView.layoutParams =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        receivedAdView.setBackgroundColor(Color.BLACK)

        // The surface is added first so the WebView stacks above it; the WebView's transparent
        // background lets the video show through.
        receivedAdView.addView(_surfaceView)
        receivedAdView.addView(_webView)

        _activity.setContentView(receivedAdView)
    }

    /**
     * Reads the system-wide configuration, not the activity's, and locks to the sensor variant of
     * the current orientation, so the device may flip within portrait or within landscape but not
     * switch between them; any non-portrait value picks landscape. An exception leaves the
     * orientation as it was.
     */
    private fun setOrientation() {
        try {
            val config = Resources.getSystem().configuration
            val orientation: Int
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                JoypleLogger.d("$TAG ORIENTATION_PORTRAIT")
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            } else {
                JoypleLogger.d("$TAG ORIENTATION_LANDSCAPE")
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            }
            _activity.requestedOrientation = orientation
        } catch (e: Exception) {
        }
    }

    /**
     * Wrap-content and centred; the real buffer size is fixed later in surfaceCreated.
     */
    private fun createSurfaceView(): SurfaceView {
        val surfaceView = SurfaceView(_activity)
        val surfaceParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        surfaceParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        surfaceView.layoutParams = surfaceParams
        surfaceView.holder.addCallback(SurfaceViewCallback())
        return surfaceView
    }

    private fun createWebView(): WebView? {
        try {
            val webView = WebView(_activity)
            val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
            )
            webView.layoutParams = layoutParams
            webView.isVerticalScrollBarEnabled = false
            webView.isHorizontalScrollBarEnabled = false
            webView.setBackgroundColor(Color.TRANSPARENT)
            // Returning true for ACTION_MOVE consumes drags so the page cannot be scrolled, while
            // down and up events still reach it as taps.
            webView.setOnTouchListener { _, event -> event.action == MotionEvent.ACTION_MOVE }

            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)

            val webSettings: WebSettings = webView.settings
            webSettings.javaScriptEnabled = true
            webSettings.setSupportZoom(false)
            webSettings.javaScriptCanOpenWindowsAutomatically = true
            webSettings.domStorageEnabled = true
            webSettings.allowFileAccess = true

            webView.webViewClient = RewardedAdViewWebClient()
            // Exposed to page script as the global object "JoypleData"; the page calls
            // joypleResponse on it.
            webView.addJavascriptInterface(JoypleAndroidBridge(), "JoypleData")

            // The template is inline HTML with no base URL; its onPageFinished in
            // RewardedAdViewWebClient is what starts playback.
            webView.loadDataWithBaseURL(null, _adTemplateHtml, "text/html; charset=utf-8", "utf-8", null)

            return webView
        } catch (e: Exception) {
        }

        return null
    }

    /**
     * Back is ignored until the reward is granted; afterwards the activity finishes with the
     * RESULT_FIRST_USER result that "Reward" already set.
     */
    override fun onBackPressed() {
        if (_isReward) {
            doWebViewClose()
        }
    }

    /**
     * Resumes playback and ticks only after the page has loaded and while the video has not ended;
     * startCheckTime does nothing if a tick timer already exists.
     */
    override fun onResume() {
        JoypleLogger.d("$TAG onResume")
        if (_isVideoFinish) return

        if (_isWebViewLoadingFinish) {
            _exoPlayer?.play()
            startCheckTime()
        }
    }

    override fun onPause() {
        JoypleLogger.d("$TAG onPause")
        if (_exoPlayer?.isPlaying == true) {
            _exoPlayer?.pause()

        }

        // The tick timer is dropped so no position updates run while paused; onResume creates a
        // new one.
        stopCheckTime()
    }

    /**
     * Timers and every pending handler post are cleared first, so no queued task touches the
     * WebView or player after they are destroyed below.
     */
    override fun onDestroy() {
        JoypleLogger.d("$TAG onDestroy")
        stopCheckTime()
        _loadingTimer.cancel()
        _handler.removeCallbacksAndMessages(null)
        _webView?.apply {
            clearCache(true)
            destroy()
        }
        _webView = null

        _exoPlayer?.apply {
            if (isPlaying) {
                stop()
            }
            release()
        }
        _exoPlayer = null
    }

    /**
     * The activity is used only as the player's context; the player is built inside a main-thread
     * post, so _exoPlayer stays null until that post runs.
     */
    fun render(activity: Activity, callback: (JoypleResult<String>) -> Unit) {
        JoypleLogger.d("$TAG Video Loading Start!!")
        JoypleLogger.d("$TAG Video Reward Time : ${_timeToReward}")

        _handler.post {
            val player = ExoPlayer.Builder(activity).build()
            val mediaItem = MediaItem.fromUri(_videoUrl)
            player.setMediaItem(mediaItem)

            player.volume = _volume

            // The timeout starts before prepare, so the 15-second window covers the whole
            // preparation.
            startLoadingTime(callback)

            player.addListener(createPlayerListener(callback))

            player.prepare()

            _exoPlayer = player
        }
    }

    private fun createPlayerListener(callback: (JoypleResult<String>) -> Unit): Player.Listener {
        return object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                JoypleLogger.d("$TAG Video Loading setOnErrorListener : ${error.errorCodeName}")
                // Once the page has loaded and the ad is on screen, a playback error finishes the
                // activity with RESULT_CANCELED and the error code name; before that, the error
                // goes to the render callback at most once.
                if(_isWebViewLoadingFinish) {
                    val intent = Intent()
                    intent.putExtra("error_message", error.errorCodeName)
                    doWebViewClose(Activity.RESULT_CANCELED, intent)
                    return
                }

                synchronized(_loadingCallbackLock) {
                    if (_isCallbackFinish) {
                        return
                    }

                    loadingFinish()
                    callback.onError(error.errorCode, error.errorCodeName)
                }

            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                when(playbackState) {
                    // STATE_READY can recur, for example after buffering; only the first one under
                    // the lock reaches the callback.
                    Player.STATE_READY -> {
                        _isVideoPrepared = true
                        synchronized(_loadingCallbackLock) {
                            if (_isCallbackFinish) {
                                return
                            }
                            loadingFinish()
                            callback.onSuccess(_unitId)
                        }
                    }
                    Player.STATE_ENDED -> {
                        JoypleLogger.d("${TAG}Ad Finish!!!")
                        if (_isVideoFinish) return
                        _isVideoFinish = true
                        stopCheckTime()
                        // The reward time, not the real position, is sent as the final play time:
                        // with a reward time of 30 the page receives setPlayTime('30').
                        _webView?.loadUrl("javascript:setPlayTime('" + _timeToReward + "')")
                    }
                }
            }
        }
    }

    /**
     * Runs on the timer's own thread; player teardown is posted to the main thread, while the
     * flag, timer cancel and error callback happen here under the lock.
     */
    private fun startLoadingTime(callback: (JoypleResult<String>) -> Unit) {
        _loadingTimer.schedule(object : TimerTask(){
            override fun run() {
                synchronized(_loadingCallbackLock) {
                    JoypleLogger.d("$TAG Video Loading TimeOut!!!")
                    if (_isCallbackFinish) {
                        return@run
                    }

                    _handler.post {
                        _exoPlayer?.stop()
                        _exoPlayer?.release()
                    }
                    _isCallbackFinish = true
                    _loadingTimer.cancel()
                    callback.onError(-5011, "Video Loading TimeOut!!!")
                }
            }

        }, VIDEO_TIME_OUT_VALUE)
    }

    /**
     * Callers hold _loadingCallbackLock; purge drops the cancelled timeout task from the timer's
     * queue.
     */
    private fun loadingFinish() {
        JoypleLogger.d("$TAG Loading Callback Call!")
        _isCallbackFinish = true
        _loadingTimer.cancel()
        _loadingTimer.purge()
    }

    /**
     * Ticks at once and then every 1000 ms on a timer thread, hopping to the main thread to read
     * the player. Ticks are skipped while the player is missing or paused. The position is
     * integer-divided: 12,750 ms is sent as 12.
     */
    private fun startCheckTime() {
        if(_movieTimer != null) return

        _movieTimer = Timer()
        _movieTimer?.schedule(object : TimerTask() {
            override fun run() {
                JoypleLogger.d("$TAG startCheckTime!!!")
                if (_isVideoFinish) {
                    _handler.post { stopCheckTime() }
                    return
                }

                _handler.post {
                    val isPlaying = _exoPlayer?.isPlaying ?: return@post
                    if (!isPlaying) return@post
                    val playTime = _exoPlayer?.currentPosition?.div(1000) ?: return@post
                    _webView?.loadUrl("javascript:setPlayTime('$playTime')")
                }
            }
        }, 0, 1000)
    }

    /**
     * The field is cleared because a cancelled Timer cannot be reused; the next startCheckTime
     * creates a fresh one.
     */
    private fun stopCheckTime() {
        _movieTimer?.cancel()
        _movieTimer = null
    }

    private inner class RewardedAdViewWebClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            JoypleLogger.d(TAG + " onPageStarted, url : $url")
        }

        /**
         * Sends the reward time, a zero play time and the mute state to the page, then marks it
         * loaded. If the player is not built yet, play() is skipped and onResume is the other
         * place that starts it. SHOWED is logged on every page finish.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            JoypleLogger.d(TAG + " onPageFinished, url : $url")

            view?.loadUrl("javascript:setRewardTime('" + _timeToReward + "')")
            view?.loadUrl("javascript:setPlayTime('0')")
            if (_isMute) {
                view?.loadUrl("javascript:videoSoundToggle(true)")
            } else {
                view?.loadUrl("javascript:videoSoundToggle(false)")
            }

            _isWebViewLoadingFinish = true
            _exoPlayer?.play()
            JoypleIAAServerApi.logEvent(_joypleIAAData, AdEventType.SHOWED)
            startCheckTime()
        }

        /**
         * Load errors are only logged; they neither close the ad nor reach the render callback.
         */
        @Deprecated("Deprecated in Java")
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            JoypleLogger.d(TAG + " onReceivedError, errorCode : $errorCode, errorMsg : $description, url : $failingUrl")
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            JoypleLogger.d(TAG + " onReceivedError, errorCode : ${error?.errorCode}, errorMsg : ${error?.description}, url : ${request?.url}")
        }

        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            JoypleLogger.d(TAG + " onReceivedHttpError, errorCode : ${errorResponse?.statusCode}, url : ${request?.url}")
        }
    }

    private inner class SurfaceViewCallback : SurfaceHolder.Callback {
        /**
         * Fits the video inside the surface while keeping its aspect ratio. Example: surface
         * 1080x2000 and video 1920x1080 give a video ratio of 1.778 and a surface ratio of 0.54,
         * so the width stays and height becomes 1080 / 1.778 = 607. Unknown video size falls back
         * to 640x360.
         */
        override fun surfaceCreated(holder: SurfaceHolder) {
            JoypleLogger.d("$TAG SurfaceView surfaceCreated")
            var width = _surfaceView.width
            var height = _surfaceView.height

            val svWidth = width.toFloat()
            val svHeight = height.toFloat()

            val videoFormat = _exoPlayer?.videoFormat
            val videoWidth = videoFormat?.width?.toFloat() ?: 0f
            val videoHeight = videoFormat?.height?.toFloat() ?: 0f

            var realVideoWidth: Float
            var realVideoHeight: Float

            if (videoWidth == 0f || videoHeight == 0f) {
                realVideoWidth = 640f
                realVideoHeight = 360f
            } else {
                realVideoWidth = videoWidth
                realVideoHeight = videoHeight
            }

            val videoAspectRatio = realVideoWidth / realVideoHeight
            val surfaceViewAspectRatio = svWidth / svHeight

            if (surfaceViewAspectRatio > videoAspectRatio) {
                width = (height * videoAspectRatio).toInt()
            } else {
                height = (width / videoAspectRatio).toInt()
            }

            // The buffer is set one pixel taller than the computed height.
            holder.setFixedSize(width, (height + 1))

            // The surface is attached only if the player already exists when the surface is
            // created.
            _exoPlayer?.setVideoSurfaceHolder(holder)
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            JoypleLogger.d("$TAG SurfaceView surfaceChanged")
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            JoypleLogger.d("$TAG SurfaceView surfaceDestroyed")
        }
    }

    /**
     * Finishes without touching the result, so a result set earlier by "Reward" is kept.
     */
    private fun doWebViewClose() {
        _activity.finish()
    }

    /**
     * Overwrites any earlier result, including a reward result, with the given code and intent.
     */
    private fun doWebViewClose(resultCode: Int, intent: Intent) {
        _activity.setResult(resultCode, intent)
        _activity.finish()
    }

    private inner class JoypleAndroidBridge {
        /**
         * Called by the WebView on a background thread, so all handling is posted to the main
         * thread; unknown messages are ignored.
         */
        @JavascriptInterface
        fun joypleResponse(response: String) {
            JoypleLogger.d("${TAG}Android Bridge : ${response}")
            _handler.post {
                when(response) {
                    "Mute" -> {
                        val player = _exoPlayer
                        if (_isMute) {
                            _isMute = false
                            // Unmuting restores the configured volume, or 1.0f when the configured
                            // volume was 0.
                            if (_volume > 0.0f) {
                                player?.volume = _volume
                            } else {
                                player?.volume = 1.0f
                            }
                            _webView?.loadUrl("javascript:videoSoundToggle(false)")
                        } else {
                            _isMute = true
                            player?.volume = 0.0f
                            _webView?.loadUrl("javascript:videoSoundToggle(true)")
                        }
                    }
                    "Close" -> {
                        doWebViewClose()
                    }
                    "StoreView" -> {
                        // Opens the landing URL in whatever app handles ACTION_VIEW; the video is
                        // paused first, and onResume restarts it when the user returns.
                        _exoPlayer?.pause()

                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(_landingUrl)
                        _activity.startActivity(intent)

                        if(_isSendClickEvent) return@post
                        _isSendClickEvent = true
                        JoypleIAAServerApi.logEvent(_joypleIAAData, AdEventType.CLICKED)
                    }
                    "Reward" -> {
                        // Only records the result; the activity stays open until back, "Close" or
                        // a playback error finishes it, and a later playback error replaces this
                        // result with RESULT_CANCELED.
                        _isReward = true
                        val intent = Intent()
                        intent.putExtra("Reward", true)
                        _activity.setResult(Activity.RESULT_FIRST_USER, intent)
                    }
                }
            }
        }
    }
}
