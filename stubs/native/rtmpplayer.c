/* Stand-in for the RTMP player library (librtmpplayer, loaded by
 * com.tencent.mediasdk.opensdkrtmp.RtmpPlayer, the player of MediaFoundation.getFoundation(2)).
 * It decodes and renders nothing, so it answers as the player does when nothing comes to play:
 * nativePlay waits until nativeStop or until the connection timeout it is given has passed
 * (then it returns -1), with no frame and no event. Only the functions the Java side calls. */
#include <jni.h>
#include <errno.h>
#include <pthread.h>
#include <time.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t stopped = PTHREAD_COND_INITIALIZER;
static unsigned long stops;

#define F(ret, name) JNIEXPORT ret JNICALL Java_com_tencent_mediasdk_opensdkrtmp_RtmpPlayer_##name

F(void, nativeSetHwDecoderInfo)(JNIEnv *env, jobject o, jstring info) {}

F(jint, nativePlay)(JNIEnv *env, jobject o, jstring id, jstring url, jint sdk, jint connTimeoutSec,
        jint serverCache, jint maxConn, jint decodeMode, jboolean dropFrames, jint switchFrames,
        jint audioPool, jint audioPackets, jint videoPool, jint videoPackets, jint videoFrames,
        jint bufMin, jint bufRecovery, jint skipMin, jint skipMax, jint skipRate, jint skipRecovery,
        jint extremeMs, jint extremeRate, jint extremeRecovery, jstring logPrefix, jboolean logFlush) {
    struct timespec until;
    clock_gettime(CLOCK_REALTIME, &until);
    until.tv_sec += connTimeoutSec;
    pthread_mutex_lock(&lock);
    unsigned long seen = stops;
    int rc = 0;
    while (stops == seen && rc != ETIMEDOUT) rc = pthread_cond_timedwait(&stopped, &lock, &until);
    int timedOut = stops == seen;
    pthread_mutex_unlock(&lock);
    return timedOut ? -1 : 0;
}

F(jint, nativeStop)(JNIEnv *env, jobject o) {
    pthread_mutex_lock(&lock);
    stops++;
    pthread_cond_broadcast(&stopped);
    pthread_mutex_unlock(&lock);
    return 0;
}

F(jint, nativePauseVideo)(JNIEnv *env, jobject o, jboolean pause) { return 0; }
F(jint, nativePauseAudio)(JNIEnv *env, jobject o, jboolean pause) { return 0; }
