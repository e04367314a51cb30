/* Stand-in for the recorder's MP4 header library (librecordfilejni, loaded by
 * com.tencent.mediasdk.common.recorder.RecordFileHelper when MovieRecorder ends a recording). It
 * moves no header: it answers -1, as for a file that needs no switch, so the recording stays as
 * the muxer wrote it. Only the function the Java side calls. */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_tencent_mediasdk_common_recorder_RecordFileHelper_swtichMP4Head(
        JNIEnv *env, jobject o, jstring source, jstring target) {
    return -1;
}
