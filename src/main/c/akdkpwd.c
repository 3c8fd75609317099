/*
 * libakdkpwd: the native side of com.mirovik.box.keymanage.dynamickey.AkDkpwdNative.
 *
 * GetPassword(int type, long clocktime, byte[] seed) works out the dynamic password (动态密码)
 * that DynamicPasswordFragment shows, a time-based one-time code:
 *
 *   counter = floor(clocktime / 30)            clocktime in seconds (server time, the caller has
 *                                               already taken off the stored clock offset)
 *   mac     = HMAC-SHA1(key = seed, message = counter as 8 bytes, big-endian)
 *   offset  = mac[19] & 0x0f                   dynamic truncation
 *   value   = (mac[offset..offset+3] big-endian) & 0x7fffffff
 *   code    = value mod 10^6, written as 6 ASCII digits with leading zeros
 *
 * The seed is used exactly as handed in: the bytes of the Seed text from dongmi_init.
 *
 * How type enters: type is the generator type that dongmi_init names (Type, 102 when absent) or
 * 0 when the preference is unset. The screen has exactly six digit places and refuses fewer
 * than four, and no caller asks for another length, so every type gives the same 6-digit code
 * above. The type is handed back unchanged in danamicpwdType.
 *
 * The result is a new AkDkPwdSwapData (its no-argument constructor) with pwdlen = 6,
 * danamicpwd = the 6 digit characters, danamicpwdType = type. A null seed gives null (the
 * callers treat null as "no password").
 *
 * The https stand-in (stubs/servers/standin/DynamicCode.java) holds a Java copy of this
 * algorithm; the two must stay equal.
 *
 * Build: gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *            -o target/native/libakdkpwd.so src/main/c/akdkpwd.c
 */
#include <jni.h>
#include <stdint.h>
#include <string.h>
#include <stdlib.h>

#define AKDK_WINDOW_SECONDS 30
#define AKDK_DIGITS 6

/* ---- SHA-1 (FIPS 180-4) ---- */

typedef struct {
	uint32_t h[5];
	uint64_t len;		/* bytes hashed so far */
	uint8_t buf[64];
	size_t used;
} sha1_ctx;

#define ROL32(x, n) (((x) << (n)) | ((x) >> (32 - (n))))

static void sha1_block(sha1_ctx *c, const uint8_t *p)
{
	uint32_t w[80];
	uint32_t a, b, cc, d, e, f, k, t;
	int i;

	for (i = 0; i < 16; i++) {
		w[i] = ((uint32_t) p[4 * i] << 24) | ((uint32_t) p[4 * i + 1] << 16)
				| ((uint32_t) p[4 * i + 2] << 8) | (uint32_t) p[4 * i + 3];
	}
	for (i = 16; i < 80; i++) {
		w[i] = ROL32(w[i - 3] ^ w[i - 8] ^ w[i - 14] ^ w[i - 16], 1);
	}
	a = c->h[0];
	b = c->h[1];
	cc = c->h[2];
	d = c->h[3];
	e = c->h[4];
	for (i = 0; i < 80; i++) {
		if (i < 20) {
			f = (b & cc) | (~b & d);
			k = 0x5A827999;
		} else if (i < 40) {
			f = b ^ cc ^ d;
			k = 0x6ED9EBA1;
		} else if (i < 60) {
			f = (b & cc) | (b & d) | (cc & d);
			k = 0x8F1BBCDC;
		} else {
			f = b ^ cc ^ d;
			k = 0xCA62C1D6;
		}
		t = ROL32(a, 5) + f + e + k + w[i];
		e = d;
		d = cc;
		cc = ROL32(b, 30);
		b = a;
		a = t;
	}
	c->h[0] += a;
	c->h[1] += b;
	c->h[2] += cc;
	c->h[3] += d;
	c->h[4] += e;
}

static void sha1_init(sha1_ctx *c)
{
	c->h[0] = 0x67452301;
	c->h[1] = 0xEFCDAB89;
	c->h[2] = 0x98BADCFE;
	c->h[3] = 0x10325476;
	c->h[4] = 0xC3D2E1F0;
	c->len = 0;
	c->used = 0;
}

static void sha1_update(sha1_ctx *c, const uint8_t *p, size_t n)
{
	c->len += n;
	while (n > 0) {
		size_t take = 64 - c->used;
		if (take > n) {
			take = n;
		}
		memcpy(c->buf + c->used, p, take);
		c->used += take;
		p += take;
		n -= take;
		if (c->used == 64) {
			sha1_block(c, c->buf);
			c->used = 0;
		}
	}
}

static void sha1_final(sha1_ctx *c, uint8_t out[20])
{
	uint64_t bits = c->len * 8;
	uint8_t pad = 0x80;
	uint8_t zero = 0;
	uint8_t lenbuf[8];
	int i;

	sha1_update(c, &pad, 1);
	while (c->used != 56) {
		sha1_update(c, &zero, 1);
	}
	for (i = 0; i < 8; i++) {
		lenbuf[i] = (uint8_t) (bits >> (56 - 8 * i));
	}
	sha1_update(c, lenbuf, 8);
	for (i = 0; i < 5; i++) {
		out[4 * i] = (uint8_t) (c->h[i] >> 24);
		out[4 * i + 1] = (uint8_t) (c->h[i] >> 16);
		out[4 * i + 2] = (uint8_t) (c->h[i] >> 8);
		out[4 * i + 3] = (uint8_t) c->h[i];
	}
}

/* ---- HMAC-SHA1 (RFC 2104) ---- */

static void hmac_sha1(const uint8_t *key, size_t keylen, const uint8_t *msg, size_t msglen,
		uint8_t out[20])
{
	uint8_t k0[64];
	uint8_t ipad[64];
	uint8_t opad[64];
	uint8_t inner[20];
	sha1_ctx c;
	int i;

	memset(k0, 0, sizeof(k0));
	if (keylen > 64) {
		sha1_init(&c);
		sha1_update(&c, key, keylen);
		sha1_final(&c, k0);
	} else if (keylen > 0) {
		memcpy(k0, key, keylen);
	}
	for (i = 0; i < 64; i++) {
		ipad[i] = k0[i] ^ 0x36;
		opad[i] = k0[i] ^ 0x5c;
	}
	sha1_init(&c);
	sha1_update(&c, ipad, 64);
	sha1_update(&c, msg, msglen);
	sha1_final(&c, inner);

	sha1_init(&c);
	sha1_update(&c, opad, 64);
	sha1_update(&c, inner, 20);
	sha1_final(&c, out);
}

/* ---- the code ---- */

/* Writes AKDK_DIGITS ASCII digits to out. */
static void akdk_code(int64_t clocktime, const uint8_t *seed, size_t seedlen, char *out)
{
	int64_t counter;
	uint8_t msg[8];
	uint8_t mac[20];
	uint32_t value;
	int offset;
	int i;

	/* floor division, so that a (never expected) negative time still falls in its window */
	counter = clocktime / AKDK_WINDOW_SECONDS;
	if (clocktime % AKDK_WINDOW_SECONDS != 0 && clocktime < 0) {
		counter--;
	}
	for (i = 0; i < 8; i++) {
		msg[i] = (uint8_t) ((uint64_t) counter >> (56 - 8 * i));
	}
	hmac_sha1(seed, seedlen, msg, sizeof(msg), mac);

	offset = mac[19] & 0x0f;
	value = (((uint32_t) mac[offset] & 0x7f) << 24) | ((uint32_t) mac[offset + 1] << 16)
			| ((uint32_t) mac[offset + 2] << 8) | (uint32_t) mac[offset + 3];
	for (i = AKDK_DIGITS - 1; i >= 0; i--) {
		out[i] = (char) ('0' + value % 10);
		value /= 10;
	}
}

JNIEXPORT jobject JNICALL Java_com_mirovik_box_keymanage_dynamickey_AkDkpwdNative_GetPassword(
		JNIEnv *env, jobject thiz, jint type, jlong clocktime, jbyteArray seed)
{
	jclass cls;
	jmethodID ctor;
	jfieldID fLen, fPwd, fType;
	jobject result;
	jbyteArray pwd;
	jsize seedlen;
	jbyte *seedbytes;
	char code[AKDK_DIGITS];

	(void) thiz;
	if (seed == NULL) {
		return NULL;
	}
	seedlen = (*env)->GetArrayLength(env, seed);
	seedbytes = (jbyte *) malloc(seedlen > 0 ? (size_t) seedlen : 1);
	if (seedbytes == NULL) {
		return NULL;
	}
	(*env)->GetByteArrayRegion(env, seed, 0, seedlen, seedbytes);
	akdk_code((int64_t) clocktime, (const uint8_t *) seedbytes, (size_t) seedlen, code);
	free(seedbytes);

	cls = (*env)->FindClass(env, "com/mirovik/box/keymanage/dynamickey/AkDkPwdSwapData");
	if (cls == NULL) {
		return NULL;	/* NoClassDefFoundError pending */
	}
	ctor = (*env)->GetMethodID(env, cls, "<init>", "()V");
	fLen = (*env)->GetFieldID(env, cls, "pwdlen", "I");
	fPwd = (*env)->GetFieldID(env, cls, "danamicpwd", "[B");
	fType = (*env)->GetFieldID(env, cls, "danamicpwdType", "I");
	if (ctor == NULL || fLen == NULL || fPwd == NULL || fType == NULL) {
		return NULL;	/* NoSuchMethodError / NoSuchFieldError pending */
	}
	pwd = (*env)->NewByteArray(env, AKDK_DIGITS);
	if (pwd == NULL) {
		return NULL;	/* OutOfMemoryError pending */
	}
	(*env)->SetByteArrayRegion(env, pwd, 0, AKDK_DIGITS, (const jbyte *) code);
	result = (*env)->NewObject(env, cls, ctor);
	if (result == NULL) {
		return NULL;
	}
	(*env)->SetIntField(env, result, fLen, AKDK_DIGITS);
	(*env)->SetObjectField(env, result, fPwd, pwd);
	(*env)->SetIntField(env, result, fType, type);
	return result;
}
