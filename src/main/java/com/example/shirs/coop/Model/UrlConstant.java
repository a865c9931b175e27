/*
 * Holds the app's shared settings as static fields: server and page addresses, payment and version
 * values, string result codes, and regular expressions for checking input. The address fields
 * start empty, and VERSION and paytmmethod start null. Only setBaseConstant fills them, so it must
 * run with "KA" or "MH" before anything reads them. The result codes are plain string constants
 * with no logic attached.
 */
package com.example.shirs.coop.Model;

public class UrlConstant

{
    public static String VERSION;
    public static String CUSTOM_SETTINGS = "";
    public static String JASPER_URL = "", PREPAID_URL = "", CONTRACT_SIGN = "";
    public static String BASE_URL = "", WEB_URL = "", FDSDK_URL = "", RAZORPAY_KEY = "", TRANSSDK_URL = "", RDSDK_URL = "", paytmmethod;
    public static int GET_URL_REQUEST_CODE = 1, POST_URL_REQUEST_CODE = 2;
    public static String BaseConstant;

    public static final String OTP_EXPIRED = "306";
    public static final String NO_SUFICIENT_FOUND = "305";
    public static final String DATA_EXIST = "304";
    public static final String NO_SHARES = "303";
    public static final String MPIN_WRONG = "302";
    public static final String SUCCESS = "200";
    public static final String INSERT_FAIL = "301";
    public static final String NO_DATA = "300";
    public static String BENFICIARY_EXIST = "313";
    public static final String OLD_INVALID_PASSWORD = "312";
    public static final String RAZORPAY_MAX_TRANS_FAIL = "311";
    public static final String INALID_PASSWORD = "310";
    public static final String INVALID_PASSWORD = "309";
    public static final String TRANSACTION_FAIL = "308";
    public static final String INVALID_OTP = "307";
    public static String PAYOUT_STATUS_DISABLED = "314";
    public static String UPDATE_VERSION = "315";
    public static String USER_ACC_INACTIVE = "316";
    public static String MAX_LIMIT_EXCEEDED_DAILY = "317";
    public static String MAX_LIMIT_EXCEEDED_MONTLY = "318";
    public static String MAX_LIMIT_EXCEEDED_YEARLY = "319";
    public static String MOBILENUMBER_EXIST = "320";
    public static String EMAIL_EXIST = "321";
    public static String RD_TIME_OUT = "322";
    public static final String REGISTRATION_FAIL = "326";
    public static final String BAD_REQUEST = "403";
    public static final String DB_CONNECTION_FAIL = "401";
    public static final String SQL_EXCEPTION = "402";
    public static final String GENERAL_ERROR = "400";

    /**
     * Five uppercase letters, then four digits, then one uppercase letter, ten characters in all;
     * "ABCDE1234F" matches and "abcde1234f" does not.
     */
    public static final String PAN_VALID = "[A-Z]{5}\\d{4}[A-Z]{1}";

    /**
     * Three to fifteen letters, digits, underscores or hyphens and nothing else; "AB-12" matches,
     * "AB 12" fails on the space and "A1" is too short.
     */
    public static final String ACCNUM_VALID = "^[A-Za-z0-9_-]{3,15}$";
    public static String EMAIL_VALID = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";


    /**
     * Eight to twenty characters with at least one lowercase letter, one uppercase letter, one
     * digit and one of @$!%*?&, and no other kinds of character; "Abcdef1!" matches, while
     * "Abcdef12" fails for lack of a special character.
     */
    public static final String PASSWORD_VALID = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[@$!%*?&])[A-Za-z\\d@$!%*?&]{8,20}$";


    /**
     * Same three letter and digit rules and the same length, but no special character is required
     * and any character may appear; "Abcdef12" matches here though it fails PASSWORD_VALID.
     */
    public static final String PASSWORD_VALID2 = "(?=.*[a-z])(?=.*[A-Z])(?=.*\\d).{8,20}";

    public static final String NO_BANKACOOUNT = "701";


    public static final String SERVER_RESPONSE = "506";
    public static final String INVALID_PROMOCODE = "505";
    public static final String VALID_OTP = "504";
    public static final String MIN_AMOUNT = "509";
    public static final String CUSTOMER_EXIST = "501";
    public static final String PROMO_NOT_EXIST = "507";
    public static final String ThreeMonthOTPExpire = "708";
    public static final String CONTRACT_DIFF = "706";
    public static final String NO_CONTRACT = "707";

    public static final String INVALID_MOBILE_NO = "602";

    private static UrlConstant single_instance = null;


    public static String getBaseConstant() {
        return BaseConstant;
    }

    /**
     * Fills every address field plus RAZORPAY_KEY, VERSION and paytmmethod for one region code.
     * String.matches tests the whole string, so only exactly "KA" or exactly "MH" selects a
     * branch. Any other code, such as "ka" or "KA1", changes nothing, and a null code throws
     * NullPointerException. A later call with the other code overwrites all the same fields.
     */
    public static void setBaseConstant(String baseConstant) {


        if (baseConstant.matches("KA")) {
            UrlConstant.BASE_URL = "https://ka.backend.example:8443/ka-sdk/rest/";
            UrlConstant.JASPER_URL = "https://ka.backend.example:8443/jasperreportsapis/rest/";
            UrlConstant.CUSTOM_SETTINGS = "https://ka.backend.example:8443/ka-sdk/";
            UrlConstant.WEB_URL = "https://ka.backend.example:8443//ka-token/index.jsp?";
            UrlConstant.FDSDK_URL = "https://fd-ka.frontend.example/fixedDeposit/";
            UrlConstant.CONTRACT_SIGN ="https://signup.frontend.example/";
            UrlConstant.TRANSSDK_URL = "https://transfer-ka.frontend.example/transfer/";
            UrlConstant.RDSDK_URL="https://rd-ka.frontend.example/recurringDeposit/";
            UrlConstant.PREPAID_URL = "https://ka.backend.example:8443/ka-sdk/rest/";
            UrlConstant.RAZORPAY_KEY = "YOUR_RAZORPAY_KEY_ID_KA";
            UrlConstant.VERSION = "1.12.3";
            UrlConstant.paytmmethod = "paytmproduction";
        }

        // The two codes cannot both match, so at most one branch runs.
        if (baseConstant.matches("MH")) {

            UrlConstant.BASE_URL = "https://mh.backend.example/mh-sdk/rest/";
            UrlConstant.JASPER_URL = "https://mh.backend.example/jasperreportsapis/rest/";
            UrlConstant.CUSTOM_SETTINGS = "https://mh.backend.example/mh-sdk/";
            UrlConstant.PREPAID_URL = "https://mh.backend.example/mh-sdk/rest/";

            UrlConstant.WEB_URL = "https://mh.backend.example/mh-finbus/rest//index.jsp?";
            UrlConstant.FDSDK_URL = "https://fd-mh.frontend.example/fixedDeposit/";
            UrlConstant.CONTRACT_SIGN ="https://signup.frontend.example/";
            UrlConstant.TRANSSDK_URL ="https://transfer-mh.frontend.example/transfer/";
            UrlConstant.RDSDK_URL="https://rd-mh.frontend.example/recurringDeposit/";
            UrlConstant.RAZORPAY_KEY = "YOUR_RAZORPAY_KEY_ID_MH";
            UrlConstant.VERSION = "1.12.3";
            UrlConstant.paytmmethod = "paytmproduction";
        }

    }


}
