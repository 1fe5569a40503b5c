/*
 * Wraps one private SharedPreferences file named "config" behind paired Put/Get methods, one pair
 * per key, while the login and pay passwords stay in memory. Callers go through getInstance, which
 * creates the single DataUtil lazily and, on the first call only, binds the shared static
 * preferences and editor to the application context from AppContext. Each Put writes one key and
 * commits it at once. Each Get reads that key back, falling back to "" or false when it is absent.
 * cleanAll empties the file and drops the in-memory login password.
 */
package com.jallato.yanshanlife.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jallato.yanshanlife.base.AppContext;

/**
 * 数据管理类，数据存于SharedPreferences（支付密码、登录密码存于内存）。
 */
public class DataUtil {

    //用户相关的键名
    public static final String USERID = "UserId";
    public static final String USERNAME = "UserName";
    public static final String VERSON_CODE = "VerSion";

    public static final String zid = "zid";
    public static final String zjh_key = "zjh_key";
    public static final String s_ip = "s_ip";
    /**
     * Private key names, whose stored text matches the constant name except UserType, which is
     * written to the file as "user_type".
     */
    private static final String AddressId = "AddressId";
    private static final String IsCourier = "IsCourier";
    private static final String BankId = "BankId";
    private static final String Avatar = "Avatar";
    private static final String NikeName = "NikeName";
    private static final String CardId = "CardId";
    private static final String UserType = "user_type";
    private static final String RegistrationId = "RegistrationId";


    /**
     * init runs on every call but does work only while context is still null, so the preferences
     * file is opened once per process and later calls just return the same instance.
     */
    public static DataUtil getInstance() {
        DataUtil.DataUtilInstance.instance.init();
        return DataUtil.DataUtilInstance.instance;
    }

    /**
     * The JVM initializes this holder class, and so creates instance, only on first access, and
     * class initialization runs just once.
     */
    private static class DataUtilInstance {
        private static final DataUtil instance = new DataUtil();
    }

    /**
     * These are static, so the single instance and any later calls share one preferences handle
     * and one editor for the life of the process once init has set them.
     */
    private static android.content.SharedPreferences spf;
    private static android.content.SharedPreferences.Editor editor;
    private static Context context;
    // The login password is kept in memory only, like the pay password, never in the prefs file.
    private static String passWord;

    /**
     * context doubles as the first-run flag: until it is set, spf and editor are null and any Put
     * or Get would throw NullPointerException, so callers must reach these methods through
     * getInstance. MODE_PRIVATE keeps the file readable by this app only.
     */
    private void init() {
        if (context == null) {
            context = AppContext.getIntance();
            spf = context.getSharedPreferences("config", context.MODE_PRIVATE);
            editor = spf.edit();
        }
    }

    private DataUtil() {
    }

    /**
     * 存入passWord
     *
     * @param passWord password
     */
    public void PutPassWord(String passWord) {
        DataUtil.passWord = passWord;
    }

    /**
     * 取出 passWord
     */
    public String GetPassWord() {
        // Returns "" when none was stored, or null was.
        return passWord == null ? "" : passWord;
    }

    /**
     * 存入userName
     *
     * @param userName userName
     */

    public void PutUserName(String userName) {
        // Every Put shares this one Editor and commits right after its put, which writes
        // synchronously, so a later Get, even after a restart, sees the value.
        editor.putString(USERNAME, userName);
        editor.commit();
    }

    /**
     * 取出 userName
     */
    public String GetUserName() {
        // Yields "" when no name has been saved yet or after cleanAll, never null from the
        // default.
        return spf.getString(USERNAME, "");
    }

    /**
     * 存入userId
     *
     * @param userId userId
     */

    public void PutUserId(String userId) {
        editor.putString(USERID, userId);
        editor.commit();
    }

    /**
     * 取出 userId
     */
    public String GetUserId() {
        return spf.getString(USERID, "");
    }


    //存入手机号码
    private static final String Moblie = "Moblie";

    public void PutMoblie(String Moblie) {
        editor.putString(DataUtil.Moblie, Moblie);
        editor.commit();
    }

    public String GetMoblie() {
        return spf.getString(DataUtil.Moblie, "");
    }

    //是否加载过地址

    private static final String IsLoad = "IsLoad";

    /**
     * GetisLoad falls back to false, so a fresh install or a cleared file reports that nothing has
     * been loaded yet.
     */
    public void PutisLoad(boolean isLoad) {

        editor.putBoolean(IsLoad, isLoad);
        editor.commit();

    }


    public boolean GetisLoad() {
        return spf.getBoolean(IsLoad, false);
    }

    //商家状态

    private static final String BusinessStatus = "BusinessStatus";

    public void PutBusinessStatus(String BusinessStatus) {
        editor.putString(DataUtil.BusinessStatus, BusinessStatus);
        editor.commit();

    }


    public String GetBusinessStatus() {
        return spf.getString(DataUtil.BusinessStatus, "");
    }

    //经度

    private static final String Longitude = "Longitude";

    /**
     * Coordinates are kept as text, not numbers, so callers must parse them, and an unset value
     * comes back as "" rather than 0.
     */
    public void PutLongitude(String Longitude) {
        editor.putString(DataUtil.Longitude, Longitude);
        editor.commit();

    }


    public String GetLongitude() {
        return spf.getString(DataUtil.Longitude, "");
    }

    //纬度

    private static final String Latitude = "Latitude";

    public void PutLatitude(String Latitude) {
        editor.putString(DataUtil.Latitude, Latitude);
        editor.commit();

    }


    public String GetLatitude() {
        return spf.getString(DataUtil.Latitude, "");
    }

    //存入user类型

    public void PutUserType(String user_type) {
        editor.putString(UserType, user_type);
        editor.commit();
    }


    public String GetUserType() {
        return spf.getString(UserType, "");
    }

    //存入头像
    public void PutAvatar(String avatar) {
        editor.putString(Avatar, avatar);
        editor.commit();
    }


    public String GetAvatar() {
        return spf.getString(Avatar, "");
    }

    //存入registrationId
    public void PutRegistrationId(String registrationId) {
        editor.putString(RegistrationId, registrationId);
        editor.commit();
    }


    public String GetRegistrationId() {
        return spf.getString(RegistrationId, "");
    }


    //存入nikeName
    public void PutNikeName(String nikeName) {
        editor.putString(NikeName, nikeName);
        editor.commit();
    }


    public String GetNikeName() {
        return spf.getString(NikeName, "");
    }


    //存入cardid
    public void PutCardId(String cardId) {
        editor.putString(CardId, cardId);
        editor.commit();
    }


    public String GetCardId() {
        return spf.getString(CardId, "");
    }

    //存入bankid
    public void PutBankId(String cardId) {
        // The argument is written under the BankId key, not CardId, whatever its parameter name
        // says.
        editor.putString(BankId, cardId);
        editor.commit();
    }


    public String GetBankId() {
        return spf.getString(BankId, "");
    }


    //存入iscourier
    public void PutIsCourier(String isCourier) {
        // This literal is the same text as the IsCourier constant, so it reads and writes the same
        // key.
        editor.putString("IsCourier", isCourier);
        editor.commit();
    }


    public String GetIsCourier() {
        return spf.getString("IsCourier", "");
    }


    /**
     * The pay password goes into the pay_pwd field of the AppContext object rather than into the
     * file, so it lasts only as long as that object does.
     */
    public void PutPayPwd(String payPwd) {
        AppContext.getIntance().pay_pwd = payPwd;

    }


    public String GetPayPwd() {
        return AppContext.getIntance().pay_pwd;
    }

    /**
     * 存储版本信息
     */
    public void PutVersonCode(String vc) {
        // The version code is stored as a string, and GetVersonCode yields "" until one is saved.
        editor.putString(VERSON_CODE, vc);
        editor.commit();
    }

    public String GetVersonCode() {
        return spf.getString(VERSON_CODE, "");
    }

    /**
     * 全局变量置空
     */
    public void cleanAll() {
        // Removes every key in "config", including user id, name and version code, and the
        // password. It also resets geohash_code, but pay_pwd is not reset.
        AppContext.getIntance().geohash_code = "";
        passWord = null;
        // clear() is applied at commit before any puts in the same edit, so after this commit
        // every key in "config" is gone.
        editor.clear();
        editor.commit();

    }
}
