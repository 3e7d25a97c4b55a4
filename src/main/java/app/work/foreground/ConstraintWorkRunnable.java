/*
 * Looks up a running work spec by id through the dispatcher's processor. If the spec has
 * constraints, it is registered in the dispatcher's shared state while holding the dispatcher's c
 * lock.
 */
package app.work.foreground;

import androidx.work.impl.foreground.SystemForegroundDispatcher;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkSpecKt;

public final class ConstraintWorkRunnable implements Runnable {
    public final SystemForegroundDispatcher dispatcher;
    public final String workSpecId;

    @Override
    public final void run() {
        WorkSpec runningWorkSpec = dispatcher.a.getProcessor().getRunningWorkSpec(workSpecId);
        // Work that is no longer running, or has no constraints, is left alone.
        if (runningWorkSpec == null || !runningWorkSpec.hasConstraints()) {
            return;
        }
        // Start tracking the constraints of the running work spec
        synchronized (dispatcher.c) {
            // The spec is stored in f under its generational id and appended to g. Only then is
            // h.replace given the whole of g, so h sees the updated set.
            dispatcher.f.put(WorkSpecKt.generationalId(runningWorkSpec), runningWorkSpec);
            dispatcher.g.add(runningWorkSpec);
            SystemForegroundDispatcher current = dispatcher;
            current.h.replace(current.g);
        }
    }

    public ConstraintWorkRunnable(SystemForegroundDispatcher dispatcher, String workSpecId) {
        this.dispatcher = dispatcher;
        this.workSpecId = workSpecId;
    }
}
