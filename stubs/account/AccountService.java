// Stand-in for the app's sign-in server (not available here): a plain local account store in this
// device's preferences, so that registration and sign-in run.
package account;

import android.content.Context;
import android.content.SharedPreferences;

public final class AccountService {

    private static SharedPreferences accounts(Context context) {
        return context.getSharedPreferences("accounts", Context.MODE_PRIVATE);
    }

    /**
     * Creates the account; a taken name is refused with IllegalArgumentException.
     */
    public static void register(Context context, String username, String password) {
        if (accounts(context).contains(username)) {
            throw new IllegalArgumentException("用户名已被注册");
        }
        accounts(context).edit().putString(username, password).apply();
    }

    /**
     * Checks the password; an unknown name or a wrong password is refused with IllegalArgumentException.
     */
    public static void signIn(Context context, String username, String password) {
        String stored = accounts(context).getString(username, null);
        if (stored == null) {
            throw new IllegalArgumentException("账号不存在");
        }
        if (!stored.equals(password)) {
            throw new IllegalArgumentException("密码错误");
        }
    }

    private AccountService() {
    }
}
