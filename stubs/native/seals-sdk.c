/* Stand-in for the Seals SDK's native layout engine (libseals-sdk, loaded by
 * com.tencent.sealsplatformteam.cppsdk.SealsJNI under now.app.seals.SealsManager). It lays out
 * nothing, so it answers as the engine does with nothing to lay out: a command adds no seal
 * (false), a value change updates none, and the version it reports is 0, being no SDK release.
 * Only the functions the Java side calls. */
#include <jni.h>
#include <stdint.h>

static struct { int inited; } sdk;

#define F(ret, name) JNIEXPORT ret JNICALL Java_com_tencent_sealsplatformteam_cppsdk_SealsJNI_##name

F(jdouble, getSDKVersion)(JNIEnv *env, jclass c) { return 0; }
F(jlong, init)(JNIEnv *env, jobject o) { sdk.inited = 1; return (jlong)(intptr_t)&sdk; }
F(jboolean, uninit)(JNIEnv *env, jobject o) {
    jboolean was = sdk.inited ? JNI_TRUE : JNI_FALSE;
    sdk.inited = 0;
    return was;
}
F(jboolean, addCommand)(JNIEnv *env, jobject o, jbyteArray cmd) { return JNI_FALSE; }
F(void, onValueChange)(JNIEnv *env, jobject o, jstring key, jstring value) {}
