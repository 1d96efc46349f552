package com.galvano.platform.message.model

/** Kinds of push that the user's push settings cover; the server's "push_type" is the name. */
enum class PushType {
    AD,
    NIGHT
}
