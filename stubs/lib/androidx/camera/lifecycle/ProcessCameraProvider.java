package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for CameraX's ProcessCameraProvider (no camera here): binds use cases to a lens of the
 * stand-in device until they are unbound or their lifecycle ends. The device has a front and a back
 * lens unless a test says otherwise; binding to a lens it lacks throws, as CameraX does.
 */
public class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();
    private final List<UseCase> bound = new ArrayList<>();
    private final Set<Integer> lenses = new HashSet<>(Arrays.asList(CameraSelector.LENS_FACING_FRONT, CameraSelector.LENS_FACING_BACK));

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        // The future is already done and always holds one shared provider, so lenses and bindings
        // carry over between callers.
        return Futures.immediateFuture(INSTANCE);
    }

    /** Test hook: the lenses the stand-in device has. */
    public void setLenses(Integer... lensFacings) {
        lenses.clear();
        lenses.addAll(Arrays.asList(lensFacings));
    }

    /**
     * Returns nothing, unlike CameraX, which returns the bound Camera; the lens check is the only
     * validation made before binding.
     */
    public void bindToLifecycle(LifecycleOwner owner, CameraSelector cameraSelector, UseCase... useCases) {
        if (!lenses.contains(cameraSelector.getLensFacing())) {
            throw new IllegalArgumentException("Provided camera selector unable to resolve a camera for the given use case");
        }
        for (UseCase useCase : useCases) {
            useCase.bindToCamera(cameraSelector);
        }
        bound.addAll(Arrays.asList(useCases));
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                unbind(Arrays.asList(useCases));
            }
        });
    }

    public void unbindAll() {
        unbind(new ArrayList<>(bound));
    }

    private void unbind(List<UseCase> useCases) {
        for (UseCase useCase : useCases) {
            if (bound.remove(useCase)) {
                useCase.bindToCamera(null);
            }
        }
    }
}
