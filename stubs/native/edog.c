/* Stand-in for libedog, the native camera search behind com.bravomex.edog */
#include <jni.h>
#include <math.h>
#include <stdio.h>

#define MAXCAM 4096
#define RAD (M_PI / 180)

typedef struct { int type, angle, limit, dist; double lat, lon; } Cam;

static Cam mCams[MAXCAM];
static Cam *mLast;
static int mCount = -1;	/* -1 until initEdog */
static int mType, mSafe, mPortType, mSpeed, mDistance;

/* metres between two points (haversine) */
static double distance(double lat1, double lon1, double lat2, double lon2)
{
	double a = sin((lat2 - lat1) * RAD / 2), b = sin((lon2 - lon1) * RAD / 2);
	a = a * a + cos(lat1 * RAD) * cos(lat2 * RAD) * b * b;
	return 6371000 * 2 * atan2(sqrt(a), sqrt(1 - a));
}

/* degrees from north, from point 1 to point 2 */
static double bearing(double lat1, double lon1, double lat2, double lon2)
{
	double y = sin((lon2 - lon1) * RAD) * cos(lat2 * RAD);
	double x = cos(lat1 * RAD) * sin(lat2 * RAD) - sin(lat1 * RAD) * cos(lat2 * RAD) * cos((lon2 - lon1) * RAD);
	return atan2(y, x) / RAD;
}

/* 0..180 between two headings */
static double angleDiff(double a, double b)
{
	double d = fmod(fabs(a - b), 360);
	return d > 180 ? 360 - d : d;
}

/* file lines: id,type,endLat,endLon,endAngle,startLat,startLon,startAngle,limit,distance,bigCarLimit */
JNIEXPORT jint JNICALL Java_com_bravomex_edog_initEdog(JNIEnv *env, jclass cls, jstring path, jstring update, jstring user)
{
	const char *p = (*env)->GetStringUTFChars(env, path, NULL);
	FILE *f = fopen(p, "r");
	char line[256];
	int ret = 0;
	(*env)->ReleaseStringUTFChars(env, path, p);
	if (!f)
		return -1;
	mCount = 0;
	while (mCount < MAXCAM && fgets(line, sizeof line, f)) {
		Cam *c = &mCams[mCount];
		if (sscanf(line, "%*d,%d,%lf,%lf,%d,%*f,%*f,%*d,%d,%d", &c->type, &c->lat, &c->lon, &c->angle, &c->limit, &c->dist) != 6) {
			ret = -2;
			break;
		}
		mCount++;
	}
	fclose(f);
	return ret;
}

/* callers pass latitude in the lon slot, longitude in lat, speed km/h in range, bearing in dir */
JNIEXPORT jint JNICALL Java_com_bravomex_edog_searchEdog(JNIEnv *env, jclass cls, jint bkey, jdouble lat, jdouble lon,
		jint speed, jint dir, jint year, jint month, jint day, jint hour, jint minute, jint second)
{
	Cam *best = NULL;
	double bestD = 0;
	int i;
	if (mCount < 0)
		return -1;
	/* nearest camera within its alert distance, ahead of the car and facing its direction */
	for (i = 0; i < mCount; i++) {
		Cam *c = &mCams[i];
		double d = distance(lat, lon, c->lat, c->lon);
		if (d <= c->dist && (!best || d < bestD) && angleDiff(c->angle, dir) <= 45
				&& angleDiff(bearing(lat, lon, c->lat, c->lon), dir) <= 45) {
			best = c;
			bestD = d;
		}
	}
	mType = !best ? 0 : best == mLast ? 2 : 1;
	mLast = best;
	mPortType = best ? best->type : 0;
	mSpeed = best ? best->limit : 0;
	mDistance = (int) (bestD + 0.5);
	mSafe = best && best->limit > 0 && speed > best->limit;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_bravomex_edog_getResultType(JNIEnv *env, jclass cls) { return mType; }
JNIEXPORT jint JNICALL Java_com_bravomex_edog_getResultPortSpeed(JNIEnv *env, jclass cls) { return mSpeed; }
JNIEXPORT jint JNICALL Java_com_bravomex_edog_getResultPortDistance(JNIEnv *env, jclass cls) { return mDistance; }
JNIEXPORT jint JNICALL Java_com_bravomex_edog_getResultIsSafePort(JNIEnv *env, jclass cls) { return mSafe; }
JNIEXPORT jint JNICALL Java_com_bravomex_edog_getResultPortType(JNIEnv *env, jclass cls) { return mPortType; }
