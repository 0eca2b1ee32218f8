package server.store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The wallet area's state: the account log of coin and diamond moves, the
 * withdrawal requests staff pay out, the payout account last used, the invitation codes members
 * made for others and the time each account redeemed its invitation code. Balances
 * themselves stay on User (coin, diamond); every move made here goes through move(), which
 * refuses to go below zero and writes the log row. Paid recharge orders are read from the store's
 * orders, not copied.
 *
 * <p>Methods lock the store, like Store's own, so a test may read while the server runs.
 */
public final class Wallet {

    public static final String COIN = "coin";
    public static final String DIAMOND = "diamond";

    /** One row of user/accountlog. typeId 1 income, 2 spending. */
    public static final class Entry {
        public int userId;
        public String catalog;
        public int typeId;
        public int value;
        public String remark;
        public long ctime;
    }

    /** A withdrawal request: the coins are taken at once, staff pays the money out to the account. */
    public static final class Withdrawal {
        public int id;
        public int userId;
        public int coin;
        /** Money paid out, yuan, at the rate of the request. */
        public int money;
        public double rate;
        public String accountTypeId = "";
        public String account = "";
        public String realName = "";
        public long ctime;
    }

    private final Store store;
    private final List<Entry> log = new ArrayList<>();
    private final List<Withdrawal> withdrawals = new ArrayList<>();
    private final Map<Integer, String[]> payoutAccounts = new HashMap<>();
    /** Codes members made for others (experience and pre-recharge), text → diamonds paid. */
    private final Map<String, Integer> memberCodes = new LinkedHashMap<>();
    private final Map<Integer, Long> redeemTimes = new HashMap<>();
    private int nextWithdrawalId = 1;

    Wallet(Store store) {
        this.store = store;
    }

    /**
     * Moves amount (positive) of the catalog into (income) or out of the account and logs it.
     * Returns false, changing nothing, when spending more than the balance.
     */
    public boolean move(User u, String catalog, boolean income, int amount, String remark) {
        synchronized (store) {
            boolean coin = COIN.equals(catalog);
            int balance = coin ? u.coin : u.diamond;
            if (amount < 0 || (!income && balance < amount)) {
                return false;
            }
            balance += income ? amount : -amount;
            if (coin) {
                u.coin = balance;
            } else {
                u.diamond = balance;
            }
            Entry e = new Entry();
            e.userId = u.id;
            e.catalog = catalog;
            e.typeId = income ? 1 : 2;
            e.value = amount;
            e.remark = remark;
            e.ctime = store.now();
            log.add(e);
            return true;
        }
    }

    /** The account's log rows plus its paid recharge orders ("充值"), newest first. */
    public List<Entry> entries(int userId) {
        synchronized (store) {
            List<Entry> list = new ArrayList<>();
            for (Entry e : log) {
                if (e.userId == userId) {
                    list.add(e);
                }
            }
            for (Order o : store.orders(userId)) {
                if (o.status == 1) {
                    Entry e = new Entry();
                    e.userId = userId;
                    e.catalog = DIAMOND;
                    e.typeId = 1;
                    e.value = o.diamond;
                    e.remark = "充值";
                    e.ctime = o.payTime;
                    list.add(e);
                }
            }
            // Stable: rows of the same millisecond keep the order they were made in, latest first.
            List<Entry> sorted = new ArrayList<>();
            for (int i = list.size() - 1; i >= 0; i--) {
                sorted.add(list.get(i));
            }
            sorted.sort((a, b) -> Long.compare(b.ctime, a.ctime));
            return sorted;
        }
    }

    /** Takes the coins off the balance (logged "提现") and files the request; null when short. */
    public Withdrawal withdraw(User u, int coin, int money, double rate, String accountTypeId, String account, String realName) {
        synchronized (store) {
            if (!move(u, COIN, false, coin, "提现")) {
                return null;
            }
            Withdrawal w = new Withdrawal();
            w.id = nextWithdrawalId++;
            w.userId = u.id;
            w.coin = coin;
            w.money = money;
            w.rate = rate;
            w.accountTypeId = accountTypeId;
            w.account = account;
            w.realName = realName;
            w.ctime = store.now();
            withdrawals.add(w);
            payoutAccounts.put(u.id, new String[]{account, realName});
            return w;
        }
    }

    public List<Withdrawal> withdrawals(int userId) {
        synchronized (store) {
            List<Withdrawal> list = new ArrayList<>();
            for (Withdrawal w : withdrawals) {
                if (w.userId == userId) {
                    list.add(w);
                }
            }
            return list;
        }
    }

    /** {account, real name} of the account's last withdrawal, or null. */
    public String[] payoutAccount(int userId) {
        synchronized (store) {
            return payoutAccounts.get(userId);
        }
    }

    /** Records a code a member made for others and the diamonds it cost. */
    public void codeMade(InviteCode code, int diamonds) {
        synchronized (store) {
            memberCodes.put(code.code, diamonds);
        }
    }

    /** The codes the member made that are still unused, oldest first. */
    public List<InviteCode> unusedCodes(int ownerId) {
        synchronized (store) {
            List<InviteCode> list = new ArrayList<>();
            for (String text : memberCodes.keySet()) {
                InviteCode code = store.inviteCode(text);
                if (code != null && code.ownerId == ownerId && code.usesLeft != 0) {
                    list.add(code);
                }
            }
            return list;
        }
    }

    public int codePrice(String code) {
        synchronized (store) {
            Integer d = memberCodes.get(code);
            return d == null ? 0 : d;
        }
    }

    public void redeemed(User u, long time) {
        synchronized (store) {
            redeemTimes.put(u.id, time);
        }
    }

    /** When the account entered its invitation code (0 when unknown). */
    public long redeemTime(int userId) {
        synchronized (store) {
            Long t = redeemTimes.get(userId);
            return t == null ? 0 : t;
        }
    }
}
