package app.tasks;

// Passes a fixed boolean to the map view model
public final class BooleanFlagTask implements reactive.ValueMapper {

    public final MapViewModel target;
    public final boolean flag;

    public BooleanFlagTask(MapViewModel target, boolean enabled){
        this.target = target;
        this.flag = enabled;
    }

    /**
     * The incoming value is ignored. The model always gets the flag fixed at construction, and the
     * result is always TRUE.
     */
    @Override
    public Object apply(Object in) {
        Boolean ready = (Boolean) in;
        target.updateState(flag);
        return Boolean.TRUE;
    }
}
