package server.store;

import java.util.HashMap;
import java.util.Map;

/**
 * The account-security area's state: when each account last proved its current number
 * with an SMS code (user/checkoldmobile), which user/changemobile requires within
 * security.mobile_change_seconds.
 */
public final class AccountSecurity {

    private final Store store;
    private final Map<Integer, Long> oldNumberChecked = new HashMap<>();

    AccountSecurity(Store store) {
        this.store = store;
    }

    public void oldNumberChecked(User u) {
        synchronized (store) {
            oldNumberChecked.put(u.id, store.now());
        }
    }

    /** True when the account checked its number within the window; the check is used up. */
    public boolean takeOldNumberCheck(User u, long windowMs) {
        synchronized (store) {
            Long t = oldNumberChecked.get(u.id);
            if (t == null || store.now() - t > windowMs) {
                return false;
            }
            oldNumberChecked.remove(u.id);
            return true;
        }
    }
}
