package com.tv.core.play;

/**
 * Decoder choice; the numbers are the player types (1 hardware, 2 software, 0 not chosen).
 */
public enum DecoderType {
	INTELLIGENT_DECODER(0),
	HARDWARE(1),
	SOFTWARE(2);

	private final int mValue;

	DecoderType(int value) {
		mValue = value;
	}

	/**
	 * Any number other than 1 or 2 maps to INTELLIGENT_DECODER.
	 */
	public static DecoderType valueOf(int value) {
		switch (value) {
		case 1:
			return HARDWARE;
		case 2:
			return SOFTWARE;
		default:
			return INTELLIGENT_DECODER;
		}
	}

	public int toInt() {
		return mValue;
	}
}
