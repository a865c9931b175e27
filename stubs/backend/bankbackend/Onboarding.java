/*
 * Part of the bank-backend stand-in (see BankBackend): the app's start (version, licence, push
 * token) and onboarding endpoints: registration, login with password or MPIN and a new device's
 * OTP, forgotten password and MPIN, MPIN change, the terms contract and the virtual account.
 */
package bankbackend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Onboarding {
    /** The licence each device accepted or declined, with its time. */
    static final Map<String, String> eula = new HashMap<>();
    /** The push token each device sent, by host and device ("app.bank.example|id"). */
    static final Map<String, String> pushTokens = new HashMap<>();
    /** Members who registered but have not yet confirmed the OTP sent to their mobile. */
    static final Map<String, Bank.Member> pending = new HashMap<>();
    /** The mobile each OTP reference went to (the reference stays good across a resend). */
    static final Map<String, String> refs = new HashMap<>();
    /** Codes that no longer work (used, or replaced by a resend), by mobile: they have expired. */
    static final Map<String, Set<String>> spent = new HashMap<>();
    /** Members whose OTP was just confirmed, who may now set a new password. */
    static final Set<String> verified = new HashSet<>();

    static void register(BankBackend b) {
        Bank bank = b.bank;
        JsonObject seed = bank.seed.getAsJsonObject("onboarding");
        String contract = seed.get("contract").getAsString();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("signed").entrySet())
            if (bank.member(e.getKey()) != null) bank.member(e.getKey()).contractId = e.getValue().getAsString();

        b.endpoint("getVersion", req -> {
            JsonObject o = BankBackend.codeOnly("200");
            o.addProperty("VersionNo", bank.appVersion);
            o.addProperty("AndroidDescription", "Version " + bank.appVersion + " of the app is available.");
            o.addProperty("IsForceUpdate", bank.forceUpdate);
            o.addProperty("Title", "Update available");
            return o;
        });
        b.endpoint("getEulaHtml", req -> {
            JsonObject o = BankBackend.codeOnly("200");
            o.addProperty("EULA", "https://eula.example:8443/vk-syndicateNewSdk/rest/eula.html");
            return o;
        });
        b.endpoint("eula.html", req -> new JsonPrimitive("<html><body><h3>End-user licence agreement</h3>"
                + "<p>" + bank.eulaText + "</p></body></html>"));
        b.endpoint("getEulaDetails", req -> {
            eula.put(req.get("DeviceId"), req.get("EulaStatus") + " " + req.get("EulaDateTime"));
            return BankBackend.codeOnly("200");
        });
        b.endpoint("fcmCreateRequestV1_5", req -> {
            if (isEmpty(req.get("fCMToken"))) return BankBackend.codeOnly("300");
            pushTokens.put(req.host + "|" + req.get("deviceUniqueId"), req.get("fCMToken"));
            return BankBackend.codeOnly("200");
        });

        // Registration: the mobile and e-mail first (with an OTP), then the member with an OTP.
        b.endpoint("CheckMobileNo", req -> {
            String mobile = req.get("mobileno"), email = req.get("email");
            for (Bank.Member m : bank.members.values()) {
                if (m.mobile.equals(mobile)) return BankBackend.codeOnly("320");
                if (email != null && email.equalsIgnoreCase(m.email)) return BankBackend.codeOnly("321");
            }
            JsonObject o = BankBackend.codeOnly("200");
            o.addProperty("refNo", send(bank, mobile, null).refNo);
            return o;
        });
        b.endpoint("resendOtpV1.6", req -> {
            Bank.Otp old = live(bank, req.get("mobileno"));
            if (old == null) return BankBackend.codeOnly("300");
            send(bank, old.mobile, old.memberId);
            return BankBackend.codeOnly("200");
        });
        b.endpoint("checkmobilenootpverification", req -> BankBackend.codeOnly(check(bank, refs.get(req.get("refNo")), req.get("otp"))));
        b.endpoint("getActiveReferralCode", req -> {
            for (Bank.Member m : bank.members.values())
                if (m.referralCode != null && m.referralCode.equalsIgnoreCase(req.get("refCode"))) return BankBackend.codeOnly("200");
            return BankBackend.codeOnly("300");
        });
        b.endpoint("getShareAndFee", req -> {
            JsonObject o = BankBackend.codeOnly("200");
            int share = seed.get("shareAmount").getAsInt(), fee = seed.get("fee").getAsInt();
            o.addProperty("shareAmount", String.valueOf(share));
            o.addProperty("fee", String.valueOf(fee));
            o.addProperty("totalFee", String.valueOf(share + fee));
            return o;
        });
        b.endpoint("createMembervYESBank1_6", req -> {
            if (!referred(bank, req.get("referenceCode"))) return BankBackend.error("326", "Registration failed", "The referral code is not active.");
            return create(bank, req, req.get("name"), req.get("password"));
        });
        b.endpoint("createMemberWithAadhar", req -> {
            if (!isEmpty(req.get("referenceCode")) && !referred(bank, req.get("referenceCode"))) return BankBackend.codeOnly("300");
            // The name as on the Aadhaar card comes in the body; the query's has its spaces removed.
            String name = req.json != null && req.json.has("name") ? req.json.get("name").getAsString() : req.get("name");
            return create(bank, req, name, null);
        });
        b.endpoint("otpVerification", req -> {
            String id = req.get("custId");
            Bank.Member m = pending.containsKey(id) ? pending.get(id) : bank.member(id);
            if (m == null) return BankBackend.codeOnly("300");
            String code = check(bank, m.mobile, req.get("otp"));
            if (code.equals("200")) {
                if (pending.remove(id) != null) bank.members.put(id, m);
                else verified.add(id);
            }
            return BankBackend.codeOnly(code);
        });
        b.endpoint("resendOtp", req -> {
            String id = req.get("custId");
            Bank.Member m = pending.containsKey(id) ? pending.get(id) : bank.member(id);
            if (m == null) return BankBackend.codeOnly("300");
            JsonObject o = BankBackend.codeOnly("200");
            o.addProperty("refNo", send(bank, m.mobile, id).refNo);
            return o;
        });

        // Login with the password or the MPIN; a device the member has not used gets an OTP first.
        b.endpoint("getActivePasswordByMobileNoTokenSdk", req -> login(bank, req, contract, m -> req.get("password") != null && req.get("password").equals(m.password), "309"));
        b.endpoint("getMpinByMobileNoTokenSdk", req -> login(bank, req, contract, m -> m.mpin != null && m.mpin.equals(req.get("mPin")), "302"));
        b.endpoint("getResendOtpForDeviceCheckingPassword", req -> resendForDevice(bank, req, m -> req.get("password") != null && req.get("password").equals(m.password)));
        b.endpoint("getResendOtpForDeviceCheckingMpin", req -> resendForDevice(bank, req, m -> m.mpin != null && m.mpin.equals(req.get("mPin"))));
        b.endpoint("otpVerificationforLoginSdk", req -> {
            Bank.Member m = bank.byMobile(refs.getOrDefault(req.get("refNo"), ""));
            if (m == null) return BankBackend.codeOnly("300");
            String code = check(bank, m.mobile, req.get("otp"));
            if (!code.equals("200")) return BankBackend.codeOnly(code);
            m.devices.add(device(req));
            return session(bank, m, "200");
        });

        // Forgotten password and MPIN, setting and changing the MPIN.
        b.endpoint("resetPasswordByMobileNo", req -> {
            Bank.Member m = member(bank, req, req.get("mobileNo"));
            if (m == null) return BankBackend.codeOnly("300");
            JsonObject o = BankBackend.codeOnly("200");
            o.addProperty("refNo", send(bank, m.mobile, m.memberId).refNo);
            o.addProperty("custId", m.memberId);
            return o;
        });
        b.endpoint("resendOtppasswordv1_6", req -> {
            Bank.Member m = bank.member(req.get("custId"));
            if (m == null) return BankBackend.codeOnly("300");
            send(bank, m.mobile, m.memberId);
            return BankBackend.codeOnly("200");
        });
        b.endpoint("createPassword", req -> {
            Bank.Member m = bank.member(req.get("custId"));
            if (m == null || !verified.remove(m.memberId) || isEmpty(req.get("password"))) return BankBackend.codeOnly("300");
            m.password = req.get("password");
            return BankBackend.codeOnly("200");
        });
        b.endpoint("resetMpinByMobileNo", req -> {
            Bank.Member m = member(bank, req, req.get("mobileNo"));
            if (m == null) return BankBackend.codeOnly("300");
            if (m.password == null || !m.password.equals(req.get("password"))) return BankBackend.codeOnly("309");
            JsonObject o = BankBackend.codeOnly("200");
            o.addProperty("refNo", send(bank, m.mobile, m.memberId).refNo);
            o.addProperty("memberid", m.memberId);
            return o;
        });
        b.endpoint("updateMpinV1_13", req -> {
            Bank.Member m = bank.member(req.get("custId"));
            if (m == null || req.get("mpinId") == null || !req.get("mpinId").matches("\\d{6}")) return BankBackend.codeOnly("300");
            m.mpin = req.get("mpinId");
            return BankBackend.codeOnly("200");
        });
        b.endpoint("changeMpin", req -> {
            Bank.Member m = bank.authorised(req);
            if (m == null || !m.memberId.equals(req.get("custId"))) return expired();
            if (m.mpin == null || !m.mpin.equals(req.get("oldMpin"))) return BankBackend.codeOnly("312");
            m.mpin = req.get("newMpin");
            return BankBackend.codeOnly("200");
        });

        // The terms contract, signed on its page, and the virtual account that takes the fees.
        b.endpoint("updateCustomerContractIdSdk", req -> {
            Bank.Member m = bank.authorised(req);
            if (m == null || !m.memberId.equals(req.get("custId"))) return expired();
            if (!contract.equals(req.get("contractId"))) return BankBackend.codeOnly("300");
            m.contractId = contract;
            return BankBackend.codeOnly("200");
        });
        b.endpoint("getRazorpayVADetails", req -> {
            Bank.Member m = bank.authorised(req);
            if (m == null || !m.memberId.equals(req.get("memberId"))) return expired();
            JsonObject va = seed.getAsJsonObject("virtualAccount");
            JsonObject o = BankBackend.codeOnly("200");
            o.addProperty("beneficiary", va.get("beneficiary").getAsString());
            o.addProperty("AccNo", va.get("prefix").getAsString() + m.memberId.replaceAll("\\D", ""));
            o.addProperty("IFSCCode", va.get("ifsc").getAsString());
            return o;
        });
    }

    private interface Check {
        boolean ok(Bank.Member m);
    }

    /** The login answers: wrong secret, a contract to sign (706/707), a new device (504) or a session. */
    private static JsonObject login(Bank bank, BankBackend.Req req, String contract, Check secret, String wrong) {
        Bank.Member m = member(bank, req, req.get("mobileNo"));
        if (m == null) return BankBackend.codeOnly("300");
        if (!secret.ok(m)) return BankBackend.codeOnly(wrong);
        if (!contract.equals(m.contractId)) {
            JsonObject o = session(bank, m, m.contractId == null ? "707" : "706");
            o.addProperty("contractId", contract);
            return o;
        }
        if (!m.devices.contains(device(req))) {
            JsonObject o = BankBackend.codeOnly("504");
            Bank.Otp otp = send(bank, m.mobile, m.memberId);
            o.addProperty("otp", "*****");
            o.addProperty("refNo", otp.refNo);
            o.addProperty("custId", m.memberId);
            o.addProperty("mobileNo", m.mobile);
            return o;
        }
        return session(bank, m, "200");
    }

    private static JsonObject resendForDevice(Bank bank, BankBackend.Req req, Check secret) {
        Bank.Member m = member(bank, req, req.get("mobileNo"));
        if (m == null || !secret.ok(m)) return BankBackend.error("403", "Login failed", "Please login again with your mobile number.");
        JsonObject o = BankBackend.codeOnly("504");
        o.addProperty("refNo", send(bank, m.mobile, m.memberId).refNo);
        return o;
    }

    private static JsonObject session(Bank bank, Bank.Member m, String code) {
        JsonObject o = BankBackend.codeOnly(code);
        o.addProperty("memberid", m.memberId);
        o.addProperty("Token", bank.newToken(m));
        return o;
    }

    /** A new member (pending until the OTP sent to the mobile comes back); 304 when already registered. */
    private static JsonObject create(Bank bank, BankBackend.Req req, String name, String password) {
        String mobile = req.get("mobNo"), email = req.get("email"), pan = req.get("panNo"), aadhaar = req.get("aadharNo");
        if (isEmpty(name) || isEmpty(mobile) || req.region == null) return BankBackend.codeOnly("300");
        pending.values().removeIf(m -> m.mobile.equals(mobile));
        for (Bank.Member m : members(bank))
            if (m.mobile.equals(mobile) || (email != null && email.equalsIgnoreCase(m.email)) || (pan != null && pan.equals(m.pan))
                    || (!isEmpty(aadhaar) && aadhaar.equals(m.aadhaar)))
                return BankBackend.codeOnly("304");
        Bank.Member m = new Bank.Member();
        m.memberId = bank.nextId("SP");
        m.name = name;
        m.mobile = mobile;
        m.email = email;
        m.pan = pan;
        m.aadhaar = isEmpty(aadhaar) ? null : aadhaar;
        m.password = password;
        m.region = req.region;
        m.state = req.region.equals("KA") ? "Karnataka" : "Maharashtra";
        m.kyc = "PENDING";
        m.createdDate = Bank.now("yyyy-MM-dd");
        m.referralCode = name.replaceAll("[^A-Za-z]", "").toUpperCase() + m.memberId.replaceAll("\\D", "");
        pending.put(m.memberId, m);
        send(bank, mobile, m.memberId);
        JsonObject o = BankBackend.codeOnly("200");
        o.addProperty("memberId", m.memberId);
        o.addProperty("Token", bank.newToken(m));
        return o;
    }

    /** The member with this mobile in the society that the request's path names. */
    private static Bank.Member member(Bank bank, BankBackend.Req req, String mobile) {
        Bank.Member m = mobile == null ? null : bank.byMobile(mobile);
        return m == null || (req.region != null && !req.region.equals(m.region)) ? null : m;
    }

    private static List<Bank.Member> members(Bank bank) {
        List<Bank.Member> all = new ArrayList<>(bank.members.values());
        all.addAll(pending.values());
        return all;
    }

    private static boolean referred(Bank bank, String code) {
        for (Bank.Member m : bank.members.values())
            if (m.referralCode != null && m.referralCode.equalsIgnoreCase(code)) return true;
        return false;
    }

    private static String device(BankBackend.Req req) {
        return req.get("DEVICEID") == null ? "" : req.get("DEVICEID");
    }

    private static JsonObject expired() {
        return BankBackend.error("403", "Session expired", "Your session has expired. Please login again.");
    }

    /** A fresh 5-digit OTP by SMS; the one sent to the same mobile before stops working. */
    static Bank.Otp send(Bank bank, String mobile, String memberId) {
        Bank.Otp old = live(bank, mobile);
        if (old != null) retire(bank, old);
        Bank.Otp otp = bank.sendOtp(mobile, memberId, 5);
        refs.put(otp.refNo, mobile);
        return otp;
    }

    /** The OTP this area sent last to the mobile and not yet used. */
    static Bank.Otp live(Bank bank, String mobile) {
        for (Bank.Otp o : bank.otps.values())
            if (o.mobile.equals(mobile) && refs.containsKey(o.refNo)) return o;
        return null;
    }

    /** "200" (and the code is used up), "306" for a code that has expired, "307" for a wrong one. */
    static String check(Bank bank, String mobile, String code) {
        Bank.Otp o = mobile == null ? null : live(bank, mobile);
        if (o != null && o.code.equals(code)) {
            retire(bank, o);
            return "200";
        }
        return mobile != null && spent.getOrDefault(mobile, new HashSet<>()).contains(code) ? "306" : "307";
    }

    private static void retire(Bank bank, Bank.Otp o) {
        bank.otps.remove(o.refNo);
        spent.computeIfAbsent(o.mobile, k -> new HashSet<>()).add(o.code);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
