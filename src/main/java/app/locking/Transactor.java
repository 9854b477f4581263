/*
 * Runs a unit of work as a transaction and returns whatever its compute yields.
 */
package app.locking;

public interface Transactor {

    <T> T runInTransaction(Work<T> action);

    interface Work<T> {
        T compute();
    }
}
