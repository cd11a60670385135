/*
 * Stand-in for the native library "engine" behind selribex.api.CryptoUtil (not available): it
 * hands over the client key store the build generates (target/keys/client.p12, compiled in as
 * keystore.h) and that key store's password.
 */
#include <jni.h>

#include "keystore.h"

static jbyteArray toArray(JNIEnv *env, const unsigned char *data, jsize length)
{
    jbyteArray array = (*env)->NewByteArray(env, length);
    (*env)->SetByteArrayRegion(env, array, 0, length, (const jbyte *) data);
    return array;
}

JNIEXPORT jbyteArray JNICALL Java_selribex_api_CryptoUtil_getBlob(JNIEnv *env, jclass cls)
{
    return toArray(env, keystore, sizeof(keystore));
}

JNIEXPORT jbyteArray JNICALL Java_selribex_api_CryptoUtil_getData(JNIEnv *env, jclass cls)
{
    return toArray(env, (const unsigned char *) password, sizeof(password) - 1);
}
