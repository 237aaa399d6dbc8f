/*
 * Stand-in for the game's native library (the game engine's, not rebuilt here). Each JNI function
 * prints one line naming the call and its arguments, so a run shows what reached the game; when
 * the environment variable GAME_STUB_LOG names a file, the line is appended there too.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

static void emit(const char *format, ...) {
    char line[512];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);
    printf("[game] %s\n", line);
    fflush(stdout);
    const char *path = getenv("GAME_STUB_LOG");
    FILE *log = path ? fopen(path, "a") : NULL;
    if (log) {
        fprintf(log, "%s\n", line);
        fclose(log);
    }
}

static void emit_text(const char *call, JNIEnv *env, jint number, jstring text) {
    const char *chars = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
    emit("%s(%d, %s)", call, number, chars ? chars : "null");
    if (chars) (*env)->ReleaseStringUTFChars(env, text, chars);
}

JNIEXPORT void JNICALL Java_com_garlavel_pay_IFPayManager_nativeInit(JNIEnv *env, jobject self) {
    emit("IFPayManager.nativeInit()");
}

JNIEXPORT void JNICALL Java_com_garlavel_pay_IFPayManager_nativeOnPayResult(JNIEnv *env, jobject self, jint result, jstring text) {
    emit_text("IFPayManager.nativeOnPayResult", env, result, text);
}

JNIEXPORT void JNICALL Java_com_common_android_systemfunction_PPSystemFunction_nativeInit(JNIEnv *env, jobject self) {
    emit("PPSystemFunction.nativeInit()");
}

JNIEXPORT void JNICALL Java_com_common_android_systemfunction_PPSystemFunction_nativeDestroy(JNIEnv *env, jobject self) {
    emit("PPSystemFunction.nativeDestroy()");
}

JNIEXPORT void JNICALL Java_com_common_android_systemfunction_PPSystemFunction_nativeOnRatingResult(JNIEnv *env, jobject self) {
    emit("PPSystemFunction.nativeOnRatingResult()");
}

JNIEXPORT jboolean JNICALL Java_com_garlavel_ads_AdsManager_navtiveInit(JNIEnv *env, jobject self) {
    emit("AdsManager.navtiveInit()");
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_garlavel_ads_AdsManager_onAdsLoaded(JNIEnv *env, jobject self, jint type) {
    emit("AdsManager.onAdsLoaded(%d)", type);
}

JNIEXPORT void JNICALL Java_com_garlavel_ads_AdsManager_onAdsFailed(JNIEnv *env, jobject self, jint type, jstring error) {
    emit_text("AdsManager.onAdsFailed", env, type, error);
}

JNIEXPORT void JNICALL Java_com_garlavel_ads_AdsManager_onAdsClicked(JNIEnv *env, jobject self, jint type) {
    emit("AdsManager.onAdsClicked(%d)", type);
}

JNIEXPORT void JNICALL Java_com_garlavel_ads_AdsManager_onAdsRewarded(JNIEnv *env, jobject self, jstring item, jint amount, jboolean skipped) {
    const char *chars = item ? (*env)->GetStringUTFChars(env, item, NULL) : NULL;
    emit("AdsManager.onAdsRewarded(%s, %d, %s)", chars ? chars : "null", amount, skipped ? "true" : "false");
    if (chars) (*env)->ReleaseStringUTFChars(env, item, chars);
}

JNIEXPORT void JNICALL Java_com_garlavel_ads_AdsManager_onAdsExpanded(JNIEnv *env, jobject self, jint type) {
    emit("AdsManager.onAdsExpanded(%d)", type);
}

JNIEXPORT void JNICALL Java_com_garlavel_ads_AdsManager_onAdsCollapsed(JNIEnv *env, jobject self, jint type) {
    emit("AdsManager.onAdsCollapsed(%d)", type);
}
