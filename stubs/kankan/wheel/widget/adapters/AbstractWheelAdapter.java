// Replacement for the android-wheel picker (see WheelViewAdapter).
package kankan.wheel.widget.adapters;

public abstract class AbstractWheelAdapter implements WheelViewAdapter {
}
