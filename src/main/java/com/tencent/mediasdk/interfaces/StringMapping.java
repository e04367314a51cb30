package com.tencent.mediasdk.interfaces;

/**
 * Util which maps string to other string.
 */
public interface StringMapping {

    /**
     * Maps one string to another.
     */
    interface StringMapper {

	/**
	 * Returns the string that arg maps to.
	 */
	String map(String arg);

    }

}
