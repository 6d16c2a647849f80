/*
 * Stand-in for the publisher's native Go engine "go-engine" (libgo-engine.so), which cannot be had.
 * A small working replacement for the natives that uk.co.zalnovik.go.GoGridView calls: the rules
 * (captures, no suicide, no immediate ko retake), the move history, two passes ending the game,
 * scoring (area under Chinese rules, territory plus captures under Japanese), territory status and
 * a plain computer player. The engine data path and the thread count are taken and not used.
 */
#include <jni.h>
#include <pthread.h>
#include <string.h>

#define MAXN 19
#define MAXMOVES 800 /* GoGridView saves at most 2400 bytes of history, 3 bytes a move */

enum { EMPTY = 0, BLACK = 1, WHITE = 2 };
enum { GAME_CONTINUES = 0, BLACK_WIN = 2, WHITE_WIN = 3, DRAW = 6 };
enum { ALIVE = 0, NEUTRAL = 2, WHITE_TERRITORY = 3, BLACK_TERRITORY = 4 };

typedef struct {
    int n, toMove, koR, koC, passes, moves;
    int captured[2]; /* stones taken by black [0] and by white [1] */
    unsigned char b[MAXN + 2][MAXN + 2];
} Pos;

static struct {
    int n, handicap, chinese, total, cur, generation;
    unsigned seed;
    int hist[MAXMOVES][3];
    int aiMove[3];
    Pos pos;
} G;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static const int DR[4] = {-1, 1, 0, 0}, DC[4] = {0, 0, -1, 1};

static int onBoard(const Pos *p, int r, int c) { return r >= 1 && c >= 1 && r <= p->n && c <= p->n; }

/* Collects the group (or empty region) at r,c into list; counts its liberties and the colours
 * that border it (bit 1 black, bit 2 white). Returns its size. */
static int flood(const Pos *p, int r, int c, int *list, int *libs, int *borders)
{
    unsigned char seen[MAXN + 2][MAXN + 2] = {{0}};
    int colour = p->b[r][c], n = 0, head = 0;
    *libs = 0;
    *borders = 0;
    list[n++] = r * 32 + c;
    seen[r][c] = 1;
    while (head < n) {
        int rr = list[head] / 32, cc = list[head] % 32;
        head++;
        for (int d = 0; d < 4; d++) {
            int nr = rr + DR[d], nc = cc + DC[d];
            if (!onBoard(p, nr, nc) || seen[nr][nc])
                continue;
            if (p->b[nr][nc] == colour) {
                seen[nr][nc] = 1;
                list[n++] = nr * 32 + nc;
            } else if (p->b[nr][nc] == EMPTY) {
                seen[nr][nc] = 1;
                (*libs)++;
            } else {
                *borders |= p->b[nr][nc];
            }
        }
    }
    return n;
}

/* Plays a move for the side to move; returns 0 and leaves p unchanged when it is illegal. */
static int play(Pos *p, int r, int c, int pass)
{
    int list[MAXN * MAXN], libs, borders;
    if (p->passes >= 2 || p->moves >= MAXMOVES || (!pass && p->moves >= MAXMOVES - 2))
        return 0;
    if (!pass) {
        if (!onBoard(p, r, c) || p->b[r][c] != EMPTY || (r == p->koR && c == p->koC))
            return 0;
        int me = p->toMove + 1, taken = 0, lastR = 0, lastC = 0;
        p->b[r][c] = me;
        for (int d = 0; d < 4; d++) {
            int nr = r + DR[d], nc = c + DC[d];
            if (!onBoard(p, nr, nc) || p->b[nr][nc] != 3 - me)
                continue;
            int n = flood(p, nr, nc, list, &libs, &borders);
            if (libs > 0)
                continue;
            for (int i = 0; i < n; i++)
                p->b[list[i] / 32][list[i] % 32] = EMPTY;
            taken += n;
            lastR = nr;
            lastC = nc;
        }
        int size = flood(p, r, c, list, &libs, &borders);
        if (libs == 0) { /* suicide: nothing was taken, or it would have liberties */
            p->b[r][c] = EMPTY;
            return 0;
        }
        p->captured[p->toMove] += taken;
        p->koR = (taken == 1 && size == 1 && libs == 1) ? lastR : 0;
        p->koC = (taken == 1 && size == 1 && libs == 1) ? lastC : 0;
        p->passes = 0;
    } else {
        p->koR = p->koC = 0;
        p->passes++;
    }
    p->toMove ^= 1;
    p->moves++;
    return 1;
}

/* Black's stones on the star points for a handicap of 2 or more: corners, then sides, then the
 * centre for odd counts from 5. */
static void placeHandicap(Pos *p, int h)
{
    int lo = p->n == 9 ? 3 : 4, mid = (p->n + 1) / 2, hi = p->n + 1 - lo;
    int pts[8][2] = {{lo, hi}, {hi, lo}, {hi, hi}, {lo, lo}, {mid, lo}, {mid, hi}, {lo, mid}, {hi, mid}};
    int corners = h < 4 ? h : 4, sides = h >= 8 ? 4 : (h >= 6 ? 2 : 0);
    for (int i = 0; i < corners + sides; i++)
        p->b[pts[i][0]][pts[i][1]] = BLACK;
    if (h >= 5 && h % 2 == 1)
        p->b[mid][mid] = BLACK;
    p->toMove = 1;
}

/* Sets G.pos to the position after the first G.cur moves of the history. */
static void rebuild(void)
{
    memset(&G.pos, 0, sizeof G.pos);
    G.pos.n = G.n;
    if (G.handicap >= 2)
        placeHandicap(&G.pos, G.handicap);
    for (int i = 0; i < G.cur; i++)
        play(&G.pos, G.hist[i][0], G.hist[i][1], G.hist[i][2]);
}

static int regionStatus(const Pos *p, int r, int c)
{
    int list[MAXN * MAXN], libs, borders;
    if (p->b[r][c] != EMPTY)
        return ALIVE;
    flood(p, r, c, list, &libs, &borders);
    return borders == BLACK ? BLACK_TERRITORY : (borders == WHITE ? WHITE_TERRITORY : NEUTRAL);
}

/* Black's score less white's. */
static float score(const Pos *p)
{
    int points[2] = {0, 0};
    for (int r = 1; r <= p->n; r++)
        for (int c = 1; c <= p->n; c++) {
            int s = regionStatus(p, r, c);
            if (s == BLACK_TERRITORY || (G.chinese && p->b[r][c] == BLACK))
                points[0]++;
            else if (s == WHITE_TERRITORY || (G.chinese && p->b[r][c] == WHITE))
                points[1]++;
        }
    if (!G.chinese) {
        points[0] += p->captured[0];
        points[1] += p->captured[1];
    }
    return (float)points[0] - (float)points[1] - (G.handicap > 0 ? 0.5f : 6.5f);
}

static int ownEye(const Pos *p, int r, int c, int me)
{
    for (int d = 0; d < 4; d++)
        if (onBoard(p, r + DR[d], c + DC[d]) && p->b[r + DR[d]][c + DC[d]] != me)
            return 0;
    return 1;
}

/* The plain computer player: the move that takes the most stones, else a random legal move that
 * does not fill its own eye, else a pass. */
static void chooseMove(const Pos *pos, unsigned rnd, int *move)
{
    int bestTaken = 0, count = 0, me = pos->toMove + 1;
    move[0] = move[1] = -1;
    move[2] = 1;
    for (int r = 1; r <= pos->n; r++)
        for (int c = 1; c <= pos->n; c++) {
            Pos p = *pos;
            if (pos->b[r][c] != EMPTY || ownEye(pos, r, c, me) || !play(&p, r, c, 0))
                continue;
            int taken = p.captured[pos->toMove] - pos->captured[pos->toMove];
            if (taken < bestTaken)
                continue;
            count = taken > bestTaken ? 1 : count + 1;
            bestTaken = taken;
            rnd ^= rnd << 13;
            rnd ^= rnd >> 17;
            rnd ^= rnd << 5;
            if (rnd % count == 0) { /* each of the best moves is equally likely */
                move[0] = r;
                move[1] = c;
                move[2] = 0;
            }
        }
}

static jintArray toJava(JNIEnv *env, const int *move)
{
    jint data[3] = {move[0], move[1], move[2]};
    jintArray a = (*env)->NewIntArray(env, 3);
    (*env)->SetIntArrayRegion(env, a, 0, 3, data);
    return a;
}

static void fromJava(JNIEnv *env, jintArray a, int *move)
{
    jint data[3];
    (*env)->GetIntArrayRegion(env, a, 0, 3, data);
    move[0] = data[0];
    move[1] = data[1];
    move[2] = data[2] != 0;
}

#define NATIVE(type, name) JNIEXPORT type JNICALL Java_uk_co_zalnovik_go_GoGridView_eng_1##name

NATIVE(jboolean, initNewGame)(JNIEnv *env, jobject self, jint seed, jint handicap, jboolean chinese,
                              jint size, jbyteArray path, jint threads)
{
    pthread_mutex_lock(&lock);
    G.n = (size == 9 || size == 13) ? size : MAXN;
    G.handicap = handicap;
    G.chinese = chinese;
    G.seed = (unsigned)seed | 1u;
    G.total = G.cur = 0;
    G.generation++; /* a search still running for the old game keeps its move to itself */
    G.aiMove[0] = G.aiMove[1] = -1;
    G.aiMove[2] = 1;
    rebuild();
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

NATIVE(jboolean, isMoveLegal)(JNIEnv *env, jobject self, jintArray moveInfo)
{
    int m[3];
    Pos p = G.pos;
    fromJava(env, moveInfo, m);
    return play(&p, m[0], m[1], m[2]) ? JNI_TRUE : JNI_FALSE;
}

/* As GoGridView's EPiece_ values: 1 black, 2 white, 3 empty, 4 off the board. */
NATIVE(jint, getPieceOnBoard)(JNIEnv *env, jobject self, jint row, jint col)
{
    if (!onBoard(&G.pos, row, col))
        return 4;
    return G.pos.b[row][col] == EMPTY ? 3 : G.pos.b[row][col];
}

/* A move played from an earlier position drops the later ones. */
NATIVE(jboolean, playUserMove)(JNIEnv *env, jobject self, jintArray moveInfo, jboolean fromHistory)
{
    int m[3], ok;
    fromJava(env, moveInfo, m);
    if (m[2])
        m[0] = m[1] = -1;
    pthread_mutex_lock(&lock);
    ok = play(&G.pos, m[0], m[1], m[2]);
    if (ok) {
        memcpy(G.hist[G.cur], m, sizeof m);
        G.total = ++G.cur;
    }
    pthread_mutex_unlock(&lock);
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* The computer's move from the last search (GoGridView asks with moveID -1). */
NATIVE(jintArray, getMoveData)(JNIEnv *env, jobject self, jint moveID)
{
    int m[3];
    pthread_mutex_lock(&lock);
    memcpy(m, G.aiMove, sizeof m);
    pthread_mutex_unlock(&lock);
    return toJava(env, m);
}

NATIVE(jintArray, getMoveFromHistory)(JNIEnv *env, jobject self, jint id)
{
    static const int none[3] = {-1, -1, 1};
    return toJava(env, id >= 0 && id < G.total ? G.hist[id] : none);
}

NATIVE(jint, getCurrentMoveInHistory)(JNIEnv *env, jobject self) { return G.cur; }

NATIVE(jint, getTotalMovesInHistory)(JNIEnv *env, jobject self) { return G.total; }

/* Runs on GoGridView's search thread: works on a copy of the position, so the game is left as it
 * is while the view reads it. */
NATIVE(jboolean, generateAIMove)(JNIEnv *env, jobject self, jint strength, jint style)
{
    int m[3];
    pthread_mutex_lock(&lock);
    Pos p = G.pos;
    int generation = G.generation;
    unsigned rnd = G.seed ^ ((unsigned)p.moves * 2654435761u);
    pthread_mutex_unlock(&lock);
    chooseMove(&p, rnd ? rnd : 1u, m);
    pthread_mutex_lock(&lock);
    if (generation == G.generation)
        memcpy(G.aiMove, m, sizeof m);
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

NATIVE(jint, testGameState)(JNIEnv *env, jobject self)
{
    if (G.pos.passes < 2)
        return GAME_CONTINUES;
    float s = score(&G.pos);
    return s > 0 ? BLACK_WIN : (s < 0 ? WHITE_WIN : DRAW);
}

NATIVE(jint, getCurrentPlayer)(JNIEnv *env, jobject self) { return G.pos.toMove; }

NATIVE(void, jumpToGivenMove)(JNIEnv *env, jobject self, jint target)
{
    pthread_mutex_lock(&lock);
    G.cur = target < 0 ? 0 : (target > G.total ? G.total : target);
    rebuild();
    pthread_mutex_unlock(&lock);
}

NATIVE(void, rewindSingleMove)(JNIEnv *env, jobject self)
{
    Java_uk_co_zalnovik_go_GoGridView_eng_1jumpToGivenMove(env, self, G.cur - 1);
}

NATIVE(jfloat, getScore)(JNIEnv *env, jobject self) { return score(&G.pos); }

NATIVE(jint, getSquareStatus)(JNIEnv *env, jobject self, jint row, jint col)
{
    return onBoard(&G.pos, row, col) ? regionStatus(&G.pos, row, col) : NEUTRAL;
}
