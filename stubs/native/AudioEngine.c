/* Stand-in for the native voice engine (libAudioEngine, loaded after libTRAE_QT by
 * com.qq.qtx.jni.NativeMethodJNI): while started with the mic on, it measures the level of each
 * captured PCM frame and hands the frame, as one packet with no header, to the network sink the
 * Java side set, under the user ID it set. No codec, no echo cancelling, no audio output: received
 * packets and the other settings change nothing. Only the functions the Java side calls are here. */
#include <jni.h>
#include <stdio.h>

static struct {
    int inited, started, mic, micLevel, dubOpen;
    jlong userId;
} e = { .mic = 1 };

static jobject networkSink, renderCb, captureCb;

static void keep(JNIEnv *env, jobject *slot, jobject obj) {
    if (*slot) (*env)->DeleteGlobalRef(env, *slot);
    *slot = obj ? (*env)->NewGlobalRef(env, obj) : NULL;
}

/* peak of 16-bit little-endian PCM as 0..100 */
static int level(const unsigned char *p, int n) {
    int peak = 0;
    for (int i = 0; i + 1 < n; i += 2) {
        int s = (short)(p[i] | (p[i + 1] << 8));
        if (s < 0) s = -s;
        if (s > peak) peak = s;
    }
    return peak * 100 / 32768;
}

#define F(ret, name) JNIEXPORT ret JNICALL Java_com_qq_qtx_jni_NativeMethodJNI_##name

F(void, java_1rec)(JNIEnv *env, jclass c, jbyteArray data, jint size) {
    if (!data || size <= 0) return;
    if (!e.mic) { e.micLevel = 0; return; }
    jsize n = (*env)->GetArrayLength(env, data);
    if (size < n) n = size;
    jbyte *p = (*env)->GetByteArrayElements(env, data, NULL);
    e.micLevel = level((unsigned char *)p, n);
    jbyteArray packet = NULL;
    if (e.started && networkSink) {
        packet = (*env)->NewByteArray(env, n);
        if (packet) (*env)->SetByteArrayRegion(env, packet, 0, n, p);
    }
    (*env)->ReleaseByteArrayElements(env, data, p, JNI_ABORT);
    if (!packet) return;
    jclass k = (*env)->GetObjectClass(env, networkSink);
    jmethodID send = (*env)->GetMethodID(env, k, "SendNetPacket", "([BIII)I");
    if (send) (*env)->CallIntMethod(env, networkSink, send, packet, n, 0, (jint)e.userId);
    (*env)->DeleteLocalRef(env, packet);
    (*env)->DeleteLocalRef(env, k);
}

F(void, Start2)(JNIEnv *env, jclass c) { e.started = 1; }
F(void, Stop)(JNIEnv *env, jclass c) { e.started = 0; }
F(void, InitEngine)(JNIEnv *env, jclass c) { e.inited = 1; }
F(void, UnInitEngine)(JNIEnv *env, jclass c) { e.inited = 0; e.started = 0; }
F(void, LoadModule)(JNIEnv *env, jclass c) {}
F(void, UnloadModule)(JNIEnv *env, jclass c) {}
F(void, EnableAEC)(JNIEnv *env, jclass c, jboolean b) {}
F(void, EnableNS)(JNIEnv *env, jclass c, jboolean b) {}
F(void, EnableVAD)(JNIEnv *env, jclass c, jboolean b) {}
F(void, EnableAGC)(JNIEnv *env, jclass c, jboolean b) {}
F(void, EnableLog)(JNIEnv *env, jclass c, jboolean b) {}
F(void, EnableLoopRender)(JNIEnv *env, jclass c, jboolean b) {}
F(void, EnableMic)(JNIEnv *env, jclass c, jboolean b) { e.mic = b; }
F(void, EnableSpeaker)(JNIEnv *env, jclass c, jboolean b) {}

F(void, PlayTestingAudio)(JNIEnv *env, jclass c, jbyteArray buf, jint volume) {}
F(void, StopTestingAudio)(JNIEnv *env, jclass c) {}

F(jint, ReceiveEOS)(JNIEnv *env, jclass c, jlong uid, jshort seq) { return 0; }
F(jint, ReceiveNetPacket)(JNIEnv *env, jclass c, jbyteArray buf, jint len, jlong off, jlong uid, jshort seq, jint type) {
    if (!buf || len <= 0) return -1;
    jsize n = (*env)->GetArrayLength(env, buf);
    return off < 0 || off + len > n ? -1 : 0;
}
F(jint, SetJitterDelay)(JNIEnv *env, jclass c, jint mn, jint mx, jint timer) { return mn > mx ? -1 : 0; }
F(jint, SetUserID)(JNIEnv *env, jclass c, jlong id) { e.userId = id; return 0; }
F(jint, SetAnchorID)(JNIEnv *env, jclass c, jlong id) { return 0; }
F(jint, SetNetworkSink)(JNIEnv *env, jclass c, jobject o) { keep(env, &networkSink, o); return 0; }
F(jint, SetSpeechNotify)(JNIEnv *env, jclass c, jobject o) { return 0; }
F(jint, SetAudioFormat)(JNIEnv *env, jclass c, jint rate, jint ch, jboolean start) {
    if (rate <= 0 || ch < 1 || ch > 2) return -1;
    if (start) e.started = 1;
    return 0;
}
F(jint, SetCodec)(JNIEnv *env, jclass c, jint codec, jboolean start) { if (start) e.started = 1; return 0; }
F(jint, SetBitRate)(JNIEnv *env, jclass c, jint br, jboolean start) { if (start) e.started = 1; return 0; }
F(jint, GetMicVolume)(JNIEnv *env, jclass c) { return e.mic ? e.micLevel : 0; }

/* nothing is played, so no command has anything to write back into out */
F(jint, Invoke)(JNIEnv *env, jclass c, jint cmd, jint p1, jint p2, jintArray out) { return e.inited ? 0 : -1; }
F(jint, ResetRunInfoStat)(JNIEnv *env, jclass c) { return 0; }
F(jobject, GetRunInfoStat)(JNIEnv *env, jclass c) {
    jclass k = (*env)->FindClass(env, "com/qq/qtx/EngRunInfoStat");
    if (!k) return NULL;
    jmethodID init = (*env)->GetMethodID(env, k, "<init>", "()V");
    return init ? (*env)->NewObject(env, k, init) : NULL;
}

F(jint, HookOpensl)(JNIEnv *env, jclass c) { return 0; }
F(jint, HookOpenslWithCode)(JNIEnv *env, jclass c, jbyteArray cfg) { return 0; }
F(jint, HookOpenSlesDirect)(JNIEnv *env, jclass c) { return 0; }
F(jint, HookOpenSlesDirectWithCode)(JNIEnv *env, jclass c, jbyteArray cfg) { return 0; }
F(jint, HookAudioTrack)(JNIEnv *env, jclass c) { return 0; }
F(jint, HookAudioTrackWithCode)(JNIEnv *env, jclass c, jbyteArray cfg) { return 0; }
F(jint, SetAudioSource)(JNIEnv *env, jclass c, jint type, jint ch, jint out) { return 0; }
F(jint, SetAudioXML)(JNIEnv *env, jclass c, jint type, jbyteArray xml) { return xml ? 0 : -1; }
F(jint, SetSpeakMode)(JNIEnv *env, jclass c, jint mode) { return 0; }
F(jint, SetSoftBoost)(JNIEnv *env, jclass c, jfloat v) { return 0; }
F(jint, SetLiveMode)(JNIEnv *env, jclass c) { return 0; }

F(jint, MusicDubOpen)(JNIEnv *env, jclass c, jstring wide, jstring name) {
    jstring s = name ? name : wide;
    if (!s) return -1;
    const char *path = (*env)->GetStringUTFChars(env, s, NULL);
    FILE *f = fopen(path, "rb");
    (*env)->ReleaseStringUTFChars(env, s, path);
    if (!f) return -1;
    fclose(f);
    e.dubOpen = 1;
    return 0;
}
F(jint, MusicDubPlay)(JNIEnv *env, jclass c) { return e.dubOpen ? 0 : -1; }
F(void, MusicDubStop)(JNIEnv *env, jclass c, jint fade) {}
F(jint, MusicDubSwitch)(JNIEnv *env, jclass c, jint status) { return 0; }
F(jint, MusicDubEnableMix)(JNIEnv *env, jclass c, jint b) { return 0; }
F(void, MusicDubEnableLoop)(JNIEnv *env, jclass c, jint b) {}
F(void, MusicDubSetVolume)(JNIEnv *env, jclass c, jfloat v) {}
F(void, MusicDubSetNotify)(JNIEnv *env, jclass c, jobject o) {}
F(jint, MusicDubSetDecoder)(JNIEnv *env, jclass c, jobject o) { return 0; }
F(jint, SetMusicDub)(JNIEnv *env, jclass c, jint uid, jint tag, jstring src) { return src ? 0 : -1; }

F(jint, SetRenderCallBackObject)(JNIEnv *env, jclass c, jobject o) { keep(env, &renderCb, o); return 0; }
F(jint, StartRenderCallBack)(JNIEnv *env, jclass c) { return renderCb ? 0 : -1; }
F(jint, StopRenderCallBack)(JNIEnv *env, jclass c) { return 0; }
F(jint, SetCaptureCallBackObject)(JNIEnv *env, jclass c, jobject o) { keep(env, &captureCb, o); return 0; }
F(jint, StartCaptureCallBack)(JNIEnv *env, jclass c) { return captureCb ? 0 : -1; }
F(jint, StopCaptureCallBack)(JNIEnv *env, jclass c) { return 0; }
F(jint, SetJitterSinkCallback)(JNIEnv *env, jclass c, jobject o) { return 0; }
