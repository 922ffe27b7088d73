/*
 * Native odds engine behind model.calc.PokerCalculator. A check call validates a deal and keeps
 * it; a run call then plays that deal out, exhaustively or at random.
 */
#include <jni.h>
#include <limits.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define MAXS 10
// Pot weight: halves and splits among up to 10 seats stay integers
#define POT 5040
#define B(c) (1ULL << (c))

// Columns of HandRank
enum { HIGH_CARD, ONE_PAIR, TWO_PAIR, THREE_OF_KIND, STRAIGHT, FLUSH, FULL_HOUSE, FOUR_OF_KIND,
       STRAIGHT_FLUSH, ROYAL_FLUSH, LOW };

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

// Checked deal. A seat with nrows > 0 is ranged, else hole holds its cards (0 = unknown)
static int ready, ncards, omaha, hilo, sd, nseats, inHand[MAXS];
static int board[5], hole[MAXS][6], nrows[MAXS], *rows[MAXS];
static int deck[52], ndeck, total;

// Evaluator tables: card bit (16 bits per suit), low rank bit, bits in a rank mask,
// category <-> strength order
static uint64_t cmask[53];
static int lowbit[53], ord[10], cat[10];
static unsigned char nb[8192];

// Running game: dealt cards, slots of unknown cards, counters
static int cur[MAXS][6], cb[5], *slot[64], first[64], left[64], nslots;
static jint ranks[MAXS][11], stat[4][MAXS], games, goal, mark, stop;
static jlong equity[MAXS];
static double combos, limit;
// Last ranged seat in the hand: rows holding a card, and a pair of cards (two card rows)
static int lastRanged, hit[53], both[53][53];
static uint64_t rng;
static JNIEnv *jenv;
static jobject jobj;
static jmethodID progressId;

// Keep the n highest bits of m
static int top(int m, int n) {
    while (nb[m] > n) m &= m - 1;
    return m;
}

static int hib(int m) {
    return m ? 1 << (31 - __builtin_clz(m)) : 0;
}

static unsigned mk(int c, int info) {
    return (unsigned) ord[c] << 26 | info;
}

// Bit of the straight's top card or 0. The wheel is A-2-3-4-5, in short deck A-6-7-8-9
static int straight(int r) {
    int x = r & r << 1 & r << 2 & r << 3 & r << 4;
    if (x) return hib(x);
    if (sd) return (r & 0x10F0) == 0x10F0 ? 1 << 7 : 0;
    return (r & 0x100F) == 0x100F ? 1 << 3 : 0;
}

/**
 * Value of the best five of 5..7 cards: strength order << 26 | tie breaking rank bits.
 */
static unsigned eval(uint64_t h) {
    int s0 = h & 0x1FFF, s1 = h >> 16 & 0x1FFF, s2 = h >> 32 & 0x1FFF, s3 = h >> 48 & 0x1FFF;
    int r = s0 | s1 | s2 | s3, f = 0, q, t, p, st;

    if (nb[s0] >= 5) f = s0;
    else if (nb[s1] >= 5) f = s1;
    else if (nb[s2] >= 5) f = s2;
    else if (nb[s3] >= 5) f = s3;
    // With a flush no full house or quads fit in seven cards
    if (f) {
        st = straight(f);
        return st ? mk(st == 1 << 12 ? ROYAL_FLUSH : STRAIGHT_FLUSH, st) : mk(FLUSH, top(f, 5));
    }
    if ((q = s0 & s1 & s2 & s3)) return mk(FOUR_OF_KIND, q << 13 | hib(r ^ q));
    // Ranks held three times, and twice
    t = ((s0 & s1) | (s2 & s3)) & ((s0 & s2) | (s1 & s3));
    p = r & ~(s0 ^ s1 ^ s2 ^ s3);
    if (t && (p | (t ^ hib(t)))) return mk(FULL_HOUSE, hib(t) << 13 | hib(p | (t ^ hib(t))));
    // Short deck: three of a kind beats a straight
    if (t && sd) return mk(THREE_OF_KIND, hib(t) << 13 | top(r ^ hib(t), 2));
    if ((st = straight(r))) return mk(STRAIGHT, st);
    if (t) return mk(THREE_OF_KIND, hib(t) << 13 | top(r ^ hib(t), 2));
    if (nb[p] >= 2) {
        p = top(p, 2);
        return mk(TWO_PAIR, p << 13 | hib(r ^ p));
    }
    if (p) return mk(ONE_PAIR, p << 13 | top(r ^ p, 3));
    return mk(HIGH_CARD, top(r, 5));
}

static void init(void) {
    int c, v;
    for (c = 1; c < 8192; c++) nb[c] = nb[c >> 1] + (c & 1);
    for (c = 1; c <= 52; c++) {
        v = (c - 1) % 13;
        cmask[c] = 1ULL << (16 * ((c - 1) / 13) + v);
        lowbit[c] = v == 12 ? 1 : v <= 6 ? 2 << v : 0;
    }
    for (c = 0; c < 10; c++) ord[c] = c;
    // Short deck: flush beats full house, three of a kind beats straight
    if (sd) {
        ord[STRAIGHT] = 3, ord[THREE_OF_KIND] = 4, ord[FULL_HOUSE] = 5, ord[FLUSH] = 6;
    }
    for (c = 0; c < 10; c++) cat[ord[c]] = c;
}

static void progress(void) {
    jint pct = (jint) ((long long) games * 100 / goal);
    if (!(*jenv)->CallBooleanMethod(jenv, jobj, progressId, pct)
            || (*jenv)->ExceptionCheck(jenv) || games >= goal) stop = 1;
    mark = (jint) (((long long) (pct + 1) * goal + 99) / 100);
}

/**
 * Scores one complete deal: best high hand and low of every seat in the hand, pot shares.
 */
static void play(void) {
    uint64_t bm = 0, bt[10], pm;
    unsigned hv[MAXS], hb = 0, v, e;
    int bl[10], lv[MAXS], lo = 0x100, nh = 0, nl = 0, i, j, k, t, l, pl, n = 0;

    for (i = 0; i < 5; i++) bm |= cmask[cb[i]];
    if (omaha)
        for (i = 0; i < 5; i++) for (j = i + 1; j < 5; j++) for (k = j + 1; k < 5; k++) {
            bt[n] = cmask[cb[i]] | cmask[cb[j]] | cmask[cb[k]];
            bl[n++] = lowbit[cb[i]] | lowbit[cb[j]] | lowbit[cb[k]];
        }
    for (i = 0; i < nseats; i++) {
        if (!inHand[i]) continue;
        v = 0, l = 0x100;
        if (!omaha) v = eval(bm | cmask[cur[i][0]] | cmask[cur[i][1]]);
        // Omaha: exactly two hole cards and three board cards
        else for (j = 0; j < ncards; j++) for (k = j + 1; k < ncards; k++) {
            pm = cmask[cur[i][j]] | cmask[cur[i][k]];
            pl = lowbit[cur[i][j]] | lowbit[cur[i][k]];
            for (t = 0; t < 10; t++) {
                if ((e = eval(pm | bt[t])) > v) v = e;
                // Five different low ranks; the smaller mask is the better low
                if (hilo && nb[pl | bl[t]] == 5 && (pl | bl[t]) < l) l = pl | bl[t];
            }
        }
        hv[i] = v, lv[i] = l;
        ranks[i][cat[v >> 26]]++;
        if (l < 0x100) ranks[i][LOW]++;
        if (v > hb) hb = v, nh = 0;
        if (v == hb) nh++;
        if (l < lo) lo = l, nl = 0;
        if (l == lo) nl++;
    }
    // High takes the whole pot when nobody has a low
    if (lo == 0x100) nl = 0;
    for (i = 0; i < nseats; i++) {
        if (!inHand[i]) continue;
        if (hv[i] == hb) {
            stat[nh == 1 ? 0 : 1][i]++;
            equity[i] += (nl ? POT / 2 : POT) / nh;
        }
        if (nl && lv[i] == lo) {
            stat[nl == 1 ? 2 : 3][i]++;
            equity[i] += POT / 2 / nl;
        }
    }
    if (++games >= mark) progress();
}

// Deals the unknown slots as combinations, slot j onwards
static void pick(int j, int from, uint64_t used) {
    int k, c;
    if (j == nslots) {
        play();
        return;
    }
    if (first[j]) from = 0;
    for (k = from; k <= ndeck - left[j] && !stop; k++) {
        c = deck[k];
        if (used & B(c)) continue;
        *slot[j] = c;
        pick(j + 1, k + 1, used | B(c));
    }
}

// Every non clashing row of the ranged seats from seat i; counts them or plays them out
static void rangeRec(int i, uint64_t used, int counting) {
    int r, j, *row;
    uint64_t m, u, w;
    while (i < nseats && !(inHand[i] && nrows[i])) i++;
    if (i == nseats || (counting && i == lastRanged && ncards == 2)) {
        if (!counting) pick(0, 0, used);
        else if (i == nseats) combos++;
        else {
            // Rows of the last seat that miss the used cards, by inclusion-exclusion
            combos += nrows[i];
            for (u = used; u; u &= u - 1) {
                combos -= hit[__builtin_ctzll(u)];
                for (w = u & (u - 1); w; w &= w - 1) combos += both[__builtin_ctzll(u)][__builtin_ctzll(w)];
            }
        }
        if (combos > limit) stop = 1;
        return;
    }
    for (r = 0; r < nrows[i] && !stop; r++) {
        row = rows[i] + r * ncards;
        for (m = 0, j = 0; j < ncards; j++) m |= B(row[j]);
        if (m & used) continue;
        memcpy(cur[i], row, ncards * sizeof(int));
        rangeRec(i + 1, used | m, counting);
    }
}

static jint rnd(jint n) {
    rng ^= rng << 13, rng ^= rng >> 7, rng ^= rng << 17;
    return (jint) ((rng >> 32) * (uint64_t) n >> 32);
}

// One random deal: a row for each ranged seat (clashes are dealt again), then the slots
static void deal(void) {
    uint64_t used = 0, m;
    int i, j, x, *row, a[52], na = 0;
    for (i = 0; i < nseats; i++) {
        if (!inHand[i] || !nrows[i]) continue;
        row = rows[i] + rnd(nrows[i]) * ncards;
        for (m = 0, j = 0; j < ncards; j++) m |= B(row[j]);
        if (m & used) {
            used = 0, i = -1;
            continue;
        }
        used |= m;
        memcpy(cur[i], row, ncards * sizeof(int));
    }
    for (i = 0; i < ndeck; i++) if (!(used & B(deck[i]))) a[na++] = deck[i];
    for (j = 0; j < nslots; j++) {
        x = j + rnd(na - j);
        *slot[j] = a[x], a[x] = a[j], a[j] = *slot[j];
    }
}

static double binom(int n, int k) {
    double r = 1;
    int i;
    if (k > n) return 0;
    for (i = 1; i <= k; i++) r = r * (n - k + i) / i;
    return r;
}

// Adds a group of k unknown cards to the slots
static void addSlots(int *p, int k) {
    int j;
    for (j = 0; j < k; j++, nslots++) {
        slot[nslots] = p + j;
        first[nslots] = j == 0;
        left[nslots] = k - j;
    }
}

/**
 * Validates and keeps a deal. Returns an error message, or NULL and fills out[] when valid.
 */
static const char *prepare(JNIEnv *env, jintArray jboard, jobjectArray decks, jint seats,
                           jbooleanArray jin, jint *out) {
    int i, j, r, c, n, ok, free_, in = 0, ranged = 0, code[6], cnt[MAXS];
    uint64_t known = 0, m;
    jboolean fin[MAXS];
    jobject mx, codes = NULL, jrow;
    double f;

    for (i = 0; i < MAXS; i++) free(rows[i]), rows[i] = NULL, nrows[i] = 0;
    init();
    if (seats < 2 || seats > MAXS || !jboard || !decks || !jin
            || (*env)->GetArrayLength(env, decks) < seats || (*env)->GetArrayLength(env, jin) < seats)
        return "wrong number of seats";
    if ((*env)->GetArrayLength(env, jboard) != 5) return "board must have five cards";
    nseats = seats;
    (*env)->GetBooleanArrayRegion(env, jin, 0, seats, fin);
    (*env)->GetIntArrayRegion(env, jboard, 0, 5, board);
    for (i = 0; i < seats; i++) in += inHand[i] = fin[i] != 0;
    if (in < 2) return "fewer than two seats in the hand";

    // Board and fixed hands: range of codes, short deck ranks, duplicates
    for (i = -1; i < seats; i++) {
        n = 1;
        if (i >= 0) {
            mx = (*env)->GetObjectArrayElement(env, decks, i);
            if (!mx) return "missing cards";
            codes = (*env)->CallObjectMethod(env, mx, (*env)->GetMethodID(env,
                    (*env)->GetObjectClass(env, mx), "getCodes", "()[[I"));
            if (!codes || !(n = (*env)->GetArrayLength(env, codes))) return "missing cards";
            memset(hole[i], 0, sizeof(hole[i]));
            if ((cnt[i] = n) > 1) rows[i] = malloc(n * ncards * sizeof(int));
        }
        for (r = 0; r < n; r++) {
            if (i < 0) memcpy(code, board, sizeof(board));
            else {
                jrow = (*env)->GetObjectArrayElement(env, codes, r);
                if (!jrow) return "missing cards";
                if ((*env)->GetArrayLength(env, jrow) != ncards)
                    return "more cards than the game allows";
                (*env)->GetIntArrayRegion(env, jrow, 0, ncards, code);
                (*env)->DeleteLocalRef(env, jrow);
            }
            for (j = 0; j < (i < 0 ? 5 : ncards); j++) {
                c = code[j];
                if (c < 0 || c > 52) return "wrong card code";
                if (n == 1 && c && sd && (c - 1) % 13 < 4) return "no cards 2 to 5 in short deck";
                if (n == 1 && c && (known & B(c))) return "card used twice";
                if (n == 1) known |= B(c);
            }
            if (n == 1 && i >= 0) memcpy(hole[i], code, ncards * sizeof(int));
            else if (n > 1) memcpy(rows[i] + r * ncards, code, ncards * sizeof(int));
        }
    }

    // Ranged seats keep the rows that fit the known cards
    lastRanged = -1;
    for (i = 0; i < seats; i++) {
        if (!rows[i]) continue;
        for (r = 0; r < cnt[i] && inHand[i]; r++) {
            for (ok = 1, m = 0, j = 0; j < ncards; j++) {
                c = rows[i][r * ncards + j];
                if (!c || (m & B(c)) || (sd && (c - 1) % 13 < 4)) ok = 0;
                m |= B(c);
            }
            if (ok && !(m & known))
                memmove(rows[i] + nrows[i]++ * ncards, rows[i] + r * ncards, ncards * sizeof(int));
        }
        if (inHand[i] && !nrows[i]) return "no hand of the range fits the known cards";
        ranged += nrows[i] > 0;
        if (nrows[i]) lastRanged = i;
    }

    for (ndeck = 0, c = 1; c <= 52; c++)
        if (!(known & B(c)) && !(sd && (c - 1) % 13 < 4)) deck[ndeck++] = c;

    // Unknown slots: hole cards of fixed seats in the hand, then the board
    nslots = 0;
    for (i = 0; i < seats; i++) {
        if (!inHand[i] || nrows[i]) continue;
        for (n = 0, j = 0; j < ncards; j++) if (hole[i][j]) cur[i][n++] = hole[i][j];
        addSlots(cur[i] + n, ncards - n);
    }
    for (n = 0, j = 0; j < 5; j++) if (board[j]) cb[n++] = board[j];
    for (j = n; j < 5; j++) cb[j] = 0;
    addSlots(cb + n, 5 - n);
    if (nslots + ranged * ncards > ndeck) return "not enough cards left in the deck";

    // Deals = non clashing range rows * ways to fill the slots, group by group
    free_ = ndeck - ranged * ncards;
    for (f = 1, j = 0; j < nslots; j += left[j]) f *= binom(free_, left[j]), free_ -= left[j];
    memset(hit, 0, sizeof(hit)), memset(both, 0, sizeof(both));
    for (r = 0; ncards == 2 && lastRanged >= 0 && r < nrows[lastRanged]; r++) {
        c = rows[lastRanged][2 * r], j = rows[lastRanged][2 * r + 1];
        hit[c]++, hit[j]++, both[c][j]++, both[j][c]++;
    }
    combos = 0, limit = INT_MAX / f, stop = 0;
    rangeRec(0, 0, 1);
    if (combos == 0) return "not enough cards left in the deck";
    total = combos * f > INT_MAX ? INT_MAX : (int) (combos * f);
    out[0] = in, out[1] = nslots + ranged * ncards, out[2] = total;
    return NULL;
}

static jintArray check(JNIEnv *env, jintArray b, jobjectArray decks, jint seats, jbooleanArray in,
                       int cards, int isOmaha, int isHiLow, int isShort) {
    jint out[3];
    const char *err;
    jintArray res = NULL;

    pthread_mutex_lock(&lock);
    ncards = cards, omaha = isOmaha, hilo = isHiLow, sd = isShort;
    err = prepare(env, b, decks, seats, in, out);
    ready = !err;
    if (err && !(*env)->ExceptionCheck(env))
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"), err);
    else if (!err && (res = (*env)->NewIntArray(env, 3)))
        (*env)->SetIntArrayRegion(env, res, 0, 3, out);
    pthread_mutex_unlock(&lock);
    return res;
}

/**
 * Plays the kept deal: all deals, or n random ones. Returns a CalculationResult.
 */
static jobject run(JNIEnv *env, jobject obj, int random, jint n) {
    jclass rc, ic;
    jobjectArray rk;
    jarray a[5];
    jobject res = NULL;
    struct timespec ts;
    int i;

    pthread_mutex_lock(&lock);
    if (!ready) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"),
                "no checked cards");
        pthread_mutex_unlock(&lock);
        return NULL;
    }
    memset(ranks, 0, sizeof(ranks)), memset(stat, 0, sizeof(stat));
    memset(equity, 0, sizeof(equity));
    jenv = env, jobj = obj;
    progressId = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), "progressCallback", "(I)Z");
    games = 0, stop = 0, goal = random ? n : total;
    mark = (jint) (((long long) goal + 99) / 100);
    if (random) {
        if (!rng) {
            clock_gettime(CLOCK_REALTIME, &ts);
            rng = ((uint64_t) ts.tv_sec * 1000000007ULL + ts.tv_nsec) * 0x9E3779B97F4A7C15ULL | 1;
        }
        while (games < n && !stop) deal(), play();
    } else rangeRec(0, 0, 0);

    if (!(*env)->ExceptionCheck(env)) {
        ic = (*env)->FindClass(env, "[I");
        rc = (*env)->FindClass(env, "com/quararix/android/apps/pokercalculator/model/calc/CalculationResult");
        rk = (*env)->NewObjectArray(env, nseats, ic, NULL);
        for (i = 0; i < nseats; i++) {
            a[0] = (*env)->NewIntArray(env, 11);
            (*env)->SetIntArrayRegion(env, a[0], 0, 11, ranks[i]);
            (*env)->SetObjectArrayElement(env, rk, i, a[0]);
            (*env)->DeleteLocalRef(env, a[0]);
        }
        for (i = 0; i < 4; i++) {
            a[i] = (*env)->NewIntArray(env, nseats);
            (*env)->SetIntArrayRegion(env, a[i], 0, nseats, stat[i]);
        }
        a[4] = (*env)->NewLongArray(env, nseats);
        (*env)->SetLongArrayRegion(env, a[4], 0, nseats, equity);
        res = (*env)->NewObject(env, rc, (*env)->GetMethodID(env, rc, "<init>", "([[I[I[I[I[I[JIJ)V"),
                rk, a[0], a[1], a[2], a[3], a[4], games, (jlong) games * POT);
    }
    pthread_mutex_unlock(&lock);
    return res;
}

#define FN(name) Java_com_quararix_android_apps_pokercalculator_model_calc_PokerCalculator_##name
#define CHECK(name, cards, isOmaha, isHiLow, isShort) \
    JNIEXPORT jintArray JNICALL FN(name)(JNIEnv *env, jobject obj, jintArray b, jobjectArray d, \
            jint seats, jbooleanArray in) { \
        (void) obj; \
        return check(env, b, d, seats, in, cards, isOmaha, isHiLow, isShort); \
    }

CHECK(checkTexasHoldemCards, 2, 0, 0, 0)
CHECK(checkTexasSixHoldem, 2, 0, 0, 1)
CHECK(checkOmahaHiCards, 4, 1, 0, 0)
CHECK(checkOmahaSixCardsHi, 6, 1, 0, 0)
CHECK(checkOmahaFiveHiCards, 5, 1, 0, 0)
CHECK(checkOmahaHiLowCards, 4, 1, 1, 0)
CHECK(checkOmahaSixCardsHiLow, 6, 1, 1, 0)
CHECK(checkOmahaFiveHiLowCards, 5, 1, 1, 0)

JNIEXPORT jobject JNICALL FN(runCalculateExhaustive)(JNIEnv *env, jobject obj) {
    return run(env, obj, 0, 0);
}

JNIEXPORT jobject JNICALL FN(runCalculateRandom)(JNIEnv *env, jobject obj, jint iterations) {
    return run(env, obj, 1, iterations);
}
