package standin;

import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

/**
 * Stands in for the display surface behind a SurfaceView, which Robolectric's shadow lacks: its
 * holder has no Surface and never reports one. Here the holder carries a Surface on an off-screen
 * SurfaceTexture and, as the system does once the view is in a window, tells its callbacks that
 * the surface was created and sized, and destroyed once the view leaves its window or the window
 * hides (hide and show, as its activity goes to the background and returns). Used by the video
 * call tests with @Config(shadows = ...).
 */
@Implements(SurfaceView.class)
public class ShadowSurfaceViewStandIn extends ShadowSurfaceView {

    public static class Holder extends FakeSurfaceHolder {
        private Surface mSurface;

        @Override
        public synchronized Surface getSurface() {
            if (mSurface == null)
                mSurface = new Surface(new SurfaceTexture(0));
            return mSurface;
        }
    }

    @RealObject
    private SurfaceView mView;
    private final Holder mHolder = new Holder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return mHolder;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return mHolder;
    }

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        for (SurfaceHolder.Callback callback : new ArrayList<>(mHolder.getCallbacks())) {
            callback.surfaceCreated(mHolder);
        }
        mHolder.emitSurfaceChanged(PixelFormat.RGBA_8888, mView.getWidth(), mView.getHeight());
    }

    @Implementation
    protected void onDetachedFromWindow() {
        hide();
    }

    /** As the system does when the window is hidden (its activity stopped): the surface is destroyed. */
    public void hide() {
        for (SurfaceHolder.Callback callback : new ArrayList<>(mHolder.getCallbacks())) {
            callback.surfaceDestroyed(mHolder);
        }
    }

    /** As the system does when the window shows again: the surface is created anew. */
    public void show() {
        onAttachedToWindow();
    }
}
