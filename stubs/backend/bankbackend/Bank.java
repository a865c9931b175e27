/*
 * Part of the bank-backend stand-in (see BankBackend): the society's state in memory, seeded from
 * seed.json. Members with their savings balance and transactions, and the OTPs "sent" by SMS.
 * Each area keeps what is its own (deposits, beneficiaries, bills...) in its own class.
 */
package bankbackend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.Reader;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Bank {

    public static final class Member {
        public String memberId, name, mobile, email, pan, aadhaar, password, mpin, region, kyc, token;
        public String dob, gender, address, city, pincode, state, createdDate, referralCode;
        public double balance, shares;
        public List<String> devices = new ArrayList<>();
        public Map<String, String> settings = new HashMap<>();
        /** The terms contract the member signed last (null: none yet). */
        public String contractId;
    }

    public static final class Txn {
        public String id, memberId, type, remarks, date;
        public double amount, balance;
    }

    /** An OTP as sent: to which mobile, for which member, and the code the SMS carried. */
    public static final class Otp {
        public String refNo, mobile, memberId, code;
    }

    public final Map<String, Member> members = new LinkedHashMap<>();
    public final List<Txn> txns = new ArrayList<>();
    /** In the order they were sent. */
    public final Map<String, Otp> otps = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int sequence = 1000;
    private BankBackend server;

    /** The app's current version as the store has it, and whether it must be installed. */
    public String appVersion, eulaText;
    public boolean forceUpdate;
    /** Each area's own seed data (products, rates, billers...), under the area's key in seed.json. */
    public JsonObject seed;

    private static final class Seed {
        String appVersion, eulaText;
        boolean forceUpdate;
        List<Member> members;
    }

    static Bank load(String seedFile) throws Exception {
        Bank bank = new Bank();
        try (Reader in = new FileReader(seedFile)) {
            bank.seed = new JsonParser().parse(in).getAsJsonObject();
            Seed seed = new Gson().fromJson(bank.seed, Seed.class);
            bank.appVersion = seed.appVersion;
            bank.eulaText = seed.eulaText;
            bank.forceUpdate = seed.forceUpdate;
            for (Member m : seed.members) {
                bank.members.put(m.memberId, m);
                bank.sequence = Math.max(bank.sequence, Integer.parseInt(m.memberId.replaceAll("\\D", "")) + 1);
            }
        }
        return bank;
    }

    void attach(BankBackend server) {
        this.server = server;
    }

    public synchronized String nextId(String prefix) {
        return prefix + (sequence++);
    }

    public Member member(String memberId) {
        return memberId == null ? null : members.get(memberId);
    }

    public Member byMobile(String mobile) {
        for (Member m : members.values())
            if (m.mobile.equals(mobile)) return m;
        return null;
    }

    /** The member whose token the app sent, or the member named, when the token fits. */
    public Member authorised(BankBackend.Req req) {
        Member m = member(req.header("SPARK_KEY_ID"));
        if (m == null) return null;
        String token = req.header("TOKEN");
        return token == null || token.equals(m.token) ? m : null;
    }

    /** A new session token for the member, as a login issues it; the old one stops working. */
    public String newToken(Member m) {
        m.token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        return m.token;
    }

    public static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** Takes amount from the member's savings and writes the transaction; null when the balance is short. */
    public Txn debit(Member m, double amount, String remarks) {
        if (amount <= 0 || m.balance < amount) return null;
        m.balance -= amount;
        return record(m, "DR", amount, remarks);
    }

    public Txn credit(Member m, double amount, String remarks) {
        m.balance += amount;
        return record(m, "CR", amount, remarks);
    }

    private Txn record(Member m, String type, double amount, String remarks) {
        Txn t = new Txn();
        t.id = nextId("TXN");
        t.memberId = m.memberId;
        t.type = type;
        t.amount = amount;
        t.balance = m.balance;
        t.remarks = remarks;
        t.date = now("yyyy-MM-dd HH:mm:ss");
        txns.add(t);
        return t;
    }

    public List<Txn> txnsOf(Member m) {
        List<Txn> out = new ArrayList<>();
        for (Txn t : txns)
            if (t.memberId.equals(m.memberId)) out.add(0, t);
        return out;
    }

    /** Sends a fresh OTP of the given length by "SMS" (the server's log) and returns it. */
    public Otp sendOtp(String mobile, String memberId, int digits) {
        Otp o = new Otp();
        o.refNo = nextId("REF");
        o.mobile = mobile;
        o.memberId = memberId;
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < digits; i++) code.append(random.nextInt(10));
        o.code = code.toString();
        otps.put(o.refNo, o);
        if (server != null) server.log("SMS to " + mobile + ": " + o.code);
        return o;
    }

    /** The OTP sent last to a mobile number, as its owner reads it from the SMS. */
    public String lastOtp(String mobile) {
        Otp last = null;
        for (Otp o : otps.values())
            if (o.mobile.equals(mobile)) last = o;
        return last == null ? null : last.code;
    }

    /** The live OTP with this reference or for this member, when its code matches; it is used up. */
    public Otp useOtp(String refOrMember, String code) {
        Otp found = otps.get(refOrMember);
        if (found == null)
            for (Otp o : otps.values())
                if (refOrMember != null && refOrMember.equals(o.memberId)) found = o;
        if (found == null || !found.code.equals(code)) return null;
        otps.remove(found.refNo);
        return found;
    }
}
