/*
 * Part of the bank-backend stand-in (see BankBackend): the endpoints of home, savings, profile, settings, KYC and notifications.
 * The member's KYC documents, profile, notifications (read and seen marks) and notification settings live here;
 * the home dashboard shows the member's real balance, shares, deposits and transfers.
 */
package bankbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registers endpoints on a BankBackend for the home dashboard, notifications, profile, KYC
 * documents and promo-code terms, and answers them from static in-memory maps keyed by member id
 * (by device id for notification blocks) and from the seed's "dashboard" and "billpay" sections.
 * Most endpoints answer with the 403 session-expired reply unless the member named by the session
 * headers is the member id given in the request. register must run before recent() is called,
 * because it stores the Bank that recent() reads transactions from. Each member's documents are
 * created lazily by docs(), all verified when Bank.Member.kyc is "APPROVED"; receive() marks
 * uploaded JPEG images pending, review() verifies or rejects one document, and settle() writes the
 * overall result back to Bank.Member.kyc. Profile and e-mail-status changes need an OTP from
 * otp(), which check() accepts only within ten minutes of its sending time in sent; those changes
 * and each accepted upload add a notification through notify().
 */
public final class Dashboard {
    /** The five KYC documents, by the keys the app reads. */
    static final String SIGN = "E_Signature", PHOTO = "Photo", PAN = "Pan", FRONT = "AdhaarFront", BACK = "AdhaarBack";
    static final String[] DOCS = {SIGN, PHOTO, PAN, FRONT, BACK};
    /** The rejection-note key of each document. */
    private static final Map<String, String> NOTE = Map.of(SIGN, "SignatureRejectionDescription", PHOTO, "PhotoRejectionDescription",
            PAN, "PanRejectionDescription", FRONT, "AadharFrontRejectionDescription", BACK, "AadharBackRejectionDescription");
    /** The upload endpoint of each document in the step-by-step flow. */
    private static final Map<String, String> UPLOAD = Map.of("savuDocumetsEsign", SIGN, "savuDocumetsPhoto", PHOTO,
            "savuDocumetsPan", PAN, "savuDocumetsAdhar1", FRONT, "savuDocumetsAdhar2", BACK);
    /** The one-page upload's category names. */
    private static final Map<String, String> CATEGORY = Map.of("photo", PHOTO, "pan", PAN, "Aadhaar1", FRONT, "Aadhaar2", BACK);
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    /** A document as the society holds it: its status, the reviewer's note and the size of the image received. */
    static final class Doc {
        String status = "", note = "";
        int bytes;
    }

    /** Per member: its documents. */
    static final Map<String, Map<String, Doc>> kyc = new HashMap<>();
    /** Per member: the profile keys that Bank.Member has no field for. */
    static final Map<String, JsonObject> profiles = new HashMap<>();
    /** Per member: notifications addressed to the member alone (the seed's go to everybody). */
    static final Map<String, List<JsonObject>> inbox = new HashMap<>();
    /** Per member: ids of the notifications read, and of those seen in the list. */
    static final Map<String, Set<String>> read = new HashMap<>(), seen = new HashMap<>();
    /** Per device: the blocks of all, general and promotional notifications. */
    static final Map<String, boolean[]> blocks = new HashMap<>();
    /** Per member: whether notifications also go by mail. */
    static final Map<String, Boolean> mail = new HashMap<>();
    /** Per OTP reference: when it was sent (ms), and the e-mail status it confirms. */
    static final Map<String, Long> sent = new HashMap<>();
    static final Map<String, Boolean> emailChange = new HashMap<>();
    /** An OTP's life. */
    static final long OTP_LIFE = 10 * 60 * 1000;

    /** A transfer within the society, as Transfers writes it: "Transfer to <name> (<mobile>): ...". */
    private static final Pattern WITHIN = Pattern.compile("^Transfer to (.+?) \\(");
    private static Bank bankOf;

    static void register(BankBackend b) {
        Bank bank = b.bank;
        bankOf = bank;
        JsonObject seed = bank.seed.getAsJsonObject("dashboard");

        // Home.
        b.endpoint("getCustomerDetails_v_1_12", req -> {
            Bank.Member m = member(bank, req, req.get("membarId"));
            if (m == null) return expired();
            // The deposits first: what falls due today is posted before the balance is read.
            JsonArray fds = fds(m), rds = rds(m);
            JsonObject o = BankBackend.codeOnly("200");
            o.addProperty("name", m.name);
            o.addProperty("phone", m.mobile);
            o.addProperty("emailId", m.email);
            o.addProperty("ReceiverAccNo", seed.get("accountPrefix").getAsString() + m.memberId.replaceAll("\\D", ""));
            o.addProperty("ReceiverIfsc", seed.get("ifsc").getAsString());
            o.addProperty("savingsbal", money(m.balance));
            double shareValue = seed.get("shareValue").getAsDouble();
            o.addProperty("sharebal", money(m.shares));
            o.addProperty("shareno", String.valueOf(m.shares / shareValue));
            o.addProperty("ShareAccountNo", seed.get("sharePrefix").getAsString() + m.memberId.replaceAll("\\D", ""));
            o.addProperty("shareCreteDate", m.createdDate == null ? "" : m.createdDate);
            o.addProperty("shareCertificate", m.shares > 0);
            o.addProperty("FinbusActiveStatus", Finbus.customers.containsKey(m.memberId));
            o.addProperty("isFINBUS", Finbus.customers.containsKey(m.memberId));
            o.addProperty("isMpinId", m.mpin != null && !m.mpin.isEmpty());
            o.addProperty("ReferenceCode", m.referralCode == null ? "" : m.referralCode);
            for (String kind : new String[]{"FD", "RD"}) {
                JsonObject d = seed.getAsJsonObject(kind.toLowerCase());
                o.addProperty(kind + "CashbackPercentage", d.get("cashbackPercentage").getAsString());
                o.addProperty(kind + "StatusBarColour", d.get("statusBarColour").getAsString());
                o.addProperty(kind.toLowerCase() + "CashBackUrl", d.get("cashBackUrl").getAsString());
            }
            for (Map.Entry<String, JsonElement> t : seed.getAsJsonObject("texts").entrySet()) o.add(t.getKey(), t.getValue());
            Map<String, Doc> docs = docs(m);
            for (String d : DOCS) {
                o.addProperty(d, docs.get(d).status);
                o.addProperty(NOTE.get(d), docs.get(d).note);
            }
            o.addProperty("fullkycstatus", fullStatus(m));
            o.addProperty("fdCount", fds.size());
            o.add("fdArray", fds);
            o.addProperty("rdCount", rds.size());
            o.add("rdArray", rds);
            return o;
        });
        b.endpoint("getBanners", req -> {
            if (member(bank, req, req.get("membarId")) == null) return expired();
            JsonObject o = BankBackend.codeOnly("200");
            JsonArray list = new JsonArray();
            for (JsonElement url : seed.getAsJsonArray("banners")) {
                JsonObject banner = new JsonObject();
                banner.add("BannerURL", url);
                list.add(banner);
            }
            o.add("bannerList", list);
            return o;
        });
        b.endpoint("getPrepaidBillerCategoriesFromDb", req -> {
            Bank.Member m = bank.authorised(req);
            if (m == null) return expired();
            JsonObject list = new JsonObject();
            list.addProperty("DocVerification", fullStatus(m));
            JsonArray categories = new JsonArray();
            for (JsonElement e : bank.seed.getAsJsonObject("billpay").getAsJsonArray("categories")) {
                JsonObject c = new JsonObject();
                for (String k : new String[]{"Id", "Name", "status"}) c.add(k, e.getAsJsonObject().get(k));
                categories.add(c);
            }
            list.add("Response", categories);
            JsonObject o = BankBackend.codeOnly("200");
            o.add("list", list);
            return o;
        });
        b.endpoint("getScheduleAndTrnxHistory", req -> {
            Bank.Member m = member(bank, req, req.get("memberId"));
            if (m == null) return expired();
            JsonObject o = BankBackend.codeOnly("200");
            o.add("recentTransList", recent(m));
            o.add("scheduleList", scheduled(m));
            return o;
        });
        // Sent without the session headers: the member id alone names the session to end.
        b.endpoint("logout", req -> {
            Bank.Member m = bank.member(req.get("membarId"));
            if (m == null) return BankBackend.codeOnly("300");
            m.token = null;
            return BankBackend.codeOnly("200");
        });

        // Notifications.
        b.endpoint("getNotificationSeenHistory", req -> {
            Bank.Member m = member(bank, req, req.get("custId"));
            if (m == null) return expired();
            JsonObject o = BankBackend.codeOnly("200");
            boolean all = true;
            for (JsonObject n : notifications(seed, m)) all &= marks(seen, m).contains(n.get("id").getAsString());
            o.addProperty("isSeen", all);
            return o;
        });
        b.endpoint("notificationSeenHistoryAdd", req -> {
            Bank.Member m = member(bank, req, req.get("custId"));
            if (m == null) return expired();
            for (JsonObject n : notifications(seed, m)) marks(seen, m).add(n.get("id").getAsString());
            return BankBackend.codeOnly("200");
        });
        b.endpoint("getAllNotifications", req -> {
            Bank.Member m = member(bank, req, req.get("memberId"));
            if (m == null) return expired();
            String type = req.get("notificationType");
            JsonArray out = new JsonArray();
            for (JsonObject n : notifications(seed, m)) {
                if (!"All".equals(type) && !n.get("NotificationType").getAsString().equals(type)) continue;
                JsonObject row = n.deepCopy();
                row.addProperty("hasReadNotification", marks(read, m).contains(n.get("id").getAsString()));
                row.addProperty("isImage", !n.get("Image").getAsString().isEmpty());
                out.add(row);
            }
            if (out.size() == 0) return BankBackend.codeOnly("300");
            JsonObject o = BankBackend.codeOnly("200");
            o.add("notificationarray", out);
            return o;
        });
        b.endpoint("updateReadStatusForNotification", req -> {
            Bank.Member m = member(bank, req, req.get("memberId"));
            if (m == null) return expired();
            for (JsonObject n : notifications(seed, m))
                if (n.get("id").getAsString().equals(req.get("notificationId"))) {
                    if ("true".equals(req.get("hasRead"))) marks(read, m).add(req.get("notificationId"));
                    else marks(read, m).remove(req.get("notificationId"));
                    return BankBackend.codeOnly("200");
                }
            return BankBackend.codeOnly("300");
        });
        // Per device: a phone that never changed them gets everything.
        b.endpoint("getNotificationsSetting", req -> {
            if (bank.authorised(req) == null) return expired();
            boolean[] block = blocks.get(req.get("deviceUniqueId"));
            if (block == null) return BankBackend.codeOnly("300");
            JsonObject o = BankBackend.codeOnly("200");
            o.addProperty("hasAllNotiBlock", block[0]);
            o.addProperty("hasGeneralNotiBlock", block[1]);
            o.addProperty("hasPromoNotiBlock", block[2]);
            return o;
        });
        b.endpoint("updateNotificationsSetting", req -> {
            if (member(bank, req, req.get("memberId")) == null) return expired();
            boolean general = "true".equals(req.get("isGeneralBlock")), promo = "true".equals(req.get("isPromoBlock"));
            // "All" is blocked exactly when either kind is: it is on only while both are.
            blocks.put(req.get("deviceUniqueId"), new boolean[]{general || promo, general, promo});
            return BankBackend.codeOnly("200");
        });
        b.endpoint("getEmailStatus", req -> {
            Bank.Member m = member(bank, req, req.get("custId"));
            if (m == null) return wrapped(expired());
            JsonObject o = wrapped(BankBackend.codeOnly("200"));
            o.getAsJsonObject("Data").addProperty("emailStatus", mail.getOrDefault(m.memberId, false));
            return o;
        });
        b.endpoint("otpToUpdateEmailStatus", req -> {
            Bank.Member m = member(bank, req, req.get("custId"));
            if (m == null) return wrapped(expired());
            Bank.Otp otp = otp(bank, m);
            emailChange.put(otp.refNo, "true".equals(req.get("emailStatus")));
            JsonObject o = wrapped(BankBackend.codeOnly("200"));
            o.getAsJsonObject("Data").addProperty("refNo", otp.refNo);
            return o;
        });
        b.endpoint("resendOtpToUpdateEmailStatus", req -> {
            Bank.Member m = member(bank, req, req.get("custId"));
            if (m == null) return wrapped(expired());
            Bank.Otp otp = otp(bank, m);
            emailChange.put(otp.refNo, "true".equals(req.get("emailStatus")));
            JsonObject o = wrapped(BankBackend.codeOnly("200"));
            o.addProperty("refNo", otp.refNo);
            return o;
        });
        b.endpoint("updateEmailStatus", req -> {
            Bank.Member m = member(bank, req, req.get("custId"));
            if (m == null) return wrapped(expired());
            String ref = req.get("refNo"), check = check(bank, m, ref, req.get("otp"));
            if (check != null) return wrapped(BankBackend.codeOnly(check));
            boolean on = "true".equals(req.get("emailStatus"));
            if (!Boolean.valueOf(on).equals(emailChange.remove(ref))) return wrapped(BankBackend.codeOnly("300"));
            mail.put(m.memberId, on);
            notify(b, m, "E-mail notifications " + (on ? "on" : "off"), "Notifications will " + (on ? "also" : "no longer") + " be sent to " + m.email + ".");
            return wrapped(BankBackend.codeOnly("200"));
        });

        // Profile.
        b.endpoint("getProfiles_V2_O", req -> {
            Bank.Member m = member(bank, req, req.get("membarId"));
            if (m == null) return expired();
            JsonObject o = profile(m).deepCopy();
            o.addProperty("code", "200");
            o.addProperty("name", m.name);
            o.addProperty("emailId", m.email);
            o.addProperty("mobileNo", m.mobile);
            o.addProperty("panNo", m.pan);
            o.addProperty("aadharNo", m.aadhaar == null ? "" : m.aadhaar);
            o.addProperty("dob", m.dob == null ? "" : m.dob);
            o.addProperty("gender", m.gender == null ? "" : m.gender);
            o.addProperty("MState", m.state == null ? "" : m.state);
            o.addProperty("ResAddress", m.address == null ? "" : m.address);
            o.addProperty("City", m.city == null ? "" : m.city);
            o.addProperty("pincode", m.pincode == null ? "" : m.pincode);
            return o;
        });
        b.endpoint("createOtpForEditProfile", req -> {
            Bank.Member m = member(bank, req, req.get("custId"));
            if (m == null) return expired();
            JsonObject o = BankBackend.codeOnly("200");
            o.addProperty("refNo", otp(bank, m).refNo);
            return o;
        });
        // The same code again, by SMS, under the same reference.
        b.endpoint("resendOtpForEditProfile", req -> {
            Bank.Member m = member(bank, req, req.get("custId"));
            if (m == null) return expired();
            Bank.Otp otp = bank.otps.get(req.get("refNo"));
            if (otp == null || !m.memberId.equals(otp.memberId)) return BankBackend.codeOnly("300");
            sent.put(otp.refNo, System.currentTimeMillis());
            b.log("SMS to " + otp.mobile + ": " + otp.code);
            JsonObject o = BankBackend.codeOnly("200");
            o.addProperty("refNo", otp.refNo);
            return o;
        });
        b.endpoint("updateProfiles_V2_O_SDK", req -> {
            Bank.Member m = member(bank, req, req.get("membarId"));
            if (m == null) return expired();
            if (req.json == null || !m.memberId.equals(req.get("memberid"))) return BankBackend.codeOnly("300");
            String check = check(bank, m, req.get("refNo"), req.get("otp"));
            if (check != null) return BankBackend.codeOnly(check);
            JsonObject p = profile(m);
            for (String key : p.keySet().toArray(new String[0]))
                if (req.get(key) != null) p.addProperty(key, req.get(key));
            m.email = value(req, "emailId", m.email);
            m.aadhaar = value(req, "aadharNo", m.aadhaar);
            m.dob = value(req, "dob", m.dob);
            m.gender = value(req, "gender", m.gender);
            m.state = value(req, "MState", m.state);
            m.address = value(req, "ResAddress", m.address);
            m.city = value(req, "City", m.city);
            m.pincode = value(req, "pincode", m.pincode);
            notify(b, m, "Profile updated", "Your profile details were changed on " + LocalDate.now().format(DMY) + ".");
            return BankBackend.codeOnly("200");
        });

        // KYC.
        b.endpoint("isDocsUpload", req -> {
            Bank.Member m = member(bank, req, req.get("custId"));
            if (m == null) return expired();
            Map<String, Doc> docs = docs(m);
            JsonObject row = new JsonObject();
            row.addProperty("isaadhaar", given(docs.get(FRONT)) && given(docs.get(BACK)));
            row.addProperty("isphoto", given(docs.get(PHOTO)));
            row.addProperty("ispan", given(docs.get(PAN)));
            JsonArray array = new JsonArray();
            array.add(row);
            JsonObject o = BankBackend.codeOnly("200");
            o.add("array", array);
            return o;
        });
        b.endpoint("getdocsStatusV1_7_1", req -> {
            Bank.Member m = member(bank, req, req.get("memabarID"));
            if (m == null) return expired();
            JsonObject o = BankBackend.codeOnly("200");
            for (String d : DOCS) {
                o.addProperty(d, docs(m).get(d).status);
                o.addProperty(NOTE.get(d), docs(m).get(d).note);
            }
            return o;
        });
        for (Map.Entry<String, String> upload : UPLOAD.entrySet())
            b.endpoint(upload.getKey(), req -> {
                Bank.Member m = member(bank, req, req.get("membarId"));
                if (m == null) return expired();
                JsonArray documents = req.json == null ? null : req.json.getAsJsonArray("Document");
                if (documents == null || documents.size() == 0) return BankBackend.codeOnly("300");
                return receive(b, m, Map.of(upload.getValue(), documents.get(0).getAsJsonObject().get("image1").getAsString()));
            });
        // The one-page upload sends no session headers: the query and the body name the member, and must agree.
        b.endpoint("saveDocumentsV1_4", req -> {
            Bank.Member m = bank.member(req.get("memberId"));
            if (m == null || req.json == null || !m.memberId.equals(req.json.has("memberid") ? req.json.get("memberid").getAsString() : null))
                return BankBackend.codeOnly("300");
            Map<String, String> images = new LinkedHashMap<>();
            for (JsonElement e : req.json.getAsJsonArray("Document")) {
                JsonObject d = e.getAsJsonObject();
                String doc = CATEGORY.get(d.get("cat1").getAsString());
                if (doc != null) images.put(doc, d.get("image1").getAsString());
            }
            return images.isEmpty() ? BankBackend.codeOnly("300") : receive(b, m, images);
        });

        // The terms of a bill-payment promo code (the bill-payment seed's), spelt out from its rules.
        b.endpoint("getPromoCodeTC", req -> {
            if (bank.authorised(req) == null) return expired();
            JsonObject promo = null;
            for (JsonElement e : bank.seed.getAsJsonObject("billpay").getAsJsonArray("promos"))
                if (e.getAsJsonObject().get("promocodeid").getAsString().equals(req.get("promocodeid"))) promo = e.getAsJsonObject();
            if (promo == null) return BankBackend.codeOnly("300");
            List<String> terms = new ArrayList<>();
            terms.add(promo.get("description").getAsString());
            terms.add(promo.get("Type").getAsString().equals("PERCENT")
                    ? promo.get("value").getAsInt() + "% off the payment, up to Rs. " + promo.get("max").getAsInt()
                    : "Rs. " + promo.get("value").getAsInt() + " off the payment");
            if (promo.get("min").getAsInt() > 0) terms.add("Valid on payments of Rs. " + promo.get("min").getAsInt() + " or more");
            terms.add("Can be used " + promo.get("uses").getAsInt() + (promo.get("uses").getAsInt() == 1 ? " time" : " times") + " per member");
            if (!promo.get("active").getAsBoolean()) terms.add("This offer has ended");
            JsonArray rows = new JsonArray();
            for (int i = 0; i < terms.size(); i++) {
                JsonObject row = new JsonObject();
                row.addProperty("Order", String.valueOf(i + 1));
                row.addProperty("Description", terms.get(i));
                row.add("PromoCodeName", promo.get("Promocodename"));
                rows.add(row);
            }
            JsonObject list = new JsonObject();
            list.add("Response", rows);
            JsonObject o = BankBackend.codeOnly("200");
            o.add("list", list);
            return o;
        });
    }

    /**
     * The society's review of one document (its back office's part): verified, or rejected with a
     * note. Returns false when the member has not sent that document.
     */
    public static boolean review(Bank bank, String memberId, String doc, boolean verified, String note) {
        synchronized (bank) {
            Bank.Member m = bank.member(memberId);
            Doc d = m == null ? null : docs(m).get(doc);
            if (d == null || d.bytes == 0 && !d.status.endsWith("verified")) return false;
            d.status = verified ? (doc.equals(SIGN) ? "Signature verified" : "KYC verified") : (doc.equals(SIGN) ? "Signature Rejected" : "KYC Rejected");
            d.note = verified ? "" : note;
            settle(m);
            return true;
        }
    }

    /** The member's documents; a member the seed marks APPROVED had all five verified. */
    static Map<String, Doc> docs(Bank.Member m) {
        return kyc.computeIfAbsent(m.memberId, id -> {
            Map<String, Doc> docs = new LinkedHashMap<>();
            boolean approved = "APPROVED".equals(m.kyc);
            for (String d : DOCS) {
                Doc doc = new Doc();
                doc.status = d.equals(SIGN) ? (approved ? "Signature verified" : "No Signature") : (approved ? "KYC verified" : "No KYC");
                docs.put(d, doc);
            }
            return docs;
        });
    }

    /** Sent and not rejected: pending verification or verified. */
    private static boolean given(Doc d) {
        return d.status.equals("Pending verification") || d.status.endsWith("verified");
    }

    /** The member's KYC as a whole: verified, rejected, pending (all sent) or not done. */
    static String fullStatus(Bank.Member m) {
        boolean verified = true, sent = true;
        for (Doc d : docs(m).values()) {
            if (d.status.endsWith("Rejected")) return "KYC Rejected";
            verified &= d.status.endsWith(" verified");
            sent &= given(d);
        }
        return verified ? "KYC verified" : sent ? "Pending verification" : "No KYC";
    }

    /** Keeps Bank.Member.kyc in step with the documents (other areas read it). */
    private static void settle(Bank.Member m) {
        String status = fullStatus(m);
        m.kyc = status.equals("KYC verified") ? "APPROVED" : status.equals("KYC Rejected") ? "REJECTED" : status.equals("Pending verification") ? "PENDING" : "NONE";
    }

    /** Records documents sent (images as Base64, with line breaks); 304 when every one is verified already, 300 when an image is no JPEG. */
    private static JsonObject receive(BankBackend b, Bank.Member m, Map<String, String> images) {
        Map<String, byte[]> decoded = new LinkedHashMap<>();
        boolean allVerified = true;
        for (Map.Entry<String, String> e : images.entrySet()) {
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(e.getValue());
            } catch (IllegalArgumentException bad) {
                return BankBackend.codeOnly("300");
            }
            if (bytes.length < 3 || (bytes[0] & 0xff) != 0xff || (bytes[1] & 0xff) != 0xd8) return BankBackend.codeOnly("300");
            decoded.put(e.getKey(), bytes);
            allVerified &= docs(m).get(e.getKey()).status.endsWith(" verified");
        }
        if (allVerified) return BankBackend.codeOnly("304");
        for (Map.Entry<String, byte[]> e : decoded.entrySet()) {
            Doc d = docs(m).get(e.getKey());
            if (d.status.endsWith(" verified")) continue;
            d.status = "Pending verification";
            d.note = "";
            d.bytes = e.getValue().length;
        }
        settle(m);
        notify(b, m, "Documents received", "We received your " + String.join(", ", decoded.keySet()) + ". We will verify them shortly.");
        return BankBackend.codeOnly("200");
    }

    /** The member's profile keys beyond Bank.Member's fields; the correspondence address starts as the residence. */
    static JsonObject profile(Bank.Member m) {
        return profiles.computeIfAbsent(m.memberId, id -> {
            JsonObject p = new JsonObject();
            p.addProperty("displayname", m.name.split(" ")[0]);
            for (String k : new String[]{"MartialStatus", "Occupation", "Income", "FatherName", "NomineeName", "NomineeRelation", "NomineeDOB",
                    "NomineeAdress", "NomineeCity", "NomineePinCode", "NomineeState", "NomineePanNo"})
                p.addProperty(k, "");
            p.addProperty("OffAddress", m.address == null ? "" : m.address);
            p.addProperty("OffCity", m.city == null ? "" : m.city);
            p.addProperty("offpincode", m.pincode == null ? "" : m.pincode);
            p.addProperty("offstate", m.state == null ? "" : m.state);
            return p;
        });
    }

    /** A 5-digit OTP to the member's mobile, with the time it was sent. */
    private static Bank.Otp otp(Bank bank, Bank.Member m) {
        Bank.Otp otp = bank.sendOtp(m.mobile, m.memberId, 5);
        sent.put(otp.refNo, System.currentTimeMillis());
        return otp;
    }

    /** null when the OTP of this reference is the member's, live and right (it is used up); else 306 (expired) or 307 (wrong). */
    private static String check(Bank bank, Bank.Member m, String ref, String code) {
        Bank.Otp otp = ref == null ? null : bank.otps.get(ref);
        if (otp == null || !m.memberId.equals(otp.memberId)) return "307";
        if (System.currentTimeMillis() - sent.getOrDefault(ref, 0L) > OTP_LIFE) return "306";
        return bank.useOtp(ref, code) == null ? "307" : null;
    }

    /** The notifications the member gets: its own, newest first, then the society's that have not ended. */
    static List<JsonObject> notifications(JsonObject seed, Bank.Member m) {
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> own = inbox.getOrDefault(m.memberId, new ArrayList<>());
        for (int i = own.size() - 1; i >= 0; i--) out.add(own.get(i));
        for (JsonElement e : seed.getAsJsonArray("notifications")) {
            JsonObject n = e.getAsJsonObject();
            if (!LocalDate.parse(n.get("EndDate").getAsString(), DMY).isBefore(LocalDate.now())) out.add(n);
        }
        return out;
    }

    /** A general notification to the member alone, also by mail when the member asked for it. */
    static void notify(BankBackend b, Bank.Member m, String title, String message) {
        JsonObject n = new JsonObject();
        n.addProperty("id", b.bank.nextId("N"));
        n.addProperty("Title", title);
        n.addProperty("Message", message);
        n.addProperty("EndDate", LocalDate.now().plusDays(30).format(DMY));
        n.addProperty("NotificationType", "General");
        n.addProperty("ActionURL", "1");
        n.addProperty("ExternalURL", "");
        n.addProperty("Image", "");
        inbox.computeIfAbsent(m.memberId, id -> new ArrayList<>()).add(n);
        if (mail.getOrDefault(m.memberId, false)) b.log("Mail to " + m.email + ": " + title + ". " + message);
    }

    private static Set<String> marks(Map<String, Set<String>> marks, Bank.Member m) {
        return marks.computeIfAbsent(m.memberId, id -> new HashSet<>());
    }

    /** The member's open fixed deposits as the home cards show them, with the date of the next interest payout. */
    static JsonArray fds(Bank.Member m) {
        JsonArray out = new JsonArray();
        for (Deposits.Fd f : Deposits.fdsOf(m.memberId)) {
            if (f.closed) continue;
            LocalDate next = f.frequencyInMonths > 0 ? f.opened.plusMonths((long) (f.payouts + 1) * f.frequencyInMonths) : f.maturity;
            JsonObject o = new JsonObject();
            o.addProperty("fdAccNo", f.no);
            o.addProperty("FDAmount", money(f.amount));
            o.addProperty("InterestRate", String.valueOf(f.interest));
            o.addProperty("MaturityDate", (next.isBefore(f.maturity) ? next : f.maturity).toString());
            o.addProperty("frequencydescription", f.frequencyDescription);
            o.addProperty("IsFlexible", f.flexible);
            out.add(o);
        }
        return out;
    }

    /** The member's open recurring deposits as the home cards show them: the balance saved and the next instalment's date. */
    static JsonArray rds(Bank.Member m) {
        JsonArray out = new JsonArray();
        for (Deposits.Rd r : Deposits.rdsOf(m.memberId)) {
            if (r.closed) continue;
            JsonObject o = new JsonObject();
            o.addProperty("RDAccNo", r.no);
            o.addProperty("RdAmount", money(r.balance));
            o.addProperty("InterestRate", String.valueOf(r.interest));
            o.addProperty("NextPullDate", (r.pulls < r.tenure ? r.start.plusMonths(r.pulls) : r.maturity).toString());
            o.addProperty("IsFlexible", r.flexible);
            out.add(o);
        }
        return out;
    }

    /** The payees of the member's latest transfers, latest first, each once (at most five). */
    static JsonArray recent(Bank.Member m) {
        Set<String> names = new LinkedHashSet<>();
        Matcher within;
        for (Bank.Txn t : bankOf.txnsOf(m)) {
            if (names.size() == 5) break;
            if (!t.type.equals("DR") || t.remarks == null) continue;
            if ((within = WITHIN.matcher(t.remarks)).find()) names.add(within.group(1));
            else if (t.remarks.contains(" transfer to "))
                for (Transfers.Beneficiary n : Transfers.beneficiaries)
                    if (n.memberId.equals(m.memberId) && !n.withinCoop && t.remarks.contains(" " + n.accNo + " ("))
                        names.add(n.primary ? m.name : n.name);
        }
        JsonArray out = new JsonArray();
        for (String name : names) {
            JsonObject o = new JsonObject();
            o.addProperty("BeneficiaryName", name);
            out.add(o);
        }
        return out;
    }

    /** Scheduled transfers are made in the transfer web page, which the stand-in does not serve: none. */
    static JsonArray scheduled(Bank.Member m) {
        return new JsonArray();
    }

    /** The member the session headers name, when it is the member asked about; null otherwise. */
    private static Bank.Member member(Bank bank, BankBackend.Req req, String memberId) {
        Bank.Member m = bank.authorised(req);
        return m != null && m.memberId.equals(memberId) ? m : null;
    }

    private static JsonObject expired() {
        return BankBackend.error("403", "Session expired", "You have been logged out. Please log in again.");
    }

    /** The e-mail screens read the code from "Data" and the 403 texts from the top level. */
    private static JsonObject wrapped(JsonObject answer) {
        JsonObject o = new JsonObject();
        JsonObject data = new JsonObject();
        data.add("code", answer.get("code"));
        o.add("Data", data);
        if (answer.has("Title")) {
            o.add("Title", answer.get("Title"));
            o.add("Message", answer.get("Message"));
        }
        return o;
    }

    private static String value(BankBackend.Req req, String key, String old) {
        return req.get(key) == null ? old : req.get(key);
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }
}
