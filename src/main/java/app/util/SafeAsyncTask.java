package app.util;

import android.os.AsyncTask;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract implementation of {@link AsyncTask} that is safer to use, because it handles checked
 * exceptions that can be thrown in the overridden method {@link #runInBackground(Object[])}.
 * <p>
 * Exceptions thrown by {@link #runInBackground(Object[])} are kept until
 * {@link #onPostExecute(Object)} gets called in the UI Thread, where they are passed to
 * {@link #onError(Exception)}.
 *
 * @param <Params>   The type for the parameter list, that is passed to the
 *                   {@link AsyncTask#execute(Object[])} method.
 * @param <Progress> The type for communication between {@link #runInBackground(Object[])} and
 *                   {@link #onProgressUpdate(Object[])} method.
 * @param <Result>   The result type of the {@link #onPostExecute(Object)} method.
 */
public abstract class SafeAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

  private static final Logger log = LoggerFactory.getLogger(SafeAsyncTask.class);

  protected abstract Result runInBackground(Params... args) throws IOException, NoSuchAlgorithmException;

  /**
   * Written on the background thread and read in onPostExecute on the UI thread.
   */
  private Exception exception;

  @Override
  protected final Result doInBackground(final Params... args) {
    try {
      return runInBackground(args);
    } catch (final Exception e) {
      exception = e;
      // Interrupted tasks notify onInterrupted right away on the background thread, and onError
      // runs again later from onPostExecute.
      if (e instanceof InterruptedException) {
        onInterrupted(e);
      }
    }
    return null;
  }

  @Override
  protected final void onPostExecute(final Result result) {
    try {
      if (null == exception) {
        onSuccess(result);
      } else {
        onError(exception);
      }
    } finally {
      // onComplete runs even if onSuccess or onError throws.
      onComplete();
    }
  }

  protected void onInterrupted(final Exception e) {
    onError(e);
  }

  protected void onError(final Exception e) {
    log.error(e.getMessage(), e);
  }

  protected void onSuccess(final Result result) {
  }

  protected void onComplete() {
  }
}
