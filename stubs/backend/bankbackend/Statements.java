/*
 * Part of the bank-backend stand-in (see BankBackend): the endpoints of savings account, statements, transaction history and certificates by mail.
 */
package bankbackend;

final class Statements {
    static void register(BankBackend b) {
        Bank bank = b.bank;
    }
}
