/*
 * Keeps the known login accounts as ClientEntry records in a shared map, persists them as one
 * encrypted string in ClientConfig, and routes each auth request to the helper for its login type.
 * The map is loaded once when the singleton is built, and every change made through putClient,
 * setUid or setToken rewrites the whole stored string. Lookups go through findClient, which
 * matches a map key, an account name, a uin string or an entry key, and adds the queried string as
 * an extra key on a hit. Map access is synchronized on the map itself, and the lock is re-entered
 * when putClient calls removeClient.
 */
package com.tencent.wns.auth;

import android.os.RemoteException;
import android.provider.Settings;

import com.tencent.base.AppContext;
import com.tencent.base.codec.Codec;
import com.tencent.wns.storage.PushDatabase;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.log.WnsLogger;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.ClientConfig;
import com.tencent.wns.data.UserId;
import com.tencent.wns.data.UserInfoObj;
import com.tencent.wns.account.AccessToken;
import com.tencent.wns.account.ClientEntry;
import com.tencent.wns.ipc.BundleBean;
import com.tencent.wns.ipc.IpcCallback;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.util.crypto.SaveCipher;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 认证管理器
 * 
 * 
 */
public class AuthManager {

    /** 客户端列表，key为帐户名称，value为认证信息 */
    private static final Map<String /* nameAccount */, ClientEntry> clients = new HashMap<String, ClientEntry>();

    /**
     * Built eagerly, so the stored clients are decrypted and loaded the first time this class is
     * used.
     */
    private static AuthManager instance = new AuthManager();

    private AuthManager() {
        loadClients();
    }

    public static AuthManager getInstance() {
        return instance;
    }

    private void loadClients() {
        // The stored value is Codec-encoded ciphertext; its plaintext is a list of entries ending
        // in ';', each made of '|'-separated fields that ClientEntry.parse reads.
        final String saved = ClientConfig.getString("AuthManager.CLIENTS", "");
        if (saved.length() <= 0) {
            WnsLogger.info("AuthManager", "recoveryClients count= 0");
            return;
        }

        final byte[] decoded = Codec.decode(saved);
        SaveCipher decrypter = new SaveCipher(getSaveKey());
        final byte[] decryptedSrc = decrypter.decrypt(decoded);
        // If decryption fails, the map is left empty and the stored value is not removed; it stays
        // until the next saveClients overwrites it.
        if (decryptedSrc == null) {
            WnsLogger.warn("AuthManager", "recoveryClients decrypt failed");
            return;
        }
        final String source = new String(decryptedSrc);
        if (source.length() > 0) {
            String[] items = source.split(";");
            synchronized (clients) {
                String clientName;
                for (String ser : items) {
                    if (ser.length() > 0) {
                        // An entry that fails to parse is skipped and only logged as "NULL";
                        // parsed entries are keyed by their own getKey(), so several stored copies
                        // of one entry collapse into a single map key.
                        ClientEntry entry = ClientEntry.parse(ser.split("\\|"));
                        if (entry != null) {
                            clients.put(entry.getKey(), entry);
                            clientName = entry.getIdentity();
                        } else {
                            clientName = "NULL";
                        }
                        WnsLogger.info("AuthManager", "recoveryClients client= " + clientName);
                    }
                }
                WnsLogger.info("AuthManager", "recoveryClients count= " + clients.size());
            }
        }
    }

    /**
     * The cipher key is the device's ANDROID_ID bytes, so data saved on one device cannot be read
     * with another device's key; null is returned when the id is missing or the lookup throws.
     */
    private byte[] getSaveKey() {
        byte[] key;
        try {
            String uuid = Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            key = uuid != null ? uuid.getBytes() : null;
        } catch (Exception e) {
            key = null;
            WnsLogger.error("AuthManager", "getSaveKey failed,do something", e);
        }
        return key;
    }

    /**
     * Serialises one entry per map key, so an entry that findClient has cached under extra alias
     * keys is written once per key; loadClients later collapses these by getKey().
     */
    private void saveClients() {
        StringBuilder content = new StringBuilder();
        synchronized (clients) {
            for (Map.Entry<String, ClientEntry> client : clients.entrySet()) {
                content.append(client.getValue().toString());
                content.append(';');
            }
            // An empty map removes the stored value instead of writing an empty string, which
            // loadClients would read as no clients anyway.
            if (content.length() == 0) {
                ClientConfig.remove("AuthManager.CLIENTS").commit();
            } else {
                SaveCipher encrypter = new SaveCipher(getSaveKey());
                final byte[] encrypted = encrypter.encrypt(content.toString().getBytes());
                if (encrypted != null) {
                    ClientConfig.putString("AuthManager.CLIENTS", Codec.encode(encrypted)).commit();
                } else {
                    // On an encryption failure the old stored value is removed rather than kept,
                    // so a restart cannot load stale accounts.
                    ClientConfig.remove("AuthManager.CLIENTS").commit();
                    WnsLogger.warn("AuthManager", "saveClients encrypt failed");
                }
            }

            WnsLogger.info("AuthManager", "saveClients client size=" + clients.size() 
                    + ", save str len=" + content.length());
        }
    }

    /**
     * auth must not be null, because getLoginType is called on it without a check. Login type 2
     * goes to the anonymous helper, 1 to the WeChat-named helper, 7 and 8 to the third-party
     * helper, 0 to the token helper, 4 to the QQ helper and 3 to the phone helper; any other type
     * returns -1 without calling the callback.
     */
    public int dispatchAuth(BundleBean.AuthArgs auth, final IpcCallback callback) throws RemoteException {
        AuthHelper helper;
        int ret;
        switch (auth.getLoginType()) {
        case 2:
            helper = AnonymousAuthHelper.getInstance();
            ret = helper.authenticate(auth, callback);
            break;
        case 1:
            helper = WechatAuthHelper.getInstance();
            ret = helper.authenticate(auth, callback);
            break;
        case 7:
        case 8:
            helper = ThirdPartyAuthHelper.getInstance();
            ret = helper.authenticate(auth, callback);
            break;
        case 0:
            WnsGlobal.setDomain(auth.getDomain());//TOKEN登录之前，需要设置请求域名
            helper = TokenAuthHelper.getInstance();
            ret = helper.authenticate(auth, callback);
            break;
        case 4:
            helper = QQAuthHelper.getInstance();
            ret = helper.authenticate(auth, callback);
            break;
        case 3:
            helper = PhoneAuthHelper.getInstance();
            ret = helper.authenticate(auth, callback);
            break;
        default:
            helper = null;
            ret = -1;
            break;
        }
        return ret;
    }

    /**
     * A null or empty name is ignored. Besides the direct key, every entry whose account name, key
     * or uin string equals the argument is removed, so alias keys added by findClient go too.
     */
    public void removeClient(final String nameAccount) {
        if (nameAccount == null || nameAccount.length() == 0) {
            return;
        }
        synchronized (clients) {
            clients.remove(nameAccount);
            Iterator<Map.Entry<String, ClientEntry>> iterator = clients.entrySet().iterator();
            while (iterator.hasNext()) {
                ClientEntry item = iterator.next().getValue();
                if (nameAccount.equals(item.getAccountName()) || nameAccount.equals(item.getKey())
                        || nameAccount.equals(String.valueOf(item.getUin()))) {
                    iterator.remove();
                }
            }
        }

    }

    /**
     * Before storing the new record, this clears all entries matching the name and the new
     * client's uin, account name and key, so no alias key still points at an older record for the
     * same account; then the whole map is persisted.
     */
    public void putClient(final String nameAccount, final ClientEntry client) {
        synchronized (clients) {
            removeClient(nameAccount);
            // 移除uin、名称或key相同的帐户
            removeClientEntries(client);

            clients.put(nameAccount, client);
            WnsLogger.info("AuthManager", "saveClients client=" + client.getIdentity());
            saveClients();
        }
    }

    /**
     * Runs three removal passes, by uin string, account name and key, because removeClient
     * compares its argument against all three fields of each entry.
     */
    private void removeClientEntries(ClientEntry src) {
        if (src != null) {
            removeClient(String.valueOf(src.getUin()));
            removeClient(src.getAccountName());
            removeClient(src.getKey());
        }
    }

    /**
     * 设置和nameAccount绑定的UserId
     */
    public void setUid(final String nameAccount, final UserId uid) {
        // A null uid, an unknown account or an unchanged uin is a no-op and nothing is persisted.
        if (uid == null) {
            return;
        }
        synchronized (clients) {
            ClientEntry entry = findClient(nameAccount);
            if (entry != null) {
                final long oldUin = entry.getUin();
                if (oldUin == uid.uin) {
                    WnsLogger.info("AuthManager", "same uid,nothing changed");
                    return;
                }
                // The ticket is read under the old uin before the entry is re-keyed, then copied
                // to the new uin after saving, so the account keeps its B2 ticket across the uin
                // change. For example, moving from uin 20150 to 30000 saves 20150's ticket again
                // under 30000.
                final B2Ticket oriB2 = PushDatabase.getB2Ticket(oldUin);
                WnsLogger.info("AuthManager", "setUid nameAccount=" + nameAccount + ", uid=" + uid + 
                        ", oriUin=" + oldUin + ", oriB2=" + oriB2);
                removeClientEntries(entry);
                entry.setUserId(uid);
                WnsLogger.info("AuthManager", "saveClients client=" + entry.getIdentity());
                clients.put(entry.getKey(), entry);
                saveClients();
                if (oriB2 != null) {
                    PushDatabase.saveB2Ticket(uid.uin, oriB2, true);
                }
            }
        }
    }

    public long getUin(String nameAccount) {
        final ClientEntry client = findClient(nameAccount);
        return client != null ? client.getUin() : -1;
    }

    public UserId getUserId(String nameAccount) {
        final ClientEntry client = findClient(nameAccount);
        return client != null ? client.getUserId() : null;
    }

    public int getLoginType(String nameAccount) {
        // The name "999" is the fixed anonymous account and always reports login type 2, even if
        // no client entry exists; an unknown name reports 0.
        if("999".equals(nameAccount)) {
            return 2;
        }
        int ret = 0;
        final ClientEntry client = findClient(nameAccount);
        if (client != null) {
            ret = client.getLoginType();
        }
        return ret;
    }

    public String getAccountNameByUin(long uin) {
        final ClientEntry client = findClient(String.valueOf(uin));
        return client != null ? client.getAccountName() : null;
    }

    public String getAccountName(final String source) {
        final ClientEntry client = findClient(source);
        return client != null ? client.getAccountName() : null;
    }

    public AccessToken getPrimaryToken(String nameAccount) {
        final ClientEntry client = findClient(nameAccount);
        return client != null ? client.getPrimaryToken() : null;
    }

    public AccessToken getSecondaryToken(String nameAccount) {
        final ClientEntry client = findClient(nameAccount);
        return client != null ? client.getSecondaryToken() : null;
    }

    public void setToken(String nameAccount, AccessToken token) {
        synchronized (clients) {
            final ClientEntry client = findClient(nameAccount);
            if (client != null) {
                client.setToken(token);
                saveClients();
            }
        }
    }

    /**
     * Login types 1 and 3 take their lifetime from the server config keys "StateExpireTimeWechat"
     * and "StateExpireTimeQQ"; every other type uses the token's own expiry check.
     */
    public boolean isTokenValid(String nameAccount) {
        AccessToken primaryToken = getPrimaryToken(nameAccount);
        if (primaryToken != null) {
            long realTtl = 0;
            int loginType = AuthManager.getInstance().getLoginType(nameAccount);
            switch (loginType) {
                case 1:
                    realTtl = ConfigManager.getInstance().getConfig().getLong("StateExpireTimeWechat", 0);
                    break;
                case 3:
                    realTtl = ConfigManager.getInstance().getConfig().getLong("StateExpireTimeQQ", 0);
                    break;
                default:
                    break;
            }
            // A positive configured lifetime is checked with isExpired(realTtl), and an expired
            // token is not then rechecked with its own expiry. A value of 0, which is also the
            // default when the key is missing, falls back to isExpired(). A negative value matches
            // neither branch, so the token counts as expired.
            if (realTtl > 0 && !primaryToken.isExpired(realTtl)) {
                WnsLogger.info("AuthManager", "token valid with server realTtl=" + realTtl);
                return true;
            }
            if (realTtl == 0 && !primaryToken.isExpired()) {
                return true;
            }
            WnsLogger.warn("AuthManager", "token expired time=" + realTtl);
        }
        return false;
    }

    public AccountInfo getAccountInfo(String accountName, int loginType) {
        AccountInfo ret = null;
        // A null account name gives null; otherwise the lookup goes through findClient like every
        // other accessor.
        if (accountName != null) {
            ret = buildAccountInfo(findClient(accountName));
        }
        return ret;
    }

    public AccountInfo queryAccountInfo(String nameAccount) {
        return buildAccountInfo(findClient(nameAccount));
    }

    /**
     * Builds a fresh AccountInfo on each call; the login time is the current time rather than any
     * stored value, and a null client gives null.
     */
    private AccountInfo buildAccountInfo(ClientEntry client) {
        AccountInfo result = null;

        if (client != null) {
            result = new AccountInfo();
            result.setNameAccount(client.getAccountName());
            result.setIdentifier(client.getAccountName());
            result.setUin(client.getUin());
            result.setUserId(client.getUserId());
            result.setTinyId(client.getTinyId());
            result.setLoginTime(System.currentTimeMillis());
            result.setFlags(client.flags);
            result.setToken(client.token);

            // 帐户信息简单初始化
            UserInfoObj userInfo = client.userInfo;
            if (userInfo != null) {
                result.setNickname(userInfo.getNickname());
                result.setFaceUrl(userInfo.getFaceUrl());
                result.setAge(userInfo.getAge());
                result.setProvince(userInfo.getProvince());
                String gender = userInfo.getGender();
                // The gender string "男" maps to 1, "女" maps to 0, and any other value or null maps
                // to -1.
                if (gender != null) {
                    if (gender.equals("男")) {
                        result.setGender(1);
                    } else if (gender.equals("女")) {
                        result.setGender(0);
                    } else {
                        result.setGender(-1);
                    }
                } else {
                    result.setGender(-1);
                }
                result.setBirthday(userInfo.getBirthday());
                result.setCity(userInfo.getCity());
            }
        }
        return result;
    }

    public UserInfoObj getUserInfo(String nameAccount) {
        final ClientEntry client = findClient(nameAccount);
        return client == null ? null : client.userInfo;
    }
    
    /**
     * 按帐户名称、uin或key查找客户端，找到后以nameAccount缓存
     */
    private ClientEntry findClient(String nameAccount) {
        ClientEntry client = null;
        if (nameAccount == null) {
            return null;
        }
        synchronized (clients) {
            // A direct key hit returns immediately. Otherwise the scan is linear over all entries,
            // and the alias key added on success lets later lookups with the same string hit
            // directly.
            client = clients.get(nameAccount);
            if (client == null) {
                for (Map.Entry<String, ClientEntry> entry : clients.entrySet()) {
                    if (entry.getValue().getAccountName().equals(nameAccount) ||
                    // 避免因传入uin or
                            // key而出现查询不到的情况
                            String.valueOf(entry.getValue().getUin()).equals(nameAccount) || nameAccount.equals(entry.getValue().getKey())) {
                        client = entry.getValue();
                        break;
                    }

                }
                if (client != null) {
                    clients.put(nameAccount, client);
                }
            }
        }

        return client;
    }
}
