package de.braterio.mmb.broccoli.framework.input;

/**
 * An input of the user, as the {@link InputSystem} queues it.
 *
 */
public class InputEvent {

	/**
	 * The device the input comes from.
	 */
	public enum Device {
		TOUCHSCREEN
	}

	/**
	 * What the user did.
	 */
	public enum Action {
		DOWN
	}

	private final Device device;
	private final Action action;
	private final float[] values;
	private final long time;

	/**
	 * @param device
	 *            the device the input comes from
	 * @param action
	 *            what the user did
	 * @param values
	 *            x and y in pixels for the touchscreen
	 * @param time
	 *            milliseconds of {@link android.os.SystemClock#uptimeMillis()}
	 */
	InputEvent(Device device, Action action, float[] values, long time) {
		this.device = device;
		this.action = action;
		this.values = values;
		this.time = time;
	}

	public Device getDevice() {
		return device;
	}

	public Action getAction() {
		return action;
	}

	public float[] getValues() {
		return values;
	}

	public long getTime() {
		return time;
	}
}
