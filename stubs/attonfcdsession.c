/*
 * Stand-in for the native session library that SessionMonitor loads. The real library watches the
 * desktop for user switches; this one reports no state changes: nativeRun blocks until nativeStop
 * is called, so the monitor thread starts and ends as it does with the real library.
 */
#include <jni.h>
#include <pthread.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t stopped = PTHREAD_COND_INITIALIZER;
static int initialized = 0;
static int stopRequested = 0;
static __thread int errorCode = 0;

#define ERR_NOT_INITIALIZED 1

JNIEXPORT jboolean JNICALL Java_com_pelravex_attonfcd_session_SessionMonitor_nativeInit(JNIEnv *env, jobject obj)
{
    pthread_mutex_lock(&lock);
    initialized = 1;
    stopRequested = 0;
    pthread_mutex_unlock(&lock);
    errorCode = 0;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_pelravex_attonfcd_session_SessionMonitor_nativeRun(JNIEnv *env, jobject obj)
{
    pthread_mutex_lock(&lock);
    if (!initialized)
    {
        pthread_mutex_unlock(&lock);
        errorCode = ERR_NOT_INITIALIZED;
        return JNI_FALSE;
    }
    while (!stopRequested)
        pthread_cond_wait(&stopped, &lock);
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_pelravex_attonfcd_session_SessionMonitor_nativeStop(JNIEnv *env, jobject obj)
{
    pthread_mutex_lock(&lock);
    stopRequested = 1;
    pthread_cond_broadcast(&stopped);
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_pelravex_attonfcd_session_SessionMonitor_nativeRelease(JNIEnv *env, jobject obj)
{
    pthread_mutex_lock(&lock);
    initialized = 0;
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_pelravex_attonfcd_session_SessionMonitor_getErrorCode(JNIEnv *env, jobject obj)
{
    return errorCode;
}

JNIEXPORT jstring JNICALL Java_com_pelravex_attonfcd_session_SessionMonitor_getErrorMessage(JNIEnv *env, jobject obj, jint code)
{
    return (*env)->NewStringUTF(env, code == 0 ? "No error" :
            code == ERR_NOT_INITIALIZED ? "The session service is not initialized" : "Unknown error");
}
