/*
 * JNI side of modules.PatchUtils: bspatch of the BSDIFF40 format, read with libbz2.
 * A patch is a 32-byte header ("BSDIFF40", the compressed sizes of the control and diff blocks,
 * the new file's size, each an 8-byte sign-magnitude little-endian number) followed by three
 * bzip2 streams: control triples (add length, copy length, seek), diff bytes and extra bytes.
 * The old file is read whole before the new one is written, so both paths may be the same file.
 * Returns 0 on success, 1 when a file can't be read, 2 for a corrupt patch, 3 when writing fails.
 */
#include <jni.h>
#include <bzlib.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static long long offtin(const unsigned char *buf)
{
    long long y = buf[7] & 0x7f;
    for (int i = 6; i >= 0; i--)
        y = y * 256 + buf[i];
    return (buf[7] & 0x80) ? -y : y;
}

static BZFILE *open_block(const char *path, long offset, FILE **f)
{
    int bzerr;
    *f = fopen(path, "rb");
    if (*f == NULL || fseek(*f, offset, SEEK_SET) != 0)
        return NULL;
    return BZ2_bzReadOpen(&bzerr, *f, 0, 0, NULL, 0);
}

static int read_block(BZFILE *bz, unsigned char *buf, long long len)
{
    int bzerr;
    while (len > 0) {
        int chunk = len > 0x40000000 ? 0x40000000 : (int) len;
        int n = BZ2_bzRead(&bzerr, bz, buf, chunk);
        if ((bzerr != BZ_OK && bzerr != BZ_STREAM_END) || n != chunk)
            return -1;
        buf += n;
        len -= n;
    }
    return 0;
}

static int bspatch(const char *oldPath, const char *newPath, const char *patchPath)
{
    unsigned char header[32], ctrlbuf[24];
    unsigned char *oldData = NULL, *newData = NULL;
    long long ctrllen, difflen, newsize, oldsize, oldpos = 0, newpos = 0;
    FILE *f, *cf = NULL, *df = NULL, *ef = NULL;
    BZFILE *cbz = NULL, *dbz = NULL, *ebz = NULL;
    int bzerr, ret = 2;

    f = fopen(patchPath, "rb");
    if (f == NULL)
        return 1;
    if (fread(header, 1, 32, f) != 32 || memcmp(header, "BSDIFF40", 8) != 0) {
        fclose(f);
        return 2;
    }
    fclose(f);
    ctrllen = offtin(header + 8);
    difflen = offtin(header + 16);
    newsize = offtin(header + 24);
    if (ctrllen < 0 || difflen < 0 || newsize < 0)
        return 2;

    f = fopen(oldPath, "rb");
    if (f == NULL || fseek(f, 0, SEEK_END) != 0 || (oldsize = ftell(f)) < 0) {
        if (f) fclose(f);
        return 1;
    }
    oldData = malloc(oldsize + 1);
    rewind(f);
    if (oldData == NULL || (long long) fread(oldData, 1, oldsize, f) != oldsize) {
        fclose(f);
        free(oldData);
        return 1;
    }
    fclose(f);

    newData = malloc(newsize + 1);
    cbz = open_block(patchPath, 32, &cf);
    dbz = open_block(patchPath, 32 + ctrllen, &df);
    ebz = open_block(patchPath, 32 + ctrllen + difflen, &ef);
    if (newData == NULL || cbz == NULL || dbz == NULL || ebz == NULL)
        goto done;

    while (newpos < newsize) {
        long long x, y, z;
        if (read_block(cbz, ctrlbuf, 24) != 0)
            goto done;
        x = offtin(ctrlbuf);
        y = offtin(ctrlbuf + 8);
        z = offtin(ctrlbuf + 16);
        if (x < 0 || y < 0 || newpos + x > newsize || read_block(dbz, newData + newpos, x) != 0)
            goto done;
        for (long long i = 0; i < x; i++)
            if (oldpos + i >= 0 && oldpos + i < oldsize)
                newData[newpos + i] += oldData[oldpos + i];
        newpos += x;
        oldpos += x;
        if (newpos + y > newsize || read_block(ebz, newData + newpos, y) != 0)
            goto done;
        newpos += y;
        oldpos += z;
    }

    ret = 3;
    f = fopen(newPath, "wb");
    if (f != NULL) {
        if ((long long) fwrite(newData, 1, newsize, f) == newsize)
            ret = 0;
        if (fclose(f) != 0)
            ret = 3;
    }

done:
    if (cbz) BZ2_bzReadClose(&bzerr, cbz);
    if (dbz) BZ2_bzReadClose(&bzerr, dbz);
    if (ebz) BZ2_bzReadClose(&bzerr, ebz);
    if (cf) fclose(cf);
    if (df) fclose(df);
    if (ef) fclose(ef);
    free(oldData);
    free(newData);
    return ret;
}

JNIEXPORT jint JNICALL Java_com_tormevex_app_client_modules_PatchUtils_patch(JNIEnv *env, jclass cls,
        jstring oldFilePath, jstring newFilePath, jstring patchFilePath)
{
    const char *oldPath = (*env)->GetStringUTFChars(env, oldFilePath, NULL);
    const char *newPath = (*env)->GetStringUTFChars(env, newFilePath, NULL);
    const char *patchPath = (*env)->GetStringUTFChars(env, patchFilePath, NULL);
    int ret = bspatch(oldPath, newPath, patchPath);
    (*env)->ReleaseStringUTFChars(env, oldFilePath, oldPath);
    (*env)->ReleaseStringUTFChars(env, newFilePath, newPath);
    (*env)->ReleaseStringUTFChars(env, patchFilePath, patchPath);
    return ret;
}
