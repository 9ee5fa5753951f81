// Stand-in for the native "datasubmit" tracking library: not the real library; it appends each record to the file named by submit_file= in the config instead of sending it to a server.
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_HANDLES 64
#define MAX_PATH_LEN 1024

/* One name/value pair, in a singly linked list kept in insertion order. */
typedef struct Pair {
    char *name;
    char *value; /* NULL when no value was set */
    struct Pair *next;
} Pair;

/* One data code: its registered fields (in order) and its private values. */
typedef struct Code {
    char *code;
    Pair *fields;         /* names only; value unused */
    Pair *private_values; /* per-code values, win over shared ones */
    struct Code *next;
} Code;

typedef struct Handle {
    int used;
    int initialised;
    char submit_file[MAX_PATH_LEN];
    Pair *shared_values; /* SetOperationData: for every code */
    Code *codes;
} Handle;

static Handle handles[MAX_HANDLES];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static char *dup_str(const char *s)
{
    size_t n = strlen(s) + 1;
    char *d = malloc(n);
    if (d != NULL) {
        memcpy(d, s, n);
    }
    return d;
}

static Handle *get_handle(int h)
{
    if (h < 0 || h >= MAX_HANDLES || !handles[h].used) {
        return NULL;
    }
    return &handles[h];
}

static Pair *find_pair(Pair *list, const char *name)
{
    for (; list != NULL; list = list->next) {
        if (strcmp(list->name, name) == 0) {
            return list;
        }
    }
    return NULL;
}

/* Appends a new pair at the end of *list and returns it. */
static Pair *append_pair(Pair **list, const char *name)
{
    Pair *p = calloc(1, sizeof(Pair));
    if (p == NULL) {
        return NULL;
    }
    p->name = dup_str(name);
    while (*list != NULL) {
        list = &(*list)->next;
    }
    *list = p;
    return p;
}

static void set_value(Pair **list, const char *name, const char *value)
{
    Pair *p = find_pair(*list, name);
    if (p == NULL) {
        p = append_pair(list, name);
    }
    if (p == NULL) {
        return;
    }
    free(p->value);
    p->value = dup_str(value);
}

static Code *find_code(Handle *h, const char *code, int create)
{
    Code **c = &h->codes;
    for (; *c != NULL; c = &(*c)->next) {
        if (strcmp((*c)->code, code) == 0) {
            return *c;
        }
    }
    if (!create) {
        return NULL;
    }
    *c = calloc(1, sizeof(Code));
    if (*c != NULL) {
        (*c)->code = dup_str(code);
    }
    return *c;
}

static void trim(char *s)
{
    size_t n = strlen(s);
    while (n > 0 && (s[n - 1] == '\n' || s[n - 1] == '\r' || s[n - 1] == ' ' || s[n - 1] == '\t')) {
        s[--n] = '\0';
    }
}

/* ---- the six operations, shared by both JNI classes ---- */

static int create_submit_handler(void)
{
    int i;
    int result = -1;
    pthread_mutex_lock(&lock);
    for (i = 0; i < MAX_HANDLES; i++) {
        if (!handles[i].used) {
            memset(&handles[i], 0, sizeof(Handle));
            handles[i].used = 1;
            result = i;
            break;
        }
    }
    pthread_mutex_unlock(&lock);
    return result;
}

static int init_submit_data_config(int handle, const char *path)
{
    char line[MAX_PATH_LEN + 64];
    FILE *f;
    Handle *h;
    int result = -1;

    pthread_mutex_lock(&lock);
    h = get_handle(handle);
    if (h != NULL && path != NULL && (f = fopen(path, "r")) != NULL) {
        while (fgets(line, sizeof(line), f) != NULL) {
            char *eq;
            trim(line);
            eq = strchr(line, '=');
            if (line[0] == '#' || eq == NULL) {
                continue;
            }
            *eq = '\0';
            if (strcmp(line, "submit_file") == 0) {
                strncpy(h->submit_file, eq + 1, MAX_PATH_LEN - 1);
                h->submit_file[MAX_PATH_LEN - 1] = '\0';
            }
        }
        fclose(f);
        h->initialised = 1;
        result = 0;
    }
    pthread_mutex_unlock(&lock);
    return result;
}

static void add_operation_data_field(int handle, const char *code, const char *field)
{
    Handle *h;
    Code *c;
    pthread_mutex_lock(&lock);
    h = get_handle(handle);
    if (h != NULL && code != NULL && field != NULL) {
        c = find_code(h, code, 1);
        if (c != NULL && find_pair(c->fields, field) == NULL) {
            append_pair(&c->fields, field);
        }
    }
    pthread_mutex_unlock(&lock);
}

static void set_operation_data(int handle, const char *field, const char *value)
{
    Handle *h;
    pthread_mutex_lock(&lock);
    h = get_handle(handle);
    if (h != NULL && field != NULL && value != NULL) {
        set_value(&h->shared_values, field, value);
    }
    pthread_mutex_unlock(&lock);
}

static void set_data_code_private_operation_data(int handle, const char *code, const char *field, const char *value)
{
    Handle *h;
    Code *c;
    pthread_mutex_lock(&lock);
    h = get_handle(handle);
    if (h != NULL && code != NULL && field != NULL && value != NULL) {
        c = find_code(h, code, 1);
        if (c != NULL) {
            set_value(&c->private_values, field, value);
        }
    }
    pthread_mutex_unlock(&lock);
}

static int invoke_submitter(int handle, int op, const char *code)
{
    Handle *h;
    Code *c = NULL;
    Pair *field;
    FILE *f;
    int result = -1;

    pthread_mutex_lock(&lock);
    h = get_handle(handle);
    if (h != NULL && code != NULL) {
        c = find_code(h, code, 0);
    }
    if (h != NULL && h->initialised && h->submit_file[0] != '\0' && c != NULL && c->fields != NULL
            && (f = fopen(h->submit_file, "a")) != NULL) {
        fprintf(f, "op=%d&code=%s", op, code);
        for (field = c->fields; field != NULL; field = field->next) {
            Pair *v = find_pair(c->private_values, field->name);
            if (v == NULL || v->value == NULL) {
                v = find_pair(h->shared_values, field->name);
            }
            fprintf(f, "&%s=%s", field->name, (v != NULL && v->value != NULL) ? v->value : "");
        }
        fputc('\n', f);
        fclose(f);
        result = 0;
    }
    pthread_mutex_unlock(&lock);
    return result;
}

/* ---- JNI glue ---- */

/* Gets a UTF-8 copy of s, or NULL for a null string; release with release_str. */
static const char *get_str(JNIEnv *env, jstring s)
{
    return s == NULL ? NULL : (*env)->GetStringUTFChars(env, s, NULL);
}

static void release_str(JNIEnv *env, jstring s, const char *c)
{
    if (s != NULL && c != NULL) {
        (*env)->ReleaseStringUTFChars(env, s, c);
    }
}

static jint jni_create(void)
{
    return create_submit_handler();
}

static jint jni_init(JNIEnv *env, jint handle, jstring path)
{
    const char *p = get_str(env, path);
    jint r = init_submit_data_config(handle, p);
    release_str(env, path, p);
    return r;
}

static void jni_add_field(JNIEnv *env, jint handle, jstring code, jstring field)
{
    const char *c = get_str(env, code);
    const char *f = get_str(env, field);
    add_operation_data_field(handle, c, f);
    release_str(env, code, c);
    release_str(env, field, f);
}

static void jni_set_data(JNIEnv *env, jint handle, jstring field, jstring value)
{
    const char *f = get_str(env, field);
    const char *v = get_str(env, value);
    set_operation_data(handle, f, v);
    release_str(env, field, f);
    release_str(env, value, v);
}

static void jni_set_private(JNIEnv *env, jint handle, jstring code, jstring field, jstring value)
{
    const char *c = get_str(env, code);
    const char *f = get_str(env, field);
    const char *v = get_str(env, value);
    set_data_code_private_operation_data(handle, c, f, v);
    release_str(env, code, c);
    release_str(env, field, f);
    release_str(env, value, v);
}

static jint jni_invoke(JNIEnv *env, jint handle, jint op, jstring code)
{
    const char *c = get_str(env, code);
    jint r = invoke_submitter(handle, op, c);
    release_str(env, code, c);
    return r;
}

/* com.belvatro.sdk.datasubmit.GDataSubmitInterface */

JNIEXPORT jint JNICALL Java_com_belvatro_sdk_datasubmit_GDataSubmitInterface_CreateSubmitHandler(JNIEnv *env, jclass cls)
{
    return jni_create();
}

JNIEXPORT jint JNICALL Java_com_belvatro_sdk_datasubmit_GDataSubmitInterface_InitSubmitDataConfig(JNIEnv *env, jclass cls, jint handle, jstring path)
{
    return jni_init(env, handle, path);
}

JNIEXPORT void JNICALL Java_com_belvatro_sdk_datasubmit_GDataSubmitInterface_AddOperationDataField(JNIEnv *env, jclass cls, jint handle, jstring code, jstring field)
{
    jni_add_field(env, handle, code, field);
}

JNIEXPORT void JNICALL Java_com_belvatro_sdk_datasubmit_GDataSubmitInterface_SetOperationData(JNIEnv *env, jclass cls, jint handle, jstring field, jstring value)
{
    jni_set_data(env, handle, field, value);
}

JNIEXPORT void JNICALL Java_com_belvatro_sdk_datasubmit_GDataSubmitInterface_SetDataCodePrivateOperationData(JNIEnv *env, jclass cls, jint handle, jstring code, jstring field, jstring value)
{
    jni_set_private(env, handle, code, field, value);
}

JNIEXPORT jint JNICALL Java_com_belvatro_sdk_datasubmit_GDataSubmitInterface_InvokeSubmitter(JNIEnv *env, jclass cls, jint handle, jint op, jstring code)
{
    return jni_invoke(env, handle, op, code);
}

/* com.belvatro.sdk.datasubmitexternal.GDataSubmitExternalInterface */

JNIEXPORT jint JNICALL Java_com_belvatro_sdk_datasubmitexternal_GDataSubmitExternalInterface_CreateSubmitHandlerExternal(JNIEnv *env, jclass cls)
{
    return jni_create();
}

JNIEXPORT jint JNICALL Java_com_belvatro_sdk_datasubmitexternal_GDataSubmitExternalInterface_InitSubmitDataConfigExternal(JNIEnv *env, jclass cls, jint handle, jstring path)
{
    return jni_init(env, handle, path);
}

JNIEXPORT void JNICALL Java_com_belvatro_sdk_datasubmitexternal_GDataSubmitExternalInterface_AddOperationDataFieldExternal(JNIEnv *env, jclass cls, jint handle, jstring code, jstring field)
{
    jni_add_field(env, handle, code, field);
}

JNIEXPORT void JNICALL Java_com_belvatro_sdk_datasubmitexternal_GDataSubmitExternalInterface_SetOperationDataExternal(JNIEnv *env, jclass cls, jint handle, jstring field, jstring value)
{
    jni_set_data(env, handle, field, value);
}

JNIEXPORT void JNICALL Java_com_belvatro_sdk_datasubmitexternal_GDataSubmitExternalInterface_SetDataCodePrivateOperationDataExternal(JNIEnv *env, jclass cls, jint handle, jstring code, jstring field, jstring value)
{
    jni_set_private(env, handle, code, field, value);
}

JNIEXPORT jint JNICALL Java_com_belvatro_sdk_datasubmitexternal_GDataSubmitExternalInterface_InvokeSubmitterExternal(JNIEnv *env, jclass cls, jint handle, jint op, jstring code)
{
    return jni_invoke(env, handle, op, code);
}
