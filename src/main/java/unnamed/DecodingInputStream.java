/*
 * Stream wrapper whose constructors pass the input, a new ba and a multiple flag to ya; the
 * one-argument form sets the flag to false.
 */
package unnamed;

import java.io.InputStream;

public class DecodingInputStream extends ya {

	public DecodingInputStream(final InputStream _in) {
		this(_in, false);
	}

	public DecodingInputStream(final InputStream _in, final boolean _multiple) {
		super(_in, new ba(false), _multiple);
	}

	public DecodingInputStream(final InputStream _in, final boolean _multiple, final int _bufsize, final byte[] _buffer) {
		super(_in, new ba(_bufsize, _buffer), _multiple);
	}
}
