// Part of the server stand-in (see com.dallevex.stubserver.StubServer): the room games' handlers -
// the dice of an audio room and the zilch game.
// Dice: the anchor sets how many dice the room rolls ("games.diceNum.<anchorId>": 1, 3 or 5); a
// roll is made for a user seated in the anchor's room (the seats of BroadcastHandlers.mcInfo). The
// request carries no user, only the room's anchor, so the roll is the anchor's.
// Zilch: the anchor opens a game (dice per roll, diamonds per roll); in each round the seated
// players roll once, paying the stake into the pool (from "payments.diamonds.<uid>"). When the
// round's time is up ("games.zilch.roundSeconds", 15 unless set), the highest sums go on to the next
// round; a round with one such player, or with no roll, ends the game, and its players share the
// pool. The room hears of it by pushes to "room:<roomId>" (ZilchPushData: 20200 switched on/off,
// 20201 changed, 20202 a round settled, 20203 the game ended).
// Gift burst: the gifts an anchor is given fill its room's burst, round after round
// ("games.burst.gifts" gifts a round, BURST_GIFTS unless set). A full round bursts (step 2): its
// pool is a tenth of the round's diamonds; a fan who follows the anchor and gave it gifts may claim
// a share, half of what is left each time, paid in diamonds. Once the pool is gone the next round
// starts (gifts given meanwhile count for it). LivingRoomHandlers.giftConsume hands each paid gift
// to giftPaid(); the room hears its burst's state (QueryLiveRoomBonusStatusRsp) after each.
// Lucky pool: half of each lucky gift's diamonds goes into the lucky pool ("games.lucky.pool"); the
// gift's room hears the pool's size (LuckGiftOpenNotice). The gift that fills the pool to its target
// ("games.lucky.target", LUCKY_TARGET unless set) wins it: the sender is paid the pool, the room hears
// of the win (LuckGiftAwardNotice) and the pool starts again. LivingRoomHandlers.giftConsume hands
// each paid lucky gift to luckyGift() (through giftPaid()).
package com.dallevex.stubserver.handlers;

import com.dallevex.niko.common.websocket.MessageDispatcher;
import com.dallevex.niko.livingroom.game.zilch.service.ZilchPushData;
import com.dallevex.stubserver.PushChannel;
import com.dallevex.stubserver.Registry;
import com.dallevex.stubserver.Store;
import com.dallevex.stubserver.TafError;
import com.duowan.Show.ActivityBroadcast;
import com.duowan.Show.BetZilchReq;
import com.duowan.Show.BetZilchRsp;
import com.duowan.Show.CloseZilchReq;
import com.duowan.Show.CloseZilchRsp;
import com.duowan.Show.DiceResult;
import com.duowan.Show.GainLiveRoomBonusReq;
import com.duowan.Show.GainLiveRoomBonusRsp;
import com.duowan.Show.GetDiceNumReq;
import com.duowan.Show.GetDiceNumRsp;
import com.duowan.Show.LiveRoomBonusCartoon;
import com.duowan.Show.LiveRoomBonusPrize;
import com.duowan.Show.LiveRoomBonusWinner;
import com.duowan.Show.LiveRoomRsp;
import com.duowan.Show.LuckGiftAwardNotice;
import com.duowan.Show.LuckGiftOpenNotice;
import com.duowan.Show.McUser;
import com.duowan.Show.PlayDiceReq;
import com.duowan.Show.PlayDiceRsp;
import com.duowan.Show.QueryGameReq;
import com.duowan.Show.QueryGameRsp;
import com.duowan.Show.PropsItem;
import com.duowan.Show.QueryLiveRoomBonusCartoonRsp;
import com.duowan.Show.QueryLiveRoomBonusStatusReq;
import com.duowan.Show.QueryLiveRoomBonusStatusRsp;
import com.duowan.Show.QueryLiveRoomBonusUserStatusReq;
import com.duowan.Show.QueryLiveRoomBonusUserStatusRsp;
import com.duowan.Show.QueryLiveRoomBonusWinnersReq;
import com.duowan.Show.QueryLiveRoomBonusWinnersRsp;
import com.duowan.Show.QueryZilchHistoryReq;
import com.duowan.Show.QueryZilchHistoryRsp;
import com.duowan.Show.QueryZilchReq;
import com.duowan.Show.QueryZilchResultReq;
import com.duowan.Show.QueryZilchResultRsp;
import com.duowan.Show.QueryZilchRsp;
import com.duowan.Show.SetDiceNumReq;
import com.duowan.Show.StartZilchReq;
import com.duowan.Show.StartZilchRsp;
import com.duowan.Show.UserId;
import com.duowan.Show.ZilchPlayer;
import com.duowan.Show.ZilchPlayerHistory;

import huya.com.libcommon.http.base.response.TafNoReturnRsp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LivingRoomGamesHandlers {
    static final int[] DICE_NUMS = {1, 3, 5};
    static final int NOT_SEATED = -2;
    static final int NO_LIVE = -3;
    /** Zilch statuses: a started or running game (start, query), a closed one (close). */
    static final int ZILCH_ON = 1;
    static final int ZILCH_NONE = 0;
    /** Bet statuses (the app's ApiStauts). */
    static final int BET_OK = 0;
    static final int BET_NO_MONEY = 1;
    static final int BET_REPEAT = 2;
    static final int BET_REFUSED = 5;
    static final int PUSH_SWITCH = 20200;
    static final int PUSH_CHANGED = 20201;
    static final int PUSH_ROUND = 20202;
    static final int PUSH_END = 20203;
    static final int ROUND_SECONDS = 15;
    static final int MAX_PLAYERS = 9;

    private static final Random DICE = new Random();
    private static final ScheduledExecutorService CLOCK = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-server-zilch");
        t.setDaemon(true);
        return t;
    });

    /** The burst claim answers (the app's NikoLivingRoomBurstPresenter codes). */
    static final int BURST_GAINED = 1;
    static final int BURST_UN_FOLLOW = 20301;
    static final int BURST_UN_SEND_GIFT = 20302;
    static final int BURST_NO_BONUS = 20303;
    static final int BURST_ENDED = 20305;
    static final int BURST_UN_FOLLOW_AND_SEND_GIFT = 20306;
    static final int BURST_WAITING = 20307;
    static final int BURST_READY = 20308;
    static final int PRIZE_DIAMONDS = 1;
    static final int BURST_GIFTS = 10;
    static final int STEP_FILLING = 1;
    static final int STEP_BURST = 2;
    static final int BURST_OFF = 2;
    static final long LUCKY_TARGET = 1000;

    public static void register(Registry r) {
        r.taf("*", "queryLiveRoomBonusUserStatus", call -> {
            QueryLiveRoomBonusUserStatusReq req = call.req(new QueryLiveRoomBonusUserStatusReq());
            QueryLiveRoomBonusUserStatusRsp rsp = new QueryLiveRoomBonusUserStatusRsp();
            synchronized (call.store()) {
                rsp.iStatus = burstStatus(call.store(), uid(req.tId), req.lAnchorId, req.iRound);
                rsp.tLiveRoomBonusPrize = call.store().<Map<Long, LiveRoomBonusPrize>>getOrCreate(
                        burstKey(req.lAnchorId, req.iRound) + ".prizes", HashMap::new).get(uid(req.tId));
            }
            return rsp;
        });
        r.taf("*", "queryLiveRoomBonusStatus", call -> burstState(call.store(), call.req(new QueryLiveRoomBonusStatusReq()).lAnchorId));
        r.taf("*", "gainLiveRoomBonus", call -> {
            GainLiveRoomBonusReq req = call.req(new GainLiveRoomBonusReq());
            GainLiveRoomBonusRsp rsp = new GainLiveRoomBonusRsp();
            long uid = uid(req.tId);
            Store store = call.store();
            Burst burst = burst(store, req.lAnchorId);
            synchronized (store) {
                rsp.iStatus = burstStatus(store, uid, req.lAnchorId, req.iRound);
                if (rsp.iStatus != BURST_READY) {
                    return rsp;
                }
                long share = Math.max(1, burst.left / 2);
                burst.left -= share;
                LiveRoomBonusPrize prize = new LiveRoomBonusPrize();
                prize.iType = PRIZE_DIAMONDS;
                prize.iNum = (int) share;
                store.<Map<Long, LiveRoomBonusPrize>>getOrCreate(burstKey(req.lAnchorId, req.iRound) + ".prizes", LinkedHashMap::new).put(uid, prize);
                credit(store, uid, share);
                if (burst.left <= 0) {
                    burst.nextRound(store);
                }
                rsp.iStatus = BURST_GAINED;
                rsp.tLiveRoomBonusPrize = prize;
            }
            return rsp;
        });
        r.taf("*", "queryLiveRoomBonusWinners", call -> {
            QueryLiveRoomBonusWinnersReq req = call.req(new QueryLiveRoomBonusWinnersReq());
            QueryLiveRoomBonusWinnersRsp rsp = new QueryLiveRoomBonusWinnersRsp();
            rsp.vLiveRoomBonusWinnerList = new ArrayList<>();
            synchronized (call.store()) {
                for (Map.Entry<Long, LiveRoomBonusPrize> e : call.store().<Map<Long, LiveRoomBonusPrize>>getOrCreate(
                        burstKey(req.lAnchorId, req.iRound) + ".prizes", LinkedHashMap::new).entrySet()) {
                    LiveRoomBonusWinner winner = new LiveRoomBonusWinner();
                    winner.sNickName = AccountsHandlers.profile(call.store(), e.getKey()).nickName;
                    winner.tLiveRoomBonusPrize = e.getValue();
                    rsp.vLiveRoomBonusWinnerList.add(winner);
                }
            }
            return rsp;
        });
        // the burst animations operators put up ("games.burst.cartoons")
        r.taf("*", "queryLiveRoomBonusCartoon", call -> {
            QueryLiveRoomBonusCartoonRsp rsp = new QueryLiveRoomBonusCartoonRsp();
            List<LiveRoomBonusCartoon> cartoons = call.store().list("games.burst.cartoons");
            synchronized (cartoons) {
                rsp.vLiveRoomBonusCartoonList = new ArrayList<>(cartoons);
            }
            return rsp;
        });

        r.taf("*", "getDiceNum", call -> {
            GetDiceNumRsp rsp = new GetDiceNumRsp();
            rsp.iDiceNum = call.store().get("games.diceNum." + call.req(new GetDiceNumReq()).lAnchorId, 1);
            return rsp;
        });
        r.taf("*", "setDiceNum", call -> {
            SetDiceNumReq req = call.req(new SetDiceNumReq());
            diceNum(req.iDiceNum);
            call.store().put("games.diceNum." + req.lAnchorId, req.iDiceNum);
            return new TafNoReturnRsp();
        });
        r.taf("*", "playDice", call -> playDice(call.store(), call.req(new PlayDiceReq()), call.caller()));

        r.taf("*", "startZilch", call -> startZilch(call.store(), call.req(new StartZilchReq())));
        r.taf("*", "betZilch", call -> bet(call.store(), call.req(new BetZilchReq())));
        r.taf("*", "closeZilch", call -> close(call.store(), call.req(new CloseZilchReq())));
        r.taf("*", "queryGame", call -> {
            Zilch game = game(call.store(), call.req(new QueryGameReq()).lAnchorId);
            QueryGameRsp rsp = new QueryGameRsp();
            if (game != null) {
                rsp.iStatus = ZILCH_ON;
                rsp.sGameCode = "zilch";
            }
            return rsp;
        });
        r.taf("*", "queryZilch", call -> {
            QueryZilchReq req = call.req(new QueryZilchReq());
            Zilch game = game(call.store(), req.lAnchorId);
            if (game == null) {
                QueryZilchRsp none = new QueryZilchRsp();
                none.vZilchPlayerList = new ArrayList<>();
                return none;
            }
            synchronized (game) {
                return game.state(uid(req.tId));
            }
        });
        r.taf("*", "queryZilchHistory", call -> {
            QueryZilchHistoryReq req = call.req(new QueryZilchHistoryReq());
            Zilch game = byId(call.store(), req.lZilchId);
            synchronized (game) {
                return game.history(uid(req.tId));
            }
        });
        r.taf("*", "queryZilchResult", call -> {
            Zilch game = byId(call.store(), call.req(new QueryZilchResultReq()).lZilchId);
            synchronized (game) {
                return game.result();
            }
        });
    }

    // ------------------------------------------------------------------ lucky pool

    /** A paid lucky gift of `diamonds` from the sender in the room. */
    static void luckyGift(Store store, LiveRoomRsp room, long sender, long diamonds) {
        LuckGiftOpenNotice open = new LuckGiftOpenNotice();
        LuckGiftAwardNotice award = null;
        synchronized (store) {
            long pool = store.get("games.lucky.pool", 0L) + diamonds / 2;
            long target = store.<Number>get("games.lucky.target", LUCKY_TARGET).longValue();
            open.lTotalPoolSize = pool;
            if (pool >= target) {
                award = new LuckGiftAwardNotice();
                award.lRoomId = room.lId;
                award.lAnchorId = room.lAnchorId;
                award.sAnchorHeadIcon = room.sAnchorAvatarUrl == null ? "" : room.sAnchorAvatarUrl;
                award.lUserId = sender;
                String avatar = AccountsHandlers.profile(store, sender).avatarUrl;
                award.sUserHeadIcon = avatar == null ? "" : avatar;
                award.lAwardAmount = pool;
                credit(store, sender, pool);
                pool = 0;
            }
            store.put("games.lucky.pool", pool);
        }
        PushChannel.push(store, "room:" + room.lId, MessageDispatcher.uriOf(LuckGiftOpenNotice.class), open);
        if (award != null) {
            PushChannel.push(store, "room:" + room.lId, MessageDispatcher.uriOf(LuckGiftAwardNotice.class), award);
        }
    }

    // ------------------------------------------------------------------ gift burst

    static String burstKey(long anchorId, int round) {
        return "games.burst." + anchorId + "." + round;
    }

    /** An anchor's burst: the round under way, the gifts and diamonds in it, its pool once burst. */
    static final class Burst {
        int round = 1;
        int step = STEP_FILLING;
        int score;
        long diamonds;
        long left;
        int nextScore;
        long nextDiamonds;

        void add(Store store, int gifts, long paid) {
            if (step == STEP_BURST) {
                nextScore += gifts;
                nextDiamonds += paid;
                return;
            }
            score += gifts;
            diamonds += paid;
            int top = top(store);
            if (score >= top) {
                nextScore = score - top;
                score = top;
                step = STEP_BURST;
                left = Math.max(1, diamonds / 10);
            }
        }

        void nextRound(Store store) {
            round++;
            step = STEP_FILLING;
            score = 0;
            diamonds = 0;
            int gifts = nextScore;
            long paid = nextDiamonds;
            nextScore = 0;
            nextDiamonds = 0;
            add(store, gifts, paid);
        }
    }

    static int top(Store store) {
        return store.<Number>get("games.burst.gifts", BURST_GIFTS).intValue();
    }

    static Burst burst(Store store, long anchorId) {
        return store.getOrCreate("games.burst." + anchorId, Burst::new);
    }

    /** A gift paid in the room: `gifts` of them (count x combo) for `diamonds`. */
    public static void giftPaid(Store store, LiveRoomRsp room, long sender, PropsItem gift, int gifts, long diamonds) {
        synchronized (store) {
            burst(store, room.lAnchorId).add(store, gifts, diamonds);
        }
        // the room sees its burst fill
        PushChannel.push(store, "room:" + room.lId, MessageDispatcher.uriOf(QueryLiveRoomBonusStatusRsp.class), burstState(store, room.lAnchorId));
        if (gift.bIsLuckGift) {
            luckyGift(store, room, sender, diamonds);
        }
    }

    static QueryLiveRoomBonusStatusRsp burstState(Store store, long anchorId) {
        QueryLiveRoomBonusStatusRsp rsp = new QueryLiveRoomBonusStatusRsp();
        if (LivingRoomHandlers.room(store, 0, anchorId) == null) {
            rsp.iStatus = BURST_OFF;
            rsp.sMsg = "the live has ended";
            return rsp;
        }
        Burst burst = burst(store, anchorId);
        synchronized (store) {
            rsp.lLiveRoomBonusId = anchorId;
            rsp.iRound = burst.round;
            rsp.iLevel = burst.round;
            rsp.iStep = burst.step;
            rsp.iScore = burst.score;
            rsp.iTopScore = top(store);
            rsp.sGiftId = "ALL";
        }
        return rsp;
    }

    /** Whether the user may claim the burst of the anchor's round, and if not, why. */
    static int burstStatus(Store store, long uid, long anchorId, int round) {
        LiveRoomRsp room = LivingRoomHandlers.room(store, 0, anchorId);
        Burst burst = burst(store, anchorId);
        if (room == null || round < burst.round) {
            return BURST_ENDED;
        }
        if (store.<Map<Long, LiveRoomBonusPrize>>getOrCreate(burstKey(anchorId, round) + ".prizes", LinkedHashMap::new).containsKey(uid)) {
            return BURST_GAINED;
        }
        boolean follows = uid != 0 && AccountsHandlers.follows(store, uid).contains(anchorId);
        boolean gave = store.<Map<Long, Long>>getOrCreate(LivingRoomHandlers.contribKey(room.lId, false), HashMap::new)
                .getOrDefault(uid, 0L) > 0;
        if (!follows && !gave) {
            return BURST_UN_FOLLOW_AND_SEND_GIFT;
        }
        if (!follows) {
            return BURST_UN_FOLLOW;
        }
        if (!gave) {
            return BURST_UN_SEND_GIFT;
        }
        if (round > burst.round || burst.step != STEP_BURST) {
            return BURST_WAITING;
        }
        return burst.left > 0 ? BURST_READY : BURST_NO_BONUS;
    }

    // ------------------------------------------------------------------ dice

    static void diceNum(int num) throws TafError {
        for (int n : DICE_NUMS) {
            if (n == num) {
                return;
            }
        }
        throw new TafError(-1, "a room rolls 1, 3 or 5 dice");
    }

    /** The signed-in caller rolls (the request names only the room and its anchor). */
    static PlayDiceRsp playDice(Store store, PlayDiceReq req, long caller) throws TafError {
        diceNum(req.iDiceNum);
        McUser roller = seat(store, req.lRoomId, caller);
        if (roller == null) {
            throw new TafError(NOT_SEATED, "only a seated user rolls the dice");
        }
        PlayDiceRsp rsp = new PlayDiceRsp();
        rsp.tResult = new DiceResult();
        rsp.tResult.userinfo = roller;
        rsp.tResult.vDice = roll(req.iDiceNum);
        store.list("games.dice." + req.lRoomId).add(rsp.tResult);
        return rsp;
    }

    /** The user's seat in the room (the anchor's is 0), or null when not seated. */
    static McUser seat(Store store, long roomId, long uid) {
        for (McUser user : BroadcastHandlers.mcInfo(store, roomId).vUserList) {
            if (user.lUid == uid && uid != 0) {
                return user;
            }
        }
        return null;
    }

    static ArrayList<Integer> roll(int n) {
        ArrayList<Integer> dice = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            dice.add(1 + DICE.nextInt(6));
        }
        return dice;
    }

    // ------------------------------------------------------------------ zilch

    /** One zilch game of an anchor's room: its rounds, each player's roll per round, the pool. */
    static final class Zilch {
        long id;
        long anchorId;
        long roomId;
        int diceNum;
        int amount;
        int round = 1;
        long deadline;
        long version;
        int pool;
        boolean over;
        /** rounds.get(i): the rolls of round i + 1, by player, in the order they rolled. */
        final List<Map<Long, ArrayList<Integer>>> rounds = new ArrayList<>();
        final Map<Long, String> avatars = new HashMap<>();
        final Map<Long, Integer> rewards = new HashMap<>();
        int max;

        Map<Long, ArrayList<Integer>> current() {
            while (rounds.size() < round) {
                rounds.add(new LinkedHashMap<>());
            }
            return rounds.get(round - 1);
        }

        /** Who may roll this round: anyone seated in round 1, then the last round's best. */
        boolean mayRoll(long uid) {
            return round == 1 || best(rounds.get(round - 2)).contains(uid);
        }

        int secondsLeft() {
            return over ? 0 : (int) Math.max(0, (deadline - System.currentTimeMillis() + 999) / 1000);
        }

        QueryZilchRsp state(long caller) {
            QueryZilchRsp rsp = new QueryZilchRsp();
            rsp.iStatus = over ? ZILCH_NONE : ZILCH_ON;
            rsp.lZilchId = id;
            rsp.iDiceNum = diceNum;
            rsp.iAmount = amount;
            rsp.iRound = round;
            rsp.lTs = version;
            rsp.iSeconds = secondsLeft();
            rsp.iPool = pool;
            ArrayList<Integer> mine = current().get(caller);
            rsp.sResult = mine == null ? "" : mine.toString();
            rsp.vZilchPlayerList = players(round);
            return rsp;
        }

        /** The players of a round (1-based): those who may roll it, rolled (iRoll 1) or not yet. */
        ArrayList<ZilchPlayer> players(int r) {
            ArrayList<ZilchPlayer> out = new ArrayList<>();
            Map<Long, ArrayList<Integer>> rolls = rounds.size() >= r ? rounds.get(r - 1) : Collections.emptyMap();
            List<Long> uids = new ArrayList<>(r == 1 ? rolls.keySet() : best(rounds.get(r - 2)));
            for (Long uid : rolls.keySet()) {
                if (!uids.contains(uid)) {
                    uids.add(uid);
                }
            }
            for (Long uid : uids) {
                ZilchPlayer p = new ZilchPlayer();
                p.lUserId = uid;
                p.sAvatarUrl = avatars.getOrDefault(uid, "");
                ArrayList<Integer> dice = rolls.get(uid);
                p.iRoll = dice == null ? 0 : 1;
                p.sResult = dice == null ? "" : dice.toString();
                p.iRewardDiamond = rewards.getOrDefault(uid, 0);
                out.add(p);
            }
            return out;
        }

        QueryZilchHistoryRsp history(long caller) {
            QueryZilchHistoryRsp rsp = new QueryZilchHistoryRsp();
            rsp.lZilchId = id;
            rsp.iNextRound = over ? 0 : round;
            rsp.iAmount = amount;
            rsp.iSeconds = secondsLeft();
            int settled = over ? rounds.size() : round - 1;
            // the caller's chance to win: one in the number of players left, if the caller is one
            List<Long> left = settled == 0 ? Collections.emptyList() : best(rounds.get(settled - 1));
            rsp.dProbability = !over && left.contains(caller) ? 1.0 / left.size() : 0;
            rsp.vZilchPlayerHistoryList = new ArrayList<>();
            for (int r = 1; r <= settled; r++) {
                ZilchPlayerHistory h = new ZilchPlayerHistory();
                h.iRound = r;
                h.vZilchPlayerList = players(r);
                rsp.vZilchPlayerHistoryList.add(h);
            }
            return rsp;
        }

        QueryZilchResultRsp result() {
            QueryZilchResultRsp rsp = new QueryZilchResultRsp();
            rsp.iMax = max;
            rsp.vZilchWinnerList = new ArrayList<>();
            for (ZilchPlayer p : players(rounds.size())) {
                if (rewards.containsKey(p.lUserId)) {
                    rsp.vZilchWinnerList.add(p);
                }
            }
            rsp.vZilchPlayerHistoryList = history(0).vZilchPlayerHistoryList;
            return rsp;
        }
    }

    /** The players with the highest sum of a round (all of them on a tie). */
    static List<Long> best(Map<Long, ArrayList<Integer>> rolls) {
        List<Long> out = new ArrayList<>();
        int top = -1;
        for (Map.Entry<Long, ArrayList<Integer>> e : rolls.entrySet()) {
            int sum = sum(e.getValue());
            if (sum > top) {
                out.clear();
                top = sum;
            }
            if (sum == top) {
                out.add(e.getKey());
            }
        }
        return out;
    }

    static int sum(List<Integer> dice) {
        int s = 0;
        for (int d : dice) {
            s += d;
        }
        return s;
    }

    static Zilch game(Store store, long anchorId) {
        Long id = store.get("games.zilch.of." + anchorId);
        Zilch game = id == null ? null : store.get("games.zilch." + id);
        return game == null || game.over ? null : game;
    }

    static Zilch byId(Store store, long id) throws TafError {
        Zilch game = store.get("games.zilch." + id);
        if (game == null) {
            throw new TafError(-1, "no zilch game " + id);
        }
        return game;
    }

    static StartZilchRsp startZilch(Store store, StartZilchReq req) throws TafError {
        long anchor = uid(req.tId);
        LiveRoomRsp room = LivingRoomHandlers.room(store, 0, anchor);
        if (room == null) {
            throw new TafError(NO_LIVE, "the anchor is not live");
        }
        diceNum(req.iDiceNum);
        if (req.iBaseAmount <= 0) {
            throw new TafError(-1, "a roll costs diamonds");
        }
        Zilch old = game(store, anchor);
        if (old != null) {
            synchronized (old) {
                end(store, old, false);
            }
        }
        Zilch game = new Zilch();
        game.id = store.nextId();
        game.anchorId = anchor;
        game.roomId = room.lId;
        game.diceNum = req.iDiceNum;
        game.amount = req.iBaseAmount;
        synchronized (game) {
            store.put("games.zilch." + game.id, game);
            store.put("games.zilch.of." + anchor, game.id);
            startRound(store, game);
        }
        push(store, game, PUSH_SWITCH, "iSwitch", "1");
        StartZilchRsp rsp = new StartZilchRsp();
        rsp.iStatus = ZILCH_ON;
        rsp.lZilchId = game.id;
        return rsp;
    }

    static void startRound(Store store, Zilch game) {
        game.current();
        game.version++;
        long seconds = store.<Number>get("games.zilch.roundSeconds", ROUND_SECONDS).longValue();
        game.deadline = System.currentTimeMillis() + seconds * 1000;
        int round = game.round;
        CLOCK.schedule(() -> {
            synchronized (game) {
                if (!game.over && game.round == round) {
                    settle(store, game);
                }
            }
        }, seconds * 1000, TimeUnit.MILLISECONDS);
    }

    static BetZilchRsp bet(Store store, BetZilchReq req) throws TafError {
        long uid = uid(req.tId);
        Zilch game = byId(store, req.lZilchId);
        BetZilchRsp rsp = new BetZilchRsp();
        synchronized (game) {
            if (game.over || req.iRound != game.round || req.iBetAmount != game.amount || game.anchorId != req.lAnchorId) {
                rsp.iStatus = BET_REFUSED;
                return rsp;
            }
            if (game.current().containsKey(uid)) {
                rsp.iStatus = BET_REPEAT;
                return rsp;
            }
            McUser seat = seat(store, game.roomId, uid);
            if (seat == null || !game.mayRoll(uid) || (game.round == 1 && game.current().size() >= MAX_PLAYERS)) {
                rsp.iStatus = BET_REFUSED;
                return rsp;
            }
            String account = "payments.diamonds." + uid;
            synchronized (store) {
                long balance = store.get(account, 0L);
                if (balance < game.amount) {
                    rsp.iStatus = BET_NO_MONEY;
                    return rsp;
                }
                store.put(account, balance - game.amount);
            }
            game.pool += game.amount;
            ArrayList<Integer> dice = roll(game.diceNum);
            game.current().put(uid, dice);
            game.avatars.put(uid, seat.sImageUrl);
            game.version++;
            rsp.iStatus = BET_OK;
            rsp.sResult = dice.toString();
            rsp.iType = 1;
            rsp.iDeductAmount = game.amount;
        }
        push(store, game, PUSH_CHANGED, "lZilchId", String.valueOf(game.id));
        return rsp;
    }

    /** The round's time is up: its best go on, or the game ends. */
    static void settle(Store store, Zilch game) {
        Map<Long, ArrayList<Integer>> rolls = game.current();
        List<Long> best = best(rolls);
        if (rolls.isEmpty() || best.size() == 1) {
            end(store, game, true);
            return;
        }
        game.round++;
        startRound(store, game);
        push(store, game, PUSH_ROUND, "lZilchId", String.valueOf(game.id));
        push(store, game, PUSH_CHANGED, "lZilchId", String.valueOf(game.id));
    }

    /**
     * Ends the game. Played out: the best of the last round that was rolled share the pool (the
     * rest of a share that doesn't divide goes to the first). Closed early: each roll of the round
     * under way is paid back, the pool of the rounds before shared as played out.
     */
    static void end(Store store, Zilch game, boolean playedOut) {
        Map<Long, ArrayList<Integer>> last = game.current();
        if (!playedOut || last.isEmpty()) {
            for (Long uid : last.keySet()) {
                credit(store, uid, game.amount);
                game.pool -= game.amount;
            }
            last.clear();
            game.rounds.remove(game.rounds.size() - 1);
        }
        game.over = true;
        game.version++;
        if (!game.rounds.isEmpty()) {
            Map<Long, ArrayList<Integer>> decisive = game.rounds.get(game.rounds.size() - 1);
            List<Long> winners = best(decisive);
            game.max = winners.isEmpty() ? 0 : sum(decisive.get(winners.get(0)));
            for (int i = 0; i < winners.size(); i++) {
                int share = game.pool / winners.size() + (i == 0 ? game.pool % winners.size() : 0);
                game.rewards.put(winners.get(i), share);
                credit(store, winners.get(i), share);
            }
        }
        push(store, game, PUSH_END, "lZilchId", String.valueOf(game.id));
    }

    static void credit(Store store, long uid, long diamonds) {
        synchronized (store) {
            store.put("payments.diamonds." + uid, store.get("payments.diamonds." + uid, 0L) + diamonds);
        }
    }

    static CloseZilchRsp close(Store store, CloseZilchReq req) throws TafError {
        Zilch game = byId(store, req.lZilchId);
        CloseZilchRsp rsp = new CloseZilchRsp();
        synchronized (game) {
            if (game.anchorId != uid(req.tId)) {
                throw new TafError(-1, "only the anchor closes the game");
            }
            if (!game.over) {
                end(store, game, false);
            }
        }
        store.remove("games.zilch.of." + game.anchorId);
        push(store, game, PUSH_SWITCH, "iSwitch", "2");
        rsp.iStatus = 1;
        return rsp;
    }

    static void push(Store store, Zilch game, int type, String key, String value) {
        ActivityBroadcast notice = new ActivityBroadcast();
        notice.iOperationType = type;
        notice.mParamMap = new HashMap<>();
        notice.mParamMap.put("lZilchId", String.valueOf(game.id));
        notice.mParamMap.put(key, value);
        PushChannel.push(store, "room:" + game.roomId, MessageDispatcher.uriOf(ZilchPushData.class), notice);
    }

    static long uid(UserId id) {
        return id == null ? 0 : id.lUid;
    }
}
