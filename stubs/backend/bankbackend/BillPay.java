/*
 * Part of the bank-backend stand-in (see BankBackend): the endpoints of bill payment, recharge and complaints.
 */
package bankbackend;

final class BillPay {
    static void register(BankBackend b) {
        Bank bank = b.bank;
    }
}
