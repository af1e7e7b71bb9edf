package de.braterio.mmb.broccoli.framework.input;

import android.view.MotionEvent;
import android.view.View;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Queues the touches on a view, from the UI thread, for the game loop to read
 * on the GL thread.
 *
 */
public class InputSystem implements View.OnTouchListener {
	private final Queue<InputEvent> events = new ConcurrentLinkedQueue<>();

	public InputSystem(View view) {
		view.setOnTouchListener(this);
	}

	/**
	 * @return the oldest queued event, or <code>null</code> if there is none.
	 */
	public InputEvent peekEvent() {
		return events.peek();
	}

	/**
	 * Removes the oldest queued event.
	 */
	public void popEvent() {
		events.poll();
	}

	/**
	 * Queues each finger that touches the screen: the first one and every further one.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
			int index = event.getActionIndex();
			events.add(new InputEvent(InputEvent.Device.TOUCHSCREEN, InputEvent.Action.DOWN,
					new float[] { event.getX(index), event.getY(index) }, event.getEventTime()));
		}
		return true;
	}
}
