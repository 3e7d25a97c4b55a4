package it.qualebex.qualebex.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Runs the queued tasks one after another on a background thread, then hands their results, in
 * queue order, to onPostExecute on the main thread.
 */
public abstract class AsyncTaskRunner<T>
{
    public final List<Supplier<T>> tasks = new ArrayList<>();

    public void addTask(Supplier<T> task)
    {
        tasks.add(task);
    }

    public void execute()
    {
        new Thread(() -> {
            List<T> results = new ArrayList<>();
            for(Supplier<T> task : tasks)
                results.add(task.get());
            new Handler(Looper.getMainLooper()).post(() -> onPostExecute(results));
        }).start();
    }

    public abstract void onPostExecute(List<T> results);
}
