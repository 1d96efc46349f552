/*
 * The logger's native library (libjoyple), loaded by com.galvano.platform.common.log.JoypleLogger.
 * It keeps the log level that it is given and writes each message through android.util.Log, at
 * the priority of the method that sends it, under one tag.
 */
#include <jni.h>

#define TAG "Joyple"
#define LOG_VERBOSE 2
#define LOG_DEBUG 3
#define LOG_INFO 4
#define LOG_WARN 5
#define LOG_ERROR 6
#define LEVEL_RELEASE 2

static volatile jint level = LEVEL_RELEASE;

static void log_println(JNIEnv *env, jint priority, jstring msg) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    if (log == NULL) return;
    jmethodID println = (*env)->GetStaticMethodID(env, log, "println", "(ILjava/lang/String;Ljava/lang/String;)I");
    if (println != NULL) {
        jstring tag = (*env)->NewStringUTF(env, TAG);
        (*env)->CallStaticIntMethod(env, log, println, priority, tag, msg);
        (*env)->DeleteLocalRef(env, tag);
    }
    (*env)->DeleteLocalRef(env, log);
}

#define LOGGER(name) Java_com_galvano_platform_common_log_JoypleLogger_##name

JNIEXPORT void JNICALL LOGGER(nativeV)(JNIEnv *env, jobject self, jstring msg) { log_println(env, LOG_VERBOSE, msg); }
JNIEXPORT void JNICALL LOGGER(nativeD)(JNIEnv *env, jobject self, jstring msg) { log_println(env, LOG_DEBUG, msg); }
JNIEXPORT void JNICALL LOGGER(nativeI)(JNIEnv *env, jobject self, jstring msg) { log_println(env, LOG_INFO, msg); }
JNIEXPORT void JNICALL LOGGER(nativeW)(JNIEnv *env, jobject self, jstring msg) { log_println(env, LOG_WARN, msg); }
JNIEXPORT void JNICALL LOGGER(nativeE)(JNIEnv *env, jobject self, jstring msg) { log_println(env, LOG_ERROR, msg); }
JNIEXPORT void JNICALL LOGGER(nativeIWithForce)(JNIEnv *env, jobject self, jstring msg) { log_println(env, LOG_INFO, msg); }

JNIEXPORT void JNICALL LOGGER(nativeEtr)(JNIEnv *env, jobject self, jthrowable tr, jstring msg) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    if (log == NULL) return;
    jmethodID e = (*env)->GetStaticMethodID(env, log, "e", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)I");
    if (e != NULL) {
        jstring tag = (*env)->NewStringUTF(env, TAG);
        (*env)->CallStaticIntMethod(env, log, e, tag, msg, tr);
        (*env)->DeleteLocalRef(env, tag);
    }
    (*env)->DeleteLocalRef(env, log);
}

JNIEXPORT void JNICALL LOGGER(nativeSetLogLevel)(JNIEnv *env, jobject self, jobject context, jint value) { level = value; }
JNIEXPORT jint JNICALL LOGGER(nativeGetLogLevel)(JNIEnv *env, jobject self) { return level; }
