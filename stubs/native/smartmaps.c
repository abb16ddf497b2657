/* Stand-in for libsmartmaps (utils/Native): only getFatVolumeId, the id of the file system that holds a path. */
#include <jni.h>
#include <sys/statvfs.h>

/* The other members have no stand-in: createMapBitmapFull is reached only through an offline map, which is indexed
 * only with a licence (refused here); the rest are called by nothing. */

JNIEXPORT jint JNICALL Java_vodafone_menion_android_smartmaps_utils_Native_getFatVolumeId(JNIEnv *env, jclass cls, jstring path)
{
	const char *p = path != NULL ? (*env)->GetStringUTFChars(env, path, NULL) : NULL;
	struct statvfs st;
	int ok = p != NULL && statvfs(p, &st) == 0;
	if (p != NULL)
		(*env)->ReleaseStringUTFChars(env, path, p);
	return ok ? (jint) st.f_fsid : -1;
}
