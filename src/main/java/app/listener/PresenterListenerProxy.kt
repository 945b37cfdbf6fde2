package app.listener

/**
 * Stands between a content presenter and one of its listeners of type [T]; kept in the lists that
 * app.concurrency creates.
 */
interface PresenterListenerProxy<T>
