/* Stand-in for the native audio/video sync library (libnowsync, used by
 * com.tencent.mediasdk.nowsdk.video.SyncAlgorithm): counts the audio and video frames that come
 * in, keeps the last audio and video timestamps and reports their difference and the queue
 * lengths; it keeps the listeners but makes no sync decisions of its own. */
#include <jni.h>

static struct {
    int created, paused, timerRunning;
    jlong videoUin, audioUin;
    jlong lastVideoTs, lastAudioTs, shownTs;
    int videoFrames, audioFrames, shownFrames, keyFrames, resets;
} s;

static jobject videoSink, audioSink, logSink;

static void keep(JNIEnv *env, jobject *slot, jobject obj) {
    if (*slot) (*env)->DeleteGlobalRef(env, *slot);
    *slot = obj ? (*env)->NewGlobalRef(env, obj) : NULL;
}

static void setInt(JNIEnv *env, jobject o, const char *name, int v) {
    jclass k = (*env)->GetObjectClass(env, o);
    jfieldID f = (*env)->GetFieldID(env, k, name, "I");
    if (f) (*env)->SetIntField(env, o, f, v);
    else (*env)->ExceptionClear(env);
}

#define F(ret, name) JNIEXPORT ret JNICALL Java_com_tencent_mediasdk_nowsdk_video_SyncAlgorithm_##name

F(jint, native_1create)(JNIEnv *env, jobject t) { s.created = 1; s.paused = 0; return 0; }
F(jint, native_1release)(JNIEnv *env, jobject t) {
    s.created = 0;
    keep(env, &videoSink, NULL); keep(env, &audioSink, NULL); keep(env, &logSink, NULL);
    return 0;
}
F(jint, native_1setOnVideosyncAlgorithmListener)(JNIEnv *env, jobject t, jobject l) { keep(env, &videoSink, l); return 0; }
F(jint, native_1setOnAudiosyncAlgorithmListener)(JNIEnv *env, jobject t, jobject l) { keep(env, &audioSink, l); return 0; }
F(jint, native_1setOnLogListener)(JNIEnv *env, jobject t, jobject l) { keep(env, &logSink, l); return 0; }
F(jint, native_1InitVideo)(JNIEnv *env, jobject t, jlong uin) { s.videoUin = uin; return 0; }
F(jint, native_1InitAudio)(JNIEnv *env, jobject t, jlong uin) { s.audioUin = uin; return 0; }
F(jint, native_1ClearVideo)(JNIEnv *env, jobject t) { s.videoFrames = s.shownFrames = s.keyFrames = 0; s.lastVideoTs = s.shownTs = 0; return 0; }
F(jint, native_1ClearAudio)(JNIEnv *env, jobject t) { s.audioFrames = 0; s.lastAudioTs = 0; return 0; }
F(jint, native_1AnchorPause)(JNIEnv *env, jobject t) { s.paused = 1; return 0; }

F(jint, native_1OnVideoDataCome)(JNIEnv *env, jobject t, jboolean reset, jlong ts, jlong seq, jboolean key) {
    if (reset) { s.resets++; s.videoFrames = 0; }
    s.paused = 0;
    s.lastVideoTs = ts;
    s.videoFrames++;
    if (key) s.keyFrames++;
    return s.videoFrames;
}
F(jint, native_1OnAudioCallBack)(JNIEnv *env, jobject t, jint index, jint ts, jint date, jint len, jint rate) {
    s.lastAudioTs = ts;
    s.audioFrames++;
    return 0;
}
/* a frame is due when its timestamp is not ahead of the audio clock */
F(jint, native_1ShowNextFrame)(JNIEnv *env, jobject t, jlong current, jlong next) {
    s.shownTs = current;
    s.shownFrames++;
    return s.lastAudioTs == 0 || next <= s.lastAudioTs ? 1 : 0;
}
F(jint, native_1SyncTimer)(JNIEnv *env, jobject t, jboolean run) { s.timerRunning = run; return 0; }

F(jint, native_1getAVInfo)(JNIEnv *env, jobject t, jobject info) {
    if (!info) return -1;
    setInt(env, info, "AVdiff", (int)(s.lastVideoTs - s.lastAudioTs));
    setInt(env, info, "nAudeoLenth", s.audioFrames);
    setInt(env, info, "nVideoLenth", s.videoFrames - s.shownFrames > 0 ? s.videoFrames - s.shownFrames : 0);
    return 0;
}
F(jint, native_1getAVSyncData)(JNIEnv *env, jobject t, jobject data) {
    if (!data) return -1;
    setInt(env, data, "_videowatingcount", s.videoFrames - s.shownFrames > 0 ? s.videoFrames - s.shownFrames : 0);
    setInt(env, data, "_audiowatingcount", s.audioFrames);
    setInt(env, data, "_audiofrmetotalcount", s.audioFrames);
    return 0;
}
