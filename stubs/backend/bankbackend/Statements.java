/*
 * Part of the bank-backend stand-in (see BankBackend): the endpoints of savings account, statements, transaction history and certificates by mail.
 * Every answer lists the member's real transactions (Bank.txnsOf); a mail is written to the log with the rows it carries.
 */
package bankbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class Statements {
    /** Rows a page of the filtered list carries ("Tentxns"). */
    static final int PAGE = 10;
    private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("y-M-d");

    static void register(BankBackend b) {
        Bank bank = b.bank;
        b.endpoint("getLastTentxns", req -> {
            Bank.Member m = member(bank, req, req.get("membarId"));
            if (m == null) return expired();
            JsonObject o = BankBackend.codeOnly("200");
            o.addProperty("savingBalance", money(m.balance));
            JsonArray rows = new JsonArray();
            for (Bank.Txn t : bank.txnsOf(m)) {
                if (rows.size() == PAGE) break;
                JsonObject r = new JsonObject();
                r.addProperty("date", t.date);
                r.addProperty("id", t.id);
                r.addProperty("type", type(t));
                r.addProperty("transDesc", t.remarks == null ? "" : t.remarks);
                r.addProperty("isFundOut", t.type.equals("DR"));
                r.addProperty("amount", money(t.amount));
                rows.add(r);
            }
            o.add("lasttxns", rows);
            return o;
        });
        // Sent without the session headers: the transaction id alone names it.
        b.endpoint("getSavingDetailsByTrnxId", req -> {
            for (Bank.Txn t : bank.txns)
                if (t.id.equals(req.get("trnxId"))) {
                    JsonObject o = BankBackend.codeOnly("200");
                    o.addProperty("date", t.date);
                    o.addProperty("Desc", t.remarks == null ? "" : t.remarks);
                    o.addProperty("name", bank.member(t.memberId).name);
                    // A payout to another bank is in process until it settles (Transfers); other money is moved at once.
                    String status = Transfers.payoutStatus(t.id);
                    o.addProperty("status", status == null ? "Paid" : status);
                    o.addProperty("PaymentTransId", t.id);
                    o.addProperty("trnxAmount", String.valueOf(Math.round(t.amount)));
                    return o;
                }
            return BankBackend.codeOnly("300");
        });
        b.endpoint("statementExcel", req -> {
            Bank.Member m = member(bank, req, req.get("membarId"));
            if (m == null) return expired();
            List<Bank.Txn> rows = filter(bank, m, req);
            return rows.isEmpty() ? BankBackend.codeOnly("300")
                    : mail(b, m, "Account statement " + req.get("fromdate") + " to " + req.get("todate") + " (" + req.get("type") + ")", rows);
        });
        b.endpoint("filteredTxns", req -> page(bank, req, 1));
        b.endpoint("getFilterTentxnsBsedOnScrollNum", req -> page(bank, req, Integer.parseInt(req.get("scrollnumber"))));
        b.endpoint("sendFilteredStatementToMail", req -> {
            Bank.Member m = member(bank, req, req.get("membarId"));
            if (m == null) return expired();
            List<Bank.Txn> rows = filter(bank, m, req);
            return rows.isEmpty() ? BankBackend.codeOnly("300")
                    : mail(b, m, "Filtered statement " + req.get("fromdate") + " to " + req.get("todate") + ", type " + req.get("TransactionType")
                    + ", amount " + req.get("MinimumAmount") + "-" + req.get("MaximumAmount") + ", remarks '" + req.get("Remarks") + "' (" + req.get("type") + ")", rows);
        });
        // The financial year April <fromdate> to March <todate>: the interest credited in it.
        b.endpoint("sendInterestCertificateToMail", req -> {
            Bank.Member m = member(bank, req, req.get("membarId"));
            if (m == null) return expired();
            LocalDate from = LocalDate.of(Integer.parseInt(req.get("fromdate")), 4, 1), to = LocalDate.of(Integer.parseInt(req.get("todate")), 3, 31);
            List<Bank.Txn> rows = new ArrayList<>();
            double total = 0;
            for (Bank.Txn t : bank.txnsOf(m))
                if (t.type.equals("CR") && t.remarks != null && t.remarks.toLowerCase().contains("interest") && within(t, from, to)) {
                    rows.add(t);
                    total += t.amount;
                }
            return rows.isEmpty() ? BankBackend.codeOnly("300")
                    : mail(b, m, "Interest certificate April " + from.getYear() + " - March " + to.getYear() + ": interest " + money(total), rows);
        });
        b.endpoint("sendShareCertificateToMail", req -> {
            Bank.Member m = member(bank, req, req.get("membarId"));
            if (m == null) return expired();
            return m.shares <= 0 ? BankBackend.codeOnly("300")
                    : mail(b, m, "Share certificate: member " + m.memberId + " " + m.name + " since " + m.createdDate + ", shares " + money(m.shares), new ArrayList<>());
        });
        b.endpoint("getAddtnalCertficatesSdk", req -> {
            if (bank.authorised(req) == null) return expired();
            JsonObject o = BankBackend.codeOnly("200");
            JsonArray list = new JsonArray();
            for (JsonElement p : bank.seed.getAsJsonObject("statements").getAsJsonArray("certificates")) {
                JsonObject item = new JsonObject();
                item.add("product", p);
                list.add(item);
            }
            o.add("productList", list);
            return o;
        });
        // Each certificate says what the member's state is now.
        b.endpoint("sendAdditionalCertificate", req -> {
            Bank.Member m = member(bank, req, req.get("memberId"));
            if (m == null) return expired();
            String product = req.get("productName");
            switch (product == null ? "" : product) {
                case "Balance certificate":
                    return mail(b, m, "Balance certificate: savings balance " + money(m.balance) + " on " + Bank.now("yyyy-MM-dd"), new ArrayList<>());
                case "Membership certificate":
                    return mail(b, m, "Membership certificate: member " + m.memberId + " " + m.name + " since " + m.createdDate, new ArrayList<>());
                case "Transaction certificate":
                    return mail(b, m, "Transaction certificate: " + bank.txnsOf(m).size() + " transactions", bank.txnsOf(m));
                default:
                    return BankBackend.codeOnly("300");
            }
        });
    }

    /** The member the session headers name, when it is the member asked about; null otherwise. */
    private static Bank.Member member(Bank bank, BankBackend.Req req, String memberId) {
        Bank.Member m = bank.authorised(req);
        return m != null && m.memberId.equals(memberId) ? m : null;
    }

    private static JsonObject expired() {
        return BankBackend.error("403", "Session expired", "You have been logged out. Please log in again.");
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static String type(Bank.Txn t) {
        return t.type.equals("DR") ? "Fund Debit" : "Fund Credit";
    }

    private static boolean within(Bank.Txn t, LocalDate from, LocalDate to) {
        LocalDate d = LocalDate.parse(t.date.substring(0, 10));
        return !d.isBefore(from) && !d.isAfter(to);
    }

    /** The member's transactions, newest first, that pass the request's filters (each absent or empty one passes all). */
    private static List<Bank.Txn> filter(Bank bank, Bank.Member m, BankBackend.Req req) {
        LocalDate from = LocalDate.parse(req.get("fromdate"), YMD), to = LocalDate.parse(req.get("todate"), YMD);
        String type = req.get("TransactionType"), min = req.get("MinimumAmount"), max = req.get("MaximumAmount"), remarks = req.get("Remarks");
        List<Bank.Txn> out = new ArrayList<>();
        for (Bank.Txn t : bank.txnsOf(m)) {
            if (!within(t, from, to)) continue;
            if ("Debit".equals(type) && !t.type.equals("DR") || "Credit".equals(type) && !t.type.equals("CR")) continue;
            if (min != null && !min.isEmpty() && t.amount < Double.parseDouble(min)) continue;
            if (max != null && !max.isEmpty() && t.amount > Double.parseDouble(max)) continue;
            if (remarks != null && !remarks.isEmpty() && (t.remarks == null || !t.remarks.toLowerCase().contains(remarks.toLowerCase()))) continue;
            out.add(t);
        }
        return out;
    }

    /** Page n (from 1) of the filtered list; 300 past its end. */
    private static JsonObject page(Bank bank, BankBackend.Req req, int n) {
        Bank.Member m = member(bank, req, req.get("membarId"));
        if (m == null) return expired();
        List<Bank.Txn> rows = filter(bank, m, req);
        if (n < 1 || (n - 1) * PAGE >= rows.size()) return BankBackend.codeOnly("300");
        JsonObject o = BankBackend.codeOnly("200");
        JsonArray out = new JsonArray();
        for (Bank.Txn t : rows.subList((n - 1) * PAGE, Math.min(n * PAGE, rows.size()))) {
            JsonObject r = new JsonObject();
            r.addProperty("Transactiondate", t.date);
            r.addProperty("bankAccountTransactionId", t.id);
            r.addProperty("Balance", money(t.balance));
            r.addProperty("TransactionType", type(t));
            r.addProperty("Remarks", t.remarks == null ? "" : t.remarks);
            r.addProperty("isFundOut", t.type.equals("DR"));
            r.addProperty("Withdraw", t.type.equals("DR") ? money(t.amount) : "");
            r.addProperty("Deposit", t.type.equals("CR") ? money(t.amount) : "");
            out.add(r);
        }
        o.add("lasttxns", out);
        return o;
    }

    /** Writes the mail the society would send (subject and rows) to the log; 200. */
    private static JsonObject mail(BankBackend b, Bank.Member m, String subject, List<Bank.Txn> rows) {
        StringBuilder s = new StringBuilder("Mail to " + m.email + ": " + subject + (rows.isEmpty() ? "" : ", " + rows.size() + " rows"));
        for (Bank.Txn t : rows)
            s.append("\n  ").append(t.date).append(' ').append(t.id).append(' ').append(type(t)).append(' ')
                    .append(money(t.amount)).append(" balance ").append(money(t.balance)).append(' ').append(t.remarks);
        b.log(s.toString());
        return BankBackend.codeOnly("200");
    }
}
