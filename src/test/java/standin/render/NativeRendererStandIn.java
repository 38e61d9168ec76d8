// Stand-in for the native 3D map renderer library (libNativeRendererJNI), which the first commit
// does not hold and no registry serves: without it com.qihoo.modelviewer.NativeRenderer fails to
// load and the robot's main page (its 3D map view) cannot open. Robolectric, the phone here, loads
// this in its place (robolectric.properties): the library is not loaded, each renderer gets its
// own handle, and drawing calls do nothing.
package standin.render;

import com.qihoo.modelviewer.NativeRenderer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.atomic.AtomicLong;

@Implements(NativeRenderer.class)
public class NativeRendererStandIn {
    private static final AtomicLong handles = new AtomicLong();

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected long nCreate() {
        return handles.incrementAndGet();
    }
}
