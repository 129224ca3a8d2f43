/*
 * Hands the IBinder from a bound service's connection callback to one thread waiting in
 * awaitBinder, through a one-slot blocking queue.
 */
package activation;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

final class ServiceBinderWaiter
implements ServiceConnection
{
    private boolean taken;
    private final LinkedBlockingQueue<IBinder> binderQueue;

    private ServiceBinderWaiter()
    {
        taken = false;
        binderQueue = new LinkedBlockingQueue<IBinder>(1);
    }

    ServiceBinderWaiter(byte unused)
    {
        this();
    }

    public final IBinder awaitBinder()
            throws InterruptedException
    {
        // A second call throws IllegalStateException, so each instance serves a single wait.
        if (this.taken) {
            throw new IllegalStateException();
        }
        this.taken = true;
        return this.binderQueue.take();
    }

    public final void onServiceConnected(ComponentName componentName, IBinder service)
    {
        try
        {
            // If an earlier binder is still queued, put blocks the callback until awaitBinder
            // takes it. An interrupt drops the binder silently.
            this.binderQueue.put(service);
        }
        catch (InterruptedException e) {}
    }

    public final void onServiceDisconnected(ComponentName componentName) {}
}
