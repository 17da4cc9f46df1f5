/*
 * A FrameBuilder fixed to FrameMode.CONTINUOUS, with no other settings.
 */
package unnamed;

public class ContinuousPolicy extends FrameBuilder {
	public ContinuousPolicy() {
		super(FrameMode.CONTINUOUS);
	}
}
