/*
 * Stand-in for the game's native code: implements JniAdManager's native methods and logs through
 * android.util.Log (tag "GameNative") each call with the ad type, placement id and, for a failure,
 * the error's code and message. Maven builds it into target/libgame.so; System.loadLibrary("game").
 */
#include <jni.h>
#include <stdio.h>

static const char *text(JNIEnv *env, jobject obj, const char *getter) {
    jmethodID id = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), getter, "()Ljava/lang/String;");
    return (*env)->GetStringUTFChars(env, (*env)->CallObjectMethod(env, obj, id), NULL);
}

static void report(JNIEnv *env, const char *call, jobject param, jobject error) {
    char line[512];
    int n = snprintf(line, sizeof line, "%s %s %s", call, text(env, param, "getAdType"),
                     text(env, param, "getAdPlacementId"));
    if (error) {
        jmethodID code = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, error), "getCode", "()I");
        snprintf(line + n, sizeof line - n, " %d %s", (*env)->CallIntMethod(env, error, code),
                 text(env, error, "getMessage"));
    }
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "GameNative"),
                                (*env)->NewStringUTF(env, line));
}

#define CALL(name) JNIEXPORT void JNICALL Java_com_ly_core_nativ_JniAdManager_##name( \
        JNIEnv *env, jclass c, jobject param) { report(env, #name, param, NULL); }
#define FAILURE(name) JNIEXPORT void JNICALL Java_com_ly_core_nativ_JniAdManager_##name( \
        JNIEnv *env, jclass c, jobject param, jobject error) { report(env, #name, param, error); }

CALL(onLoadSuccess)
FAILURE(onLoadFail)
CALL(onShowSuccess)
FAILURE(onShowFailed)
CALL(onReward)
CALL(onClicked)
CALL(onClose)
