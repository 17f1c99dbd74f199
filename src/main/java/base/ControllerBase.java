package base;

import androidx.activity.ComponentActivity;

import com.miui.circulate.world.controller.AbsController;

/**
 * Base of the ball-screen controllers (ball.*). The key a controller is created under (the media
 * type for media controllers) is its title. ControllerViewManager's onViewCreated binds the item
 * and then creates the content; onViewDestroy destroys it.
 */
public abstract class ControllerBase extends AbsController<Object> {
    protected Object bindable;

    public ControllerBase(ComponentActivity activity) {
        super(activity);
    }

    public String getTitle() {
        return getId();
    }

    protected boolean isMediaSession() {
        return false;
    }

    public String getMediaTitle() {
        return null;
    }

    public void bind(Object bindable) {
        this.bindable = bindable;
    }

    @Override
    public void onViewCreated(Object data) {
        bind(data);
        onCreateContent();
    }

    public void onCreateContent() {}

    public void onDestroyContent() {}

    @Override
    public void onViewDestroy() {
        onDestroyContent();
    }
}
