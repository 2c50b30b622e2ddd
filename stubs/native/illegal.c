/* Stand-in for libillegal, the native violation-hotspot search behind com.lorbezo.illegal */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>

#define MAXSPOT 4096
#define RAD (M_PI / 180)

typedef struct { int id, angle, type, count; double lat, lon, d; char address[128]; } Spot;

static Spot mSpots[MAXSPOT], mNone = { 0, 0, 0, -1 };
static Spot *mResults[MAXSPOT];
static int mCount, mResultCount, mCur;

/* metres between two points (haversine) */
static double distance(double lat1, double lon1, double lat2, double lon2)
{
	double a = sin((lat2 - lat1) * RAD / 2), b = sin((lon2 - lon1) * RAD / 2);
	a = a * a + cos(lat1 * RAD) * cos(lat2 * RAD) * b * b;
	return 6371000 * 2 * atan2(sqrt(a), sqrt(1 - a));
}

static int byDistance(const void *a, const void *b)
{
	double d = (*(Spot **) a)->d - (*(Spot **) b)->d;
	return d < 0 ? -1 : d > 0;
}

/* the hotspot under the cursor; count -1 past the end */
static Spot *current(void)
{
	return mCur < mResultCount ? mResults[mCur] : &mNone;
}

/* file lines: id,lat,lon,angle,type,count,address */
JNIEXPORT jint JNICALL Java_com_lorbezo_illegal_initIllegal(JNIEnv *env, jclass cls, jstring path)
{
	const char *p = (*env)->GetStringUTFChars(env, path, NULL);
	FILE *f = fopen(p, "r");
	char line[256];
	int ret = 0;
	(*env)->ReleaseStringUTFChars(env, path, p);
	if (!f)
		return -1;
	mCount = mResultCount = 0;
	while (mCount < MAXSPOT && fgets(line, sizeof line, f)) {
		Spot *s = &mSpots[mCount];
		if (sscanf(line, "%d,%lf,%lf,%d,%d,%d,%127[^\r\n]", &s->id, &s->lat, &s->lon, &s->angle, &s->type, &s->count, s->address) != 7) {
			ret = -2;
			break;
		}
		mCount++;
	}
	fclose(f);
	return ret;
}

/* callers pass latitude in the lon slot; nearest first, cursor on the first */
JNIEXPORT jint JNICALL Java_com_lorbezo_illegal_searchIllegalRange(JNIEnv *env, jclass cls, jdouble lat, jdouble lon, jint range,
		jint p1, jint p2, jint p3, jint p4, jint p5, jint p6)
{
	int i;
	mResultCount = mCur = 0;
	for (i = 0; i < mCount; i++) {
		mSpots[i].d = distance(lat, lon, mSpots[i].lat, mSpots[i].lon);
		if (mSpots[i].d <= range)
			mResults[mResultCount++] = &mSpots[i];
	}
	qsort(mResults, mResultCount, sizeof(Spot *), byDistance);
	return mResultCount;
}

JNIEXPORT jint JNICALL Java_com_lorbezo_illegal_getResultNext(JNIEnv *env, jclass cls, jint index, jint item, jint p1, jint p2, jint p3, jint p4)
{
	if (mCur < mResultCount)
		mCur++;
	return mCur < mResultCount ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_lorbezo_illegal_getResultCount(JNIEnv *env, jclass cls) { return current()->count; }
JNIEXPORT jint JNICALL Java_com_lorbezo_illegal_getResultType(JNIEnv *env, jclass cls) { return current()->type; }
JNIEXPORT jint JNICALL Java_com_lorbezo_illegal_getResultID(JNIEnv *env, jclass cls) { return current()->id; }
JNIEXPORT jint JNICALL Java_com_lorbezo_illegal_getResultAngle(JNIEnv *env, jclass cls) { return current()->angle; }
JNIEXPORT jdouble JNICALL Java_com_lorbezo_illegal_getResultLon(JNIEnv *env, jclass cls) { return current()->lon; }
JNIEXPORT jdouble JNICALL Java_com_lorbezo_illegal_getResultLat(JNIEnv *env, jclass cls) { return current()->lat; }
JNIEXPORT jstring JNICALL Java_com_lorbezo_illegal_getResultAddress(JNIEnv *env, jclass cls)
{
	return (*env)->NewStringUTF(env, current()->address);
}
