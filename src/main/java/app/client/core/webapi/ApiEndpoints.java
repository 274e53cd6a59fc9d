/*
 * Builds, once when the class is loaded, the full address of each server endpoint by appending a
 * path to one of ApiConfig's two bases, so every value follows the api.host and api.port
 * properties read there. Most addresses sit under apiBaseUrl, which carries the /api/v1 segment.
 * forgetPasswordUrl, loginWebUrl and privacyUrl use hostUrl, which has no such segment. Addresses
 * that still contain %s are templates that a caller fills with String.format before sending.
 */
package app.client.core.webapi;

/**
 * The outer String.format leaves the %s in each path untouched because the path is passed as an
 * argument, not as part of the format string. For example, goStationsUrl and retailStoresUrl keep
 * four %s slots, so String.format(goStationsUrl, a, b, c, d) yields apiBaseUrl +
 * "/go_stations/a~b/c~d". maintainRecordsUrl, exchangeCodeUrl and updateTotalMileageUrl each take
 * one value at the end.
 */
public class ApiEndpoints {
    // 登入
    public static final String loginUrl = String.format("%s%s", ApiConfig.apiBaseUrl, "/auth/login");
    // 登出 (POST)
    public static final String logoutUrl = String.format("%s%s", ApiConfig.apiBaseUrl, "/auth/logout");
    // 重設密碼
    static {
        String.format("%s%s", ApiConfig.apiBaseUrl, "/auth/reset_password");
    }
    // 跑馬燈廣告
    public static final String marqueeAdsUrl = String.format("%s%s", ApiConfig.apiBaseUrl, "/ads?marquee=1");
    // 所有廣告
    public static final String adsUrl = String.format("%s%s", ApiConfig.apiBaseUrl, "/ads");
    // 分頁廣告
    static {
        String.format("%s%s", ApiConfig.apiBaseUrl, "/ads?page=str(page)&rowsPerPage=str(rowsPerPage)");
    }
    // Profile
    public static final String profileUrl = String.format("%s%s", ApiConfig.apiBaseUrl, "/profile");
    // 個人化維護保養紀錄
    public static final String maintainRecordsUrl = String.format("%s%s", ApiConfig.apiBaseUrl, "/profile/maintain_records/%s");
    // 故障碼
    public static final String errorCodesUrl = String.format("%s%s", ApiConfig.apiBaseUrl, "/scooter/error_codes");
    // 站點查詢
    public static final String goStationsUrl = String.format("%s%s", ApiConfig.apiBaseUrl, "/go_stations/%s~%s/%s~%s");
    // 零售商查詢
    public static final String retailStoresUrl = String.format("%s%s", ApiConfig.apiBaseUrl, "/retail_stores/%s~%s/%s~%s");
    // 版本
    public static final String versionUrl = String.format("%s%s", ApiConfig.apiBaseUrl, "/version");

    // 檢查Pair Token
    public static final String checkPairTokenUrl = String.format("%s%s", ApiConfig.apiBaseUrl, "/services/check_pair_token");
    // 設定Pair Token
    public static final String setPairTokenUrl = String.format("%s%s", ApiConfig.apiBaseUrl, "/services/set_pair_token");
    // 設定DeviceToken
    public static final String setDeviceTokenUrl = String.format("%s%s", ApiConfig.apiBaseUrl, "/services/set_device_token");
    // 銷毀DeviceToken
    public static final String destroyDeviceTokenUrl = String.format("%s%s", ApiConfig.apiBaseUrl, "/services/destroy_device_token");
    // Generate Token
    public static final String generateTokenUrl = String.format("%s%s", ApiConfig.apiBaseUrl, "/services/generateToken");
    // 傳送總累積里程
    public static final String updateTotalMileageUrl = String.format("%s%s", ApiConfig.apiBaseUrl, "/scooters/update_total_milage/%s");

    // 商品資訊
    public static final String productsUrl = String.format("%s%s", ApiConfig.apiBaseUrl, "/products");
    // 兌換碼
    public static final String exchangeCodeUrl = String.format("%s%s", ApiConfig.apiBaseUrl, "/profile/exchange_code/%s");
    // 忘記密碼
    public static final String forgetPasswordUrl = String.format("%s%s", ApiConfig.hostUrl, "/forget_password");
    // 登入網址
    public static final String loginWebUrl = String.format("%s%s", ApiConfig.hostUrl, "/login");
    // 隱私權政策
    public static final String privacyUrl = String.format("%s%s", ApiConfig.hostUrl, "/privacy");
    // Root
    public static final String rootUrl = String.format("%s%s", ApiConfig.apiBaseUrl, "/");

}
