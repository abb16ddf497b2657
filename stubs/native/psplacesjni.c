/* Stand-in for libpsplacesjni (org.velsatia.geoutil.GeoUtil): a plain offline places search over a text file. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* The places file: one place a line, comma-separated as SearchActivity.parseResultLine reads it:
 * country,region,part,name,street,three address numbers,postal code,,,easting,northing (S-42, zone 33, metres).
 * Only the members that the app calls are here: init, open, setoptMaxResultCount, setoptSearchOnlyWords,
 * searchAnyB (through search) and searchPSC. */

static char **lines;
static int count;
static int maxCount;     /* at most this many results; 0 (SearchActivity asks so) or less: all */
static jboolean onlyWords; /* kept as set; the app sets it off, so the text is found inside words too */

/* The next character of UTF-8 text, lower case for ASCII, Latin-1 and Latin Extended-A (Czech, Slovak, Polish). */
static int next(const unsigned char **p)
{
	int c = *(*p)++;
	if (c >= 0xC0 && c < 0xE0 && (**p & 0xC0) == 0x80)
		c = ((c & 0x1F) << 6) | (*(*p)++ & 0x3F);
	if ((c >= 'A' && c <= 'Z') || (c >= 0xC0 && c <= 0xDE && c != 0xD7))
		return c + 32;
	if ((c >= 0x100 && c <= 0x137) || (c >= 0x14A && c <= 0x177))
		return c | 1;
	if ((c >= 0x139 && c <= 0x148) || (c >= 0x179 && c <= 0x17E))
		return c + (c & 1);
	return c;
}

/* Whether the text holds the part, case-insensitively. */
static int holds(const char *text, const char *part)
{
	for (const unsigned char *t = (const unsigned char *) text; ; next(&t)) {
		const unsigned char *a = t, *b = (const unsigned char *) part;
		int same = 1;
		while (*b && same)
			same = *a && next(&a) == next(&b);
		if (same)
			return 1;
		if (!*t)
			return 0;
	}
}

/* The lines whose field (3: name, 8: postal code) holds the text, at most maxCount, joined by "|". */
static jstring search(JNIEnv *env, const char *text, int field)
{
	size_t size = 1, used = 0;
	char *out = calloc(1, 1);
	int found = 0;
	for (int i = 0; i < count && (maxCount <= 0 || found < maxCount); i++) {
		char value[256];
		const char *f = lines[i];
		for (int k = 0; k < field && f; k++)
			f = strchr(f, ',') ? strchr(f, ',') + 1 : NULL;
		if (!f)
			continue;
		snprintf(value, sizeof value, "%.*s", (int) strcspn(f, ","), f);
		if (holds(value, text)) {
			size_t len = strlen(lines[i]);
			out = realloc(out, size += len + 1);
			if (found++)
				out[used++] = '|';
			memcpy(out + used, lines[i], len + 1);
			used += len;
		}
	}
	jstring result = (*env)->NewStringUTF(env, out);
	free(out);
	return result;
}

JNIEXPORT void JNICALL Java_org_velsatia_geoutil_GeoUtil_init(JNIEnv *env, jobject self)
{
	maxCount = 0;
	onlyWords = JNI_FALSE;
}

JNIEXPORT void JNICALL Java_org_velsatia_geoutil_GeoUtil_setoptMaxResultCount(JNIEnv *env, jobject self, jint value)
{
	maxCount = value;
}

JNIEXPORT void JNICALL Java_org_velsatia_geoutil_GeoUtil_setoptSearchOnlyWords(JNIEnv *env, jobject self, jboolean value)
{
	onlyWords = value;
}

/* Reads the places file; false when it can't be read. */
JNIEXPORT jboolean JNICALL Java_org_velsatia_geoutil_GeoUtil_open(JNIEnv *env, jobject self, jstring fileName)
{
	const char *name = (*env)->GetStringUTFChars(env, fileName, NULL);
	FILE *file = fopen(name, "r");
	(*env)->ReleaseStringUTFChars(env, fileName, name);
	if (!file)
		return JNI_FALSE;
	while (count)
		free(lines[--count]);
	char *line = NULL;
	size_t cap = 0;
	ssize_t len;
	while ((len = getline(&line, &cap, file)) >= 0) {
		line[strcspn(line, "\r\n")] = 0;
		if (*line) {
			lines = realloc(lines, (count + 1) * sizeof *lines);
			lines[count++] = strdup(line);
		}
	}
	free(line);
	fclose(file);
	return JNI_TRUE;
}

JNIEXPORT jstring JNICALL Java_org_velsatia_geoutil_GeoUtil_searchAnyB(JNIEnv *env, jobject self, jbyteArray data)
{
	jsize len = (*env)->GetArrayLength(env, data);
	char *text = calloc(len + 1, 1);
	(*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *) text);
	jstring result = search(env, text, 3);
	free(text);
	return result;
}

JNIEXPORT jstring JNICALL Java_org_velsatia_geoutil_GeoUtil_searchPSC(JNIEnv *env, jobject self, jstring psc)
{
	const char *text = (*env)->GetStringUTFChars(env, psc, NULL);
	jstring result = search(env, text, 8);
	(*env)->ReleaseStringUTFChars(env, psc, text);
	return result;
}
