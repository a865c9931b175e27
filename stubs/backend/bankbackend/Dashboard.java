/*
 * Part of the bank-backend stand-in (see BankBackend): the endpoints of home, savings, profile, settings, KYC and notifications.
 */
package bankbackend;

final class Dashboard {
    static void register(BankBackend b) {
        Bank bank = b.bank;
    }
}
