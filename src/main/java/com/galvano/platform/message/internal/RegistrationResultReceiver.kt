/*
 * Forwards results sent through an Android ResultReceiver to a listener set later with
 * setReceiver; results are delivered on the thread of the given Handler.
 */
package com.galvano.platform.message.internal

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver

import com.galvano.platform.common.utils.JoypleUtil

class RegistrationResultReceiver(handler: Handler) : ResultReceiver(handler) {
    interface IRegistrationReceiver {
        fun onReceiveResult(resultCode: Int, resultData: Bundle)
    }
    private var mReceiver: IRegistrationReceiver? = null

    override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
        super.onReceiveResult(resultCode, resultData)
        // Results that arrive before setReceiver is called reach no listener.
        mReceiver?.onReceiveResult(resultCode, resultData)
    }

    fun setReceiver(receiver: IRegistrationReceiver) {
        mReceiver = receiver
    }

    companion object {
        val TAG = JoypleUtil.GetClassTagName(RegistrationResultReceiver::class.java)
    }
}
