/*
 * Shares GoPlayEvent values across the app through one SharedFlow. sendEvent and trySendEvent push
 * events into it, and observerGoPlayEvent launches a collector that passes each event to an
 * EventBusListener. Because there is no replay, only collectors already subscribed when an event
 * is emitted receive it.
 */
package vn.telvazo.gamesdk.eventObserver

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlin.jvm.JvmStatic

object EventBusManager {
    /**
     * The one extra buffer slot lets tryEmit succeed without suspending while a collector is still
     * handling the previous event.
     */
    private val _events = MutableSharedFlow<GoPlayEvent>(replay = 0, extraBufferCapacity = 1)
    val events: SharedFlow<GoPlayEvent> = _events.asSharedFlow()

    /** Gửi sự kiện suspend (chạy trên IO) */
    @JvmStatic
    fun sendEvent(event: GoPlayEvent) {
        CoroutineScope(Dispatchers.IO).launch {
            _events.emit(event)
        }
    }

    /** Gửi sự kiện ngay, không suspend */
    @JvmStatic
    fun trySendEvent(event: GoPlayEvent) {
        // The Boolean result is ignored, so the caller cannot tell when the event is dropped
        // because the buffer slot is full.
        _events.tryEmit(event)
    }

    /**
     * Đăng ký nhận GoPlayEvent.
     * - Nếu thiz là AppCompatActivity hoặc Fragment: dùng lifecycleScope để tự hủy khi lifecycle kết thúc.
     * - Nếu thiz là AppCompatActivity hoặc Fragment, bạn có thể dùng:
     *      EventBusManager.observerGoPlayEvent(this) { ... }
     */
    @JvmStatic
    @JvmOverloads
    fun observerGoPlayEvent(
        thiz: Any,
        listener: EventBusListener = EventBusListener { println("Default event: $it") },
        ioThread: Boolean = false
    ) {
        // The Fragment branch below does not use this dispatcher.
        val context = if (ioThread) Dispatchers.IO else Dispatchers.Main
        when (thiz) {
            is AppCompatActivity -> {
                thiz.lifecycleScope.launch {
                    thiz.lifecycleScope.launch(context) {
                        events.collect { listener.onEvent(it) }
                    }
                }
            }

            is Fragment -> {
                thiz.viewLifecycleOwner.lifecycleScope.launch {
                    // Collects only while the view is at least STARTED, so events sent while it is
                    // stopped are missed. The Fragment must already have a view.
                    thiz.viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                        events.collect { listener.onEvent(it) }
                    }
                }
            }

            else -> {
                CoroutineScope(context).launch {
                    events.collect { listener.onEvent(it) }
                }
            }
        }
    }

}
