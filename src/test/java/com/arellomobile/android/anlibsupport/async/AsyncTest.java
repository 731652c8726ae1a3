/*
 * Checks the library's task classes through the shared ListenerCalls recorder. Every callback
 * appends a string, and each test polls with waitFor until the expected count arrives, then
 * compares the whole sequence. The tests cover start and complete order, failure by a throw or by
 * taskFail, serial execution, a cancelled task not blocking the queue, and progress reported
 * through the loader helper.
 */
package com.arellomobile.android.anlibsupport.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.pelrenix.diveapp.AppTest;
import com.pelrenix.diveapp.ui.activity.ToolsActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The library's async tasks and the loader helper, started from the main thread of an app screen. */
public class AsyncTest extends AppTest {

    /**
     * JUnit creates a new instance for each test, so every test starts with an empty recorder.
     */
    private final ListenerCalls heard = new ListenerCalls();
    /**
     * An alias for the same synchronized list, so task bodies running on background threads can
     * append to it as well.
     */
    private final List<String> calls = heard.calls;

    @Test
    public void runnableTaskRunsAndReportsStartAndComplete() {
        // Task id 7; the runnable yields no result, so completion reports null, which prints as
        // "complete 7 null".
        new RunnableAsyncTask(7, heard, () -> calls.add("run")).execute();
        waitFor(() -> calls.size() == 3);
        assertEquals(Arrays.asList("start 7", "run", "complete 7 null"), calls);
    }

    @Test
    public void thrownOrReportedErrorReachesOnTaskFail() {
        final Exception error = new Exception("no data");
        // An exception thrown from doWork reaches onTaskFail as the same instance, and no complete
        // follows.
        new AbsAsyncTask<String>(1, heard, null) {
            @Override
            protected String doWork() throws Exception {
                throw error;
            }
        }.execute();
        waitFor(() -> calls.size() == 2);
        assertEquals("fail 1", calls.get(1));
        assertSame(error, heard.error);

        // Resets the recorder so the second half counts from zero.
        calls.clear();
        heard.error = null;
        new AbsAsyncTask<String>(2, heard, null) {
            @Override
            protected String doWork() {
                // Once taskFail has been called, the returned "result" is never reported; only
                // start and fail appear.
                taskFail(error);
                return "result";
            }
        }.executeOnExecutor();
        waitFor(() -> calls.size() == 2);
        assertEquals(Arrays.asList("start 2", "fail 2"), calls);
        assertSame(error, heard.error);
    }

    @Test
    public void serialTasksRunOneAfterAnotherInOrder() {
        // Each task sleeps 50 ms between begin and end, so overlapping tasks would interleave
        // entries. The expected list requires each task, including its onPostExecuteReal, to
        // finish before the next begins.
        for (int i = 0; i < 3; i++) {
            final int n = i;
            new SerialAsyncTask<Void, Integer>() {
                @Override
                protected Integer doInBackground(Void... params) {
                    calls.add("begin " + n);
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                    calls.add("end " + n);
                    return n;
                }

                @Override
                protected void onPostExecuteReal(Integer result) {
                    calls.add("done " + result);
                }
            }.execute();
        }
        waitFor(() -> calls.size() == 9);
        assertEquals(Arrays.asList("begin 0", "end 0", "done 0", "begin 1", "end 1", "done 1", "begin 2", "end 2", "done 2"), calls);
    }

    @Test
    public void cancelledSerialTaskLetsTheNextOneRun() {
        SerialAsyncTask<Void, Void> cancelled = new SerialAsyncTask<Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        };
        cancelled.execute();
        // Cancelled right after execute. Whether or not its body ran, the next serial task must
        // still run rather than wait on it.
        cancelled.cancel(false);
        new SerialAsyncTask<Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                calls.add("next ran");
                return null;
            }
        }.execute();
        // Only "next ran" is ever added, since the cancelled task's body records nothing.
        waitFor(() -> calls.size() == 1);
    }

    @Test
    public void helperLoaderReportsProgressAndResult() {
        ToolsActivity activity = open(ToolsActivity.class);
        // the loader starts inside initAsyncLoader; it publishes once the helper has set the progress listener
        final CountDownLatch listening = new CountDownLatch(1);
        AbsAsyncLoader<String> loader = new AbsDataAsyncLoader<String>(activity) {
            @Override
            protected String doWork() throws InterruptedException {
                // Blocks the background thread until the test releases it after initAsyncLoader
                // returns.
                listening.await();
                publishProgress(0.5f);
                return "loaded";
            }
        };
        // Id 42 is the loader's id and appears in every callback. The progress lambda records the
        // id and the value it receives.
        new AsyncHelper().initAsyncLoader(activity, 42, loader, heard,
                (taskId, value) -> calls.add("progress " + taskId + " " + value));
        // Released only here, so publishProgress cannot run before the helper has attached the
        // progress listener.
        listening.countDown();
        waitFor(() -> calls.size() == 3);
        // 0.5f prints as "0.5", so the progress entry reads "progress 42 0.5".
        assertEquals(Arrays.asList("start 42", "progress 42 0.5", "complete 42 loaded"), calls);
    }
}
