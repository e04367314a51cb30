/* Stand-in for the native voice engine (libAudioEngine, loaded after libTRAE_QT by
 * com.qq.qtx.jni.NativeMethodJNI): keeps the engine's settings, passes captured PCM to the
 * renderer when loop render is on, queues received packets as the jitter buffer the renderer
 * drains, measures mic/speaker levels and times the dub music. No codec, no echo cancelling. */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <time.h>

#define RING 65536

static struct {
    int loaded, inited, started, mode, liveMode;
    int aec, ns, vad, agc, log, loopRender, mic, speaker;
    int sampleRate, channels, codec, bitrate;
    int jitterMin, jitterMax, jitterTimer;
    jlong userId, anchorId;
    int srcType, srcChannels, slOutput, speakMode;
    float softBoost, dubVolume;
    int micLevel, speakerLevel;
    long recBytes, renderBytes, packets;
    unsigned char ring[RING];
    int head, count;
    /* dub music */
    long dubBytes;
    int dubOpen, dubPlaying, dubLoop, dubMix, dubStatus;
    struct timespec dubStart;
} e = { .sampleRate = 16000, .channels = 1, .mic = 1, .speaker = 1, .softBoost = 1.0f, .dubVolume = 1.0f };

static jobject networkSink, speechNotify, renderCb, captureCb, jitterSink, dubNotify, dubDecoder;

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

static void push(const unsigned char *p, int n) {
    for (int i = 0; i < n; i++) {
        if (e.count == RING) { e.head = (e.head + 1) % RING; e.count--; }
        e.ring[(e.head + e.count) % RING] = p[i];
        e.count++;
    }
}

static int pull(unsigned char *p, int n) {
    int got = n < e.count ? n : e.count;
    for (int i = 0; i < got; i++) p[i] = e.ring[(e.head + i) % RING];
    e.head = (e.head + got) % RING;
    e.count -= got;
    memset(p + got, 0, n - got);
    return got;
}

static long nowMs(void) {
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec * 1000L + t.tv_nsec / 1000000L;
}

static int dubLengthMs(void) {
    long bytesPerSec = (long)e.sampleRate * e.channels * 2;
    return bytesPerSec > 0 ? (int)(e.dubBytes * 1000 / bytesPerSec) : 0;
}

#define F(ret, name) JNIEXPORT ret JNICALL Java_com_qq_qtx_jni_NativeMethodJNI_##name

F(void, start_1process)(JNIEnv *env, jclass c, jint size) { e.started = 1; }
F(void, stop_1process)(JNIEnv *env, jclass c, jint a, jint b) { e.started = 0; }

F(void, java_1rec)(JNIEnv *env, jclass c, jbyteArray data, jint size) {
    if (!data || size <= 0) return;
    unsigned char buf[8192];
    int n = size > (int)sizeof(buf) ? (int)sizeof(buf) : size;
    (*env)->GetByteArrayRegion(env, data, 0, n, (jbyte *)buf);
    if (!e.mic) { e.micLevel = 0; return; }
    e.micLevel = level(buf, n);
    e.recBytes += n;
    if (e.loopRender) push(buf, n);
}

F(jint, java_1render)(JNIEnv *env, jclass c, jbyteArray data, jint type, jint size) {
    if (!data || size <= 0) return 0;
    unsigned char buf[8192];
    int n = size > (int)sizeof(buf) ? (int)sizeof(buf) : size;
    int got = e.speaker ? pull(buf, n) : (memset(buf, 0, n), 0);
    e.speakerLevel = level(buf, n);
    e.renderBytes += got;
    (*env)->SetByteArrayRegion(env, data, 0, n, (jbyte *)buf);
    return got;
}

F(void, Start)(JNIEnv *env, jclass c, jint type) { e.started = 1; e.mode = type; }
F(void, Start2)(JNIEnv *env, jclass c) { e.started = 1; }
F(void, Stop)(JNIEnv *env, jclass c) { e.started = 0; e.head = e.count = 0; }
F(void, ModeChange)(JNIEnv *env, jclass c, jint type) { e.mode = type; }
F(void, ForceAudioTrack)(JNIEnv *env, jclass c) { e.srcType = 0; }
F(void, InitEngine)(JNIEnv *env, jclass c) { e.inited = 1; }
F(void, UnInitEngine)(JNIEnv *env, jclass c) { e.inited = 0; e.started = 0; }
F(void, LoadModule)(JNIEnv *env, jclass c) { e.loaded = 1; }
F(void, UnloadModule)(JNIEnv *env, jclass c) { e.loaded = 0; }
F(void, EnableAEC)(JNIEnv *env, jclass c, jboolean b) { e.aec = b; }
F(void, EnableNS)(JNIEnv *env, jclass c, jboolean b) { e.ns = b; }
F(void, EnableVAD)(JNIEnv *env, jclass c, jboolean b) { e.vad = b; }
F(void, EnableAGC)(JNIEnv *env, jclass c, jboolean b) { e.agc = b; }
F(void, EnableLog)(JNIEnv *env, jclass c, jboolean b) { e.log = b; }
F(void, EnableLoopRender)(JNIEnv *env, jclass c, jboolean b) { e.loopRender = b; }
F(void, EnableMic)(JNIEnv *env, jclass c, jboolean b) { e.mic = b; }
F(void, EnableSpeaker)(JNIEnv *env, jclass c, jboolean b) { e.speaker = b; }

F(void, PlayTestingAudio)(JNIEnv *env, jclass c, jbyteArray buf, jint volume) {
    if (!buf) return;
    jsize n = (*env)->GetArrayLength(env, buf);
    jbyte *p = (*env)->GetByteArrayElements(env, buf, NULL);
    push((unsigned char *)p, n);
    (*env)->ReleaseByteArrayElements(env, buf, p, JNI_ABORT);
}
F(void, StopTestingAudio)(JNIEnv *env, jclass c) { e.head = e.count = 0; }

F(jint, ReceiveEOS)(JNIEnv *env, jclass c, jlong uid, jshort seq) { return 0; }
F(jint, ReceiveNetPacket)(JNIEnv *env, jclass c, jbyteArray buf, jint len, jlong off, jlong uid, jshort seq, jint type) {
    if (!buf || len <= 0) return -1;
    jsize n = (*env)->GetArrayLength(env, buf);
    if (off < 0 || off + len > n) return -1;
    jbyte *p = (*env)->GetByteArrayElements(env, buf, NULL);
    push((unsigned char *)p + off, len);
    (*env)->ReleaseByteArrayElements(env, buf, p, JNI_ABORT);
    e.packets++;
    return 0;
}
F(jint, SetJitterDelay)(JNIEnv *env, jclass c, jint mn, jint mx, jint timer) {
    if (mn > mx) return -1;
    e.jitterMin = mn; e.jitterMax = mx; e.jitterTimer = timer;
    return 0;
}
F(jint, SetUserID)(JNIEnv *env, jclass c, jlong id) { e.userId = id; return 0; }
F(jint, SetAnchorID)(JNIEnv *env, jclass c, jlong id) { e.anchorId = id; return 0; }
F(jint, SetNetworkSink)(JNIEnv *env, jclass c, jobject o) { keep(env, &networkSink, o); return 0; }
F(jint, SetSpeechNotify)(JNIEnv *env, jclass c, jobject o) { keep(env, &speechNotify, o); return 0; }
F(jint, SetAudioFormat)(JNIEnv *env, jclass c, jint rate, jint ch, jboolean start) {
    if (rate <= 0 || ch < 1 || ch > 2) return -1;
    e.sampleRate = rate; e.channels = ch;
    if (start) e.started = 1;
    return 0;
}
F(jint, SetCodec)(JNIEnv *env, jclass c, jint codec, jboolean start) { e.codec = codec; if (start) e.started = 1; return 0; }
F(jint, SetBitRate)(JNIEnv *env, jclass c, jint br, jboolean start) { e.bitrate = br; if (start) e.started = 1; return 0; }
F(jint, GetMicLevel)(JNIEnv *env, jclass c) { return e.micLevel; }
F(jint, GetSpeakerLevel)(JNIEnv *env, jclass c) { return e.speakerLevel; }
F(jint, GetMicVolume)(JNIEnv *env, jclass c) { return e.mic ? e.micLevel : 0; }

/* answers the engine state asked for in out[0..3]: started, sample rate, channels, queued bytes */
F(jint, Invoke)(JNIEnv *env, jclass c, jint cmd, jint p1, jint p2, jintArray out) {
    if (out && (*env)->GetArrayLength(env, out) >= 4) {
        jint v[4] = { e.started, e.sampleRate, e.channels, e.count };
        (*env)->SetIntArrayRegion(env, out, 0, 4, v);
    }
    return e.inited ? 0 : -1;
}
F(jint, ResetRunInfoStat)(JNIEnv *env, jclass c) { e.recBytes = e.renderBytes = e.packets = 0; return 0; }
F(jobject, GetRunInfoStat)(JNIEnv *env, jclass c) {
    jclass k = (*env)->FindClass(env, "com/qq/qtx/EngRunInfoStat");
    if (!k) return NULL;
    jmethodID init = (*env)->GetMethodID(env, k, "<init>", "()V");
    return init ? (*env)->NewObject(env, k, init) : NULL;
}

F(jint, HookOpensl)(JNIEnv *env, jclass c) { e.srcType = 1; return 0; }
F(jint, HookOpenslWithCode)(JNIEnv *env, jclass c, jbyteArray cfg) { e.srcType = 1; return 0; }
F(jint, HookOpenSlesDirect)(JNIEnv *env, jclass c) { e.srcType = 1; return 0; }
F(jint, HookOpenSlesDirectWithCode)(JNIEnv *env, jclass c, jbyteArray cfg) { e.srcType = 1; return 0; }
F(jint, HookAudioTrack)(JNIEnv *env, jclass c) { e.srcType = 0; return 0; }
F(jint, HookAudioTrackWithCode)(JNIEnv *env, jclass c, jbyteArray cfg) { e.srcType = 0; return 0; }
F(jint, SetAudioSource)(JNIEnv *env, jclass c, jint type, jint ch, jint out) {
    e.srcType = type; e.srcChannels = ch; e.slOutput = out;
    return 0;
}
F(jint, SetAudioXML)(JNIEnv *env, jclass c, jint type, jbyteArray xml) { return xml ? 0 : -1; }
F(jint, SetSpeakMode)(JNIEnv *env, jclass c, jint mode) { e.speakMode = mode; return 0; }
F(jint, SetSoftBoost)(JNIEnv *env, jclass c, jfloat v) { e.softBoost = v; return 0; }
F(jint, SetLiveMode)(JNIEnv *env, jclass c) { e.liveMode = 1; return 0; }

F(jint, MusicDubOpen)(JNIEnv *env, jclass c, jstring wide, jstring name) {
    jstring s = name ? name : wide;
    if (!s) return -1;
    const char *path = (*env)->GetStringUTFChars(env, s, NULL);
    FILE *f = fopen(path, "rb");
    (*env)->ReleaseStringUTFChars(env, s, path);
    if (!f) return -1;
    fseek(f, 0, SEEK_END);
    e.dubBytes = ftell(f);
    fclose(f);
    e.dubOpen = 1; e.dubPlaying = 0;
    return 0;
}
F(jint, MusicDubPlay)(JNIEnv *env, jclass c) {
    if (!e.dubOpen) return -1;
    e.dubPlaying = 1;
    clock_gettime(CLOCK_MONOTONIC, &e.dubStart);
    return 0;
}
F(void, MusicDubStop)(JNIEnv *env, jclass c, jint fade) { e.dubPlaying = 0; }
F(jint, MusicDubGetLength)(JNIEnv *env, jclass c) { return e.dubOpen ? dubLengthMs() : 0; }
F(jint, MusicDubGetTimeStamp)(JNIEnv *env, jclass c) {
    if (!e.dubPlaying) return 0;
    long played = nowMs() - (e.dubStart.tv_sec * 1000L + e.dubStart.tv_nsec / 1000000L);
    int len = dubLengthMs();
    if (len <= 0) return 0;
    if (played >= len && !e.dubLoop) { e.dubPlaying = 0; return len; }
    return (int)(played % len);
}
F(jint, MusicDubSwitch)(JNIEnv *env, jclass c, jint status) { e.dubStatus = status; return 0; }
F(jint, MusicDubEnableMix)(JNIEnv *env, jclass c, jint b) { e.dubMix = b; return 0; }
F(void, MusicDubEnableLoop)(JNIEnv *env, jclass c, jint b) { e.dubLoop = b; }
F(void, MusicDubSetVolume)(JNIEnv *env, jclass c, jfloat v) { e.dubVolume = v; }
F(void, MusicDubSetNotify)(JNIEnv *env, jclass c, jobject o) { keep(env, &dubNotify, o); }
F(jint, MusicDubSetDecoder)(JNIEnv *env, jclass c, jobject o) { keep(env, &dubDecoder, o); return 0; }
F(jint, SetMusicDub)(JNIEnv *env, jclass c, jint uid, jint tag, jstring src) { return src ? 0 : -1; }

F(jint, SetRenderCallBackObject)(JNIEnv *env, jclass c, jobject o) { keep(env, &renderCb, o); return 0; }
F(jint, StartRenderCallBack)(JNIEnv *env, jclass c) { return renderCb ? 0 : -1; }
F(jint, StopRenderCallBack)(JNIEnv *env, jclass c) { return 0; }
F(jint, SetCaptureCallBackObject)(JNIEnv *env, jclass c, jobject o) { keep(env, &captureCb, o); return 0; }
F(jint, StartCaptureCallBack)(JNIEnv *env, jclass c) { return captureCb ? 0 : -1; }
F(jint, StopCaptureCallBack)(JNIEnv *env, jclass c) { return 0; }
F(jint, SetJitterSinkCallback)(JNIEnv *env, jclass c, jobject o) { keep(env, &jitterSink, o); return 0; }
